/*
 * Runs the screen where a user requests a new loan or a refinancing. It binds sum and term seek
 * bars, income inputs, info rows, a SNILS entry dialog, an agreements dialog and an optional
 * concession checkbox. User input goes to the presenter through callbacks such as onSumChanged,
 * onDaysChanged, the income listeners and onCreateClicked. The presenter pushes state back through
 * initSums, initDays, the update methods and the show or hide methods. Every view field is
 * assigned in onCreate, so those presenter-driven methods only work after onCreate has run. The
 * argument bundle carries the optional long form, the optional application and the refinancing
 * flag.
 */
package ru.solvidor.app.controller.new_loan;

import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.google.android.material.textfield.TextInputLayout;
import com.garmevex.libs.omegatypes.Text;

import java.util.List;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.BaseController;
import ru.solvidor.app.controller.ClickViews;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.Theme;
import ru.solvidor.app.controller.dialog.agreements.AgreementsDialogController;
import ru.solvidor.app.controller.operation_complete.OperationCompleteController;
import ru.solvidor.app.model.Income;
import ru.solvidor.app.model.application_loan.ApplicationLoan;
import ru.solvidor.app.model.edit_profile.LongForm;
import ru.solvidor.app.model.legal_agreements.LegalAgreement;
import ru.solvidor.app.tools.text_watchers.DoubleMaskedTextListener;
import ru.solvidor.app.tools.text_watchers.IncomeInputFilter;
import ru.solvidor.app.tools.text_watchers.TextWatcher;
import ru.solvidor.app.utils.KeyboardUtils;
import ru.solvidor.app.utils.StringUtils;
import ru.solvidor.app.utils.TextUtils;
import ru.solvidor.app.widget.InfoView;
import ru.solvidor.app.widget.MaskedTextInputLayout;
import ru.solvidor.app.widget.SeekBarWrapper;
import ru.tinkoff.decoro.MaskImpl;
import ru.tinkoff.decoro.parser.PhoneNumberUnderscoreSlotsParser;
import ru.tinkoff.decoro.slots.Slot;
import ru.tinkoff.decoro.watchers.FormatWatcher;
import ru.tinkoff.decoro.watchers.MaskFormatWatcher;

@ContentView(R.layout.screen_new_loan)
@ClickViews({R.id.button_apply})
@Theme(R.style.AppTheme_EditProfile)
public class NewLoanController extends BaseController<NewLoanContract.Presenter> implements NewLoanContract.View, View.OnClickListener, AgreementsDialogController.OnAgreementsApplyListener, DoubleMaskedTextListener.IntegerTextChangeListener {

    // Bundle keys shared by newInstance and the getters that read the arguments back.
    private static final String KEY_LONG_FORM = "longForm";
    private static final String KEY_APPLICATION = "application";
    private static final String KEY_REFINANCING = "refinancing";

    // SNILS mask template. Each underscore becomes one input slot and the dashes stay fixed; it is
    // also shown as the field hint.
    private static final String SNILS_SLOT = "___-___-___-__";
    // Rubles format pattern, loaded in onCreate and applied to formatted sums in initSums and
    // updateSum.
    private String mRublesPattern;

    public NewLoanController(Bundle args) {
        super(args);
    }

    @Override
    protected void onAttach(View view) {
        // Hides any open keyboard before the base attach logic runs, so the screen does not open
        // with the keyboard left over from the previous screen.
        KeyboardUtils.hideKeyboard(getActivity());
        super.onAttach(view);
        showBackButton();
    }

    @Override
    protected void onDetach(View view) {
        KeyboardUtils.removeListener(view);
        super.onDetach(view);
    }

    @Override
    protected String getTitle() {
        // The title follows the refinancing flag fixed at creation, so the same controller serves
        // both flows.
        return getString(isRefinancing() ? R.string.title_refinancing_loan : R.string.new_loan_title);
    }

    public static NewLoanController newInstance(LongForm longForm) {
        return newInstance(false, longForm, null);
    }

    public static NewLoanController newInstance() {
        return newInstance(false, null, null);
    }

    public static NewLoanController newInstance(ApplicationLoan application) {
        return newInstance(false, null, application);
    }

    public static NewLoanController newInstance(boolean refinancing) {
        return newInstance(refinancing, null, null);
    }

    // Every public factory ends here, so all three keys are always written, with nulls for absent
    // objects and false for a plain new loan.
    private static NewLoanController newInstance(boolean refinancing, LongForm longForm, ApplicationLoan application) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_LONG_FORM, longForm);
        args.putSerializable(KEY_APPLICATION, application);
        args.putBoolean(KEY_REFINANCING, refinancing);
        return new NewLoanController(args);
    }

    @Override
    protected Boolean needShowBottomMenu() {
        return false;
    }

    @Override
    protected NewLoanContract.Presenter createPresenter() {
        // Only the application argument goes to the presenter's constructor; the presenter reads
        // the long form and refinancing flag back through the view getters.
        return new NewLoanPresenter(this, (ApplicationLoan) getArgs().getSerializable(KEY_APPLICATION));
    }

    @Override
    public boolean isRefinancing() {
        return getArgs().getBoolean(KEY_REFINANCING, false);
    }

    @Override
    public LongForm getLongForm() {
        Bundle args = getArgs();
        // Because newInstance always writes this key, it is normally present; when it holds null,
        // the cast still yields null.
        if (args.containsKey(KEY_LONG_FORM)) {
            return (LongForm) args.getSerializable(KEY_LONG_FORM);
        }
        return null;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        showCallMenu();

        // Binds every view the presenter later updates. Any view method called before this point
        // would dereference a null field.
        mRefinancingWarningTextView = findViewById(R.id.textview_refinance_warning);

        mSeekSumLayout = findViewById(R.id.layout_seek_sum);
        mTotalLoanSumTextView = findViewById(R.id.textview_totalsum);
        mSumTextView = findViewById(R.id.textview_sum);

        SeekBar seekBarSum = findViewById(R.id.seekbar_sum);
        mSumSeekBarWrapper = new SeekBarWrapper(seekBarSum);
        // Seek bar changes go straight to the presenter, which replies through updateSum or
        // updateDays.
        mSumSeekBarWrapper.setListener(sum -> mPresenter.onSumChanged(sum));

        mDayTextView = findViewById(R.id.textview_days);
        mDay2TextView = findViewById(R.id.textview_days_2);
        mMinDaysTextView = findViewById(R.id.textview_min_days);
        mMaxDaysTextView = findViewById(R.id.textview_max_days);
        SeekBar seekBarDays = findViewById(R.id.seekbar_days);
        mDaysSeekBarWrapper = new SeekBarWrapper(seekBarDays);
        mDaysSeekBarWrapper.setListener(days -> mPresenter.onDaysChanged(days));
        mDaysSeekLayout = findViewById(R.id.layout_seek_days);
        mDaysDividerView = findViewById(R.id.view_divider_days);

        mSumToEnrollment = findViewById(R.id.infoview_sum_to_enrollment);
        mDebtInfoView = findViewById(R.id.infoview_debt);


        mMaxSumWithoutDocumentsTextView = findViewById(R.id.textview_max_sum_without_documents);

        mMonthlyIncomeInputLayout = findViewById(R.id.maskedinputlayout_monthly_payment);
        // The same listener instance type serves both income fields; onDoubleTextChanged tells
        // them apart by view id.
        mMonthlyIncomeInputLayout.addTextChangeListener(new DoubleMaskedTextListener(mMonthlyIncomeInputLayout, this));
        mMonthlyIncomeInputLayout.setOnToggleClickListener(this);
        mMonthlyIncomeInputLayout.setFilter(new IncomeInputFilter());

        mAdditionalIncomeInputLayout = findViewById(R.id.maskedinputlayout_additional_income);
        mAdditionalIncomeInputLayout.setOnToggleClickListener(this);
        mAdditionalIncomeInputLayout.addTextChangeListener(new DoubleMaskedTextListener(mAdditionalIncomeInputLayout, this));
        mAdditionalIncomeInputLayout.setFilter(new IncomeInputFilter());

        mIncomeViewGroup = findViewById(R.id.layout_income);

        mSumInfoView = findViewById(R.id.infoview_sum);
        mSumToEnrollmentDividerView = findViewById(R.id.view_debt_divider);
        mSumDividerView = findViewById(R.id.view_sum_divider);

        mConcessionViewStub = findViewById(R.id.viewstub_concession);

        mDaysDividerView = findViewById(R.id.view_divider_days);

        // Loaded once here because initSums and updateSum format every amount with it.
        mRublesPattern = getString(R.string.rubles_pattern);
    }

    private TextView mRefinancingWarningTextView;
    private ViewGroup mSeekSumLayout;
    private TextView mSumTextView;
    private TextView mTotalLoanSumTextView;
    private SeekBarWrapper mSumSeekBarWrapper;
    private SeekBarWrapper mDaysSeekBarWrapper;
    private TextView mDayTextView;
    private TextView mDay2TextView;
    private TextView mMinDaysTextView;
    private TextView mMaxDaysTextView;
    private ViewGroup mDaysSeekLayout;
    private InfoView mDebtInfoView;
    private TextView mMaxSumWithoutDocumentsTextView;
    private MaskedTextInputLayout mMonthlyIncomeInputLayout;
    private MaskedTextInputLayout mAdditionalIncomeInputLayout;
    private ViewGroup mIncomeViewGroup;
    private InfoView mSumInfoView;
    private InfoView mSumToEnrollment;
    private View mSumToEnrollmentDividerView;
    private View mSumDividerView;
    private ViewStub mConcessionViewStub;
    private View mDaysDividerView;
    // Held so the presenter can close the dialog through dismissSnilsDialog after it validates the
    // input.
    private AlertDialog mSnilsDialog;
    // Reassigned each time the SNILS dialog is built; showSnilsError and hidePhoneError use it, so
    // they need that dialog to have been shown.
    private TextInputLayout mSnilsInputLayout;

    @Override
    protected boolean needShowActionBar() {
        return true;
    }

    @Override
    public void initSums(int min, int max, int step, int value) {
        // The headline total always comes from value, whether or not a range is shown.
        String formatValue = StringUtils.formatSum(value);
        String total = String.format(mRublesPattern, formatValue);

        // When the range collapses to one amount, the seek bar is hidden and a fixed info row
        // shows it. For example, min = max = 10000 hides the slider and shows the formatted 10000
        // as the description.
        if (min == max) {
            mSeekSumLayout.setVisibility(View.GONE);
            mSumInfoView.setVisibility(View.VISIBLE);
            mSumInfoView.setDescription(formatSum(min));
        } else {
            mSeekSumLayout.setVisibility(View.VISIBLE);
            mSumInfoView.setVisibility(View.GONE);

            // The range is set before step and progress, so the progress value lands inside the
            // current bounds.
            mSumSeekBarWrapper.setRange(min, max);
            mSumSeekBarWrapper.setStep(step);
            mSumSeekBarWrapper.setProgress(value);

            String maxValue = StringUtils.formatSum(max);
            TextView maxSumTextView = findViewById(R.id.textview_maxsum);
            maxSumTextView.setText(maxValue);

            String minValue = StringUtils.formatSum(min);
            TextView minSumTextView = findViewById(R.id.textview_minsum);
            minSumTextView.setText(minValue);

            mSumTextView.setText(total);
        }

        mTotalLoanSumTextView.setText(total);
    }

    @Override
    public void initDays(int min, int max, int step, int days) {
        // Pluralised label built from the chosen days, not from min or max.
        String format = getResources().getQuantityString(R.plurals.format_days, days, days);

        // A real range shows the slider, its divider and both end labels. Both day labels get the
        // same text.
        if (min != max) {
            mDaysSeekLayout.setVisibility(View.VISIBLE);
            mDaysDividerView.setVisibility(View.VISIBLE);
            mDaysSeekBarWrapper.setRange(min, max);
            mDaysSeekBarWrapper.setStep(step);
            mDaysSeekBarWrapper.setProgress(days);
            mDayTextView.setText(format);
            mMaxDaysTextView.setText(String.valueOf(max));
            mMinDaysTextView.setText(String.valueOf(min));
            mDay2TextView.setText(format);
        } else {
            mDaysSeekLayout.setVisibility(View.GONE);
            mDaysDividerView.setVisibility(View.GONE);
            // With a fixed term, only the second label is used. A term of 0, for example min = max
            // = 0, clears it instead of showing a zero-day label.
            if (min > 0) {
                mDay2TextView.setText(format);
            } else {
                mDay2TextView.setText(null);
            }
        }
    }

    @Override
    public void showCompleteScreen() {
        OperationCompleteController completeController = OperationCompleteController.newInstance(
                OperationCompleteController.State.LOAN_QUERIED);
        // Replaces the root with the completion screen, so back navigation does not return to this
        // form.
        setRootControllerAnimated(completeController);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.maskedinputlayout_monthly_payment:
            case R.id.maskedinputlayout_additional_income: {
                // Toggle clicks on the income fields reach the base handler only while the income
                // block is visible; while it is hidden they are ignored.
                if (mIncomeViewGroup.getVisibility() != View.GONE) {
                    super.onClick(v);
                }
                break;
            }
            case R.id.button_apply: {
                // Submitting goes through the presenter. onAgreementsApply also calls this same
                // entry point after the user accepts the agreements.
                mPresenter.onCreateClicked();
                break;
            }
            default: {
                super.onClick(v);
            }
        }


    }

    @Override
    public void showAgreements(List<LegalAgreement> legalAgreements, String productName) {
        Router dialogRouter = getDialogRouter();
        // Without a dialog router the agreements are silently not shown.
        if (dialogRouter != null) {
            AgreementsDialogController agreementsDialog = AgreementsDialogController.newInstance(legalAgreements, productName);
            // This controller is the listener, so accepting the agreements comes back in
            // onAgreementsApply.
            agreementsDialog.setOnAgreementsApplyListener(this);
            RouterTransaction transaction = RouterTransaction.with(agreementsDialog);
            dialogRouter.pushController(transaction);
        }
    }

    @Override
    public void updateSum(int sum) {
        // Keeps the headline total and the slider label in step with the seek bar value.
        String sumFormatted = String.format(mRublesPattern, StringUtils.formatSum(sum));
        mTotalLoanSumTextView.setText(sumFormatted);
        mSumTextView.setText(sumFormatted);
    }

    @Override
    public void updateDays(int days) {
        String loanDays = getResources().getQuantityString(R.plurals.format_days, days, days);
        mDayTextView.setText(loanDays);
        mDay2TextView.setText(loanDays);
    }

    @Override
    public void showSnilsInputDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustomStyle);
        // Not cancelable, so the dialog closes only through its buttons or dismissSnilsDialog.
        builder.setCancelable(false);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_input_snils, null);
        EditText editText = view.findViewById(R.id.edittext_snils_dialog);
        mSnilsInputLayout = view.findViewById(R.id.inputlayout_snils);
        editText.setHint(SNILS_SLOT);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit clears the previous validation error on the SNILS field.
                hidePhoneError();
            }
        });
        builder.setView(view);
        setupSnilsMask(editText);
        // Passes a null listener so the button exists. The real handler is attached after the
        // dialog is shown.
        builder.setPositiveButton(R.string.button_continue, null);
        builder.setNegativeButton(R.string.button_cancel, null);
        mSnilsDialog = showMessage(builder);
        if (mSnilsDialog != null) {
            Button positiveButton = mSnilsDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            // Setting the listener on the button itself replaces the dialog's default click path,
            // so a tap does not close the dialog. It stays open until the presenter accepts the
            // input and calls dismissSnilsDialog, and an error can be shown in place.
            positiveButton.setOnClickListener(v -> {
                // Passes the masked text, dashes included, for the presenter to validate.
                mPresenter.onSnilsApplyClick(editText.getText().toString());
            });
        }
    }

    private void setupSnilsMask(EditText editText) {
        Slot[] slots1 = new PhoneNumberUnderscoreSlotsParser().parseSlots(SNILS_SLOT);
        // A terminated mask rejects input beyond the last slot, capping entry at the template's
        // length.
        MaskImpl maskSNILS = MaskImpl.createTerminated(slots1);
        FormatWatcher formatWatcher = new MaskFormatWatcher(maskSNILS);
        // Shows unfilled slots as underscores, so the user sees the full template while typing.
        formatWatcher.getMask().setShowingEmptySlots(true);
        formatWatcher.installOn(editText);
    }

    @Override
    public void showSnilsError(int error) {
        // The argument is a string resource id, resolved here.
        mSnilsInputLayout.setError(getString(error));
    }

    private void hidePhoneError() {
        mSnilsInputLayout.setError(null);
    }

    @Override
    public void dismissSnilsDialog() {
        // Guarded because showMessage may have returned null, and then no dialog was stored.
        if (mSnilsDialog != null) {
            mSnilsDialog.dismiss();
        }
    }

    @Override
    public void onAgreementsApply() {
        mPresenter.onCreateClicked();
    }

    @Override
    public boolean handleBack() {
        // The presenter decides whether back is consumed here or passed on.
        return mPresenter.onBackPressed();
    }

    @Override
    public void onDoubleTextChanged(View view, Double value) {
        // Routes parsed amounts by field; changes from any other view id are ignored.
        switch (view.getId()) {
            case R.id.maskedinputlayout_additional_income: {
                mPresenter.onAdditionalIncomeChanged(value);
                break;
            }
            case R.id.maskedinputlayout_monthly_payment: {
                mPresenter.onMonthlyIncomeChanged(value);
                break;
            }
        }

    }

    @Override
    public void setIncome(Income income) {
        Double monthlyIncome = income.getMonthlyIncome();
        mMonthlyIncomeInputLayout.setText(StringUtils.formatIncome(monthlyIncome));
        // When there is no monthly income, any error already shown on that field is cleared.
        if (monthlyIncome == null)
            mMonthlyIncomeInputLayout.setError((Text) null);
        mAdditionalIncomeInputLayout.setText(StringUtils.formatIncome(income.getAdditionalIncome()));
    }

    @Override
    public void setIncomeVisible(boolean visible) {
        // GONE also makes onClick ignore the income toggle clicks.
        mIncomeViewGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMonthlyIncomeError(Text error) {
        mMonthlyIncomeInputLayout.setError(error);
    }

    @Override
    public void updateMaxSumWithoutDocumentsText(Text text) {
        // A null text hides the hint row entirely instead of showing it empty.
        mMaxSumWithoutDocumentsTextView.setVisibility(text == null ? View.GONE : View.VISIBLE);
        TextUtils.apply(mMaxSumWithoutDocumentsTextView, text);
    }

    @Override
    public void setRefinancingWarningVisible(boolean visible) {
        mRefinancingWarningTextView.setVisibility(visible ? View.VISIBLE : View.GONE);

    }

    @Override
    public void setSumToEnrollment(Double amount) {
        // Null hides the amount row together with both dividers around it; a value shows all three
        // again.
        if (amount == null) {
            mSumToEnrollment.setVisibility(View.GONE);
            mSumToEnrollmentDividerView.setVisibility(View.GONE);
            mSumDividerView.setVisibility(View.GONE);
        } else {
            mSumToEnrollment.setDescription(formatSum(amount));
            mSumToEnrollment.setVisibility(View.VISIBLE);
            mSumToEnrollmentDividerView.setVisibility(View.VISIBLE);
            mSumDividerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setDebtSum(Double amount) {
        // Null means there is no debt to display, so the row is hidden.
        if (amount == null) {
            mDebtInfoView.setVisibility(View.GONE);
        } else {
            mDebtInfoView.setDescription(formatSum(amount));
            mDebtInfoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showConcessionWarning(Text text, boolean isChecked) {
        Context context = getContext();
        // A ViewStub can be inflated only once. The field is cleared afterwards, so the checkbox
        // is set up and its listener attached only on the first call. Later calls only refresh the
        // text and leave the checked state as the user left it.
        if (mConcessionViewStub != null) {
            mConcessionViewStub.inflate();
            mConcessionViewStub = null;
            CheckBox checkBox = findViewById(R.id.checkbox_concession);
            checkBox.setChecked(isChecked);
            checkBox.setOnCheckedChangeListener((buttonView, checked) -> mPresenter.onConcessionCheckChanged(checked));
        }
        TextView textView = findViewById(R.id.textview_concession);
        // A link movement method is needed for the clickable span below to receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        String string = text.getString(context);
        // The whole string is made a link in the label's own default color. A tap on it goes to
        // the presenter's onClickConcession.
        textView.setText(StringUtils.createLinkSpannable(textView.getTextColors().getDefaultColor(), string, string, true, () -> {
            mPresenter.onClickConcession();
        }));
    }
}
