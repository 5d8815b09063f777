/*
 * Declares how the approved-products screen and its presenter talk. The view exposes the loan
 * application, takes the page models and can scroll back to the first product. The presenter
 * handles loan-creation and schedule requests.
 */
package ru.solvidor.app.controller.approved_products;

import java.util.List;

import ru.solvidor.app.controller.BaseView;
import ru.solvidor.app.controller.IBasePresenter;
import ru.solvidor.app.model.application_loan.ApplicationLoan;
import ru.solvidor.app.model.application_loan.ApprovedProduct;

public interface ApprovedProductsContract {

    interface View extends BaseView<Presenter> {
        ApplicationLoan getApplicationLoan();

        void setList(List<ApprovedProductModel> list);

        void moveToFirstProduct();

        /**
         * Redeclared from a base interface, so it also belongs to this screen's contract.
         */
        @Override
        void showApprovedProductScreen(ApplicationLoan applicationLoan, ApprovedProduct approvedProduct);
    }

    interface Presenter extends IBasePresenter {

        void requestCreateLoan(ApprovedProduct approvedProduct);

        @Override
        void requestOpenSchedule(ApprovedProduct approvedProduct);

    }
}
