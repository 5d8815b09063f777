/*
 * Base screen for insurance flows. It hides the bottom menu, shows the action bar with the
 * insurance title and forwards taps on the rules label to the presenter. It also returns a chosen
 * product to the controller that registered as its target.
 */
package ru.solvidor.app.controller.insurance.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bluelinelabs.conductor.Controller;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.BaseController;
import ru.solvidor.app.model.InsuranceProduct;

public abstract class BaseInsuranceController<T extends BaseInsuranceContract.Presenter> extends BaseController<T> implements BaseInsuranceContract.View<T>  {
    @Override
    protected Boolean needShowBottomMenu() {
        return false;
    }

    public BaseInsuranceController(Bundle args) {
        super(args);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_insurance_screen);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        final TextView insuranceRules = (TextView) findViewById(R.id.textview_insurance_rules);
        // The null check lets layouts without the rules label use this base class without failing.
        if (insuranceRules != null) insuranceRules.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview_insurance_rules:
                mPresenter.requestOpenInsuranceRules();
                break;

            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void popWithResult(InsuranceProduct result) {
        final Controller target = getTargetController();
        // When the target is missing or is not a ProductCallback, nothing is delivered and this
        // screen stays on the stack.
        if (target != null && target instanceof ProductCallback) {
            ((ProductCallback)target).onInsuranceProductPicked(result);
            getRouter().popController(this);
        }
    }

    @Override
    protected boolean needShowActionBar() {
        return true;
    }
}
