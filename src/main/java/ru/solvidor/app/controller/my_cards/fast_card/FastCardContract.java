/*
 * Contract for the card page: on top of the shared card list contract, the view reports refreshes
 * and card clicks, and the presenter controls swipe and the refresh spinner.
 */
package ru.solvidor.app.controller.my_cards.fast_card;

import ru.solvidor.app.controller.credit_cards.base_cards.BaseCardsContract;
import ru.solvidor.app.model.cards.Card;

public interface FastCardContract {

    interface Presenter extends BaseCardsContract.Presenter {

        void onRefresh();

        void onCardClicked(Card card);

    }

    interface View extends BaseCardsContract.View<Presenter> {

        void setSwipeEnabled(boolean enabled);

        void setRefreshing(boolean refreshing);

    }

}
