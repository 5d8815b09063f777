/*
 * Renders an installment loan on the existing-loan screen, adding a payment schedule button, a
 * credit info block, and progress bars for the payment count, next payment date and next payment
 * amount. The presenter fills these fields through the setters; meanwhile
 * setAnnuityProgressVisible shows the bars and setButtonsEnabled blocks the actions. Null values
 * fall back to plain labels, and showAnnuityError writes " - " placeholders. The schedule button
 * goes through the presenter, which calls back showPaymentsSchedule.
 */
package ru.solvidor.app.controller.home.existing_loan.loans.installment;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import java.util.Date;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.ClickViews;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.home.existing_loan.BaseExistingLoanController;
import ru.solvidor.app.controller.home.existing_loan.loans.base_detailed_loan.BaseDetailedLoanController;
import ru.solvidor.app.controller.payments_schedule.PaymentsScheduleController;
import ru.solvidor.app.model.application_loan.Loan;
import ru.solvidor.app.utils.StringUtils;

@ClickViews({R.id.button_left, R.id.button_right, R.id.button_bottom, R.id.button_payment_schedule, R.id.button_refinance})
@ContentView(R.layout.screen_existing_loan)
public class InstallmentDetailedLoanController extends BaseDetailedLoanController<InstallmentDetailedLoanContract.Presenter>
        implements InstallmentDetailedLoanContract.View {

    private TextView mPaymentsCountTextView;
    private ProgressBar mPaymentsCountProgressBar;
    private TextView mNextPaymentDateTextView;
    private ProgressBar mNextPaymentDateProgressBar;
    private TextView mNextPaymentTextView;
    private ProgressBar mNextPaymentProgressBar;
    private AppCompatButton mPaymentScheduleButton;

    // Besides the loan under key_loan, asQuiz is boxed to a Boolean and stored under key_quiz. The
    // return type is the base controller type, so callers see the instance only as a
    // BaseExistingLoanController.
    public static BaseExistingLoanController newInstance(Loan loan, boolean asQuiz) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_loan", loan);
        bundle.putSerializable("key_quiz", asQuiz);
        return new InstallmentDetailedLoanController(bundle);
    }

    public InstallmentDetailedLoanController(Bundle bundle) {
        super(bundle);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The schedule button and the layout_credit_info block are set VISIBLE explicitly, so they
        // show whatever visibility the layout declares.
        mPaymentScheduleButton = (AppCompatButton) findViewById(R.id.button_payment_schedule);
        mPaymentScheduleButton.setVisibility(View.VISIBLE);
        mPaymentsCountTextView = (TextView) findViewById(R.id.textview_payments_count);
        mPaymentsCountProgressBar = (ProgressBar) findViewById(R.id.progressbar_payments_count);
        mNextPaymentDateTextView = (TextView) findViewById(R.id.textview_next_payment_date);
        mNextPaymentDateProgressBar = (ProgressBar) findViewById(R.id.progressbar_next_payment_date);
        mNextPaymentTextView = (TextView) findViewById(R.id.textview_next_payment_sum);
        mNextPaymentProgressBar = (ProgressBar) findViewById(R.id.progressbar_next_payment_sum);
        findViewById(R.id.layout_credit_info).setVisibility(View.VISIBLE);
    }

    @Override
    protected InstallmentDetailedLoanContract.Presenter createPresenter() {
        return new InstallmentDetailedLoanPresenter(this);
    }

    @Override
    public void onClick(View v) {
        // Only the schedule button is handled here; the left, right, bottom and refinance ids
        // listed in ClickViews fall through to the base handler.
        switch (v.getId()) {
            case R.id.button_payment_schedule:
                mPresenter.onScheduleButtonClick();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void showLoanNumber(long number, Date signedDate) {
        String date = sDateFormat.format(signedDate);
        String numberText = getString(R.string.format_loan_number_only_numbers, number, date);
        mNumberTextView.setText(numberText);
    }

    @Override
    public void setPaymentsCount(Integer paymentsCount) {
        // A null count shows the bare label. Otherwise the count is turned into a string (12
        // becomes "12") before it goes into format_payments_count.
        if (paymentsCount == null) {
            mPaymentsCountTextView.setText(R.string.label_payments_count);
        } else {
            String countText = getString(R.string.format_payments_count, String.valueOf(paymentsCount));
            mPaymentsCountTextView.setText(countText);
        }
    }

    @Override
    public void setNextPaymentDate(Date nextPaymentDate) {
        // A null date shows the bare label; otherwise the date is formatted with sDateFormat and
        // inserted into format_next_payment_date.
        if (nextPaymentDate == null) {
            mNextPaymentDateTextView.setText(R.string.label_next_payment_date);
        } else {
            String date = sDateFormat.format(nextPaymentDate);
            String dateText = getString(R.string.format_next_payment_date, date);
            mNextPaymentDateTextView.setText(dateText);
        }
    }

    @Override
    public void setNextPayment(Double nextPayment) {
        // A null amount shows the bare label; otherwise the amount goes through
        // StringUtils.formatSumWithDot before format_next_payment_sum.
        if (nextPayment == null) {
            mNextPaymentTextView.setText(R.string.label_next_payment_sum);
        } else {
            String amount = StringUtils.formatSumWithDot(nextPayment.doubleValue());
            String paymentText = getString(R.string.format_next_payment_sum, amount);
            mNextPaymentTextView.setText(paymentText);
        }
    }

    @Override
    public void setAnnuityProgressVisible(boolean isVisible) {
        // All four bars share one visibility, including the loan duration bar held by the base
        // controller. GONE rather than INVISIBLE frees their space when they are hidden.
        int progressBarVisibility = isVisible ? View.VISIBLE : View.GONE;
        mNextPaymentProgressBar.setVisibility(progressBarVisibility);
        mNextPaymentDateProgressBar.setVisibility(progressBarVisibility);
        mPaymentsCountProgressBar.setVisibility(progressBarVisibility);
        mLoanDurationProgressBar.setVisibility(progressBarVisibility);
    }

    @Override
    public void showAnnuityError() {
        // Each field gets its template filled with " - " instead of a value, including the base
        // controller's loan duration text.
        mNextPaymentTextView.setText(getString(R.string.format_next_payment_sum, " - "));
        mNextPaymentDateTextView.setText(getString(R.string.format_next_payment_date, " - "));
        mPaymentsCountTextView.setText(getString(R.string.format_payments_count, " - "));
        mLoanDurationTextView.setText(getString(R.string.format_loan_duration, " - "));
    }

    @Override
    public void showPaymentsSchedule(Loan loan) {
        // The loan is handed to a new schedule controller, which is pushed with animation on top
        // of this one.
        pushControllerAnimated(PaymentsScheduleController.newInstance(loan));
    }

    @Override
    public void setButtonsEnabled(boolean enabled) {
        // Toggles the schedule button together with the three base action buttons. The presenter
        // keeps them all disabled from updateLoan until onAllDataLoaded.
        mPaymentScheduleButton.setEnabled(enabled);
        mBottomButton.setEnabled(enabled);
        mRightButton.setEnabled(enabled);
        mLeftButton.setEnabled(enabled);
    }
}
