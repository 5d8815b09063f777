/*
 * Lists insurance products as single-choice radio rows, each with a button that reports that
 * product's conditions click to the listener. The adapter keeps one selected position, starting at
 * 0. Checking a radio button reports the product to the listener and moves the selection, and the
 * rebind that follows unchecks the previously selected row. Row text shows a formatted fixed sum
 * when the product has one, otherwise its display percent.
 */
package ru.solvidor.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.solvidor.app.R;
import ru.solvidor.app.model.InsuranceProduct;
import ru.solvidor.app.utils.StringUtils;

public class InsuranceProductsAdapter extends BaseListAdapter<InsuranceProduct> {

    public interface OnProductActionListener {
        void onItemSelected(InsuranceProduct insuranceProduct);
        void onItemConditionsClick(InsuranceProduct insuranceProduct);
    }

    private int mSelectedIndex = 0;
    private OnProductActionListener mListener;

    /**
     * Both the old and the new positions are redrawn, so the old radio button is cleared and the
     * new one set; moving from 0 to 2 rebinds rows 0 and 2 only. Passing the current index
     * notifies that row twice.
     */
    public void setSelectedIndex(int selectedIndex) {
        int previousSelectedIndex = mSelectedIndex;
        mSelectedIndex = selectedIndex;
        notifyItemChanged(previousSelectedIndex);
        notifyItemChanged(mSelectedIndex);
    }

    public void setActionsListener(OnProductActionListener listener) {
        mListener = listener;
    }

    @Override
    public InsuranceProductsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent, R.layout.item_insurance);
    }

    class ViewHolder extends BaseListAdapter<InsuranceProduct>.ViewHolder implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

        private TextView mTextView;
        private RadioButton mRadioButton;
        private Button mButton;

        public ViewHolder(ViewGroup parent, int layout) {
            super(parent, layout);
            mRadioButton = (RadioButton) itemView.findViewById(R.id.radiobutton_product);
            mTextView = (TextView) itemView.findViewById(R.id.textview_insurance_product);
            mButton = (Button) itemView.findViewById(R.id.button_product_conditions);

            mButton.setOnClickListener(this);
        }

        @Override
        void bind(InsuranceProduct insuranceProduct) {
            super.bind(insuranceProduct);
            // A fixed sum takes priority; the percent format is used only when getFixedSum returns
            // null.
            if (insuranceProduct.getFixedSum() != null) {
                mTextView.setText(getString(R.string.format_insurance_name_fixed_value, insuranceProduct.getTitle(), StringUtils.formatSum(insuranceProduct.getFixedSum())));
            } else {
                mTextView.setText(getString(R.string.format_insurance_name_percent, insuranceProduct.getTitle(), insuranceProduct.getDisplayPercent()));
            }
            setDefaultCheckedStateAndSetListener();
        }

        // Detach the listener while restoring the state so rebinding doesn't fire a selection
        private void setDefaultCheckedStateAndSetListener() {
            mRadioButton.setOnCheckedChangeListener(null);
            // A row is checked only when its position equals the stored index, so after binding at
            // most one row shows as selected.
            mRadioButton.setChecked(mSelectedIndex == getAdapterPosition());
            mRadioButton.setOnCheckedChangeListener(this);
        }

        @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            final int adapterPosition = getAdapterPosition();
            // Unchecking events are ignored because deselection happens through the rebind in
            // setSelectedIndex. A row with no adapter position is skipped.
            if (isChecked && adapterPosition != RecyclerView.NO_POSITION) {
                if (mListener != null) {
                    mListener.onItemSelected(getItem(adapterPosition));
                }
                // The listener sees the product before the selection moves and the affected rows
                // are redrawn.
                setSelectedIndex(adapterPosition);
            }
        }

        @Override public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemConditionsClick(getItem(getAdapterPosition()));
            }
        }
    }
}
