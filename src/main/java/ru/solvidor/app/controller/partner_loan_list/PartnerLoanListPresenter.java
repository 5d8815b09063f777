/*
 * Turns the loans supplied by the view into list models and sends a tapped loan's tracking link to
 * a browser.
 */
package ru.solvidor.app.controller.partner_loan_list;

import android.text.TextUtils;

import com.garmevex.libs.omegatypes.Text;

import java.util.ArrayList;
import java.util.List;

import ru.solvidor.app.R;
import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.base_list.BaseListPresenter;
import ru.solvidor.app.model.PartnerLoan;

public class PartnerLoanListPresenter
        extends BaseListPresenter<PartnerLoanModel, PartnerLoansContract.Presenter, PartnerLoansContract.View>
        implements PartnerLoansContract.Presenter {

    public PartnerLoanListPresenter(PartnerLoansContract.View view) {
        super(view);
    }

    @Override
    protected ScreenNames getScreenName() {
        return ScreenNames.SHOWCASE_PARTNER_LOANS;
    }

    @Override
    public void start() {
        super.start();
        // Wraps each loan in a PartnerLoanModel, keeping the order; an empty list gives setList an
        // empty list.
        List<PartnerLoan> loans = mView.getPartnerLoans();
        List<PartnerLoanModel> models = new ArrayList<>(loans.size());
        for (PartnerLoan loan : loans) {
            models.add(new PartnerLoanModel(loan));
        }
        setList(models);
    }

    @Override
    public void onLoanClicked(PartnerLoanModel loan) {
        String trackingLink = loan.getPartnerLoan().getTrackingLink();
        // TextUtils.isEmpty covers both null and "", and either case shows the unknown error
        // instead of opening anything.
        if (TextUtils.isEmpty(trackingLink)) {
            mView.showMessageAndHideProgress(Text.from(R.string.error_unknown));
            return;
        }
        // The lambda ignores its argument e and shows the same link in showBrowserScreen, titled
        // with the loan's title.
        mView.openBrowserApplication(trackingLink,
                e -> mView.showBrowserScreen(trackingLink, loan.getTitle()));
    }
}
