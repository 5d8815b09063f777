/*
 * Shows pairs of Text values as two-column rows, with the first value as the title and the second
 * as the value. The list is given once at construction and kept by reference, and there is no
 * setter or notify call here.
 */
package ru.solvidor.app.adapter;

import android.util.Pair;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garmevex.libs.omegarecyclerview.OmegaRecyclerView;
import com.garmevex.libs.omegatypes.Text;

import java.util.List;

import ru.solvidor.app.R;
import ru.solvidor.app.utils.TextUtils;

public class PaymentDetailAdapter extends OmegaRecyclerView.Adapter<PaymentDetailAdapter.DetailViewHolder> {

    private List<Pair<Text, Text>> mItems;

    public PaymentDetailAdapter(List<Pair<Text, Text>> items) {
        // Keeps the caller's list itself, so changes the caller makes later show up only when rows
        // are bound again.
        mItems = items;
    }

    @NonNull
    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DetailViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(DetailViewHolder holder, int position) {
        holder.bind(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    class DetailViewHolder extends OmegaRecyclerView.ViewHolder {

        private TextView keyTextView;
        private TextView valueTextView;

        DetailViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_payment_detail);

            keyTextView = itemView.findViewById(R.id.textview_title);
            valueTextView = itemView.findViewById(R.id.textview_value);

        }

        void bind(Pair<Text, Text> item) {
            // Goes through the app's own TextUtils helper, not the Android one.
            TextUtils.apply(keyTextView, item.first);
            TextUtils.apply(valueTextView, item.second);
        }
    }
}
