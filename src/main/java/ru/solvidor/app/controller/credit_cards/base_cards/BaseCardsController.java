/*
 * Base Android screen for a card list. Adapter events and add-card results go to the presenter,
 * and the controller renders whatever the presenter asks for. onCreate attaches the adapter from
 * getCardsAdapter() with this controller as its callback. setCardList later calls
 * getCardsAdapter() again, so subclasses must return the same adapter instance each time. The
 * rename and CVC dialogs send user input back through callbacks supplied by the presenter.
 */
package ru.solvidor.app.controller.credit_cards.base_cards;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.garmevex.libs.omegarecyclerview.OmegaRecyclerView;

import java.util.List;

import ru.solvidor.app.R;
import ru.solvidor.app.adapter.cards.BaseCardsAdapter;
import ru.solvidor.app.controller.BaseController;
import ru.solvidor.app.controller.credit_cards.add_card_controller.AddCardController;
import ru.solvidor.app.model.CardUrls;
import ru.solvidor.app.model.cards.BankCard;
import ru.solvidor.app.model.cards.Card;
import ru.solvidor.app.model.cards.FastCard;
import ru.solvidor.app.tools.text_watchers.TextWatcher;
import ru.solvidor.app.utils.KeyboardUtils;
import ru.solvidor.app.utils.TextUtils;

public abstract class BaseCardsController<T extends BaseCardsContract.Presenter> extends BaseController<T> implements
        BaseCardsContract.View<T>, BaseCardsAdapter.Callback,
        AddCardController.AddCardCallback {

    /**
     * Assigned in onCreate and null before it; subclasses use it for footer visibility.
     */
    protected OmegaRecyclerView mRecyclerView;

    public BaseCardsController() {
    }

    public BaseCardsController(Bundle args) {
        super(args);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mRecyclerView = findViewById(R.id.recyclerview);
        // The callback is set before the adapter is attached, so item clicks already reach this
        // controller.
        BaseCardsAdapter adapter = getCardsAdapter();
        adapter.setCallback(this);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onAddCardClicked() {
        mPresenter.onAddCardClicked();
    }

    @Override
    public void startAddCardController(CardUrls urls) {
        AddCardController controller = AddCardController.newInstance(urls);
        // Registering this controller means AddCardController reports success through
        // onNewCardAdded and a timeout through onTimeout.
        controller.setCallback(this);
        pushControllerAnimated(controller);
    }

    @Override
    public void onCardClicked(Card card) {
        mPresenter.onCardClicked(card);
    }

    @Override
    public void onRenameClicked(BankCard bankCard) {
        mPresenter.onRenameClicked(bankCard);
    }

    @Override
    public void onDeleteClicked(BankCard bankCard) {
        mPresenter.onDeleteClicked(bankCard);
    }

    @Override
    public void onInformationClicked(FastCard card) {
        mPresenter.onInformationClicked(card);
    }

    @Override
    public void setCardList(List<Card> cardList) {
        getCardsAdapter().setList(cardList);
    }

    @Override
    public void onNewCardAdded() {
        mPresenter.onNewCardAdded();
    }

    @Override
    public void onTimeout() {
        // A timeout reported by AddCardController is passed on to the presenter under the
        // contract's name onCardAddTimeout.
        mPresenter.onCardAddTimeout();
    }

    @Override
    public void showRenameDialog(BankCard bankCard, BaseCardsContract.RenameCardCallback callback) {
        Context context = getContext();
        // With no context, no dialog is shown and the rename callback is never called.
        if (context == null) {
            return;
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.FastCardAlertDialogStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_rename_card, null);
        EditText nameEditText = dialogView.findViewById(R.id.edittext_name);
        dialogBuilder.setView(dialogView)
                .setTitle(R.string.new_card_name)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.save, (dialog, which) -> callback.onNameChanged(bankCard.getCardName().getString(context), nameEditText.getText().toString()))
                .setOnDismissListener(dialog -> KeyboardUtils.hideKeyboard(getActivity()))
                .setCancelable(false);
        showMessage(dialogBuilder);
        // Applies the card's current name to the field after showMessage has built and displayed
        // the dialog.
        TextUtils.apply(nameEditText, bankCard.getCardName());
    }

    @Override
    public void showCvcDialog(BaseCardsContract.CvcCallback callback) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // The pay button switches between these two colours as it is enabled and disabled.
        int enabledButtonColor = ContextCompat.getColor(context, R.color.dodger_blue);
        int disabledButtonColor = ContextCompat.getColor(context, R.color.black_38);
        LayoutInflater inflater = LayoutInflater.from(context);
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.dialog_cvv, null);
        EditText textAmount = dialogView.findViewById(R.id.edittext_cvv);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustomStyle)
                .setView(dialogView)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.pay, (dialog, which) -> callback.onPayClicked(textAmount.getText().toString()));
        // showMessage may return null; in that case no watcher is added and the pay button keeps
        // its default state.
        AlertDialog dialog = showMessage(builder);
        if (dialog != null) {
            // AlertDialog only creates its buttons once it is shown, which is why this lookup
            // comes after showMessage.
            Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            // The pay button stays disabled until at least three characters are entered
            textAmount.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // For example, "12" keeps the button disabled and "123" enables it; no upper
                    // length is checked here.
                    if (s.length() < 3) {
                        button.setEnabled(false);
                        button.setTextColor(disabledButtonColor);
                    } else {
                        button.setEnabled(true);
                        button.setTextColor(enabledButtonColor);
                    }
                }
            });
            // Setting empty text fires afterTextChanged with length 0, so the pay button starts
            // out disabled and grey.
            textAmount.setText("");
        }
    }

    /**
     * Called from both onCreate and setCardList, so it must return the same adapter instance every
     * time.
     */
    protected abstract BaseCardsAdapter getCardsAdapter();

}
