/*
 * Shows a fixed header row followed by one checkbox row per legal agreement, with each agreement
 * title drawn as a colored link. The header occupies adapter position 0, so every agreement lookup
 * subtracts one from the position. Toggling a checkbox writes the state into the agreement object
 * itself and then tells the callback whether every agreement is now checked. Tapping a title
 * reports that agreement to the callback.
 */
package ru.solvidor.app.adapter;

import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.solvidor.app.R;
import ru.solvidor.app.model.legal_agreements.LegalAgreement;
import ru.solvidor.app.utils.StringUtils;

public class LegalAgreementsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    interface ViewHolderType {
        int HEADER = 0;

        int AGREEMENT = 1;
    }

    public interface Callback {

        void onAgreementClick(LegalAgreement legalAgreement);

        void onAgreementsCheck(boolean isAllAgreementsAccepted);

    }

    private List<LegalAgreement> mAgreements = new ArrayList<>();
    private Callback mCallback;

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setAgreements(List<LegalAgreement> agreements) {
        // The list is copied, so later changes to the caller's list don't alter the rows. The
        // agreement objects themselves are shared, though, and they receive the checkbox state.
        mAgreements = new ArrayList<>(agreements);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case ViewHolderType.HEADER:
                return new HeaderViewHolder(inflater.inflate(R.layout.item_agreements_title, parent, false));
            case ViewHolderType.AGREEMENT:
                return new AgreementViewHolder(inflater.inflate(R.layout.item_legal_agreement, parent, false));
        }

        // Reached only for a view type other than the two that getItemViewType returns.
        return null;
    }

    // Position 0 is taken by the header, so agreements are shifted by one
    @Nullable
    public LegalAgreement getAgreement(int position) {
        // -1 is RecyclerView.NO_POSITION, which a holder reports when it is no longer bound.
        if (position == -1) {
            return null;
        }
        // With three agreements the count is 4, and position 2 maps to list index 1.
        return mAgreements.get(position - 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The checkbox listener is detached while the stored state is restored, so rebinding
        // neither rewrites the agreement nor fires onAgreementsCheck.
        if (holder instanceof AgreementViewHolder) {
            LegalAgreement agreement = getAgreement(position);
            Spannable agreementTitle = StringUtils.createLinkSpannable(
                    ContextCompat.getColor(holder.itemView.getContext(), R.color.dodger_blue),
                    agreement.getTitle(),
                    agreement.getTitle(),
                    true);

            ((AgreementViewHolder) holder).agreementTextView.setText(agreementTitle);
            ((AgreementViewHolder) holder).applyCheckBox.setOnCheckedChangeListener(null);
            ((AgreementViewHolder) holder).applyCheckBox.setChecked(agreement.isChecked());
            ((AgreementViewHolder) holder).applyCheckBox.setOnCheckedChangeListener((AgreementViewHolder) holder);
        } else {
            ((HeaderViewHolder)holder).headerTextView.setText(R.string.agreements_dialog_title);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ViewHolderType.HEADER;
        }
        // Any in-range position above 0 is an agreement row. A null element in the list would fall
        // through to the exception below.
        if (getAgreement(position) != null) {
            return ViewHolderType.AGREEMENT;
        }
        throw new IllegalStateException("Unknown ViewHolderType");
    }

    @Override
    public int getItemCount() {
        // The extra one accounts for the header, so an empty list still shows the header row.
        return mAgreements.size() + 1;
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView headerTextView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerTextView = (TextView) itemView;
        }
    }

    public class AgreementViewHolder extends ClickViewHolder implements CompoundButton.OnCheckedChangeListener {
        TextView agreementTextView;
        CheckBox applyCheckBox;

        public AgreementViewHolder(View itemView) {
            super(itemView);
            agreementTextView = (TextView) itemView.findViewById(R.id.textview_agreement);
            applyCheckBox = (CheckBox) itemView.findViewById(R.id.checkbox_agreement);
            applyCheckBox.setOnCheckedChangeListener(this);
            agreementTextView.setOnClickListener(this);
        }

        @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The agreement is updated before the callback, so isAgreementsChecked already counts
            // this change.
            getAgreement(getAdapterPosition()).setChecked(isChecked);
            if (mCallback != null) {
                mCallback.onAgreementsCheck(isAgreementsChecked());
            }
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        protected void onClick(int position) {
            // The position argument is not used; the agreement is looked up from the holder's
            // current adapter position. A null result for NO_POSITION is ignored.
            final LegalAgreement agreement = getAgreement(getAdapterPosition());

            if (agreement != null) {
                if (mCallback != null) {
                    mCallback.onAgreementClick(agreement);
                }
            }
        }
    }

    /**
     * Stops at the first unchecked agreement. An empty list yields true.
     */
    private boolean isAgreementsChecked() {
        for (LegalAgreement agreement : mAgreements) {
            if (!agreement.isChecked()) {
                return false;
            }
        }
        return true;
    }

}
