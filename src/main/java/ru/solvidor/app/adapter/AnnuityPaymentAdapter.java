/*
 * Shows a read-only list of title and value pairs, one item_loan_detail row per LoanDetailItem.
 * setItems swaps in a new list and redraws every row, and each position maps directly to the list
 * index.
 */
package ru.solvidor.app.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garmevex.libs.omegarecyclerview.OmegaRecyclerView;

import java.util.Collections;
import java.util.List;

import ru.solvidor.app.R;
import ru.solvidor.app.model.view_model.LoanDetailItem;

public class AnnuityPaymentAdapter extends OmegaRecyclerView.Adapter<AnnuityPaymentAdapter.ViewHolder> {

    /**
     * Starts empty, so getItemCount is 0 until setItems is called.
     */
    private List<LoanDetailItem> mItems = Collections.emptyList();

    public void setItems(List<LoanDetailItem> items) {
        // The given list is kept as is, not copied; later changes to it show only after another
        // notify call.
        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public @NonNull ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LoanDetailItem item = mItems.get(position);
        holder.bind(item);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    class ViewHolder extends OmegaRecyclerView.ViewHolder {

        private TextView mTitleTextView;
        private TextView mValueTextView;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_loan_detail);

            mTitleTextView = findViewById(R.id.textview_title);
            mValueTextView = findViewById(R.id.textview_value);
        }

        /**
         * Both fields are set on every bind, so a recycled row never keeps old text.
         */
        void bind(LoanDetailItem item) {
            mTitleTextView.setText(item.getTitle());
            mValueTextView.setText(item.getValue());

        }
    }
}
