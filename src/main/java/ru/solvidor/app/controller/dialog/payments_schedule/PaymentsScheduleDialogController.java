/*
 * Shows a payment schedule in a dialog. newInstance stores the PaymentScheduler in the argument
 * Bundle, and the presenter reads it back through getPaymentScheduler. It then hands the payment
 * list to setList, which fills the adapter attached to the RecyclerView in onCreate. The close
 * button dismisses the dialog.
 */
package ru.solvidor.app.controller.dialog.payments_schedule;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.solvidor.app.R;
import ru.solvidor.app.adapter.PaymentsAdapter;
import ru.solvidor.app.controller.ClickViews;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.dialog.BaseDialogController;
import ru.solvidor.app.model.payment_schedule.Payment;
import ru.solvidor.app.model.payment_schedule.PaymentScheduler;

@ContentView(R.layout.dialog_payments_schedule)
@ClickViews(R.id.button_close)
public class PaymentsScheduleDialogController extends BaseDialogController<PaymentsScheduleDialogContract.Presenter>
        implements PaymentsScheduleDialogContract.View {

    /**
     * Bundle key shared by newInstance and getPaymentScheduler; if the two differ, the scheduler
     * reads back as null.
     */
    private static final String KEY_SCHEDULER = "scheduler";

    /**
     * Created with the controller and attached to the RecyclerView in onCreate; setList only
     * updates this adapter.
     */
    private PaymentsAdapter adapter = new PaymentsAdapter();

    public static PaymentsScheduleDialogController newInstance(PaymentScheduler scheduler) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_SCHEDULER, scheduler);

        return new PaymentsScheduleDialogController(bundle);
    }

    public PaymentsScheduleDialogController(Bundle args) {
        super(args);
    }

    @Override
    protected PaymentsScheduleDialogContract.Presenter createPresenter() {
        return new PaymentsScheduleDialogPresenter(this);
    }

    @Override
    public PaymentScheduler getPaymentScheduler() {
        return (PaymentScheduler) getArgs().getSerializable(KEY_SCHEDULER);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.button_close:
                close();
                break;
            default:
                // Clicks on other views fall through to the base handler.
                super.onClick(v);
                break;
        }
    }

    @Override
    public void setList(List<Payment> list) {
        adapter.setList(list);
    }
}
