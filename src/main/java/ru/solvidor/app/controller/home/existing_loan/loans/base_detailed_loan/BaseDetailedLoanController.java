/*
 * Implements the detailed loan view on Android widgets. onCreate binds every widget after the base
 * class binds the number view, and button clicks go to the presenter. The presenter then calls the
 * show and set methods to fill in rate, sum, term, buttons and commission warning. Each value area
 * has a visibility switch, and several setters return early when hidden, so a hidden widget keeps
 * its old text. Prolongation dates and tapped warning links open through pushControllerAnimated.
 */
package ru.solvidor.app.controller.home.existing_loan.loans.base_detailed_loan;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garmevex.libs.omegatypes.Text;

import java.util.Date;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.home.existing_loan.loans.BaseLoanController;
import ru.solvidor.app.controller.prolongation.calendar.ProlongationCalendarController;
import ru.solvidor.app.controller.web_view.WebViewController;
import ru.solvidor.app.model.DebtSum;
import ru.solvidor.app.model.ProlongationAvailable;
import ru.solvidor.app.model.application_loan.Loan;
import ru.solvidor.app.utils.NotificationUtils;
import ru.solvidor.app.utils.StringUtils;

public abstract class BaseDetailedLoanController<T extends BaseDetailedLoanContract.Presenter>
        extends BaseLoanController<T> implements BaseDetailedLoanContract.View<T> {

    protected ProgressBar mLoanDurationProgressBar;
    protected Button mRefinanceButton;
    protected Button mLeftButton;
    protected Button mRightButton;
    private TextView mInterestRateTextView;
    private TextView mFullSumTextView;
    private TextView mValueFullSumTextView;
    private ProgressBar mInterestRateProgressBar;
    private ProgressBar mFullSumProgressBar;
    protected TextView mLoanDurationTextView;
    private View mUnknownStateContainer;
    private View mInfoContainer;
    private TextView mCommissionWarningTextView;

    public BaseDetailedLoanController(Bundle args) {
        super(args);
    }

    @Override
    protected void onCreate() {
        // super.onCreate binds mNumberTextView. All widgets here must be bound before any
        // presenter-driven setter runs, or those setters throw on null fields.
        super.onCreate();
        mRefinanceButton = findViewById(R.id.button_refinance);
        mLeftButton = findViewById(R.id.button_left);
        mRightButton = findViewById(R.id.button_right);
        mInterestRateTextView = findViewById(R.id.textview_interest_rate);
        mFullSumTextView = findViewById(R.id.textview_full_sum);
        mValueFullSumTextView = findViewById(R.id.textview_full_sum_value);
        mInterestRateProgressBar = findViewById(R.id.progressbar_interest_rate);
        mFullSumProgressBar = findViewById(R.id.progressbar_full_sum);
        mLoanDurationTextView = findViewById(R.id.textview_loan_duration);
        mLoanDurationProgressBar = findViewById(R.id.progressbar_loan_duration);
        mUnknownStateContainer = findViewById(R.id.layout_unknown_state_container);
        mInfoContainer = findViewById(R.id.scrollview);
        mCommissionWarningTextView = findViewById(R.id.textview_commission_warning);
        // Without LinkMovementMethod, the link spans set by setCommissionText would show but not
        // respond to taps.
        mCommissionWarningTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(android.view.View v) {
        switch (v.getId()) {
            case R.id.button_refinance: {
                mPresenter.onRefinanceClicked();
                break;
            }
            case R.id.button_left: {
                mPresenter.onLeftButtonClicked();
                break;
            }
            case R.id.button_right: {
                mPresenter.onRightButtonClicked();
                break;
            }
            case R.id.button_bottom: {
                mPresenter.onBottomButtonClicked();
                break;
            }
            // Any other id, including ones the base controller handles, falls through to it.
            default: {
                super.onClick(v);
            }
        }
    }

    @Override
    public void setRefinanceVisible(boolean isVisible) {
        mRefinanceButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showErrorInterestRate() {
        // Keeps the rate label format but puts the placeholder where the percent would go.
        mInterestRateTextView.setText(getString(R.string.format_interest_rate, ERROR_STATUS));
    }

    @Override
    public void showErrorFullSum() {
        // Resets the label too, since showFullSum may have switched it to the early or
        // prolongation wording.
        mFullSumTextView.setText(R.string.label_full_sum);
        mValueFullSumTextView.setText(ERROR_STATUS);
    }

    @Override
    public void setupLeftButton(boolean visible, boolean enabled, int iconRes, String text) {
        mLeftButton.setVisibility(visible ? View.VISIBLE : View.GONE);

        // When hidden, the icon, text and enabled state stay as they were, so showing the button
        // again needs a full setup call.
        if (!visible) {
            return;
        }

        // The icon goes on the left side only; 0 clears the other three sides.
        mLeftButton.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        mLeftButton.setText(text);
        mLeftButton.setEnabled(enabled);
    }

    @Override
    public void setupLeftButton(boolean visible, boolean enabled, int iconRes, int stringRes) {
        // Resolves the resource here so the String overload holds the single implementation.
        setupLeftButton(visible, enabled, iconRes, getString(stringRes));
    }

    @Override
    public void setupRightButton(boolean visible, int iconRes, String text) {
        mRightButton.setVisibility(visible ? View.VISIBLE : View.GONE);

        if (!visible) {
            return;
        }

        mRightButton.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        // There is no setEnabled call, so the right button's enabled state is whatever the layout
        // or another caller set.
        mRightButton.setText(text);
    }

    @Override
    public void setupRightButton(boolean visible, int iconRes, int stringRes) {
        setupRightButton(visible, iconRes, getString(stringRes));
    }

    @Override
    public void setInterestRateProgressVisible(boolean isVisible) {
        mInterestRateProgressBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setFullSumProgressVisible(boolean isVisible) {
        mFullSumProgressBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLoanExpiresNotification() {
        // Shows a notification through NotificationUtils with this controller's context instead of
        // changing a widget.
        NotificationUtils.showLoanExpiresNotification(getContext());
    }

    @Override
    public void showChooseProlongationDatesScreen(ProlongationAvailable prolongationAvailable, Loan loan) {
        pushControllerAnimated(ProlongationCalendarController.newInstance(prolongationAvailable, loan));
    }

    @Override
    public void showInterestRate(boolean isVisible, Double value) {
        mInterestRateTextView.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        if (!isVisible) {
            return;
        }

        // A null rate on a visible view shows the plain label without a number, which differs from
        // the error placeholder.
        if (value != null) {
            String formattedValue = StringUtils.formatPercent(value);
            mInterestRateTextView.setText(getString(R.string.format_interest_rate, formattedValue));
        } else {
            mInterestRateTextView.setText(R.string.interest_rate);
        }
    }

    @Override
    public void showFullSum(boolean isVisible, DebtSum sumInfo) {
        mFullSumTextView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mValueFullSumTextView.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        if (!isVisible) {
            return;
        }

        if (sumInfo != null) {
            String string = getString(R.string.rubles_pattern,
                    StringUtils.formatSumWithDot(sumInfo.getSum()));
            mValueFullSumTextView.setText(string);

            // SIMPLE and NEXT_FULL_PREPAYMENT share the plain label; any type outside these three
            // keeps the label from the previous call.
            switch (sumInfo.getType()) {
                case SIMPLE:
                case NEXT_FULL_PREPAYMENT:
                    mFullSumTextView.setText(R.string.label_full_sum);
                    break;
                case EARLY_REPAYMENT:
                    mFullSumTextView.setText(R.string.label_full_sum_early);
                    break;
            }

        } else {
            // A null sum switches to the prolongation-with-percents label and clears the value
            // text.
            mFullSumTextView.setText(R.string.label_prolongation_sum_with_percents);
            mValueFullSumTextView.setText(null);
        }

    }


    @Override
    public void setLoanDuration(Date date) {
        // A null date shows the bare duration label; otherwise the date is formatted with the
        // shared sDateFormat into the duration pattern.
        if (date == null) {
            mLoanDurationTextView.setText(R.string.label_loan_duration);
        } else {
            mLoanDurationTextView.setText(getString(R.string.format_loan_duration, sDateFormat.format(date)));
        }
    }

    @Override
    public void setUnknownStateVisible(boolean visible) {
        // The unknown-state panel and the info scroll view are always set opposite, so exactly one
        // is visible.
        mUnknownStateContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        mInfoContainer.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setCommissionText(Text text) {
        // Null hides the warning; the old text stays but is not shown.
        mCommissionWarningTextView.setVisibility(text == null ? View.GONE : View.VISIBLE);
        if (text != null) {
            // The Text value is resolved against the current context before its link handlers are
            // replaced.
            CharSequence warning = text.getCharSequence(getContext());
            // Links in the warning open in the in-app web view
            CharSequence warningWithoutHack = StringUtils.applyCustomLinkHandler(warning, string-> {
                pushControllerAnimated(WebViewController.newInstance(string, null));
            });
            mCommissionWarningTextView.setText(warningWithoutHack);
        }
    }
}
