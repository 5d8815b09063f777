/*
 * Defines the card list screen's view and presenter contract. The presenter receives card actions
 * (click, rename, delete, info, add), and the view shows the list, the rename and CVC dialogs, and
 * the add-card screen. The two callbacks carry dialog input back to the presenter.
 */
package ru.solvidor.app.controller.credit_cards.base_cards;

import java.util.List;

import ru.solvidor.app.controller.BaseView;
import ru.solvidor.app.controller.IBasePresenter;
import ru.solvidor.app.model.CardUrls;
import ru.solvidor.app.model.cards.BankCard;
import ru.solvidor.app.model.cards.Card;
import ru.solvidor.app.model.cards.FastCard;

public interface BaseCardsContract {

    interface View<T extends Presenter> extends BaseView<T> {

        void setCardList(List<Card> cardList);

        void showRenameDialog(BankCard bankCard, RenameCardCallback callback);

        void showCvcDialog(CvcCallback callback);

        void startAddCardController(CardUrls urls);

    }

    interface Presenter extends IBasePresenter {

        void onCardClicked(Card card);

        void onRenameClicked(BankCard bankCard);

        void onDeleteClicked(BankCard bankCard);

        void onInformationClicked(FastCard card);

        void onNewCardAdded();

        void onCardAddTimeout();

        void onAddCardClicked();

    }

    interface CvcCallback {
        void onPayClicked(String cvc);
    }

    interface RenameCardCallback {
        /**
         * Both names are passed so the receiver can compare them; BaseCardsPresenter makes no
         * rename request when they are equal.
         */
        void onNameChanged(String oldName, String newName);
    }
}
