/*
 * Drives the prolongation calendar. It reads the loan and availability data in start(), then waits
 * for preferences, whose server date sets the selectable range, the default selection and the
 * button label. The button requests an offer for the selected date. The result either opens the
 * conditions screen, ends the flow when percents are already paid, or explains why prolongation is
 * unavailable.
 */
package ru.solvidor.app.controller.prolongation.calendar;

import com.garmevex.libs.omegatypes.Text;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.Date;

import ru.solvidor.app.FastMoneyApplication;
import ru.solvidor.app.R;
import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.BasePresenter;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.DataRepository;
import ru.solvidor.app.data.callbacks.DefaultCallback;
import ru.solvidor.app.data.callbacks.SmartCallback;
import ru.solvidor.app.data.preferences.Preferences;
import ru.solvidor.app.model.ProlongationAvailable;
import ru.solvidor.app.model.ProlongationOffer;
import ru.solvidor.app.model.application_loan.Loan;
import ru.solvidor.app.utils.DateUtils;

public class ProlongationCalendarPresenter extends BasePresenter<ProlongationCalendarContract.View>
        implements ProlongationCalendarContract.Presenter {

    private static final String TAG = ProlongationCalendarPresenter.class.getSimpleName();

    private final DataRepository mDataRepository = FastMoneyApplication.getInjection().getDataRepository();
    private ProlongationAvailable mProlongationAvailable;
    private Loan mLoan;

    /**
     * Set to mMaxDate in updateDays; this is the date sent with the offer request.
     */
    private Date mSelectedDate;
    /**
     * Bounds set in updateDays; onDateSelected checks taps against them.
     */
    private Date mMinDate;
    private Date mMaxDate;

    private Preferences mPreferences;

    public ProlongationCalendarPresenter(ProlongationCalendarContract.View view) {
        super(view);
    }

    @Override
    public void start() {
        super.start();
        mProlongationAvailable = mView.getProlongationAvailable();
        mLoan = mView.getLoan();
        // Setup continues in onPreferencesLoaded, since every computation needs the server date.
        loadPreferences();
    }

    @Override
    protected ScreenNames getScreenName() {
        return ScreenNames.PROLONGATION_CALENDAR;
    }

    /**
     * updateDays sets mSelectedDate, which updateProlongationButtonText reads. The final call
     * still sets the label if the range check rejected the default date.
     */
    @Override
    public void onPreferencesLoaded(Preferences preferences) {
        mPreferences = preferences;
        updateProlongationInfo();
        updateDays();
        updateProlongationButtonText();
    }

    /**
     * Today is the server date with the time reset. Offsets below zero become 0, so min -2 and max
     * 30 give a range from today to today plus 30 days, with the max date preselected.
     */
    private void updateDays() {
        Date today = DateUtils.resetTime(mPreferences.getServerDate());
        mView.setCurrentDate(CalendarDay.from(today));

        int minProlongationDay = Math.max(0, mProlongationAvailable.getMinProlongationDay());
        int maxProlongationDay = Math.max(0, mProlongationAvailable.getMaxProlongationDay());

        mMinDate = DateUtils.addDaysToDate(today, minProlongationDay);
        mMaxDate = DateUtils.addDaysToDate(today, maxProlongationDay);
        mSelectedDate = mMaxDate;

        mView.setRangeMovable(true);
        mView.setDateRange(CalendarDay.from(mMinDate), CalendarDay.from(mMaxDate));
        onDateSelected(CalendarDay.from(mMaxDate));
    }

    private void updateProlongationInfo() {
        String number = mView.getResources().getString(R.string.contract_number);
        // The number is appended directly to the contract_number string, with no separator added.
        mView.setLoanNumberText(number + mLoan.getNumber());
        mView.setMaxDaysLimit(mProlongationAvailable.getMaxProlongationDay());
    }

    /**
     * Dates outside the range are dropped silently, leaving the previous selection and label
     * unchanged.
     */
    @Override
    public void onDateSelected(CalendarDay date) {
        if (DateUtils.isInRange(mMinDate, mMaxDate, date.getDate())) {
            mView.selectDate(date);
            mSelectedDate = date.getDate();
            updateProlongationButtonText();
        }
    }

    private void updateProlongationButtonText() {
        // Measured against the raw server date, not the time-reset today, and narrowed to int; the
        // count is both the plural quantity and the displayed number.
        long differenceBetweenTwoDate = DateUtils.differenceBetweenTwoDate(mSelectedDate, mPreferences.getServerDate());
        int days = (int) differenceBetweenTwoDate;

        String prolongate = mView.getResources().getString(R.string.prolongate_for);
        String daysString = mView.getResources().getQuantityString(R.plurals.days, days, days);

        mView.setProlongationButtonText(prolongate + " " + daysString);
    }

    @Override
    public void onProlongationButtonClicked() {
        // Both callbacks hide the progress dialog first, whichever way the request ends.
        mView.showProgressDialog();
        mDataRepository.getProlongationOffer(mProlongationAvailable.getLoanId(),
                DateUtils.convertDateToBackendFormat(mSelectedDate), new SmartCallback<ProlongationOffer>(mView) {
                    @Override
                    public void onSmartDataFetched(ProlongationOffer data) {
                        mView.hideProgressDialog();
                        onProlongationOfferSuccess(data);
                    }

                    @Override
                    public void onSmartError(DataError error) {
                        mView.hideProgressDialog();
                        mView.showMessageAndHideProgress(error);
                    }
                });
    }

    /**
     * If prolongation is unavailable, the offer's own description is shown. If available with
     * percents already paid, it calls clearLoansApplications, shows a completion message and
     * resets the root to the empty-loan screen when its button is pressed. Otherwise it opens the
     * conditions screen.
     */
    private void onProlongationOfferSuccess(ProlongationOffer prolongationOffer) {
        if (prolongationOffer.isProlongationAvailable()) {
            if (prolongationOffer.isPercentsAlreadyPaid()) {
                mDataRepository.clearLoansApplications(new DefaultCallback<>());
                mView.showMessageAndHideProgress(Text.from(R.string.prolongation_offer_complete), null,
                        (dialog, which) -> mView.setRootEmptyLoanScreen(false), false);
            } else {
                mView.showProlongationConditionsScreen(mLoan, prolongationOffer);
            }
        } else {
            mView.showMessageAndHideProgress(Text.from(prolongationOffer.getUnavailableDescription()));
        }
    }
}
