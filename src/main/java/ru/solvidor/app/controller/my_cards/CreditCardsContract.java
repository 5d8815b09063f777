/*
 * Contracts for the cards screen: its presenter learns which page became current, and each page
 * presenter gets a listener through which it reports card clicks back up.
 */
package ru.solvidor.app.controller.my_cards;

import ru.solvidor.app.controller.BaseView;
import ru.solvidor.app.controller.IBasePresenter;
import ru.solvidor.app.model.cards.Card;

public interface CreditCardsContract {

    interface Presenter extends IBasePresenter {
        void onPageChanged(PagePresenter presenter, int position);
    }

    interface PagePresenter extends IBasePresenter {
        void setPagePresenter(PresenterListener presenterListener);
    }

    interface View extends BaseView<Presenter>{

    }

    interface PresenterListener {

        void onCardClicked(Card card);

    }

}
