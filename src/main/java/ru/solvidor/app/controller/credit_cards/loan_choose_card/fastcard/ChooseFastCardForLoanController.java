/*
 * Screen that offers either a fast card or a bank card group as the way to receive a loan, with
 * the loan parameters carried in its argument Bundle. The presenter decides what to show and calls
 * back into the dialog methods here. showBankCardsScreen forwards the same loan parameters, plus a
 * fetched card list, to the bank card screen. Both dialogs return early when the controller has no
 * Context, so calls made while it is detached show nothing.
 */
package ru.solvidor.app.controller.credit_cards.loan_choose_card.fastcard;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import ru.solvidor.app.R;
import ru.solvidor.app.adapter.cards.CheckableCardsAdapter;
import ru.solvidor.app.controller.ClickViews;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.credit_cards.base_choose_card.BaseChooseCardController;
import ru.solvidor.app.controller.credit_cards.loan_choose_card.bank.ChooseBankCardForLoanController;
import ru.solvidor.app.controller.office_locations.OfficeLocationsController;
import ru.solvidor.app.model.NewLoanParameters;
import ru.solvidor.app.model.cards.BankCard;
import ru.solvidor.app.utils.AlertDialogUtils;
import ru.solvidor.app.utils.IntentUtils;
import ru.solvidor.app.utils.StringUtils;

@ClickViews({
        R.id.button_choose,
})
@ContentView(R.layout.screen_choose_fastcard)
public class ChooseFastCardForLoanController
        extends BaseChooseCardController<ChooseFastCardForLoanContract.Presenter>
        implements ChooseFastCardForLoanContract.View {

    private static final String KEY_NEW_LOAN_PARAMETERS = "new_loan_parameters";

    private final CheckableCardsAdapter mAdapter = new CheckableCardsAdapter();

    public ChooseFastCardForLoanController(Bundle args) {
        super(args);
    }

    public static ChooseFastCardForLoanController newInstance(NewLoanParameters newLoanParameters) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_NEW_LOAN_PARAMETERS, newLoanParameters);
        return new ChooseFastCardForLoanController(args);
    }

    @Override
    protected ChooseFastCardForLoanContract.Presenter createPresenter() {
        return new ChooseFastCardForLoanPresenter(this);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // mSumTextView is inherited rather than declared here, and setSum relies on this binding
        // having happened in onCreate.
        mSumTextView = (TextView) findViewById(R.id.textview_sum);
        setHasOptionsMenu(false);
    }

    @Override
    protected CheckableCardsAdapter getCardsAdapter() {
        return mAdapter;
    }

    @Override
    public NewLoanParameters getNewLoanParameters() {
        return (NewLoanParameters) getArgs().getSerializable(KEY_NEW_LOAN_PARAMETERS);
    }

    @Override
    public void showFastCardDialog(int title, int message) {
        Context context = getContext();
        if (context == null) return;

        // The negative button opens the office list. The positive button has no listener, so it
        // only closes the dialog and leaves the user on this screen to pick a card.
        AlertDialog alertDialog = showMessage(new AlertDialog.Builder(context, R.style.FastCardAlertDialogStyle)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(R.string.label_offices, (dialog, which) -> {
                    pushControllerAnimated(new OfficeLocationsController());
                })
                .setPositiveButton(R.string.choose_card, null));

        // showMessage may return null, in which case no styling is done; getButton only yields
        // buttons once the dialog has been created, so the colours are applied after showMessage
        // returns.
        if (alertDialog != null) {
            Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            Button button2 = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            AlertDialogUtils.setButtonColor(button, context, R.drawable.bg_button_dialog_attempts, R.color.white);
            button2.setTextColor(ContextCompat.getColor(context, R.color.dodger_blue));
        }
    }

    @Override
    public void setSum(double sum) {
        // Uses the same rubles_pattern formatting as the bank card screen.
        String sumText = getString(R.string.rubles_pattern, StringUtils.formatSum(sum));
        mSumTextView.setText(sumText);
    }

    @Override
    public void showBankCardsScreen(ArrayList<BankCard> bankCardList) {
        // Passes this screen's loan parameters on together with the fetched list, so the bank
        // screen shows the same sum.
        pushControllerAnimated(ChooseBankCardForLoanController.newInstance(getNewLoanParameters(),
                bankCardList));
    }

    @Override
    public void showFastCardUnavailableDialog() {
        Context context = getContext();
        if (context == null) return;

        // The inflated layout is cast straight to TextView, so its root must be a TextView; it is
        // inflated without a parent because the dialog hosts it.
        TextView messageView = (TextView) LayoutInflater.from(context).inflate(R.layout.dialog_fastcard_unavailable, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.FastCardAlertDialogStyle)
                .setView(messageView)
                .setPositiveButton(R.string.label_ok, null);

        String phoneNumber = getString(R.string.hotline_phone_number);
        // phoneNumber is both inserted into the message and passed alongside it to
        // createLinkSpannable, so one value feeds both the visible text and the link.
        String message = getString(R.string.fastcard_unavailable, phoneNumber);

        AlertDialog alertDialog = showMessage(builder);
        if (alertDialog != null) {
            // The span is built only after the dialog exists, because its click handler dismisses
            // that dialog before starting the call to the hotline number.
            Spannable spannable = StringUtils.createLinkSpannable(ContextCompat.getColor(context, R.color.dodger_blue), message, phoneNumber, false, new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    alertDialog.dismiss();
                    IntentUtils.startCallActivity(context, phoneNumber);
                }
            });
            // LinkMovementMethod is needed for the ClickableSpan to receive taps; without it the
            // number would show but do nothing when tapped.
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
            messageView.setText(spannable);
        }
    }
}
