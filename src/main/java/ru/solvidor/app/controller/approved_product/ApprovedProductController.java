/*
 * Drives the approved-loan settings screen. The caller's ApplicationLoan and ApprovedProduct are
 * serialized into the arguments Bundle, and the presenter reads them back through the two getters.
 * The presenter then pushes values in through the update and visibility setters. onCreate looks up
 * every widget and wraps both SeekBars, and the setters dereference those fields, so it has to run
 * first. Slider movement reaches the presenter only once updateSeekBarRanges has attached the two
 * listeners. Clicks arrive through the @ClickViews ids. The controller hands itself to
 * InsuranceInfoController, and onInsuranceProductPicked forwards a chosen product to the
 * presenter.
 */
package ru.solvidor.app.controller.approved_product;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garmevex.libs.omegatypes.Text;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.BaseController;
import ru.solvidor.app.controller.ClickViews;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.credit_cards.loan_choose_card.fastcard.ChooseFastCardForLoanController;
import ru.solvidor.app.controller.insurance.base.ProductCallback;
import ru.solvidor.app.controller.insurance.info.InsuranceInfoController;
import ru.solvidor.app.model.InsuranceInfo;
import ru.solvidor.app.model.InsuranceProduct;
import ru.solvidor.app.model.NewLoanParameters;
import ru.solvidor.app.model.application_loan.ApplicationLoan;
import ru.solvidor.app.model.application_loan.ApprovedProduct;
import ru.solvidor.app.utils.StringUtils;
import ru.solvidor.app.utils.TextUtils;
import ru.solvidor.app.widget.InfoView;
import ru.solvidor.app.widget.SeekBarWrapper;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

/**
 * Screen for adjusting the sum and term of an approved loan.
 */
@ContentView(R.layout.screen_approved_loan)
@ClickViews({R.id.button_continue, R.id.button_cancel, R.id.textview_schedule, R.id.textview_insurance_conditions})
public class ApprovedProductController extends BaseController<ApprovedProductContract.Presenter>
        implements ApprovedProductContract.View, View.OnClickListener, ProductCallback {

    // Bundle keys shared by createBundle and the two getters; changing one without the other makes
    // the lookup return null.
    private static final String KEY_APPLICATION_LOAN = "application_loan";
    private static final String KEY_PRODUCT = "product";

    private ViewGroup mDebtInfoViewGroup;
    private InfoView mSumInfoView;
    private InfoView mEnrollmentSumInfoView;
    private InfoView mDebtSumInfoView;
    private View mEnrollmentDividerView;
    private View mDebtDividerView;
    private TextView mMinSumTextView;
    private TextView mMaxSumTextView;
    private InfoView mDaysInfoView;
    private TextView mWarningDaysTextView;
    private TextView mWarningTextView;
    private TextView mMaxDayTextView;
    private TextView mBigSumTextView;
    private ViewGroup mScheduleContainerViewGroup;
    private TextView mPercentsTextView;
    private TextView mPercentsPerDayTextView;
    private SeekBar mLoanSumSeekbar;
    private SeekBar mLoanDaysSeekbar;
    // The wrappers handle range, step, progress and listeners, while enabling and disabling still
    // goes straight to the raw SeekBars.
    private SeekBarWrapper mDaysSeekBarWrapper;
    private SeekBarWrapper mSumSeekBarWrapper;
    private TextView paymentCountTextView;
    private TextView mInsuranceTextView;
    private TextView mChooseSumTimeTextView;
    private TextView mAttentionTextView;
    private View mCancelButton;
    private ViewGroup mSeekSumViewGroup;

    // These lambdas read mPresenter each time they run, not when the field is initialized, so they
    // reach the presenter even though it is assigned later.
    private SeekBarWrapper.UpdateListener mSumNormalizerListener = sum -> mPresenter.onSumChanged(sum);
    private SeekBarWrapper.UpdateListener mDaysNormalizerListener = days -> mPresenter.onDaysChanged(days);

    // Conductor rebuilds a controller from its arguments Bundle, so both models are kept there
    // instead of in fields.
    public static ApprovedProductController newInstance(ApplicationLoan applicationLoan, ApprovedProduct
            approvedProduct) {
        return new ApprovedProductController(createBundle(applicationLoan, approvedProduct));
    }

    // Both models are stored with putSerializable, so they must be Serializable; the getters cast
    // them back to the same types.
    protected static Bundle createBundle(ApplicationLoan applicationLoan, ApprovedProduct approvedProduct) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_APPLICATION_LOAN, applicationLoan);
        args.putSerializable(KEY_PRODUCT, approvedProduct);
        return args;
    }

    // Public Bundle constructor, which Conductor calls when it recreates the controller;
    // newInstance also goes through it.
    public ApprovedProductController(Bundle args) {
        super(args);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_loan_settings);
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
    protected ApprovedProductContract.Presenter createPresenter() {
        return new ApprovedProductPresenter<>(this);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mAttentionTextView = findViewById(R.id.textview_attention);
        mChooseSumTimeTextView = findViewById(R.id.textview_choose_sum_time);
        mSumInfoView = findViewById(R.id.infoview_sum);
        mMinSumTextView = findViewById(R.id.textview_sum_min);
        mMaxSumTextView = findViewById(R.id.textview_sum_max);
        mDaysInfoView = findViewById(R.id.infoview_days);
        mWarningDaysTextView = findViewById(R.id.textview_warning_days);
        mWarningTextView = findViewById(R.id.textview_warning);
        mMaxDayTextView = findViewById(R.id.textview_days_max);
        mBigSumTextView = findViewById(R.id.textview_sum_big);
        mPercentsTextView = findViewById(R.id.textview_percents);
        mPercentsPerDayTextView = findViewById(R.id.textview_percents_per_day);
        mLoanSumSeekbar = findViewById(R.id.seekbar_sum);
        mLoanDaysSeekbar = findViewById(R.id.seekbar_days);
        mSumSeekBarWrapper = new SeekBarWrapper(mLoanSumSeekbar);
        mDaysSeekBarWrapper = new SeekBarWrapper(mLoanDaysSeekbar);
        mScheduleContainerViewGroup = findViewById(R.id.layout_schedule_container);
        paymentCountTextView = findViewById(R.id.textview_payments_count);
        mInsuranceTextView = findViewById(R.id.textview_insurance_conditions);
        mEnrollmentSumInfoView = findViewById(R.id.infoview_sum_to_enrollment);
        mDebtSumInfoView = findViewById(R.id.infoview_debt);
        mEnrollmentDividerView = findViewById(R.id.view_enrollment_divider);
        mDebtDividerView = findViewById(R.id.view_debt_divider);
        mDebtInfoViewGroup = findViewById(R.id.layout_debt_info);
        mSeekSumViewGroup = findViewById(R.id.layout_seek_sum);
        mCancelButton = findViewById(R.id.button_cancel);
    }

    // Example: sum 10000 with debtSum 3000 shows 10000 in both sum labels, a debt row of 3000 and
    // an enrollment row of 7000. With debtSum 0 the debt row hides and the enrollment row shows
    // 10000; with debtSum 12000 the enrollment row hides because -2000 is not positive; with null
    // both rows hide.
    @Override
    public void updateSum(double sum, Double debtSum, int progress) {
        String loanSumAsString = formatSum(sum);
        mSumInfoView.setDescription(loanSumAsString);
        mBigSumTextView.setText(loanSumAsString);
        setDebtSum(debtSum);
        if (debtSum != null) {
            setEnrollmentSum(sum - debtSum);
        } else {
            setEnrollmentSum(null);
        }
        // The slider position comes from the presenter's progress argument and is not computed
        // from sum here.
        mSumSeekBarWrapper.setProgress(progress);
    }

    @Override
    public void updateDays(int days, int progress) {
        // days chooses the plural form and is also the format argument, so the word agrees with
        // the number shown.
        String daysText = getResources().getQuantityString(R.plurals.format_days, days, days);
        mDaysInfoView.setDescription(daysText);
        mWarningDaysTextView.setText(getResources().getQuantityString(R.plurals.prevention_format_days, days, days));
        mDaysSeekBarWrapper.setProgress(progress);
    }

    @Override
    public void updatePercents(double percentsPerDay, int days) {
        // The value goes through StringUtils.formatSum before it is inserted, whereas
        // updatePercentsPerDay passes the raw double to its format string.
        String percentsFormat = StringUtils.formatSum(percentsPerDay);
        mPercentsTextView.setText(getString(R.string.format_percents_and_days, percentsFormat));
    }

    @Override
    public void updatePercentsPerDay(double percentsPerDay) {
        mPercentsPerDayTextView.setText(getString(R.string.format_percents_per_day, percentsPerDay));
    }

    @Override
    public void setScheduleVisible(boolean visible) {
        mScheduleContainerViewGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updatePaymentsCount(int paymentsCount, double paymentsSum) {
        String prettyLoanSum = StringUtils.formatSum(paymentsSum);
        // paymentsCount chooses the plural form and is the first format argument; the formatted
        // sum is the second.
        String payTitle = getResources().getQuantityString(R.plurals.format_payments_count_with_sum,
                paymentsCount, paymentsCount, prettyLoanSum);
        paymentCountTextView.setText(payTitle);
    }

    @Override
    public void updateWarningText(String warningText) {
        mWarningTextView.setText(warningText);
    }

    @Override
    public void setEnabledSumSeekBar(boolean enabled) {
        mLoanSumSeekbar.setEnabled(enabled);
    }

    @Override
    public void setEnabledDaysSeekBar(boolean enabled) {
        mLoanDaysSeekbar.setEnabled(enabled);
    }

    @Override
    public void showChooseCardScreen(NewLoanParameters newLoanParameters) {
        pushControllerAnimated(ChooseFastCardForLoanController.newInstance(newLoanParameters));
    }

    @Override
    public ApplicationLoan getApplicationLoan() {
        // getSerializable returns null for a missing key, and the cast passes null through; a
        // value of another type would fail the cast at runtime.
        return (ApplicationLoan) getArgs().getSerializable(KEY_APPLICATION_LOAN);
    }

    @Override
    public ApprovedProduct getApprovedProduct() {
        return (ApprovedProduct) getArgs().getSerializable(KEY_PRODUCT);
    }

    @Override
    public void onClick(View view) {
        // The cases match the @ClickViews list. The insurance conditions link opens a local dialog
        // instead of going straight to the presenter.
        switch (view.getId()) {
            case R.id.button_continue:
                mPresenter.onContinueClicked();
                break;
            case R.id.button_cancel:
                mPresenter.onCancelClicked();
                break;
            case R.id.textview_schedule:
                mPresenter.onScheduleClicked();
                break;
            case R.id.textview_insurance_conditions:
                showInsuranceDialog();
                break;
        }
    }

    // Returns early when the controller has no context. Otherwise it shows an OK dialog and
    // replaces its message with a spannable whose link dismisses the dialog and then asks the
    // presenter for insurance details.
    private void showInsuranceDialog() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        String preventionPart1 = getString(R.string.label_finance_protection);
        String preventionPart2 = getString(R.string.label_finance_protection_clickable);
        int textColor = getColor(R.color.dodger_blue);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.AlertDialogCustomStyle);
        // The plain message is set so the dialog shows its message view, which is then looked up
        // by android.R.id.message and refilled.
        dialogBuilder.setPositiveButton(R.string.label_ok, null)
                .setMessage(preventionPart1);
        // The dialog is shown before its text is replaced, so its message view exists when looked
        // up; the variable is final so the anonymous span can dismiss it.
        final AlertDialog dialog = showMessage(dialogBuilder);
        Spannable spannableWidgetClickable = StringUtils.createLinkSpannable(textColor,
                preventionPart1,
                preventionPart2,
                true,
                new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        mPresenter.onInsuranceDetailsClicked();
                    }
                });
        if (dialog != null) {
            TextView textView = (TextView) dialog.findViewById(android.R.id.message);
            if (textView != null) {
                textView.setText(spannableWidgetClickable);
                // A ClickableSpan only receives taps when the TextView has LinkMovementMethod;
                // setting the text alone would leave the link inert.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    /**
     * Update SeekBars ranges when they are changed
     */
    @Override
    public void updateSeekBarRanges(int sumMax, int daysMax, int sumMin, int step) {
        mDaysSeekBarWrapper.setRange(sumMin, daysMax);
        mDaysSeekBarWrapper.setStep(step);
        // Each call puts both sliders back at their maxima and re-attaches the same listener
        // objects held in the fields.
        mDaysSeekBarWrapper.setProgress(daysMax);
        mDaysSeekBarWrapper.setListener(mDaysNormalizerListener);
        mSumSeekBarWrapper.setRange(sumMin, sumMax);
        mSumSeekBarWrapper.setStep(step);
        mSumSeekBarWrapper.setListener(mSumNormalizerListener);
        mSumSeekBarWrapper.setProgress(sumMax);
    }

    @Override
    public void updateTextsRanges(double sumMin, double sumMax, int daysMax) {
        // Sums are formatted with StringUtils.formatSum, while the day maximum is shown as a bare
        // integer such as 30.
        String sumMinText = StringUtils.formatSum(sumMin);
        String sumMaxText = StringUtils.formatSum(sumMax);
        mMinSumTextView.setText(sumMinText);
        mMaxSumTextView.setText(sumMaxText);
        mMaxDayTextView.setText(String.valueOf(daysMax));
    }

    @Override
    public void setInsuranceVisible(boolean visible) {
        mInsuranceTextView.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setInsuranceText(Text text) {
        TextUtils.apply(mInsuranceTextView, text);
    }

    @Override
    public void showInsuranceInfoScreen(InsuranceInfo insuranceInfo) {
        pushControllerAnimated(InsuranceInfoController.newInstance(
                ApprovedProductController.this,
                insuranceInfo));
    }

    @Override
    public void onInsuranceProductPicked(InsuranceProduct insuranceProduct) {
        mPresenter.onInsuranceProductChanged(insuranceProduct);
    }

    public void setSingleSumStateActive(boolean singleSum) {
        // INVISIBLE keeps the space of the min and max labels, unlike GONE, so nearby views do not
        // shift when only one sum is offered.
        int visibility = (singleSum ? View.INVISIBLE : View.VISIBLE);
        mMinSumTextView.setVisibility(visibility);
        mMaxSumTextView.setVisibility(visibility);
    }

    @Override
    public void setShowingAutoLoanCancelAttention(boolean showingCancel) {
        // A single flag shows or hides the attention text and the sum-and-term hint together.
        mAttentionTextView.setVisibility(showingCancel ? VISIBLE : GONE);
        mChooseSumTimeTextView.setVisibility(showingCancel ? VISIBLE : GONE);
    }

    @Override
    public void setShowingCancel(boolean showingCancel) {
        mCancelButton.setVisibility(showingCancel ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setDebtInfoVisible(boolean visible) {
        mDebtInfoViewGroup.setVisibility(visible ? VISIBLE : GONE);
    }

    private void setEnrollmentSum(Double enrollment) {
        setSumInfoView(mEnrollmentSumInfoView, mEnrollmentDividerView, enrollment);
    }

    private void setDebtSum(Double debt) {
        setSumInfoView(mDebtSumInfoView, mDebtDividerView, debt);
    }

    // Shared by the debt and enrollment rows: a row and its divider appear only for a positive
    // sum, so null, zero and negative values all hide both.
    private void setSumInfoView(InfoView infoView, View dividerView, Double sum) {
        if (sum != null && sum > 0) {
            dividerView.setVisibility(VISIBLE);
            infoView.setVisibility(VISIBLE);
            infoView.setDescription(formatSum(sum));
        } else {
            infoView.setVisibility(GONE);
            dividerView.setVisibility(GONE);
        }
    }

    @Override
    public void setSeekSumVisible(boolean visible) {
        // Hiding the slider block gives the sum row a bottom padding of margin_divider, and
        // showing it sets that padding back to 0; left, top and right padding are kept.
        mSeekSumViewGroup.setVisibility(visible ? VISIBLE : GONE);

        if (!visible) {
            Context context = getContext();
            // Without a context the dimension cannot be read, so the block is hidden but the
            // padding is left as it was.
            if (context == null) return;
            mSumInfoView.setPadding(mSumInfoView.getPaddingLeft(),
                    mSumInfoView.getPaddingTop(),
                    mSumInfoView.getPaddingRight(),
                    context.getResources().getDimensionPixelSize(R.dimen.margin_divider));
        } else {
            mSumInfoView.setPadding(mSumInfoView.getPaddingLeft(),
                    mSumInfoView.getPaddingTop(),
                    mSumInfoView.getPaddingRight(),
                    0);
        }
    }
}
