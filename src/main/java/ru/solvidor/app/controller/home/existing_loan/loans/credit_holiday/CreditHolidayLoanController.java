/*
 * Shows a loan that is in a credit holiday. The controller forwards the pay button to its
 * presenter and renders the holiday period as a sentence containing a tappable phone number
 * whenever the presenter calls updateHolidayText. createPresenter builds the presenter with this
 * controller as its view, so each controller instance drives its own presenter.
 */
package ru.solvidor.app.controller.home.existing_loan.loans.credit_holiday;

import android.os.Bundle;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.Date;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.ClickViews;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.home.existing_loan.loans.BaseLoanController;
import ru.solvidor.app.model.application_loan.Loan;
import ru.solvidor.app.utils.IntentUtils;
import ru.solvidor.app.utils.StringUtils;

@ClickViews(R.id.button_pay)
@ContentView(R.layout.screen_credit_holiday)
public class CreditHolidayLoanController extends BaseLoanController<CreditHolidayLoanContract.Presenter>
        implements CreditHolidayLoanContract.View {

    private TextView mCreditHolidayTextView;

    public static CreditHolidayLoanController newInstance(Loan loan) {
        Bundle args = new Bundle();
        args.putSerializable("key_loan", loan);
        return new CreditHolidayLoanController(args);
    }

    public CreditHolidayLoanController(Bundle args) {
        super(args);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mCreditHolidayTextView = (TextView) findViewById(R.id.textview_credit_holiday);
        // Without LinkMovementMethod the ClickableSpan set in updateHolidayText would not react to
        // taps on the text.
        mCreditHolidayTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected CreditHolidayLoanContract.Presenter createPresenter() {
        return new CreditHolidayLoanPresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_pay:
                mPresenter.requestPayLoan();
                break;
            // Any other clicked id is handed to the base controller's handler.
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void updateHolidayText(Date startDate, Date endDate) {
        final String callNumber = getString(R.string.call_number);
        String textTemplate = getString(R.string.format_credit_holiday_with_date_text, formatDate(startDate), formatDate(endDate), callNumber);
        // The phone number is passed as the link text within the filled template and coloured
        // dodger blue; its click handler starts a call to that same number through IntentUtils.
        Spannable spannable = StringUtils.createLinkSpannable(
                getColor(R.color.dodger_blue),
                textTemplate, callNumber, true,
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        IntentUtils.startCallActivity(getContext(), callNumber);
                    }
                }
        );
        mCreditHolidayTextView.setText(spannable);
    }

    /**
     * A null date becomes " - ", so a missing holiday start or end still yields a readable
     * sentence instead of failing in the formatter.
     */
    private String formatDate(Date date) {
        return date == null ? " - " : sDateFormat.format(date);
    }

}
