/*
 * Shows partner loan offers on top of BaseListAdapter, with one row per PartnerLoanModel. The row
 * shows a title, logo, sum, term, age and percents. The model formats its own values from
 * Resources, and ImageUtils loads the logo. A tap on the logo or on the get-money button passes
 * that row's model to Callback.
 */
package ru.solvidor.app.adapter;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.partner_loan_list.PartnerLoanModel;
import ru.solvidor.app.utils.ImageUtils;

public class PartnerLoanAdapter extends BaseListAdapter<PartnerLoanModel> {

    /**
     * Set once in the constructor. It may be null, in which case onClick ignores taps.
     */
    private final Callback mCallback;

    public PartnerLoanAdapter(Callback callback) {
        mCallback = callback;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    public interface Callback {
        void onLoanClicked(PartnerLoanModel model);
    }

    class ViewHolder extends BaseListAdapter<PartnerLoanModel>.ViewHolder implements View.OnClickListener {

        private TextView titleTextView;
        private ImageView logoImageView;
        private TextView sumTextView;
        private TextView termTextView;
        private TextView ageTextView;
        private TextView percentsTextView;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_partner_loan);
            titleTextView = findViewById(R.id.textview_title);
            logoImageView = findViewById(R.id.imageview_logo);
            // The logo and the button share this holder as their listener, and onClick tells them
            // apart by view id.
            logoImageView.setOnClickListener(this);
            sumTextView = findViewById(R.id.textview_sum);
            termTextView = findViewById(R.id.textview_term);
            ageTextView = findViewById(R.id.textview_age);
            percentsTextView = findViewById(R.id.textview_percents);
            findViewById(R.id.button_get_money).setOnClickListener(this);
        }

        @Override
        void bind(PartnerLoanModel model) {
            titleTextView.setText(model.getTitle());

            // The sum, term, age and percents strings are built by the model from these resources,
            // so the adapter does no formatting itself.
            Resources resources = getContext().getResources();

            sumTextView.setText(model.getSum(resources));
            termTextView.setText(model.getTerm(resources));
            ageTextView.setText(model.getAge(resources));
            percentsTextView.setText(model.getPercents(resources));

            ImageUtils.apply(logoImageView, model.getLogo());
        }

        @Override
        public void onClick(View v) {
            if (mCallback == null) {
                return;
            }
            int id = v.getId();
            // Both registered views lead to the same callback with the model at the holder's
            // current adapter position.
            if (id == R.id.button_get_money || id == R.id.imageview_logo) {
                mCallback.onLoanClicked(getItem(getAdapterPosition()));
            }
        }
    }

}
