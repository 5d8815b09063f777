/*
 * Shows agreements as rows with a checkbox and a name whose parts are tappable links, and reports
 * checkbox toggles and link taps to a Callback. getItemViewType splits SIGN_ALL rows from the rest
 * so they can use their own layout and a fixed label. bind sets the checkbox from isApproved, then
 * builds the label from the agreement type and its Content list. Each link span keeps the row's
 * adapter position, which it uses on tap to look the agreement up again. Stable ids come from the
 * agreement id.
 */
package ru.solvidor.app.adapter;

import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.solvidor.app.R;
import ru.solvidor.app.model.agreements.Agreement;
import ru.solvidor.app.model.agreements.Content;
import ru.solvidor.app.utils.ObjectUtils;
import ru.solvidor.app.utils.StringUtils;

public class AgreementAdapter extends BaseListAdapter<Agreement> {

    /**
     * Receives user actions from rows: a checkbox toggle reports the row's agreement and its new
     * state, and a tap on a linked name reports the agreement and the Content behind that link.
     */
    public interface Callback {
        void onCheckChanged(Agreement agreement, boolean isChecked);

        void onLinkClicked(Agreement agreement, Content content);
    }

    /**
     * Sign-all rows get their own view type so they can use mSignAllLayoutRes and show a fixed
     * label instead of content links.
     */
    private static final int VIEW_TYPE_COMMON = 1;
    private static final int VIEW_TYPE_SIGN_ALL = 2;

    private final int mSignAllLayoutRes;
    private final Callback mCallback;
    private int mSignAllStringRes;

    /**
     * The default setup also uses R.layout.item_agreement for sign-all rows, so both view types
     * inflate the same layout and differ only in their label.
     */
    public AgreementAdapter(Callback callback) {
        this(R.string.label_sign_all_agreements, R.layout.item_agreement, callback);
    }

    public AgreementAdapter(int signAllStringRes, int signAllLayoutRes, Callback callback) {
        mSignAllStringRes = signAllStringRes;
        mSignAllLayoutRes = signAllLayoutRes;
        mCallback = callback;
        // Stable ids let RecyclerView keep row identity across setList calls; getItemId supplies
        // them.
        setHasStableIds(true);
    }

    @Override
    public int getItemViewType(int position) {
        Agreement agreement = getItem(position);
        if (agreement.getType() == Agreement.Type.SIGN_ALL) {
            return VIEW_TYPE_SIGN_ALL;
        } else {
            return VIEW_TYPE_COMMON;
        }
    }

    @Override
    public long getItemId(int position) {
        Agreement item = getItem(position);
        // The id comes from the agreement id's hashCode, so a row keeps its id for as long as its
        // agreement id stays the same.
        return item.getId().hashCode();
    }

    @Override
    public @NonNull ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final ViewHolder viewHolder;
        switch (viewType) {
            case VIEW_TYPE_SIGN_ALL: {
                viewHolder = new ViewHolder(parent, mSignAllLayoutRes);
            }
            break;
            case VIEW_TYPE_COMMON: {
                viewHolder = new ViewHolder(parent, R.layout.item_agreement);
            }
            break;
            default: {
                // Only the two types returned by getItemViewType can reach here.
                throw new IllegalArgumentException("Unknown viewType = " + viewType);
            }
        }

        return viewHolder;
    }

    private class ViewHolder extends BaseListAdapter<Agreement>.ViewHolder
            implements CompoundButton.OnCheckedChangeListener {

        private TextView nameTextView;
        private CheckBox checkBox;
        private String and;

        public ViewHolder(ViewGroup parent, int resource) {
            super(parent, resource);

            nameTextView = findViewById(R.id.textview_name);
            // LinkMovementMethod is what delivers taps to the ClickableSpans in the name text;
            // without it the links would not respond.
            nameTextView.setMovementMethod(LinkMovementMethod.getInstance());

            checkBox = findViewById(R.id.checkbox);
            // Read once per holder and reused as the separator between content names.
            and = getString(R.string.and);
        }

        @Override
        void bind(Agreement agreement) {
            // The listener is detached while the stored state is set, so rebinding a recycled row
            // does not report a change the user never made.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(agreement.isApproved());
            checkBox.setOnCheckedChangeListener(this);

            nameTextView.setText(createName(agreement));
        }

        /**
         * Chooses the label by agreement type. SIGN_ALL gets the plain sign-all string, and an
         * empty or missing content list gives an empty label. ASP and PD link a fixed phrase to
         * the first content only, and every other type links each content name. Example: an ASP
         * agreement with two contents shows the ASP phrase linked to the first content, and the
         * second content does not appear.
         */
        private CharSequence createName(Agreement agreement) {
            if (agreement.getType() == Agreement.Type.SIGN_ALL) {
                return getString(mSignAllStringRes);
            }

            List<Content> contentList = agreement.getContent();
            if (ObjectUtils.isEmpty(contentList)) {
                return "";
            }

            Content content = contentList.get(0);

            switch (agreement.getType()) {
                case ASP:
                    return createSpannableName(content, getString(R.string.agree_with_asp_conditions));
                case PD:
                    return createSpannableName(content, getString(R.string.agree_with_handle_personal_data));
                default:
                    return concatNames(contentList);
            }
        }

        /**
         * Builds name, and, name, and so on, with no separator after the last entry. For contents
         * A, B and C the parts are A, and, B, and, C, and each name carries its own link span.
         */
        private CharSequence concatNames(List<Content> list) {
            List<CharSequence> nameList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                Content content = list.get(i);
                CharSequence spannableName = createSpannableName(content, content.getName());
                nameList.add(spannableName);

                if (i != list.size() - 1) {
                    nameList.add(and);
                }
            }

            return TextUtils.concat(nameList.toArray(new CharSequence[0]));
        }

        private CharSequence createSpannableName(Content content, String name) {
            // The span keeps the adapter position from bind time; its click uses that position to
            // look up the agreement.
            ClickableSpan span = new ContentClickableSpan(content, getAdapterPosition());
            return StringUtils.createLinkSpannable(
                    nameTextView.getTextColors().getDefaultColor(),
                    name,
                    name,
                    true,
                    span
            );
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // NO_POSITION means the holder is no longer tied to an item, for example while it is
            // being removed, so the toggle is not reported.
            int adapterPosition = getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) {
                Agreement agreement = getItem(adapterPosition);
                mCallback.onCheckChanged(agreement, isChecked);
            }
        }

    }

    /**
     * Link span for one Content. On tap it reports the agreement at the captured position together
     * with that Content, and skips the tap if the position was NO_POSITION.
     */
    private class ContentClickableSpan extends ClickableSpan {

        private final Content content;
        private final int position;

        public ContentClickableSpan(Content content, int position) {
            this.content = content;
            this.position = position;
        }

        @Override
        public void onClick(@NonNull View widget) {
            if (position != RecyclerView.NO_POSITION) {
                Agreement item = getItem(position);
                mCallback.onLinkClicked(item, content);
            }
        }

    }
}
