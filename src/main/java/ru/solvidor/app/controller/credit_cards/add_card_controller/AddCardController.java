/*
 * Hosts the card-adding web page inside the shared web-view screen and reads the card URLs from
 * its arguments. When the presenter reports success or a timeout, it notifies the optional
 * AddCardCallback and then pops itself through the router.
 */
package ru.solvidor.app.controller.credit_cards.add_card_controller;

import android.os.Bundle;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.web_view.WebViewController;
import ru.solvidor.app.model.CardUrls;

@ContentView(R.layout.screen_web_view)
public class AddCardController extends WebViewController<AddCardContract.Presenter> implements AddCardContract.View {

    private static final String KEY_ADD_CARD_URLS = "key_card_urls";

    private AddCardCallback mCallback;

    public static AddCardController newInstance(CardUrls cardUrls) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_ADD_CARD_URLS, cardUrls);

        return new AddCardController(bundle);
    }

    public AddCardController(Bundle args) {
        super(args);
    }

    @Override
    protected AddCardContract.Presenter createPresenter() {
        return new AddCardPresenter(this);
    }

    /**
     * Optional; without a callback, success and timeout only close the screen.
     */
    public void setCallback(AddCardCallback callback) {
        mCallback = callback;
    }

    @Override
    public CardUrls getCardUrls() {
        // Read from the arguments on each call; a retry in the presenter replaces the presenter's
        // own copy of the URLs but not this bundle.
        return (CardUrls) getArgs().getSerializable(KEY_ADD_CARD_URLS);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.adding_card);
    }

    @Override
    public void onOperationTimeout() {
        if (mCallback != null) {
            mCallback.onTimeout();
        }
        getRouter().popCurrentController();
    }

    @Override
    public void onOperationSuccess() {
        if (mCallback != null) {
            mCallback.onNewCardAdded();
        }
        getRouter().popCurrentController();
    }


    public interface AddCardCallback {
        void onNewCardAdded();

        void onTimeout();
    }
}
