/*
 * Contract for the insurance info screen, reusing the base insurance view and presenter unchanged.
 */
package ru.solvidor.app.controller.insurance.info;

import ru.solvidor.app.controller.insurance.base.BaseInsuranceContract;

public interface InsuranceInfoContract {
    interface View extends BaseInsuranceContract.View<InsuranceInfoContract.Presenter> {
    }

    interface Presenter extends BaseInsuranceContract.Presenter {
    }
}
