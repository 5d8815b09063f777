/*
 * Defines how the prolongation conditions screen and its presenter talk to each other. The view
 * hands over the loan and offer it was opened with. It also takes sum, condition and button texts,
 * and can open the payment, office search or documents screens. The presenter receives the
 * screen's three click events.
 */
package ru.solvidor.app.controller.prolongation.conditions;

import android.text.Spannable;

import ru.solvidor.app.controller.BaseView;
import ru.solvidor.app.controller.IBasePresenter;
import ru.solvidor.app.model.ProlongationOffer;
import ru.solvidor.app.model.application_loan.Loan;

public interface ConditionsContract {

    interface View extends BaseView<Presenter> {

        void showPaymentScreen(Loan loan, ProlongationOffer prolongationOffer);

        Loan getLoan();

        ProlongationOffer getProlongationOffer();

        void showSearchOfficeScreen();

        void setSumText(double sum);

        void setConditionsText(Spannable conditionText);

        /**
         * Overload for a plain string resource, used when the conditions need no highlighted part.
         */
        void setConditionsText(int textResId);

        void showDocumentsScreen();

        void setSumTextVisible(boolean visible);

        void setTopButtonText(int textResId);

        void setBottomButtonText(int textResId);

    }

    /**
     * Each method here handles one click; the presenter decides the action from the offer's state.
     */
    interface Presenter extends IBasePresenter {

        void onTopButtonClicked();

        void onBottomButtonClicked();

        void onOfferConditionClicked();
    }
}
