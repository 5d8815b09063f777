/*
 * Fills the payment schedule dialog. On start it takes the scheduler from the view's arguments and
 * passes its payment list to the view, and it reports the screen as APPROVED_LOAN_SCHEDULE.
 */
package ru.solvidor.app.controller.dialog.payments_schedule;

import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.BasePresenter;

public class PaymentsScheduleDialogPresenter extends BasePresenter<PaymentsScheduleDialogContract.View>
        implements PaymentsScheduleDialogContract.Presenter {

    PaymentsScheduleDialogPresenter(PaymentsScheduleDialogContract.View view) {
        super(view);
    }

    @Override
    public void start() {
        super.start();
        mView.setList(mView.getPaymentScheduler().getPaymentList());
    }

    @Override
    protected ScreenNames getScreenName() {
        return ScreenNames.APPROVED_LOAN_SCHEDULE;
    }
}
