/*
 * Builds the row list for the loan details screen. start triggers updateLoan, which first asks
 * DataRepository for the server time and then for the debt sum at that date. The loan is turned
 * into LoanDetailItem rows by one of two layouts: installment loans show payment-schedule figures,
 * and other loans show formatted sums, debts and interest rates. If either request fails, a dialog
 * offers to close the screen. Click handlers open browser pages or start a call.
 */
package ru.solvidor.app.controller.loan_details;

import android.content.res.Resources;

import com.garmevex.libs.omegatypes.Text;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ru.solvidor.app.FastMoneyApplication;
import ru.solvidor.app.R;
import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.BasePresenter;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.DataRepository;
import ru.solvidor.app.data.callbacks.SmartCallback;
import ru.solvidor.app.model.AnnuityPaymentsInfo;
import ru.solvidor.app.model.DebtSum;
import ru.solvidor.app.model.LoanCession;
import ru.solvidor.app.model.PaymentDetail;
import ru.solvidor.app.model.ServerTime;
import ru.solvidor.app.model.abs_api.interest_rate.InterestRate;
import ru.solvidor.app.model.application_loan.Loan;
import ru.solvidor.app.model.application_loan.ProgramType;
import ru.solvidor.app.model.view_model.LoanDetail;
import ru.solvidor.app.model.view_model.LoanDetailItem;
import ru.solvidor.app.model.view_model.LoanDetailItem.ListBuilder;
import ru.solvidor.app.utils.DateUtils;
import ru.solvidor.app.utils.StringUtils;

public class LoanDetailsPresenter extends BasePresenter<LoanDetailsContract.View>
        implements LoanDetailsContract.Presenter {

    /**
     * Pattern is day.month.year in the default locale. This one static instance is passed to every
     * ListBuilder.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

    private final DataRepository mDataRepository;
    /**
     * Set from the view's arguments inside the server-time callback of updateLoan, not in the
     * constructor.
     */
    private Loan mLoan;

    public LoanDetailsPresenter(LoanDetailsContract.View view) {
        super(view);
        mDataRepository = FastMoneyApplication.getInjection().getDataRepository();
    }

    @Override
    public void start() {
        super.start();
        updateLoan();
    }

    @Override
    protected ScreenNames getScreenName() {
        return ScreenNames.LOAN_DETAILS;
    }

    /**
     * Server time is fetched first because its date is both the reference date for requestDebtSum
     * and the "today" used when splitting payments. The debt sum request is nested in that
     * callback, so the rows are built only after both responses arrive.
     */
    private void updateLoan() {

        mDataRepository.getServerTime(new SmartCallback<ServerTime>(mView) {

            @Override
            public void onSmartDataFetched(ServerTime data) {
                mLoan = mView.getLoan();
                mDataRepository.requestDebtSum(
                        mLoan,
                        data.getServerDate(),
                        new SmartCallback<DebtSum>(mView) {

                            @Override
                            public void onSmartDataFetched(DebtSum sum) {
                                // ProgramType.INSTALLMENT gets the schedule-based layout. Every
                                // other program type gets the plain loan layout.
                                if (mLoan.getProgramType() == ProgramType.INSTALLMENT) {
                                    mView.showDetails(
                                            new LoanDetail(mLoan,
                                                convertInstallmentToDetails(mLoan, data.getServerDate(), sum)));
                                } else {
                                    mView.showDetails(
                                            new LoanDetail(mLoan,
                                                convertLoanToDetails(mLoan, data.getServerDate(), sum)));
                                }
                            }

                            @Override
                            public void onSmartError(DataError dataError) {
                                // On failure the dialog's OK button has no listener, and only
                                // cancel pops the screen.
                                mView.showMessageAndHideProgress(
                                        dataError.toText(),
                                        Text.from(R.string.label_ok),
                                        null,
                                        Text.from(R.string.cancel),
                                        (dialog, which) -> mView.popCurrentController(),
                                        false
                                );
                            }
                        });
            }

            // Same dialog as the debt-sum failure, shown when the server time cannot be fetched.
            @Override
            public void onSmartError(DataError dataError) {
                mView.showMessageAndHideProgress(
                        dataError.toText(),
                        Text.from(R.string.label_ok),
                        null,
                        Text.from(R.string.cancel),
                        (dialog, which) -> mView.popCurrentController(),
                        false
                );
            }
        });
    }

    @Override
    public void onAddressClicked() {
        mView.showBrowserScreen(mView.getString(R.string.officess_url_address));
    }

    @Override
    public void onMoreInfoClicked() {
        // A null or empty agency web address falls back to the app's own link resource.
        if (mLoan.getAgencyWeb() == null || mLoan.getAgencyWeb().isEmpty()) {
            mView.showBrowserScreen(mView.getString(R.string.link_solvidor_webview));
        } else {
            mView.showBrowserScreen(mLoan.getAgencyWeb());
        }
    }

    @Override
    public void onPhoneNumberClicked(String ph) {
        mView.startCallIntent(ph);
    }

    /**
     * Installment layout: values are added as raw numbers and dates, and ListBuilder formats them
     * using DATE_FORMAT. The rows are number, date, state, sum, an optional total, close date,
     * remaining payment count, main debt, optional overdue rows and one combined penalty row.
     */
    private List<LoanDetailItem> convertInstallmentToDetails(Loan loan, Date today, DebtSum debtSum) {
        Resources res = mView.getResources();

        List<PaymentDetail> details = loan.getFutureAnnualPayments(today);
        // The payment chosen by getNextPayment among the future payments. When it is null, the
        // three overdue rows are skipped.
        PaymentDetail overduePayment = loan.getNextPayment(today, details);
        AnnuityPaymentsInfo info = new AnnuityPaymentsInfo(loan.getDebt());

        ListBuilder listBuilder = new ListBuilder(res, DATE_FORMAT)
                .add(R.string.label_loan_number, loan.getNumber())
                .add(R.string.label_installment_date, loan.getSignedDate())
                .add(R.string.label_loan_state, loan.getStatusString(res))
                .add(R.string.label_loan_sum, loan.getSum());

        if (debtSum != null) {
            // A null debtSum, or any type not listed here, adds no total row.
            switch (debtSum.getType()) {
                case NEXT_FULL_PREPAYMENT:
                case SIMPLE:
                    // The register balance is subtracted from the debt sum, for example 10000
                    // minus 1500 shows 8500.
                    listBuilder.add(R.string.label_loan_total_sum, debtSum.getSum() - loan.getRegisterBalance());
                    break;
                case EARLY_REPAYMENT:
                    listBuilder.add(R.string.label_loan_total_sum_early, debtSum.getSum() - loan.getRegisterBalance());
                    break;
            }
        }

        listBuilder
                .add(R.string.label_loan_date_close, loan.getExpireDate())
                .add(R.string.label_payments_count_simple, loan.getLeastPaymentsCount(today, details))
                .add(R.string.label_main_debt_simple, getMainDebt(details, today))
        ;

        if (overduePayment != null) {
            listBuilder
                    .add(R.string.label_overdue_main_debt, overduePayment.getOverdueMainDebt())
                    .add(R.string.label_loan_percent_debt, overduePayment.getPercents())
                    .add(R.string.label_overdue_percents, overduePayment.getOverduePercents())
            ;
        }

        return listBuilder
                .add(R.string.label_penny, info.getFines() + info.getForfeit() + info.getPenalty() + info.getStateFee())
                .build();
    }

    /**
     * Adds the main-debt part of each payment dated today or later. For example, with today the
     * 10th and payments of 100 on the 5th, 10th and 20th, the result is 200.
     */
    private double getMainDebt(List<PaymentDetail> details, Date today) {
        double mainDebt = 0;
        for (PaymentDetail detail : details) {
            Date detailDate = detail.getPaymentDate();
            // isSameDay keeps a payment dated earlier on the same day, which after() alone would
            // drop because it also compares the time of day.
            if (DateUtils.isSameDay(today, detailDate) || detailDate.after(today)) {
                mainDebt += detail.getMainDebt();
            }
        }
        return mainDebt;
    }

    /**
     * Plain loan layout: sums go through getSumString, and the debt rows appear only while the
     * loan can still be paid.
     */
    private List<LoanDetailItem> convertLoanToDetails(Loan loan, Date today, DebtSum debtSum) {
        Resources res = mView.getResources();

        ListBuilder listBuilder = new ListBuilder(res, DATE_FORMAT)
                .add(R.string.label_loan_number, loan.getNumber())
                .add(R.string.label_loan_date, loan.getSignedDate())
                .add(R.string.label_loan_date_close, loan.getExpireDate())
                .add(R.string.label_loan_state, loan.getStatusString(res))
                .add(R.string.label_loan_sum, getSumString(loan.getSum()));

        LoanCession cession = loan.getCession();
        boolean isLoanSold = loan.getStatus() == Loan.Status.SOLD;
        // The && operators bind tighter than ||. An unsold loan always passes. A sold loan passes
        // only if it can be paid, has a cession, and that cession is not sold out.
        if (!isLoanSold || loan.isSoldLoanCanBePayed() && cession != null && !cession.isLoanSoldOut()) {
            if (debtSum != null) {
                switch (debtSum.getType()) {
                    case NEXT_FULL_PREPAYMENT:
                    case SIMPLE:
                        listBuilder.add(R.string.label_loan_total_sum, getSumString(debtSum.getSum()));
                        break;
                    case EARLY_REPAYMENT:
                        listBuilder.add(R.string.label_loan_total_sum_early, getSumString(debtSum.getSum()));
                        break;
                }
            }

            // Null or zero percent and penny debts add no row.
            if (loan.getPercentDebt() != null && loan.getPercentDebt() > 0.0) {
                listBuilder.add(R.string.label_loan_percent_debt, getSumString(loan.getPercentDebt()));
            }

            if (loan.getPennyDebt() != null && loan.getPennyDebt() > 0.0) {
                listBuilder.add(R.string.label_loan_peny_debt, getSumString(loan.getPennyDebt()));
            }
        }

        addInterestRates(res, listBuilder, loan.getInterestRateList());

        return listBuilder.build();
    }

    /**
     * Adds nothing for a null or empty list.
     */
    private void addInterestRates(Resources res, ListBuilder listBuilder, List<InterestRate> interestRates) {
        if (interestRates == null || interestRates.isEmpty()) {
            return;
        }

        // Case of a single rate with no day range: one rate row and return.
        if (interestRates.size() == 1) {//check if we have only one general rate without dates
            InterestRate rate = interestRates.get(0);
            if (!rate.isSetDay()) {
                listBuilder.add(R.string.label_loan_interest_rate, getFormattedInterestRate(res, rate.getPercentValue()));
                return;
            }
        }

        // Otherwise a header row with an empty value comes first, then one row per rate. For
        // example, rates for days 1–10 and 11–30 give three rows.
        listBuilder.add(R.string.label_loan_interest_rate, "");
        for (int i = 0; i < interestRates.size(); i++) {
            InterestRate rate = interestRates.get(i);
            int dayStart = rate.getDayStart();
            int dayEnd = rate.getDayEnd();
            String string = getFormattedInterestRate(res, rate.getPercentValue());
            // The row label is the since/to format resource filled with the rate's start and end
            // day.
            listBuilder.add(res.getString(R.string.label_loan_interest_rate_since_to,
                    dayStart, dayEnd), string);
        }
    }

    /**
     * A null percent shows the unknown-status text inside the percent pattern instead of a number.
     */
    private String getFormattedInterestRate(Resources res, Double percentValue) {
        String value = percentValue == null ? res.getString(R.string.label_status_unknown)
                : StringUtils.formatPercent(percentValue);
        return res.getString(R.string.percent_pattern, value);
    }

    /**
     * Returns the formatSum output, one space, then the format_loan_sum resource text.
     */
    private String getSumString(double sum) {
        return StringUtils.formatSum(sum) + " " + mView.getResources().getString(R.string.format_loan_sum);
    }

    private String getInterestRateString(double percentValue) {
        return mView.getResources().getString(R.string.format_interest_rate_details, percentValue);
    }
}
