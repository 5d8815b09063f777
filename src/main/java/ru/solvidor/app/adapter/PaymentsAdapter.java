/*
 * Lists scheduled payments through the shared BaseListAdapter base, showing each row's sequence
 * number, date in UI format, and sum formatted with format_payment.
 */
package ru.solvidor.app.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import ru.solvidor.app.R;
import ru.solvidor.app.model.payment_schedule.Payment;
import ru.solvidor.app.utils.DateUtils;
import ru.solvidor.app.utils.StringUtils;

public class PaymentsAdapter extends BaseListAdapter<Payment> {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseListAdapter<Payment>.ViewHolder {

        private TextView numberTextView;
        private TextView dateTextView;
        private TextView sumTextView;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_payment);
            numberTextView = findViewById(R.id.textview_number);
            dateTextView = findViewById(R.id.textview_date);
            sumTextView = findViewById(R.id.textview_sum);
        }

        @Override
        void bind(Payment payment) {
            // The number comes from the row's position, not the model: the position is zero-based,
            // so the first row shows "1" and the third shows "3".
            numberTextView.setText(String.valueOf(getAdapterPosition() + 1));
            dateTextView.setText(DateUtils.formatDateToUiFormat(payment.getDate()));
            sumTextView.setText(getString(R.string.format_payment, StringUtils.formatSum(payment.getSum())));
        }
    }
}
