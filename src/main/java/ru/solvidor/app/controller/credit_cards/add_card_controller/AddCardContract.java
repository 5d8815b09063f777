/*
 * Defines a web-view screen that adds a bank card: the view supplies the card URLs and reacts to
 * success or timeout.
 */
package ru.solvidor.app.controller.credit_cards.add_card_controller;

import ru.solvidor.app.controller.web_view.WebViewContract;
import ru.solvidor.app.model.CardUrls;

public interface AddCardContract {

    interface View extends WebViewContract.View<Presenter> {
        CardUrls getCardUrls();

        void onOperationTimeout();

        void onOperationSuccess();
    }


    interface Presenter extends WebViewContract.Presenter {

    }
}
