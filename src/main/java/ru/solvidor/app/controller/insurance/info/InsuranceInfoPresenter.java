/*
 * Presenter for the insurance info screen. All its behaviour, including opening the insurance
 * rules, comes from the base insurance presenter.
 */
package ru.solvidor.app.controller.insurance.info;

import ru.solvidor.app.controller.insurance.base.BaseInsurancePresenter;

public class InsuranceInfoPresenter extends BaseInsurancePresenter<InsuranceInfoContract.View>
        implements InsuranceInfoContract.Presenter {
    public InsuranceInfoPresenter(InsuranceInfoContract.View view) {
        super(view);
    }
}
