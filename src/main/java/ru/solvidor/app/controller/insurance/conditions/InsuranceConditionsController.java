/*
 * Shows the conditions of one insurance product for a given sum and term. newInstance packs the
 * product, sum and days into the arguments bundle, and the getters read them back for the
 * presenter. The presenter then fills the two text views located in onCreate.
 */
package ru.solvidor.app.controller.insurance.conditions;

import android.os.Bundle;
import android.widget.TextView;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.BaseController;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.model.InsuranceProduct;

@ContentView(R.layout.screen_insurance_conditions)
public class InsuranceConditionsController extends BaseController<InsuranceConditionsContract.Presenter> implements InsuranceConditionsContract.View {
    private static final String KEY_PRODUCT = "KEY_PRODUCT";
    private static final String KEY_SUM = "KEY_SUM";
    private static final String KEY_DAYS = "KEY_DAYS";

    public InsuranceConditionsController(Bundle args) {
        super(args);
    }

    /**
     * The same keys are read back by getProduct, getSum and getDays, so they must stay in step
     * with these puts.
     */
    public static InsuranceConditionsController newInstance(InsuranceProduct product, double sum, int days) {
        final Bundle args = new Bundle();
        args.putSerializable(KEY_PRODUCT, product);
        args.putDouble(KEY_SUM, sum);
        args.putInt(KEY_DAYS, days);
        return new InsuranceConditionsController(args);
    }

    private TextView mTitleTextView;
    private TextView mConditionsTextView;

    @Override
    protected Boolean needShowBottomMenu() {
        return false;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_insurance_conditions);
    }

    @Override
    protected InsuranceConditionsContract.Presenter createPresenter() {
        return new InsuranceConditionsPresenter(this);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // These fields are set only here, so setInsuranceTitle and setConditionsText must not run
        // before onCreate.
        mTitleTextView = (TextView) findViewById(R.id.textview_title);
        mConditionsTextView = (TextView) findViewById(R.id.textview_conditions);
    }

    @Override
    public InsuranceProduct getProduct() {
        return (InsuranceProduct) getArgs().getSerializable(KEY_PRODUCT);
    }

    @Override
    public double getSum() {
        // Bundle.getDouble returns 0.0 for an absent key, and getInt below returns 0. A controller
        // built without newInstance therefore shows a zero sum and a zero-day term.
        return getArgs().getDouble(KEY_SUM);
    }

    @Override
    public int getDays() {
        return getArgs().getInt(KEY_DAYS);
    }

    @Override
    public void setInsuranceTitle(String insuranceTitle) {
        mTitleTextView.setText(insuranceTitle);
    }

    @Override
    public void setConditionsText(String conditionsText) {
        mConditionsTextView.setText(conditionsText);
    }

    @Override
    protected boolean needShowActionBar() {
        return true;
    }
}
