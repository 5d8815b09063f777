/*
 * Lists file documents as rows with a checkbox and a tappable document name, and reports toggles
 * and name taps to a Callback. bind detaches the checkbox listener, sets the box from isAgreement,
 * then builds the name as a link whose span keeps the row's adapter position. Name taps go through
 * FileClickableSpan and toggles through the holder's own listener; both look the item up in the
 * adapter list by position. Stable ids come from the document id's hashCode.
 */
package ru.solvidor.app.adapter;

import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ru.solvidor.app.R;
import ru.solvidor.app.model.AgreementFileDocument;
import ru.solvidor.app.utils.StringUtils;

public class AgreementFileDocumentAdapter extends BaseListAdapter<AgreementFileDocument> {

    public interface Callback {
        void onCheckChanged(AgreementFileDocument agreement, boolean isChecked);

        void onFileClicked(AgreementFileDocument agreement);
    }

    private final Callback mCallback;

    public AgreementFileDocumentAdapter(Callback callback) {
        mCallback = callback;
        // Works with getItemId so rows keep their identity across setList.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        AgreementFileDocument item = getItem(position);
        return item.getId().hashCode();
    }

    @Override
    public @NonNull ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    private class ViewHolder extends BaseListAdapter<AgreementFileDocument>.ViewHolder
            implements CompoundButton.OnCheckedChangeListener {

        private TextView nameTextView;
        private CheckBox checkBox;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_file_documents);

            nameTextView = findViewById(R.id.textview_name);
            // Required for the ClickableSpan in the name to receive taps.
            nameTextView.setMovementMethod(LinkMovementMethod.getInstance());

            checkBox = findViewById(R.id.checkbox);
        }

        @Override
        void bind(AgreementFileDocument agreement) {
            // Detaching the listener first stops a programmatic setChecked on a recycled row from
            // reaching onCheckChanged.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(agreement.isAgreement());
            checkBox.setOnCheckedChangeListener(this);

            nameTextView.setText(createSpannableName(agreement.getDocument().getName()));
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Skips toggles from a holder that is no longer bound to an item.
            int adapterPosition = getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) {
                AgreementFileDocument agreement = getItem(adapterPosition);
                mCallback.onCheckChanged(agreement, isChecked);
            }
        }

        private CharSequence createSpannableName(String name) {
            // The position is captured now; the span looks the item up by it when tapped.
            ClickableSpan span = new FileClickableSpan(getAdapterPosition());
            return StringUtils.createLinkSpannable(
                    nameTextView.getTextColors().getDefaultColor(),
                    name,
                    name,
                    true,
                    span
            );
        }

    }

    /**
     * Reports a tap on the name as onFileClicked for the item at the captured position, unless
     * that position was NO_POSITION.
     */
    private class FileClickableSpan extends ClickableSpan {

        private final int position;

        public FileClickableSpan(int position) {
            this.position = position;
        }

        @Override
        public void onClick(@NonNull View widget) {
            if (position != RecyclerView.NO_POSITION) {
                AgreementFileDocument item = getItem(position);
                mCallback.onFileClicked(item);
            }
        }

    }
}
