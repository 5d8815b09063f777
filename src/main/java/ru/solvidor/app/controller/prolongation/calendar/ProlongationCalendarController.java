/*
 * Screen where the user picks a prolongation end date for a loan on a calendar. newInstance stores
 * the availability data and the loan in the argument Bundle, and the presenter reads them back
 * through the View getters. Views are looked up once in onCreate. After that the controller only
 * relays: calendar taps and button clicks go to the presenter, and the presenter's display calls
 * are applied to the text views, the button and the calendar widget. Once an offer is ready, the
 * conditions screen replaces this one.
 */
package ru.solvidor.app.controller.prolongation.calendar;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.BaseController;
import ru.solvidor.app.controller.ClickViews;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.prolongation.conditions.ConditionsController;
import ru.solvidor.app.model.ProlongationAvailable;
import ru.solvidor.app.model.ProlongationOffer;
import ru.solvidor.app.model.application_loan.Loan;
import ru.solvidor.app.widget.CalendarView;

@ClickViews(R.id.button_prolongation)
@ContentView(R.layout.screen_prolongation_calendar)
public class ProlongationCalendarController extends BaseController<ProlongationCalendarContract.Presenter>
        implements ProlongationCalendarContract.View, OnDateSelectedListener {

    /**
     * Bundle keys shared by newInstance and the two argument getters.
     */
    private static final String KEY_LOAN = "key_loan";
    private static final String KEY_AVAILABLE = "key_available";

    /**
     * Both values are stored as Serializable entries in the args Bundle; getProlongationAvailable
     * and getLoan cast them back, so the types stored here must match those casts.
     */
    public static ProlongationCalendarController newInstance(ProlongationAvailable prolongationAvailable, Loan loan) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_AVAILABLE, prolongationAvailable);
        args.putSerializable(KEY_LOAN, loan);
        return new ProlongationCalendarController(args);
    }

    private TextView mLoanNumberTextView;
    private TextView mMaxProlongationLimitTextView;
    private Button mProlongationButton;
    private CalendarView mCalendarView;

    public ProlongationCalendarController(Bundle args) {
        super(args);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mLoanNumberTextView = (TextView) findViewById(R.id.textview_loan_number);
        mMaxProlongationLimitTextView = (TextView) findViewById(R.id.textview_max_date);
        mProlongationButton = (Button) findViewById(R.id.button_prolongation);
        mCalendarView = (CalendarView) findViewById(R.id.calendarview);
        // Date taps reach onDateSelected only after this listener is attached in onCreate.
        mCalendarView.setOnDateChangedListener(this);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.loan_prolongation);
    }

    @Override
    protected Boolean needShowBottomMenu() {
        return false;
    }

    @Override
    protected ProlongationCalendarContract.Presenter createPresenter() {
        return new ProlongationCalendarPresenter(this);
    }

    @Override
    public ProlongationAvailable getProlongationAvailable() {
        return (ProlongationAvailable) getArgs().getSerializable(KEY_AVAILABLE);
    }

    @Override
    public Loan getLoan() {
        return (Loan) getArgs().getSerializable(KEY_LOAN);
    }

    /**
     * Only the prolongation button is handled here; other clicks are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_prolongation) {
            mPresenter.onProlongationButtonClicked();
        }
    }

    @Override
    public void setDateRange(CalendarDay minDate, CalendarDay maxDate) {
        mCalendarView.setBorderDates(minDate, maxDate);
    }

    @Override
    public void setRangeMovable(boolean movable) {
        mCalendarView.setRangeMovable(movable);
    }

    @Override
    public void setLoanNumberText(String loanNumberText) {
        mLoanNumberTextView.setText(loanNumberText);
    }

    /**
     * maxProlongationDays serves as both the plural quantity and the format argument. For example,
     * 30 picks the resource's form for 30 and inserts 30 into it.
     */
    @Override
    public void setMaxDaysLimit(int maxProlongationDays) {
        Resources resources = getResources();
        mMaxProlongationLimitTextView.setText(resources.getQuantityString(R.plurals.format_prolongation_days,
                maxProlongationDays, maxProlongationDays));
    }

    @Override
    public void selectDate(CalendarDay day) {
        mCalendarView.selectDay(day);
    }

    @Override
    public void setProlongationButtonText(String prolongationButtonText) {
        mProlongationButton.setText(prolongationButtonText);
    }

    /**
     * The router's top controller is popped before the conditions screen is pushed, so the new
     * screen replaces it instead of stacking on it.
     */
    @Override
    public void showProlongationConditionsScreen(Loan loan, ProlongationOffer prolongationOffer) {
        getRouter().popCurrentController();
        pushControllerAnimated(ConditionsController.newInstance(loan, prolongationOffer));
    }

    @Override
    protected boolean needShowActionBar() {
        return true;
    }

    @Override
    public void setCurrentDate(CalendarDay day) {
        mCalendarView.updateCurrentDay(day);
    }

    /**
     * Every tap is forwarded whatever the selected flag says; the presenter decides whether the
     * date is in range and keeps it.
     */
    @Override
    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        mPresenter.onDateSelected(date);
    }
}
