/*
 * Declares the view and presenter for the new-loan form. The view exposes setters that a presenter
 * calls for the sum and term sliders, income fields, SNILS dialog, concession warning, agreements
 * and completion screen. The presenter exposes a callback for each user change and for the create
 * action.
 */
package ru.solvidor.app.controller.new_loan;

import com.garmevex.libs.omegatypes.Text;

import java.util.List;

import ru.solvidor.app.controller.BaseView;
import ru.solvidor.app.controller.IBasePresenter;
import ru.solvidor.app.model.Income;
import ru.solvidor.app.model.edit_profile.LongForm;
import ru.solvidor.app.model.legal_agreements.LegalAgreement;

public interface NewLoanContract {

    interface View extends BaseView<Presenter> {
        /**
         * Arguments are the slider's lower bound, upper bound, starting value and step size, in
         * that order.
         */
        void initSums(int minSum, int maxSum, int sum, int stepSum);

        void updateSum(int sum);

        LongForm getLongForm();

        boolean isRefinancing();

        void setIncome(Income income);

        void setSumToEnrollment(Double sumToEnrollment);

        void setDebtSum(Double debtSum);

        void setIncomeVisible(boolean visible);

        void setMonthlyIncomeError(Text error);

        /**
         * Uses the same argument order as initSums, for the loan term in days.
         */
        void initDays(int minDays, int maxDays, int days, int stepDays);

        void updateDays(int days);

        void updateMaxSumWithoutDocumentsText(Text maxSumWithoutDocumentsText);

        void setRefinancingWarningVisible(boolean refinancingWarningVisible);

        void dismissSnilsDialog();

        void showSnilsInputDialog();

        /**
         * Takes a string resource id rather than a Text value.
         */
        void showSnilsError(int messageRes);

        void showConcessionWarning(Text title, boolean retryButton);

        void showAgreements(List<LegalAgreement> agreements, String lastName);

        void showCompleteScreen();
    }

    interface Presenter extends IBasePresenter {

        void onCreateClicked();

        void onSnilsApplyClick(String text);

        void onClickConcession();

        void onSumChanged(int sum);

        void onDaysChanged(int days);

        void onConcessionCheckChanged(boolean isChecked);

        /**
         * Income values are boxed Double, so a cleared field can be reported as null.
         */
        void onMonthlyIncomeChanged(Double newIncome);

        void onAdditionalIncomeChanged(Double newIncome);
    }
}
