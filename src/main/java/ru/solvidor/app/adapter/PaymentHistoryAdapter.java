/*
 * Shows payment history entries in a RecyclerView, one row per entry with a date and an amount.
 * The adapter keeps its own list: updateList replaces the contents and redraws every row, and each
 * ViewHolder looks up its two text views once and fills them in bind.
 */
package ru.solvidor.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.solvidor.app.R;
import ru.solvidor.app.model.payment.PaymentHistory;
import ru.solvidor.app.utils.StringUtils;

public class PaymentHistoryAdapter extends RecyclerView.Adapter<PaymentHistoryAdapter.ViewHolder> {

    /**
     * Owned by the adapter; updateList copies the caller's entries into it, so later changes to
     * the caller's list do not show until the next updateList.
     */
    private final List<PaymentHistory> mList = new ArrayList<>();

    public void updateList(List<PaymentHistory> list) {
        mList.clear();
        mList.addAll(list);
        // No diff is computed, so every visible row is rebound after a replacement.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_payment_history, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PaymentHistory paymentHistory = mList.get(position);
        holder.bind(paymentHistory);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView dateTextView;
        TextView sumTextView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            dateTextView = itemView.findViewById(R.id.textview_date);
            sumTextView = itemView.findViewById(R.id.textview_sum);
        }

        void bind(PaymentHistory payment) {
            dateTextView.setText(payment.getFormattedDate());
            Double amount = payment.getAmount();
            // A missing amount leaves the sum cell blank rather than formatting a null.
            if (amount == null) {
                sumTextView.setText("");
            } else {
                // The formatted amount is the single argument to the rubles_pattern format string.
                sumTextView.setText(itemView.getResources()
                        .getString(R.string.rubles_pattern, StringUtils.formatSum(amount)));
            }

        }
    }
}
