/*
 * Extends the card list contract for choosing a single card. The view also shows a sum, check
 * marks, a footer and an email confirmation dialog, and the presenter adds a choose action.
 */
package ru.solvidor.app.controller.credit_cards.base_choose_card;

import ru.solvidor.app.controller.credit_cards.base_cards.BaseCardsContract;
import ru.solvidor.app.model.cards.Card;

public interface BaseChooseCardContract {

    interface View<T extends Presenter> extends BaseCardsContract.View<T> {

        void setSum(double sum);

        void checkCard(Card card);

        void uncheckCard(Card card);

        void setFooterVisible(boolean visible);

        void setSumInfoVisible(boolean visible);

        /**
         * The email is used to pre-fill the field, and the listener receives the confirmed
         * address.
         */
        void showEmailDialog(String email, OnEmailConfirmListener callback);

    }

    interface Presenter extends BaseCardsContract.Presenter {

        void onChooseClicked();

    }

    interface OnEmailConfirmListener {

        void onEmailConfirm(String email);

    }

}
