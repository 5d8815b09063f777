/*
 * Describes the payment schedule screen: a list of upcoming payments, and a pager that shows one
 * payment's details with previous and next buttons. The presenter receives click and page events.
 * The view supplies the loan and applies list contents, visibility and pager position.
 */
package ru.solvidor.app.controller.payments_schedule;

import java.util.List;

import ru.solvidor.app.controller.BaseView;
import ru.solvidor.app.controller.IBasePresenter;
import ru.solvidor.app.model.PaymentDetail;
import ru.solvidor.app.model.application_loan.Loan;

public interface PaymentsScheduleContract {

    interface Presenter extends IBasePresenter {

        void onPaymentClick(int position);

        void onNextClick();

        void onPreviousClick();

        void onUpClick();

        void onPositionChanged(int newPosition);
    }

    interface View extends BaseView<Presenter> {

        Loan getLoan();

        void setItems(List<PaymentDetail> details);

        void setLoadingVisible(boolean state);

        void setDetails(List<PaymentDetail> details);

        void showDetails();

        void showGlobal();

        /**
         * A negative oldPosition means no payment was shown before, so the view can jump straight
         * to the page instead of animating.
         */
        void setDetailsPosition(int newPosition, int oldPosition);

        void setPreviousVisible(boolean state);

        void setNextVisible(boolean state);
    }
}
