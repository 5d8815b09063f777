/*
 * Adds what a loan application screen needs to the existing-loan contract: a top button, a date, a
 * description, an approved product panel, a cancel action, and access to the ApplicationLoan the
 * view keeps.
 */
package ru.solvidor.app.controller.home.existing_loan.application;

import java.util.Date;

import ru.solvidor.app.controller.home.existing_loan.BaseExistingLoanContract;
import ru.solvidor.app.model.application_loan.ApplicationLoan;
import ru.solvidor.app.model.application_loan.ApprovedProduct;

public interface ApplicationLoanContract extends BaseExistingLoanContract {

    interface View extends BaseExistingLoanContract.View<ApplicationLoanContract.Presenter> {

        /**
         * The int overloads take resource ids that the view resolves; bgTintColor and textColor
         * are color resource ids.
         */
        void setupTopButton(boolean visible, int bgTintColor, int textColor, int text);

        void setupTopButton(boolean visible, int bgTintColor, int textColor, String text);

        void showDate(boolean visible, Date date, int title);

        void showDescription(boolean visible, boolean showIcon, CharSequence text);

        void showDescription(boolean visible, boolean showIcon, int text);

        void setApprovedProduct(ApprovedProduct product);

        void setCancelLoanVisible(boolean visible);

        void setupSumTitleText(boolean visible);

        void showApprovedLoanScreen(ApplicationLoan applicationLoan);

        void setSpaceBetweenSum(boolean visible);

        /**
         * The view keeps the current application, and updateApplicationLoan replaces it.
         */
        ApplicationLoan getApplicationLoan();

        void updateApplicationLoan(ApplicationLoan loan);
    }

    interface Presenter extends BaseExistingLoanContract.Presenter {

        void onTopButtonClicked();

        void onBottomButtonClicked();

        void onCancelLoanClicked();

        /**
         * Inherited from the home presenter contract and redeclared here beside requestCreateLoan.
         */
        @Override
        void requestOpenSchedule(ApprovedProduct product);

        void requestCreateLoan(ApprovedProduct product);

    }

}
