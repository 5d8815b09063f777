/*
 * Declares the contract shared by insurance screens: the view can hand a picked product back, and
 * the presenter can open the insurance rules.
 */
package ru.solvidor.app.controller.insurance.base;

import ru.solvidor.app.controller.BaseView;
import ru.solvidor.app.controller.IBasePresenter;
import ru.solvidor.app.model.InsuranceProduct;

public interface BaseInsuranceContract {
    interface View<T extends Presenter> extends BaseView<T> {
        void popWithResult(InsuranceProduct result);
    }

    interface Presenter extends IBasePresenter {
        void requestOpenInsuranceRules();
    }
}
