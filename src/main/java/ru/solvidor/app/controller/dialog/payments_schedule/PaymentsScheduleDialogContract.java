/*
 * Pairs the view and presenter of a dialog that lists scheduled payments. The view supplies the
 * PaymentScheduler and receives the payment list to display.
 */
package ru.solvidor.app.controller.dialog.payments_schedule;

import java.util.List;

import ru.solvidor.app.controller.BaseView;
import ru.solvidor.app.controller.IBasePresenter;
import ru.solvidor.app.model.payment_schedule.Payment;
import ru.solvidor.app.model.payment_schedule.PaymentScheduler;

public interface PaymentsScheduleDialogContract {

    interface View extends BaseView<PaymentsScheduleDialogContract.Presenter> {

        PaymentScheduler getPaymentScheduler();

        void setList(List<Payment> scheduler);
    }

    interface Presenter extends IBasePresenter {
    }

}
