/*
 * Defines how the approved-loan settings screen and its presenter talk to each other. The view
 * returns the application and product it was opened with, and offers setters that the presenter
 * drives: sum and term values with slider positions, interest, payment count, warning text, and
 * whether the insurance, schedule, debt, cancel and sum-slider parts are visible. The presenter
 * receives slider values, insurance choices, and clicks on the schedule, continue and cancel
 * controls.
 */
package ru.solvidor.app.controller.approved_product;

import com.garmevex.libs.omegatypes.Text;

import ru.solvidor.app.controller.BaseView;
import ru.solvidor.app.controller.IBasePresenter;
import ru.solvidor.app.model.InsuranceInfo;
import ru.solvidor.app.model.InsuranceProduct;
import ru.solvidor.app.model.NewLoanParameters;
import ru.solvidor.app.model.application_loan.ApplicationLoan;
import ru.solvidor.app.model.application_loan.ApprovedProduct;

public interface ApprovedProductContract {

    interface View extends BaseView<Presenter> {

        /**
         * This getter and the next one let the presenter read its input models from the view
         * rather than receive them directly.
         */
        ApplicationLoan getApplicationLoan();

        ApprovedProduct getApprovedProduct();

        void setShowingAutoLoanCancelAttention(boolean showingCancel);

        void setShowingCancel(boolean showingCancel);

        void setSingleSumStateActive(boolean singleSum);

        void showChooseCardScreen(NewLoanParameters newLoanParameters);

        /**
         * sum is the full amount and progress the slider position. In ApprovedProductController, a
         * debtSum of null hides both the debt and enrollment rows; otherwise sum minus debtSum is
         * shown as the enrollment amount when it is positive.
         */
        void updateSum(double sum, Double debtSum, int progress);

        void updateDays(int days, int progress);

        void updatePercents(double percentsPerDay, int days);

        void updatePercentsPerDay(double percentsPerDay);

        void updatePaymentsCount(int paymentsCount, double paymentsSum);

        void updateWarningText(String warningText);

        void setEnabledSumSeekBar(boolean enabled);

        void setEnabledDaysSeekBar(boolean enabled);

        /**
         * ApprovedProductController applies the same step to both sliders and moves each one to
         * its maximum on every call.
         */
        void updateSeekBarRanges(int sumMax, int daysMax, int sumMin, int step);

        void updateTextsRanges(double sumMin, double sumMax, int daysMax);

        void setInsuranceVisible(boolean visible);

        void setInsuranceText(Text text);

        void showInsuranceInfoScreen(InsuranceInfo insuranceInfo);

        void setScheduleVisible(boolean visible);

        void setDebtInfoVisible(boolean visible);

        void setSeekSumVisible(boolean visible);
    }

    interface Presenter extends IBasePresenter {

        /**
         * Receives int values from the SeekBarWrapper listeners that ApprovedProductController
         * attaches in updateSeekBarRanges.
         */
        void onSumChanged(int sum);

        void onDaysChanged(int days);

        void onScheduleClicked();

        /**
         * Reached when a product is picked on the insurance info screen, through the controller's
         * ProductCallback method.
         */
        void onInsuranceProductChanged(InsuranceProduct insuranceProduct);

        void onInsuranceDetailsClicked();

        void onContinueClicked();

        void onCancelClicked();
    }
}
