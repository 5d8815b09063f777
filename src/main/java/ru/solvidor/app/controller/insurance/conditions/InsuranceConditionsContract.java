/*
 * Contract for the insurance conditions screen: the view exposes the product, sum and day count it
 * was opened with, and displays a title and the conditions text.
 */
package ru.solvidor.app.controller.insurance.conditions;

import ru.solvidor.app.controller.BaseView;
import ru.solvidor.app.controller.IBasePresenter;
import ru.solvidor.app.model.InsuranceProduct;

public interface InsuranceConditionsContract {
    interface View extends BaseView<Presenter> {
        InsuranceProduct getProduct();
        double getSum();
        int getDays();

        void setInsuranceTitle(String insuranceTitle);
        void setConditionsText(String conditionsText);
    }

    interface Presenter extends IBasePresenter {

    }
}
