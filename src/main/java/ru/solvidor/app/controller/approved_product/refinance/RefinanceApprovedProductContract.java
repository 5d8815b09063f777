/*
 * Defines the refinance variant of the approved-product contract: its view also shows a sum to
 * enroll and a debt sum, and its presenter adds no methods.
 */
package ru.solvidor.app.controller.approved_product.refinance;

import ru.solvidor.app.controller.approved_product.ApprovedProductContract;

public interface RefinanceApprovedProductContract {

    interface View extends ApprovedProductContract.View {

        void setSumToEnrollment(double sum);

        void setDebtSum(double sum);
    }

    interface Presenter extends ApprovedProductContract.Presenter {

    }

}
