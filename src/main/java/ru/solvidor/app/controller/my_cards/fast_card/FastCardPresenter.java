/*
 * Loads the single card for the card page from the data repository and shows it as a one-item
 * list. A load starts either from reloadCards, with a progress overlay, or from pull-to-refresh.
 * Either outcome ends in updateViewState, which clears the progress and refresh indicators. Card
 * information clicks go to the listener set by the parent screen's presenter, if one is set.
 */
package ru.solvidor.app.controller.my_cards.fast_card;

import java.util.Collections;

import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.credit_cards.base_cards.BaseCardsPresenter;
import ru.solvidor.app.controller.my_cards.CreditCardsContract;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.callbacks.SmartCallback;
import ru.solvidor.app.model.cards.FastCard;

public class FastCardPresenter extends BaseCardsPresenter<FastCardContract.View> implements FastCardContract.Presenter,
        CreditCardsContract.PagePresenter {

    private FastCard mFastCard;

    private CreditCardsContract.PresenterListener mPresenterListener;

    public FastCardPresenter(FastCardContract.View view) {
        super(view);
    }

    @Override
    protected ScreenNames getScreenName() {
        return null;
    }

    @Override
    public void setPagePresenter(CreditCardsContract.PresenterListener presenterListener) {
        mPresenterListener = presenterListener;
    }

    @Override
    public void start() {
        super.start();
        // Pull-to-refresh stays off until a load finishes; a card kept from an earlier load is
        // shown again right away.
        mView.setSwipeEnabled(false);
        if (mFastCard != null) {
            updateViewState();
        }
    }

    @Override
    public void onPreferencesLoadError(DataError error) {
        loadPreferences(false);
    }

    @Override
    protected void reloadCards() {
        mView.showProgressDialog();
        requestFastCard(false);
    }

    private void requestFastCard(boolean refresh) {
        mDataRepository.getFastCard(new SmartCallback<FastCard>(mView) {
            @Override
            public void onSmartDataFetched(FastCard data) {
                mFastCard = data;
                updateViewState();
            }

            @Override
            public void onSmartError(DataError error) {
                // On failure the card held before, possibly null, is shown, so the spinners still
                // stop.
                updateViewState();
            }
        }, refresh);
    }

    private void updateViewState() {
        mView.hideProgressDialog();
        mView.setSwipeEnabled(true);
        mView.setRefreshing(false);
        // The prepared card replaces mFastCard, so later starts and refreshes reuse the prepared
        // form.
        setCardList(Collections.singletonList(mFastCard = prepareFastCard(mFastCard)));
    }

    @Override
    public void onRefresh() {
        requestFastCard(true);
    }

    @Override
    public void onInformationClicked(FastCard card) {
        if (mPresenterListener != null) {
            mPresenterListener.onCardClicked(card);
        }
    }
}
