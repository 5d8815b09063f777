/*
 * Defines the view–presenter pair for choosing an insurance product. The view supplies the
 * InsuranceInfo and renders the list, the selection and the conditions screen. The presenter
 * reacts to a selection, a conditions tap, declining insurance and confirming the choice.
 */
package ru.solvidor.app.controller.insurance.products;

import java.util.List;

import ru.solvidor.app.controller.insurance.base.BaseInsuranceContract;
import ru.solvidor.app.model.InsuranceInfo;
import ru.solvidor.app.model.InsuranceProduct;

public interface InsuranceProductsContract {

    interface View extends BaseInsuranceContract.View<Presenter> {

        InsuranceInfo getInsuranceInfo();

        void showProducts(List<InsuranceProduct> products);

        void showProductConditions(InsuranceProduct product, double sum, int period);

        void setSelectedIndex(int targetIndex);
    }

    interface Presenter extends BaseInsuranceContract.Presenter {

        void onProductSelected(InsuranceProduct item);

        void onConditionsPressed(InsuranceProduct item);

        void requestAcceptRiskLiabilities();

        void requestChangeProduct();

    }
}
