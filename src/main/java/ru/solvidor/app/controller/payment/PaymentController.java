/*
 * Shows the payment screen for a loan and passes every user event to a PaymentPresenter it
 * creates. Events include sum edits, the keyboard Done action, keyboard show and hide, taps on
 * continue and the two info buttons, and back. The screen is filled through the
 * PaymentContract.View setters this controller implements. The loan and an optional prolongation
 * offer travel in the argument Bundle built by newInstance and are read back on each request.
 * While attached, the window uses pan mode and a keyboard listener watches the sum field; onDetach
 * undoes both.
 */
package ru.solvidor.app.controller.payment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garmevex.libs.omegatypes.Text;

import java.util.Date;
import java.util.List;

import ru.solvidor.app.R;
import ru.solvidor.app.adapter.PaymentDetailAdapter;
import ru.solvidor.app.controller.BaseController;
import ru.solvidor.app.controller.ClickViews;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.credit_cards.payment_choose_card.ChooseCardForPaymentController;
import ru.solvidor.app.model.ProlongationOffer;
import ru.solvidor.app.model.Quiz;
import ru.solvidor.app.model.application_loan.Loan;
import ru.solvidor.app.model.payment.PaymentData;
import ru.solvidor.app.utils.DateUtils;
import ru.solvidor.app.utils.IntentUtils;
import ru.solvidor.app.utils.KeyboardUtils;
import ru.solvidor.app.utils.StringUtils;
import ru.solvidor.app.utils.TextUtils;

/**
 * Экран оплаты задолженности по взятому займу.
 */
@ContentView(R.layout.screen_payment)
@ClickViews({R.id.button_continue, R.id.button_schedule_info, R.id.button_info})
public class PaymentController extends BaseController<PaymentContract.Presenter>
        implements PaymentContract.View, View.OnClickListener, TextWatcher, KeyboardUtils.OnKeyboardStateChanged,
        TextView.OnEditorActionListener {

    // Bundle keys under which newInstance stores the loan and the offer; getLoan and
    // getProlongationOffer read them back.
    private static final String KEY_LOAN = "key_loan";
    private static final String KEY_OFFER = "key_offer";

    private TextView mLoanNumberTextView;

    private TextView mTitleFullSumTextView;
    private TextView mFullSumTextView;
    private TextView mExpiresDateTextView;
    private TextView mPaymentDateTextView;
    private TextView mRemainsSumTextView;
    private ViewGroup mRemainsLayout;
    private EditText mSumEditText;
    private Button mContinueButton;
    // Focus target that clearEditSumFocus uses to pull focus off the sum field.
    private View mContainerView;

    private View mScheduleView;
    private TextView mSchedulePaymentTextView;
    private TextView mScheduleDateTextView;
    private TextView mScheduleBalanceTextView;
    private TextView mCreditHolidayTextView;
    private TextView mChdpPdpNotificationTextView;
    private ImageButton mScheduleInfoButton;
    private ImageButton mInfoButton;

    public PaymentController(Bundle args) {
        super(args);
    }

    // The offer key is written only when an offer exists, so getProlongationOffer returns null for
    // a screen opened without one.
    public static PaymentController newInstance(Loan loan, ProlongationOffer prolongationOffer) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_LOAN, loan);
        if (prolongationOffer != null) {
            args.putSerializable(KEY_OFFER, prolongationOffer);
        }
        return new PaymentController(args);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        mContainerView = findViewById(R.id.layout_container);

        mLoanNumberTextView = findViewById(R.id.textview_loan_number);

        mTitleFullSumTextView = findViewById(R.id.textview_full_sum_title);
        mFullSumTextView = findViewById(R.id.textview_full_sum);
        mExpiresDateTextView = findViewById(R.id.textview_expires_date);
        mPaymentDateTextView = findViewById(R.id.textview_date);
        mRemainsSumTextView = findViewById(R.id.textview_remains_sum);
        mRemainsLayout = findViewById(R.id.layout_remains);
        mSumEditText = findViewById(R.id.edittext_sum);
        // With this controller as the watcher, every change to the field reaches the presenter
        // through afterTextChanged, including changes made in code.
        mSumEditText.addTextChangedListener(this);
        mSumEditText.setOnEditorActionListener(this);
        mContinueButton = findViewById(R.id.button_continue);

        mScheduleView = findViewById(R.id.layout_schedule);
        mSchedulePaymentTextView = findViewById(R.id.textview_schedule_full_sum);
        mScheduleDateTextView = findViewById(R.id.textview_schedule_expires_date);
        mScheduleBalanceTextView = findViewById(R.id.textview_schedule_balance);
        mScheduleInfoButton = findViewById(R.id.button_schedule_info);

        mInfoButton = findViewById(R.id.button_info);

        mCreditHolidayTextView = findViewById(R.id.textview_credit_holiday);
        // The ClickableSpan set below only receives taps when the TextView has a
        // LinkMovementMethod.
        mCreditHolidayTextView.setMovementMethod(LinkMovementMethod.getInstance());
        String number = getString(R.string.call_number);
        // Builds the credit holiday text from a format string with the call number inserted, and
        // turns that number into a white link. Tapping the link starts a call to the number.
        Spannable contactSpannable = StringUtils.createLinkSpannable(Color.WHITE,
                                                                     getString(R.string.format_credit_holiday_text, number),
                                                                     number,
                                                                     true,
                                                                     new ClickableSpan() {

                                                                         @Override
                                                                         public void onClick(View view) {
                                                                             IntentUtils.startCallActivity(getContext(), number);
                                                                         }

                                                                     });

        mCreditHolidayTextView.setText(contactSpannable);

        mChdpPdpNotificationTextView = findViewById(R.id.textview_chdp_pdp);
    }

    @Override
    protected Boolean needShowBottomMenu() {
        return false;
    }

    @Override
    protected PaymentContract.Presenter createPresenter() {
        return new PaymentPresenter(this);
    }

    @Override
    protected void onAttach(View view) {
        super.onAttach(view);

        // Pan mode keeps the layout size fixed and shifts the window so the focused sum field
        // stays above the keyboard; onDetach switches back to resize mode.
        getActivity().getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        KeyboardUtils.addListener(mSumEditText, this);
    }

    @Override
    protected void onDetach(View view) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        KeyboardUtils.removeListener(mSumEditText);
        super.onDetach(view);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_payment);
    }

    @Override
    public void setContractId(long contractId) {
        // The contract id is inserted as a long into the loan number format string.
        mLoanNumberTextView.setText(getString(R.string.format_loan_number_simple, contractId));
    }

    @Override
    public void setLoanTitle(Text text) {
        TextUtils.apply(mTitleFullSumTextView, text);
    }

    @Override
    public void setLoanSum(double sum) {
        mFullSumTextView.setText(formatRub(sum));
    }

    @Override
    public void setPaymentSum(double sum) {
        // Setting the text fires the watcher, so a sum set in code also comes back to the
        // presenter as onPaymentSumChanged with the formatted string.
        mSumEditText.setText(StringUtils.formatSumWithDot(sum));
    }

    @Override
    public void setRemainSum(double sum) {
        mRemainsSumTextView.setText(formatRub(sum));
    }

    @Override
    public void setRemainVisible(boolean visible) {
        mRemainsLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setExpiresDate(Date date) {
        mExpiresDateTextView.setText(getString(R.string.format_expires_date, DateUtils.sUiDateFormat.format(date)));
    }

    @Override
    public void setPaymentDate(Date date) {
        mPaymentDateTextView.setText(getString(R.string.format_payment_date,
                                               DateUtils.sUiDateFormat.format(date)));
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before the click is dispatched, for each of the three buttons.
        KeyboardUtils.hideKeyboard(getActivity());
        // Only the ids registered in @ClickViews are handled; any other id falls through the
        // switch and does nothing.
        switch (v.getId()) {
        case R.id.button_continue:
            mPresenter.onContinueClicked();
            break;
        case R.id.button_info:
            mPresenter.onInfoClicked();
            break;
        case R.id.button_schedule_info:
            mPresenter.onScheduleInfoClicked();
            break;
        }
    }

    @Override
    public Loan getLoan() {
        // The loan is read from the arguments on every call and is not cached in a field.
        return (Loan) getArgs().getSerializable(KEY_LOAN);
    }

    @Override
    public ProlongationOffer getProlongationOffer() {
        return (ProlongationOffer) getArgs().getSerializable(KEY_OFFER);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        final String text = s.toString();
        mPresenter.onPaymentSumChanged(text);
    }

    @Override
    public void setEnabledPaymentSum(boolean enable) {
        mSumEditText.setEnabled(enable);
    }

    @Override
    public void clearEditSumFocus() {
        // Focus moves to the container both normally and in touch mode, which takes it off the sum
        // field before the keyboard is hidden.
        mContainerView.requestFocus();
        mContainerView.requestFocusFromTouch();
        KeyboardUtils.hideKeyboard(getActivity());
    }

    @Override
    public void setContinueButtonClickable(boolean clickable) {
        // Only clickability changes; the button's enabled state is left as it is.
        mContinueButton.setClickable(clickable);
    }

    @Override
    public void showChooseCardScreen(PaymentData paymentData, Quiz quiz) {
        pushControllerAnimated(ChooseCardForPaymentController.newInstance(paymentData, quiz));
    }

    @Override
    public void onKeyboardShown() {
        // Keyboard events from KeyboardUtils are relayed to the presenter unchanged.
        mPresenter.onKeyboardShown();
    }

    @Override
    public void onKeyboardHidden() {
        mPresenter.onKeyboardHidden();
    }

    @Override
    public boolean handleBack() {
        // Back is always consumed here, so what leaving the screen does is up to the presenter's
        // onBackPressed.
        KeyboardUtils.hideKeyboard(getActivity());
        mPresenter.onBackPressed();
        return true;
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Only the IME Done action is consumed; any other action returns false, so default editor
        // handling still runs.
        if (i == EditorInfo.IME_ACTION_DONE) {
            mPresenter.onEditSumActionDone();
            return true;
        }
        return false;
    }

    @Override
    public void setScheduleVisible(boolean visible) {
        mScheduleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSchedulePayment(double payment) {
        mSchedulePaymentTextView.setText(formatRub(payment));
    }

    @Override
    public void setScheduleDate(Date date) {
        mScheduleDateTextView.setText(getString(R.string.format_expires_date, DateUtils.sUiDateFormat.format(date)));
    }

    @Override
    public void setScheduleBalance(double balance) {
        mScheduleBalanceTextView.setText(formatRub(balance));
    }

    // Shared by the loan, remain, schedule payment and balance fields and by the detail total, so
    // all of them show sums in the same rubles pattern.
    private String formatRub(double sum) {
        return getString(R.string.rubles_pattern, StringUtils.formatSumWithDot(sum));
    }

    @Override
    public void showDetail(List<Pair<Text, Text>> payments, double total) {
        // Builds a dialog that lists each label and value pair through PaymentDetailAdapter, with
        // the formatted total below the list.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());

        View dialogLayout = LayoutInflater.from(getContext()).inflate(R.layout.dialog_payment_detail, null);
        dialogBuilder.setView(dialogLayout);

        RecyclerView recyclerView = dialogLayout.findViewById(R.id.recyclerview_items);
        recyclerView.setAdapter(new PaymentDetailAdapter(payments));

        TextView totalTextView = dialogLayout.findViewById(R.id.textview_total);
        TextUtils.apply(totalTextView, Text.from(formatRub(total)));

        // The close button gets its dismiss listener only when showMessage returns a dialog; on
        // null it stays without a handler.
        AlertDialog dialog = showMessage(dialogBuilder);
        if (dialog != null) {
            dialogLayout.findViewById(R.id.button_close).setOnClickListener(view -> dialog.dismiss());
        }
    }

    @Override
    public void clearPaymentSum() {
        // The empty text also passes through the watcher, so the presenter receives an empty
        // string.
        mSumEditText.setText("");
    }

    @Override
    public void setCreditHolidayVisible(boolean visible) {
        mCreditHolidayTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Если нет кредитных каникул, скрываем уведомление, если есть оставляем пустое место, так как кнопки справа
        mInfoButton.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        // Invisible buttons also stop taking taps, so the info and schedule info actions cannot
        // fire while the credit holiday note is shown.
        mScheduleInfoButton.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void showEarlyPaymentText(Text text) {
        // Visibility is set on every call, so a later null hides a notice that was shown earlier.
        if (text == null) {
            mChdpPdpNotificationTextView.setVisibility(View.GONE);
            return;
        }

        TextUtils.apply(mChdpPdpNotificationTextView, text);
        mChdpPdpNotificationTextView.setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean needShowActionBar() {
        return true;
    }
}
