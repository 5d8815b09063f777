/*
 * Shows one approved refinance product on the shared approved-loan layout. It turns on the
 * enrollment row, the debt rows and their dividers, and hides the warning text. The presenter it
 * creates pushes amounts in through setSumToEnrollment and setDebtSum, which format them with the
 * inherited formatSum.
 */
package ru.solvidor.app.controller.approved_product.refinance;

import android.os.Bundle;
import android.view.View;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.ClickViews;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.approved_product.ApprovedProductController;
import ru.solvidor.app.model.application_loan.ApplicationLoan;
import ru.solvidor.app.model.application_loan.ApprovedProduct;
import ru.solvidor.app.widget.InfoView;

@ClickViews({R.id.button_continue, R.id.textview_schedule, R.id.textview_insurance_conditions})
@ContentView(R.layout.screen_approved_loan)
public class RefinanceApprovedProductController extends ApprovedProductController implements RefinanceApprovedProductContract.View {

    // Kept as fields because the two setters below write into them, so they must be found in
    // onCreate before the presenter calls either setter.
    private InfoView mSumToEnrollment;
    private InfoView mDebtInfoView;

    public RefinanceApprovedProductController(Bundle args) {
        super(args);
    }

    // Packs the application and the chosen product into the argument bundle through the inherited
    // createBundle, so the constructor receives them like the base screen does.
    public static RefinanceApprovedProductController newInstance(ApplicationLoan applicationLoan, ApprovedProduct approvedProduct) {
        Bundle bundle = createBundle(applicationLoan, approvedProduct);
        return new RefinanceApprovedProductController(bundle);
    }

    @Override
    protected RefinanceApprovedProductContract.Presenter createPresenter() {
        return new RefinanceApprovedProductPresenter(this);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        // Both info views start in whatever state the layout gives them, so each is made visible
        // here before it is filled.
        mSumToEnrollment = findViewById(R.id.infoview_sum_to_enrollment);
        mSumToEnrollment.setVisibility(View.VISIBLE);

        mDebtInfoView = findViewById(R.id.infoview_debt);
        mDebtInfoView.setVisibility(View.VISIBLE);

        findViewById(R.id.view_enrollment_divider).setVisibility(View.VISIBLE);

        findViewById(R.id.view_debt_divider).setVisibility(View.VISIBLE);
        findViewById(R.id.view_debt_info_divider).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_debt_info).setVisibility(View.VISIBLE);

        // This variant hides the warning text while showing the debt block.
        findViewById(R.id.textview_warning).setVisibility(View.GONE);

    }

    @Override
    public void setSumToEnrollment(double sum) {
        mSumToEnrollment.setDescription(formatSum(sum));
    }

    @Override
    public void setDebtSum(double sum) {
        mDebtInfoView.setDescription(formatSum(sum));
    }
}
