/*
 * Holds the displayed card list and runs the load, add, delete and rename flows, reporting results
 * to the view. On the first start() it loads preferences. Once they arrive with backend settings,
 * the subclass's reloadCards fetches cards, which end up in setCardList. A new card only raises a
 * flag, and the next start() reloads. Each network request shows a progress dialog, which is
 * hidden on success or by showMessageAndHideProgress on error.
 */
package ru.solvidor.app.controller.credit_cards.base_cards;

import androidx.annotation.NonNull;

import com.garmevex.libs.omegatypes.Text;

import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import ru.solvidor.app.R;
import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.BasePresenter;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.callbacks.SmartCallback;
import ru.solvidor.app.data.preferences.Preferences;
import ru.solvidor.app.model.CardUrls;
import ru.solvidor.app.model.cards.BankCard;
import ru.solvidor.app.model.cards.Card;
import ru.solvidor.app.model.cards.FastCard;

public abstract class BaseCardsPresenter<T extends BaseCardsContract.View> extends BasePresenter<T> implements BaseCardsContract.Presenter {

    /**
     * Starts as an immutable empty list. onCardDeleted removes through this list's iterator, so
     * lists passed to setCardList must support removal when deletion is used.
     */
    private List<Card> mCardList = Collections.emptyList();

    /**
     * Stays null until onPreferencesLoaded accepts a preferences object, and start() uses it as
     * the "loaded" marker.
     */
    private Preferences mPreferences;

    /**
     * Set by onNewCardAdded and cleared on every setCardList.
     */
    private boolean mNewCardsAdded;

    public BaseCardsPresenter(T view) {
        super(view);
    }

    @Override
    protected ScreenNames getScreenName() {
        return null;
    }

    @Override
    public void start() {
        super.start();
        // The first start loads preferences. Later starts reload only if a card was added
        // meanwhile, such as when returning from the add-card screen.
        if (mPreferences == null) {
            loadPreferences();
        } else {
            if (mNewCardsAdded) {
                reloadCards();
            }
        }
    }

    protected Preferences getPreferences() {
        return mPreferences;
    }

    @Override
    public void onPreferencesLoaded(Preferences preferences) {
        super.onPreferencesLoaded(preferences);
        // Preferences without backend settings count as a load error and are not stored, so the
        // next start() tries to load again.
        if (!preferences.hasBackendSettings()) {
            onPreferencesLoadError();
            return;
        }
        mPreferences = preferences;
        reloadCards();
    }

    protected abstract void reloadCards();


    @Override
    public void onNewCardAdded() {
        // No request is made here; the reload is deferred to the next start().
        mNewCardsAdded = true;
    }

    @Override
    public void onAddCardClicked() {
        mView.showProgressDialog();
        mDataRepository.requestAddBankCard(new SmartCallback<CardUrls>(mView) {
            @Override
            public void onSmartDataFetched(CardUrls urls) {
                mView.hideProgressDialog();
                // The progress dialog is hidden before the add-card screen is pushed with the
                // received URLs.
                mView.startAddCardController(urls);
            }

            @Override
            public void onSmartError(@NonNull DataError error) {
                mView.showMessageAndHideProgress(error);
            }

        });
    }

    @Override
    public void onCardClicked(Card card) {
        // Only FastCard clicks open details; clicks on any other card type are ignored in this
        // base class.
        if (card instanceof FastCard) {
            FastCard fastCard = (FastCard) card;
            onInformationClicked(fastCard);
        }
    }

    @Override
    public void onInformationClicked(FastCard card) {
        mView.showFastCardDetailsScreen(card);
    }

    @Override
    public void onDeleteClicked(BankCard bankCard) {
        mView.showProgressDialog();
        mDataRepository.deleteBankCard(bankCard, new SmartCallback<Void>(mView) {
            @Override
            public void onSmartDataFetched(Void result) {
                mView.hideProgressDialog();
                // After a successful delete, the card is removed locally instead of reloading the
                // whole list.
                onCardDeleted(bankCard);
            }

            @Override
            public void onSmartError(@NonNull DataError error) {
                mView.showMessageAndHideProgress(error);
            }
        });
    }

    protected void onCardDeleted(Card bankCard) {
        // Matches by equals and removes only the first match. The same list object is then sent to
        // the view again, which also clears mNewCardsAdded.
        for (Iterator<Card> iterator = mCardList.iterator(); iterator.hasNext(); ) {
            Card card = iterator.next();
            if (card.equals(bankCard)) {
                iterator.remove();
                setCardList(mCardList);
                break;
            }
        }
    }

    @Override
    public void onRenameClicked(BankCard bankCard) {
        mView.showRenameDialog(bankCard, (oldName, newName) -> onRenameCardConfirmed(bankCard, oldName, newName));
    }

    protected void onRenameCardConfirmed(BankCard bankCard, String oldName, String newName) {
        // For example, renaming "Salary" to "Salary" sends no request. The comparison is exact and
        // case-sensitive.
        if (oldName.equals(newName)) {
            return;
        }
        mView.showProgressDialog();
        mDataRepository.updateBankCard(bankCard.getCardId(), newName, new SmartCallback<Void>(mView) {
            @Override
            public void onSmartDataFetched(Void result) {
                mView.hideProgressDialog();
                onCardRenamed(bankCard, newName);
            }

            @Override
            public void onSmartError(@NonNull DataError error) {
                mView.showMessageAndHideProgress(error);
            }
        });
    }

    protected void onCardRenamed(BankCard bankCard, String newName) {
        // The card object is changed in place, and the list containing it is sent to the view
        // again to redraw it.
        bankCard.setCardName(newName);
        setCardList(mCardList);
    }

    public void setCardList(List<Card> cardList) {
        // A list set from any source counts as a fresh load, so a pending reload on the next
        // start() is cancelled.
        mNewCardsAdded = false;
        mCardList = cardList;
        mView.setCardList(mCardList);
    }

    protected FastCard prepareFastCard(FastCard fastCard) {
        // Requires preferences to be loaded already, because mPreferences is dereferenced
        // unconditionally.
        Date serverDate = mPreferences.getServerDate();
        if (fastCard == null) {
            // A null input produces a new FastCard; otherwise the given card is updated and
            // returned, not copied.
            fastCard = new FastCard(serverDate);
        } else {
            fastCard.setServerDate(serverDate);
        }
        return fastCard;
    }

    @Override
    public void onCardAddTimeout() {
        // Shows a fixed socket-timeout message and hides any progress dialog.
        mView.showMessageAndHideProgress(Text.from(R.string.error_socket_timeout));
    }

}
