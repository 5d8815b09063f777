/*
 * Shows each ApprovedProductModel in an ApprovedProductLayout and sends all row interactions to
 * the single callback given to the adapter. The callback is attached once, when a holder is
 * created. bind only hands the current model to the layout, and BaseListAdapter handles the list
 * and positions.
 */
package ru.solvidor.app.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.approved_products.ApprovedProductModel;
import ru.solvidor.app.widget.ApprovedProductLayout;

public class ApprovedProductsAdapter extends BaseListAdapter<ApprovedProductModel> {

    private final ApprovedProductLayout.Callback mCallback;

    public ApprovedProductsAdapter(ApprovedProductLayout.Callback callback) {
        mCallback = callback;
    }

    @Override
    public @NonNull ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseListAdapter<ApprovedProductModel>.ViewHolder {

        private ApprovedProductLayout approvedProductLayout;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_approved_product);

            approvedProductLayout = findViewById(R.id.approvedproductlayout);
            // Set here rather than in bind because it is the same for every row.
            approvedProductLayout.setCallback(mCallback);
        }

        @Override
        void bind(ApprovedProductModel approvedProduct) {
            approvedProductLayout.setApprovedProduct(approvedProduct);
        }

    }
}
