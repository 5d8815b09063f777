/*
 * Card-choosing screen built on BaseCardsController. It adds a sum panel, a footer, checkable
 * cards, an add action in the menu and an email confirmation dialog. Add-card buttons and the menu
 * action go to onAddCardClicked, and the choose button goes to onChooseClicked. A check in the
 * adapter is forwarded as a card click, so the presenter decides which card is checked and calls
 * checkCard and uncheckCard back.
 */
package ru.solvidor.app.controller.credit_cards.base_choose_card;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import ru.solvidor.app.R;
import ru.solvidor.app.adapter.cards.CheckableCardsAdapter;
import ru.solvidor.app.controller.credit_cards.base_cards.BaseCardsController;
import ru.solvidor.app.model.cards.Card;
import ru.solvidor.app.tools.text_watchers.EmailTextWatcher;
import ru.solvidor.app.utils.KeyboardUtils;
import ru.solvidor.app.utils.StringUtils;

public abstract class BaseChooseCardController<T extends BaseChooseCardContract.Presenter> extends BaseCardsController<T>
        implements BaseChooseCardContract.View<T>, CheckableCardsAdapter.CheckCallback {

    /**
     * The delay is in milliseconds, as passed to Handler.postDelayed.
     */
    private static final int DELAY_KEYBOARD_REMOVAL = 100;

    protected TextView mSumTextView;
    private LinearLayout mSumContainerLayout;

    public BaseChooseCardController(Bundle args) {
        super(args);
    }

    @Override
    protected boolean needShowActionBar() {
        return true;
    }

    @Override
    protected Boolean needShowBottomMenu() {
        return false;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.choice_card);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mSumContainerLayout = findViewById(R.id.linearlayout_sum_container);
        mSumTextView = findViewById(R.id.textview_sum);

        showAddCardMenu();

        // Because getCardsAdapter is narrowed to CheckableCardsAdapter, check events from the same
        // adapter can be routed here.
        CheckableCardsAdapter adapter = getCardsAdapter();
        adapter.setCheckCallback(this);
    }

    @Override
    public void onClick(android.view.View view) {
        // Clicks on views with any other id are ignored.
        switch (view.getId()) {

            case R.id.button_add_card:
                mPresenter.onAddCardClicked();
                break;

            case R.id.button_choose:
                mPresenter.onChooseClicked();
                break;

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_add:
                mPresenter.onAddCardClicked();
                return true;

        }
        // Menu items other than the add action are left to the base implementation.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCardChecked(Card card) {
        // Check events go through the presenter's onCardClicked, which BaseChooseCardPresenter
        // turns into a checkCard call.
        mPresenter.onCardClicked(card);
    }

    @Override
    public void checkCard(Card card) {
        getCardsAdapter().checkCard(card);
    }

    @Override
    public void uncheckCard(Card card) {
        getCardsAdapter().uncheckCard(card);
    }

    @Override
    public void setFooterVisible(boolean visible) {
        mRecyclerView.setFootersVisibility(visible);
    }

    @Override
    public void setSumInfoVisible(boolean visible) {
        // GONE hides the panel and also frees its space in the layout.
        mSumContainerLayout.setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    @Override
    public void showEmailDialog(String email, BaseChooseCardContract.OnEmailConfirmListener callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        @SuppressLint("InflateParams") android.view.View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_email, null);
        builder.setView(dialogView);
        EditText editText = dialogView.findViewById(R.id.edittext_email);
        // The field is pre-filled with the given email before the email watcher is attached.
        editText.setText(email);
        EmailTextWatcher.apply(editText);
        // The keyboard is hidden after a short delay instead of right at dismiss time.
        builder.setOnDismissListener(dialog -> new Handler().postDelayed(() -> {
            KeyboardUtils.hideKeyboard(getActivity());
        }, DELAY_KEYBOARD_REMOVAL));
        // The dialog is shown first because the confirm handler needs the dialog reference in
        // order to dismiss it.
        AlertDialog dialog = builder.show();

        android.view.View positiveButton = dialogView.findViewById(R.id.button_confirm);
        // The confirm button belongs to the custom layout, not the AlertDialog, so it never closes
        // the dialog by itself. The dialog stays open until a valid email is entered.
        positiveButton.setOnClickListener(view -> {
            if (StringUtils.isValidEmail(editText.getText().toString())) {
                callback.onEmailConfirm(editText.getText().toString());
                dialog.dismiss();
            } else {
                // On invalid input the field shows an error and the listener is not called.
                editText.setError(getString(R.string.error_email));
            }
        });

    }

    @Override
    public void setSum(double sum) {
        // The sum is formatted first and then inserted into the roubles pattern string.
        String text = getString(R.string.rubles_pattern, ru.solvidor.app.utils.StringUtils.formatSum(sum));
        mSumTextView.setText(text);
    }

    /**
     * Narrows the adapter type. The same instance must be returned each time, as in the base
     * class.
     */
    @Override
    protected abstract CheckableCardsAdapter getCardsAdapter();

}
