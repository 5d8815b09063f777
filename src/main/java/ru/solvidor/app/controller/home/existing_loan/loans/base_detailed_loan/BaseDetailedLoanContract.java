/*
 * Extends the single-loan contract for a detailed loan screen. The view shows interest rate, full
 * debt sum, loan term, a commission warning and an unknown-state panel, each with loading and
 * error states, and sets up left and right action buttons. The presenter receives clicks from the
 * refinance, left, right and bottom buttons and decides what the view shows.
 */
package ru.solvidor.app.controller.home.existing_loan.loans.base_detailed_loan;

import com.garmevex.libs.omegatypes.Text;

import java.util.Date;

import ru.solvidor.app.controller.home.existing_loan.BaseExistingLoanContract;
import ru.solvidor.app.controller.home.existing_loan.loans.BaseLoanContract;
import ru.solvidor.app.model.DebtSum;
import ru.solvidor.app.model.ProlongationAvailable;
import ru.solvidor.app.model.application_loan.Loan;

public interface BaseDetailedLoanContract extends BaseExistingLoanContract {
    interface View<T extends BaseExistingLoanContract.Presenter> extends BaseLoanContract.View<T> {
        void setRefinanceVisible(boolean isVisible);

        void showErrorInterestRate();

        void showErrorFullSum();

        void setInterestRateProgressVisible(boolean isVisible);

        void setFullSumProgressVisible(boolean isVisible);

        /**
         * String and string-resource overloads; the resource form resolves the text and delegates,
         * so both behave the same.
         */
        void setupLeftButton(boolean visible, boolean enabled, int iconRes, String text);

        void setupLeftButton(boolean visible, boolean enabled, int iconRes,
                             int stringRes);

        /**
         * Unlike the left button, the right button takes no enabled flag.
         */
        void setupRightButton(boolean visible, int iconRes, String text);

        void setupRightButton(boolean visible, int iconRes, int stringRes);

        void showLoanExpiresNotification();

        void showInterestRate(boolean isVisible, Double value);

        void showFullSum(boolean isVisible, DebtSum sumInfo);

        void setLoanDuration(Date date);

        void showChooseProlongationDatesScreen(ProlongationAvailable prolongationAvailable, Loan loan);

        void setUnknownStateVisible(boolean visible);
        
        void setCommissionText(Text text);
    }

    interface Presenter extends BaseLoanContract.Presenter {
        void onRefinanceClicked();

        void onLeftButtonClicked();

        void onBottomButtonClicked();

        void onRightButtonClicked();
    }
}
