/*
 * Contract for the card details screen: the presenter reads the card from the view and then drives
 * the view through these calls to show card data, an expiry warning, an advantages list and
 * clickable contact text.
 */
package ru.solvidor.app.controller.my_cards.fast_card_details;

import ru.solvidor.app.controller.BaseView;
import ru.solvidor.app.controller.IBasePresenter;
import ru.solvidor.app.model.cards.FastCard;

public interface FastCardDetailsContract {

    /**
     * Selects the panel setCardState shows: ACTIVE shows the card panel, and the other two show a
     * message panel.
     */
    enum State {
        ACTIVE, EXPIRED, NOT_EXIST
    }

    interface Presenter extends IBasePresenter {

    }

    interface View extends BaseView<Presenter> {

        void setCardState(State state);

        void setCardNumberText(String number);

        void setAccountNumber(String accountNumber);

        void hideDetailsInfo();

        void hideAttentionInfo();

        void showMainInfo();

        void updateAdvantagesAdapter(int[] advantagesArray);

        void setAdvantagesState(boolean visible);

        FastCard getFastCard();

        void callToSupport();

        void setAttentionText(String linkText);

        void setConnectText(CharSequence spannable, boolean connectTextSizeState);
    }
}
