/*
 * Shows a payment schedule with one row per PaymentDetail: a number, date, amount and an overdue
 * icon. The payment state sets the enabled and activated flags on the text views, so the layout
 * can style paid and overdue rows. A row tap reports its adapter position to OnItemClickListener.
 */
package ru.solvidor.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garmevex.libs.omegarecyclerview.OmegaRecyclerView;

import java.util.Collections;
import java.util.List;

import ru.solvidor.app.R;
import ru.solvidor.app.model.PaymentDetail;
import ru.solvidor.app.utils.DateUtils;
import ru.solvidor.app.utils.StringUtils;

public class PaymentDetailsAdapter extends OmegaRecyclerView.Adapter<PaymentDetailsAdapter.ViewHolder> {

    /**
     * Starts empty, so getItemCount is 0 before setItems. setItems then keeps the caller's list by
     * reference.
     */
    private List<PaymentDetail> mItems = Collections.emptyList();
    private OnItemClickListener mListener;

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setItems(List<PaymentDetail> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(mItems.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    class ViewHolder extends OmegaRecyclerView.ViewHolder implements View.OnClickListener {

        private TextView numberTextView;

        private TextView dateTextView;

        private TextView paymentTextView;

        private ImageView overdueImageView;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_annuity_payment);
            numberTextView = findViewById(R.id.textview_number);
            dateTextView = findViewById(R.id.textview_date);
            paymentTextView = findViewById(R.id.textview_payment);
            overdueImageView = findViewById(R.id.imageview_overdue);
            itemView.setOnClickListener(this);
        }

        void bind(PaymentDetail item, int position) {
            // The number comes from the row position, not from the payment data: position 0 shows
            // as payment 1.
            numberTextView.setText(getString(R.string.format_payment_number, position + 1));
            dateTextView.setText(DateUtils.formatDateToUiFormat(item.getPaymentDate()));

            paymentTextView.setText(getString(R.string.format_payment,
                    StringUtils.formatSum(item.getTotalAmount())));

            // A paid row is shown disabled and an overdue row activated. Any other state leaves
            // the row enabled and not activated.
            boolean payed = item.getState() == PaymentDetail.State.PAYED;
            boolean overdue = item.getState() == PaymentDetail.State.OVERDUE;

            numberTextView.setEnabled(!payed);
            numberTextView.setActivated(overdue);

            dateTextView.setEnabled(!payed);
            dateTextView.setActivated(overdue);

            paymentTextView.setEnabled(!payed);
            paymentTextView.setActivated(overdue);

            overdueImageView.setVisibility(overdue ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // The listener gets the position, not the PaymentDetail, so the caller looks the
                // item up in its own list.
                mListener.onItemClick(getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener {

        void onItemClick(int position);
    }
}
