/*
 * Drives the screen for an approved loan product, where the user picks a sum and a term with
 * sliders, chooses insurance and continues towards issuing the loan. start reads the application
 * and product from the view, sets up or hides the installment schedule, and then either loads
 * preferences and calculators or redraws from state it already has. Once a ProductCalculator
 * exists, invalidateViewState pushes sums, days, costs and insurance to the view. Slider callbacks
 * map positions into the copied sum and day lists and ask the calculator for the matching item.
 * Continue builds NewLoanParameters with an insurance amount, then fetches the user to pick the
 * next screen; refinancing applications also fetch the current debt, hide the sum slider and skip
 * insurance.
 */
package ru.solvidor.app.controller.approved_product;

import com.garmevex.libs.omegatypes.Text;

import java.util.ArrayList;
import java.util.List;

import ru.solvidor.app.R;
import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.BasePresenter;
import ru.solvidor.app.controller.home.empy_loan.EmptyLoanController;
import ru.solvidor.app.controller.office_locations.OfficeLocationsController;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.callbacks.DefaultCallback;
import ru.solvidor.app.data.callbacks.SmartCallback;
import ru.solvidor.app.data.preferences.Preferences;
import ru.solvidor.app.model.IdentifyType;
import ru.solvidor.app.model.InsuranceInfo;
import ru.solvidor.app.model.InsuranceProduct;
import ru.solvidor.app.model.NewLoanParameters;
import ru.solvidor.app.model.ProductCalculatorContainer;
import ru.solvidor.app.model.ProductCalculatorItem;
import ru.solvidor.app.model.User;
import ru.solvidor.app.model.abs_api.abs_debt.Debt;
import ru.solvidor.app.model.application_loan.ApplicationLoan;
import ru.solvidor.app.model.application_loan.ApprovedProduct;
import ru.solvidor.app.model.application_loan.ScoringResult;
import ru.solvidor.app.model.cards.FastCard;
import ru.solvidor.app.model.payment_schedule.EditablePaymentScheduler;
import ru.solvidor.app.tools.ProductCalculator;
import ru.solvidor.app.utils.ObjectUtils;

public class ApprovedProductPresenter<View extends ApprovedProductContract.View>
        extends BasePresenter<View>
        implements ApprovedProductContract.Presenter {

    /**
     * Passed as the seek bar minimum and step, so slider positions run 0..size-1 and index
     * mSumsList and mDaysList directly.
     */
    private static final int DEFAULT_MIN = 0;
    private static final int DEFAULT_STEP = 1;
    /**
     * Total debt for refinancing; null until requestDebt succeeds and passed to updateSum as is,
     * so the view must accept a null debt.
     */
    private Double mDebt;

    protected ApplicationLoan mApplicationLoan;
    /**
     * Null until initInsurance picks the default product or falls back to the no-insurance
     * product; a user choice set through onInsuranceProductChanged is kept across redraws.
     */
    protected InsuranceProduct mSelectedInsuranceProduct;
    protected ApprovedProduct mProduct;

    private Preferences mPreferences;
    private EditablePaymentScheduler mPaymentScheduler;
    /**
     * Copies of the calculator's sum and day lists; slider positions are indexes into these.
     */
    private List<Double> mSumsList;
    private List<Integer> mDaysList;
    private double mCurrentSum;
    private int mCurrentDays;
    private ProductCalculator mCalculator;
    private ProductCalculatorContainer mProductContainer;

    /**
     * Slider index of mCurrentSum, reused when the debt arrives later so the sum view is redrawn
     * at the same position.
     */
    private int mPosition;

    public ApprovedProductPresenter(View view) {
        super(view);
    }

    @Override
    public void start() {
        super.start();

        mApplicationLoan = mView.getApplicationLoan();
        mProduct = mView.getApprovedProduct();

        // Cancel and the cancel warning are offered only for auto loans issued through the
        // APPROVED_MORE way.
        boolean isAutoApprovedMore = mApplicationLoan.isAutoLoan()
                && mApplicationLoan.getAutoIssueWay() == ScoringResult.AutoIssueWay.APPROVED_MORE;

        mView.setShowingCancel(isAutoApprovedMore);
        mView.setShowingAutoLoanCancelAttention(isAutoApprovedMore);

        mView.updatePercentsPerDay(mProduct.getInterestRate());

        // Only INSTALLMENT creates mPaymentScheduler; for PDL it stays null, which updatePercents
        // and onScheduleClicked check for.
        switch (mProduct.getProgramType()) {
            case INSTALLMENT:
                mPaymentScheduler = new EditablePaymentScheduler(mProduct);
                mView.updatePaymentsCount(mPaymentScheduler.getNumberOfPayments(),
                        mPaymentScheduler.getAnnuityPaymentSum());
                mView.setScheduleVisible(true);
                break;
            case PDL:
                mView.setScheduleVisible(false);
                break;
        }

        // When preferences, container or calculator is missing, loading starts over;
        // onPreferencesLoaded stores the preferences and fetches calculators, whose callback ends
        // in invalidateViewState. Otherwise the existing state is redrawn, keeping the user's
        // earlier selection.
        if (mPreferences == null || mProductContainer == null || mCalculator == null) {
            loadPreferences(true);
        } else {
            invalidateViewState();
        }

        // The debt request runs independently of calculator loading, so its callback can arrive
        // before or after the sliders are set up.
        if (mApplicationLoan.isRefinancing()) {
            requestDebt();
            mView.setSeekSumVisible(false);
        }
    }

    protected void invalidateViewState() {
        mView.hideProgressDialog();
        // initSums() resets the selection to the maximum, so keep the current one
        double currentSum = mCurrentSum;
        int currentDays = mCurrentDays;
        initSums();
        initInsurance();

        mCurrentSum = currentSum;
        mCurrentDays = currentDays;

        // On the first load the restored values are the maxima just set by initSums, so the
        // sliders start at the largest sum and term; lookups that miss fall back to position 0.
        mPosition = getSumPosition(mCurrentSum);

        mView.updateSum(mCurrentSum, mDebt, mPosition);
        mView.updateDays(mCurrentDays, getDayPosition(mCurrentDays));
        updatePercents(mCalculator.findProductItem(mCurrentSum, mCurrentDays));

        // A calculator with one sum switches the view into its single-sum state; the sum seek bar
        // is shown only with several sums and never for refinancing.
        mView.setSingleSumStateActive(mCalculator.getSumsList().size() == 1);

        updateSeekSumVisible();
    }

    private void updateSeekSumVisible() {
        mView.setSeekSumVisible(mCalculator != null
                && mCalculator.getSumsList().size() > 1
                && mApplicationLoan != null
                && !mApplicationLoan.isRefinancing());
    }

    @Override
    public void onPreferencesLoaded(Preferences preferences) {
        this.mPreferences = preferences;
        loadCalculators(mView.getApprovedProduct());
    }

    @Override
    protected ScreenNames getScreenName() {
        return ScreenNames.APPROVED_LOAN;
    }

    /**
     * A null container, null calculators or an empty calculator list is treated like a request
     * failure, and the error dialog's button closes this screen.
     */
    private void loadCalculators(ApprovedProduct approvedProduct) {
        mView.showProgressDialog();
        mDataRepository.getCalculators(approvedProduct, new SmartCallback<ProductCalculatorContainer>(mView) {
            @Override
            public void onSmartDataFetched(ProductCalculatorContainer productContainer) {
                if (productContainer == null || productContainer.getCalculators() == null || productContainer.getCalculators().isEmpty()) {
                    onSmartError(DataError.getDefaultError());
                    return;
                }

                mProductContainer = productContainer;
                mCalculator = new ProductCalculator(mProductContainer.getCalculators());

                initSums();
                initInsurance();

                invalidateViewState();
            }

            @Override
            public void onSmartError(DataError error) {
                mView.showMessageAndHideProgress(error.toText(),
                        null,
                        (dialog, which) -> mView.popCurrentController(),
                        false);
            }
        });
    }

    /**
     * Resets the selection to the maximum sum and term and rebuilds the lists and slider ranges;
     * for example five sums give a sum slider range of 0..4, and a single sum or day disables its
     * slider.
     */
    private void initSums() {
        double minSum = mCalculator.getMinSum();
        double maxSum = mCalculator.getMaxSum();

        mCalculator.getMinDays();
        int maxDays = mCalculator.getMaxDays();

        mCurrentSum = maxSum;
        mCurrentDays = maxDays;

        mSumsList = new ArrayList<>(mCalculator.getSumsList());
        mDaysList = new ArrayList<>(mCalculator.getDaysList());

        if (mSumsList.size() == 1) {
            mView.setEnabledSumSeekBar(false);
        }
        if (mDaysList.size() == 1) {
            mView.setEnabledDaysSeekBar(false);
        }

        mView.updateTextsRanges(minSum, maxSum, maxDays);
        mView.updateSeekBarRanges(mSumsList.size() - 1, mDaysList.size() - 1, DEFAULT_MIN, DEFAULT_STEP);
    }

    /**
     * Refinancing leaves insurance untouched. With no insurance products the block is hidden;
     * otherwise the first product flagged default is chosen once, else the no-insurance product,
     * and the label shows whether insurance is included.
     */
    protected void initInsurance() {
        if (mApplicationLoan.isRefinancing()) return;

        List<InsuranceProduct> insuranceProductList = mProductContainer.getInsuranceProducts();

        if (ObjectUtils.isEmpty(insuranceProductList)) {
            mView.setInsuranceVisible(false);
            return;
        }

        if (mSelectedInsuranceProduct == null) {
            for (int i = 0; i < insuranceProductList.size(); i++) {
                if (insuranceProductList.get(i).isDefault()) {
                    mSelectedInsuranceProduct = insuranceProductList.get(i);
                    break;
                }
            }
        }

        if (mSelectedInsuranceProduct == null) {
            mSelectedInsuranceProduct = InsuranceProduct.sNoInsuranceProduct;
        }

        mView.setInsuranceText(Text.from(mSelectedInsuranceProduct.isNoInsuranceProduct()
                ? R.string.label_no_insurance_product
                : R.string.insurance_included));
        mView.setInsuranceVisible(true);
    }

    /**
     * Without a loaded container there is nothing to build parameters from, so only an error toast
     * is shown.
     */
    @Override
    public void onContinueClicked() {
        if (mProductContainer == null) {
            mView.showToast(Text.from(R.string.error_unknown));
            return;
        }

        NewLoanParameters newLoanParameters = createNewLoanParameters();

        // A fixed insurance sum takes precedence; otherwise the percent applies to the total
        // repaid amount, for example 2 percent of 10,000 repaid gives 200. With neither set no
        // amount is added.
        if (mSelectedInsuranceProduct != null) {
            if (mSelectedInsuranceProduct.getFixedSum() != null) {
                newLoanParameters.setInsuranceAmount(mSelectedInsuranceProduct.getFixedSum());
            } else if (mSelectedInsuranceProduct.getPercent() != null) {
                newLoanParameters.setInsuranceAmount(getRepaidAmount() * mSelectedInsuranceProduct.getPercent() / 100);
            }
        }

        requestUser(newLoanParameters);
    }

    private void requestUser(NewLoanParameters loanParameters) {
        mView.showProgressDialog();
        // The user's strategy type and identify type are stored in preferences before routing.
        // Order matters: FULL_ID users with a card on the application go straight to individual
        // conditions with that card, new, uprid or full sdo users go there without a card, others
        // choose a card if bank cards are allowed, and the rest fall through to the fast card.
        mUserRepository.getUserData(new SmartCallback<User>(mView) {
            @Override
            public void onSmartDataFetched(User user) {
                mView.hideProgressDialog();

                mPreferences.setUpridStrategyType(user.getUpridStrategy());

                IdentifyType identifyType = user.getIdentifyType();
                mPreferences.setIdentifyType(identifyType);

                if (identifyType == IdentifyType.FULL_ID
                        && mApplicationLoan.getCardId() != null) {
                    loanParameters.setCardId(mApplicationLoan.getCardId());
                    mView.setRootIndividualConditionsScreen(loanParameters);
                } else if (IdentifyType.isNewOrUpridOrFullSdoUser(identifyType)) {
                    mView.setRootIndividualConditionsScreen(loanParameters);
                } else if (mProductContainer.isAvailableToBankCard()) {
                    mView.showChooseCardScreen(loanParameters);
                } else {
                    requestFastCard(loanParameters);
                }
            }

            @Override
            public void onSmartError(DataError error) {
                // Retry repeats the request with the same parameters; cancel only closes the
                // dialog, leaving the user on this screen.
                mView.showMessageAndHideProgress(error.toText(),
                        Text.from(R.string.button_repeat),
                        (dialog, which) -> requestUser(loanParameters),
                        Text.from(R.string.cancel),
                        (dialog, which) -> {
                        });
            }
        });
    }

    /**
     * The product id comes from the loaded container, while sum and days are the current slider
     * selection.
     */
    private NewLoanParameters createNewLoanParameters() {
        String productId = mProductContainer.getProduct().getId();
        String insuranceProductId = mSelectedInsuranceProduct == null ? null : mSelectedInsuranceProduct.getId();

        return new NewLoanParameters(mApplicationLoan, productId, mCurrentSum, mCurrentDays, insuranceProductId);
    }

    /**
     * Used for the percent-based insurance amount and for the insurance details screen, so both
     * see the total for the selected sum and term rather than the product's own.
     */
    private double getRepaidAmount() {
        // temporarily apply the selected sum and term to compute the total, then restore the product
        double originalAmount = mProduct.getAmount();
        int originalTerm = mProduct.getTerm();
        mProduct.setAmount(mCurrentSum);
        mProduct.setTerm(mCurrentDays);
        double repaidAmount = mProduct.getAmount() + mProduct.getPercentsAmount();
        mProduct.setAmount(originalAmount);
        mProduct.setTerm(originalTerm);
        return repaidAmount;
    }

    private void requestFastCard(NewLoanParameters loanParameters) {
        mView.showProgressDialog();
        mDataRepository.getFastCard(new SmartCallback<FastCard>(mView) {
            @Override
            public void onSmartDataFetched(FastCard fastCard) {
                mView.hideProgressDialog();
                // The stored server date is attached before isActive is checked, so the card
                // carries it when its activity is evaluated; an inactive card leads to a dialog
                // offering the office list instead of a loan.
                fastCard.setServerDate(mPreferences.getServerDate());
                if (fastCard.isActive()) {
                    loanParameters.setChosenCard(fastCard);
                    mView.setRootIndividualConditionsScreen(loanParameters);
                } else {
                    showNotActiveFastCardDialog();
                }
            }

            @Override
            public void onSmartError(DataError error) {
                mView.showMessageAndHideProgress(error);
            }
        }, true);
    }

    private void showNotActiveFastCardDialog() {
        mView.showMessageAndHideProgress(Text.from(R.string.cant_get_loan_not_active_fast_card),
                Text.from(R.string.button_offices),
                (dialog, which) -> mView.pushControllerAnimated(new OfficeLocationsController()),
                Text.from(R.string.cancel),
                null);
    }

    /**
     * The calculator item for the new sum and the current days decides the term: its days replace
     * mCurrentDays, so the days slider follows whatever term the calculator returns for this sum.
     */
    @Override
    public void onSumChanged(int position) {
        mCurrentSum = mSumsList.get(position);
        mPosition = position;
        mView.updateSum(mCurrentSum, mDebt, mPosition);

        ProductCalculatorItem item = mCalculator.findProductItem(mCurrentSum, mCurrentDays);
        mCurrentDays = item.getDays();
        mView.updateDays(mCurrentDays, getDayPosition());
        updatePercents(item);

        updateWarningDescription(mCurrentSum);
    }

    /**
     * Three cases: no fast card allowed shows the bank card method, bank card allowed shows the
     * general warning or, below a sum of 3000, the warning carrying 3000, and otherwise the fast
     * card method.
     */
    private void updateWarningDescription(double currentSum) {
        if (!mPreferences.isFastCardAvailableForLoan()) {
            mView.updateWarningText(mView.getString(R.string.bankcard_loan_method));
        } else if (mProductContainer.isAvailableToBankCard()) {
            if (currentSum < 3000) {
                mView.updateWarningText(mView.getString(R.string.new_loan_warning_with_sum, 3000));
            } else {
                mView.updateWarningText(mView.getString(R.string.new_loan_warning));
            }
        } else {
            mView.updateWarningText(mView.getString(R.string.fastcard_loan_method));
        }
    }

    /**
     * The sum stays fixed and the item's days, not the raw list value, become the current term, so
     * the slider is repositioned to the item's days.
     */
    @Override
    public void onDaysChanged(int position) {
        ProductCalculatorItem item = mCalculator.findProductItem(mCurrentSum, mDaysList.get(position));
        mCurrentDays = item.getDays();
        mView.updateDays(mCurrentDays, getDayPosition());

        updatePercents(item);
    }

    /**
     * INSTALLMENT recomputes the schedule from the current sum and term to show interest and
     * payment count; PDL takes the cost straight from the calculator item.
     */
    private void updatePercents(ProductCalculatorItem item) {
        switch (mProduct.getProgramType()) {
            case INSTALLMENT:
                if (mPaymentScheduler != null) {
                    mPaymentScheduler.setAmount(mCurrentSum);
                    mPaymentScheduler.setTerm(mCurrentDays);
                    mView.updatePercents(mPaymentScheduler.getPercentsAmount(), mCurrentDays);
                    mView.updatePaymentsCount(mPaymentScheduler.getPaymentList().size(), mPaymentScheduler.getAnnuityPaymentSum());
                }
                break;
            case PDL:
                mView.updatePercents(item.getCost(), mCurrentDays);
                break;
        }
    }

    private int getDayPosition() {
        return getDayPosition(mCurrentDays);
    }

    /**
     * Linear search by value; an unknown term maps to position 0, the first slider position.
     */
    private int getDayPosition(int targetDays) {
        for (int i = 0; i < mDaysList.size(); i++) {
            if (mDaysList.get(i) == targetDays) return i;
        }
        return 0;
    }

    private int getSumPosition() {
        return getSumPosition(mCurrentSum);
    }

    /**
     * The Double list entries are unboxed before comparison, so equal values match; an unknown sum
     * maps to position 0.
     */
    private int getSumPosition(double targetSum) {
        for (int i = 0; i < mSumsList.size(); i++) {
            if (mSumsList.get(i) == targetSum) return i;
        }
        return 0;
    }

    @Override
    public void onScheduleClicked() {
        if (mPaymentScheduler != null) {
            mView.showPaymentScheduleDialog(mPaymentScheduler);
        }
    }

    /**
     * Reads mProductContainer without a null check, so it expects calculators to have loaded.
     */
    @Override
    public void onInsuranceDetailsClicked() {
        mView.showInsuranceInfoScreen(new InsuranceInfo(mProductContainer.getInsuranceProducts(),
                getRepaidAmount(),
                mCurrentDays,
                mSelectedInsuranceProduct));
    }

    /**
     * Because the selection is now non-null, initInsurance skips the default lookup and only
     * refreshes the label and visibility.
     */
    @Override
    public void onInsuranceProductChanged(InsuranceProduct insuranceProduct) {
        this.mSelectedInsuranceProduct = insuranceProduct;
        initInsurance();
    }

    /**
     * Debt info is shown only for a positive total; on error retry repeats the request and cancel
     * closes the screen.
     */
    private void requestDebt() {
        mDataRepository.getCurrentDebt(new SmartCallback<Debt>(mView) {
            @Override
            public void onSmartDataFetched(Debt debt) {
                if (debt != null) {
                    mDebt = debt.getTotalDebtAmount();
                    mView.updateSum(mCurrentSum, mDebt, mPosition);
                }
                mView.setDebtInfoVisible(mDebt != null && mDebt > 0);
            }

            @Override
            public void onSmartError(DataError error) {
                mView.showMessageAndHideProgress(error.toText(),
                        Text.from(R.string.button_repeat),
                        (dialog, which) -> requestDebt(),
                        Text.from(R.string.button_cancel),
                        (dialog, which) -> mView.popCurrentController());
            }
        });
    }

    /**
     * Only the confirm button runs cancelLoan; the other button has no listener and just closes
     * the dialog.
     */
    @Override
    public void onCancelClicked() {
        mView.show2wayChooserDialog(Text.from(R.string.title_cancel_application),
                Text.from(R.string.message_cancel_application),
                Text.from(R.string.button_continue_apply_loan),
                null,
                Text.from(R.string.button_yes_cancel_application),
                (dialog, which) -> cancelLoan());
    }

    /**
     * After a successful refusal the cached loan applications are cleared with a default callback,
     * and confirming the message replaces the whole stack with the empty loan screen.
     */
    private void cancelLoan() {
        mView.showProgressDialog();

        mDataRepository.refuseApplicationLoan(mApplicationLoan.getId(), new SmartCallback<Void>(mView) {
            @Override
            public void onSmartDataFetched(Void object) {
                mDataRepository.clearLoansApplications(new DefaultCallback<>());
                mView.hideProgressDialog();
                mView.showMessageAndHideProgress(Text.from(R.string.loan_refused),
                        null,
                        (dialog, which) -> mView.setRootControllerAnimated(
                                EmptyLoanController.newInstance(true, false)),
                        false);
            }

            @Override
            public void onSmartError(DataError error) {
                mView.showMessageAndHideProgress(error);
            }
        });
    }
}
