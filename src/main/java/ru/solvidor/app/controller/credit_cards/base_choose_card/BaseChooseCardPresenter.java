/*
 * Presenter for choosing one card. It keeps the checked card across list refreshes, shows the
 * footer when there are no bank cards, and uses a placeholder AbsentCard for an empty bank list.
 * It also offers an email step: fetch the user settings, confirm the email in a dialog, save it,
 * then run an action supplied by the caller. Subclasses provide the bank list and handle the case
 * where no cards remain.
 */
package ru.solvidor.app.controller.credit_cards.base_choose_card;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import okhttp3.ResponseBody;

import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.credit_cards.base_cards.BaseCardsPresenter;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.callbacks.SmartCallback;
import ru.solvidor.app.model.UserSettings;
import ru.solvidor.app.model.cards.AbsentCard;
import ru.solvidor.app.model.cards.BankCard;
import ru.solvidor.app.model.cards.Card;
import ru.solvidor.app.utils.ObjectUtils;

public abstract class BaseChooseCardPresenter<T extends BaseChooseCardContract.View> extends BaseCardsPresenter<T>
        implements BaseChooseCardContract.Presenter {

    /**
     * A single placeholder instance shared by every presenter of this type.
     */
    private static final AbsentCard sAbsentCard = new AbsentCard();

    /**
     * Null when no card is checked.
     */
    private Card mCheckedCard;

    public BaseChooseCardPresenter(T view) {
        super(view);
    }

    @Override
    public void setCardList(List<Card> cardList) {
        super.setCardList(cardList);

        // The checked card survives a refresh only if the new list contains an equal card;
        // otherwise the selection is cleared.
        int position = cardList.indexOf(mCheckedCard);
        if (position < 0) {
            mCheckedCard = null;
        } else {
            mView.checkCard(mCheckedCard);
        }
        // The footer is shown only when the subclass's bank card list is empty.
        mView.setFooterVisible(ObjectUtils.isEmpty(getBankCardList()));
    }

    @Override
    protected ScreenNames getScreenName() {
        return ScreenNames.CHOOSE_CARD;
    }

    @Override
    public void onCardClicked(Card card) {
        // Every click becomes a check here, so FastCard details are not opened from this screen.
        checkCard(card);
    }

    protected void checkCard(Card card) {
        // Clicking the card that is already checked does nothing.
        if (mCheckedCard != null && mCheckedCard.equals(card)) {
            return;
        }
        // When nothing is checked yet, uncheckCard receives null.
        mView.uncheckCard(mCheckedCard);
        mCheckedCard = card;
        mView.checkCard(mCheckedCard);
    }

    @Override
    protected void onCardDeleted(Card card) {
        // The card is removed from the subclass's bank list first, so that list must be
        // modifiable.
        List<BankCard> cardList = getBankCardList();
        for (Iterator<BankCard> iterator = cardList.iterator(); iterator.hasNext(); ) {
            BankCard bankCard = iterator.next();
            if (bankCard.equals(card)) {
                iterator.remove();
                break;
            }
        }
        // If the last bank card was deleted, the subclass rebuilds the list through onCardsLoaded.
        // Otherwise the base class removes the card from the displayed list.
        if (cardList.isEmpty()) {
            onCardsLoaded();
        } else {
            super.onCardDeleted(card);
        }
    }

    protected abstract List<BankCard> getBankCardList();

    protected abstract void onCardsLoaded();

    public Card getCheckedCard() {
        return mCheckedCard;
    }

    protected List<? extends Card> prepareBankCards(List<BankCard> bankCards) {
        if (ObjectUtils.isEmpty(bankCards)) {
            // An empty bank list is shown as one AbsentCard; a non-empty one is copied, so the
            // displayed list does not share storage with the bank list.
            return Collections.singletonList(sAbsentCard);
        } else {
            return new ArrayList<>(bankCards);
        }
    }

    protected void requestEmailVerification(Runnable onSuccessVerification) {
        // The supplied action runs only after the settings are fetched, the email is confirmed and
        // the update is saved. An error at any step stops the chain and shows a message.
        mView.showProgressDialog();
        mUserRepository.requestUserSettings(new SmartCallback<UserSettings>(mView) {
            @Override
            public void onSmartDataFetched(UserSettings userSettings) {
                mView.hideProgressDialog();
                onUserSettingsReceived(userSettings, onSuccessVerification);
            }

            @Override
            public void onSmartError(@NonNull DataError error) {
                mView.showMessageAndHideProgress(error);
            }
        });
    }

    private void onUserSettingsReceived(UserSettings userSettings, Runnable onSuccessVerification) {
        mView.showEmailDialog(userSettings.getEmail(), email -> onUserConfirmedEmail(email, userSettings, onSuccessVerification));
    }

    private void onUserConfirmedEmail(String email, UserSettings userSettings, Runnable onSuccessVerification) {
        // The fetched settings object is changed in place and sent back with the confirmed email.
        userSettings.setEmail(email);
        mView.showProgressDialog();
        mUserRepository.requestUpdateUserSettings(userSettings, new SmartCallback<ResponseBody>(mView) {
            @Override
            public void onSmartDataFetched(ResponseBody result) {
                mView.hideProgressDialog();
                onSuccessVerification.run();
            }

            @Override
            public void onSmartError(@NonNull DataError error) {
                mView.showMessageAndHideProgress(error);
            }
        });
    }
}
