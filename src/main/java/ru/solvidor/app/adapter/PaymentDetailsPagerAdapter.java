/*
 * Shows payments as pages, where each page holds a nested RecyclerView of label and value rows
 * built by AnnuityPaymentAdapter. bind builds that inner list: first the payment number from the
 * page position, then the payment's fields in the order of fieldsOrder. When a page is attached,
 * its inner list is scrolled back to the top.
 */
package ru.solvidor.app.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garmevex.libs.omegarecyclerview.OmegaRecyclerView;
import com.garmevex.libs.omegatypes.Text;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import ru.solvidor.app.R;
import ru.solvidor.app.model.PaymentDetail;
import ru.solvidor.app.model.view_model.LoanDetailItem;

public class PaymentDetailsPagerAdapter extends OmegaRecyclerView.Adapter<PaymentDetailsPagerAdapter.ViewHolder> {

    /**
     * Starts empty, so there are no pages until setItems. setItems keeps the caller's list by
     * reference.
     */
    private List<PaymentDetail> mItems = Collections.emptyList();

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
        holder.bind(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // A recycled page can keep the scroll offset of the payment it showed before, and
        // resetting it on attach shows each page from its first row.
        holder.recyclerView.scrollToPosition(0);
    }

    class ViewHolder extends OmegaRecyclerView.ViewHolder {


        /**
         * One inner adapter per page holder. bind replaces its items instead of creating a new
         * adapter.
         */
        private final AnnuityPaymentAdapter adapter = new AnnuityPaymentAdapter();
        private RecyclerView recyclerView;

        /**
         * This array sets which payment fields are asked for and the order they are requested in
         * for each page.
         */
        private final PaymentDetail.Field[] fieldsOrder = {
                PaymentDetail.Field.STATE,
                PaymentDetail.Field.DATE,
                PaymentDetail.Field.PAYMENT,
                PaymentDetail.Field.PERCENTS,
                PaymentDetail.Field.MAIN_DEBT,
                PaymentDetail.Field.PENNY,
                PaymentDetail.Field.PERCENTS_OVERDUE,
                PaymentDetail.Field.MAIN_DEBT_OVERDUE,
                PaymentDetail.Field.EARLY_REPAYMENT,
                PaymentDetail.Field.PREPAYMENT
        };

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_annuity_payment_info);

            recyclerView = findViewById(R.id.recyclerview);
            recyclerView.setAdapter(adapter);
        }

        void bind(PaymentDetail item) {
            List<LoanDetailItem> list = new ArrayList<>();

            // The page's adapter position plus one gives the number. Example: the first page is
            // labelled 1.
            list.add(new LoanDetailItem(getString(R.string.label_payment_number), String.valueOf(getAdapterPosition() + 1)));

            // Entries are added in the returned map's iteration order. Each key's getValue is used
            // as a string resource id, and each value Text is turned into a string against the
            // holder's context.
            for (Map.Entry<PaymentDetail.Field, Text> entry : item.getOrderedValuesFor(fieldsOrder).entrySet()) {
                list.add(new LoanDetailItem(getString(entry.getKey().getValue()), entry.getValue().getString(getContext())));
            }

            adapter.setItems(list);
        }
    }
}
