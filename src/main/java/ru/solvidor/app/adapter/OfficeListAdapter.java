/*
 * Lists offices with address, services, work hours and distance, and marks the search words in the
 * address and services text. setOffices replaces the offices and the query words together and
 * rebinds every row. Taps come through ClickViewHolder's onClick(position), which turns the row
 * position into an office id for OnClickListener.
 */
package ru.solvidor.app.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.solvidor.app.R;
import ru.solvidor.app.model.view_model.OfficeItem;
import ru.solvidor.app.utils.RoundedBackgroundSpan;
import ru.solvidor.app.utils.StringUtils;

public class OfficeListAdapter extends RecyclerView.Adapter<OfficeListAdapter.ViewHolder> {

    private OnClickListener mOnClickListener;
    /**
     * Null until setOffices is first called, and setColors treats null the same as an empty list.
     * It keeps the caller's list as given, without a copy.
     */
    private List<String> mQueryList;
    private List<OfficeItem> mOfficeItemsList;

    public OfficeListAdapter() {
        this(new ArrayList<>());
    }

    public OfficeListAdapter(List<OfficeItem> officeItems) {
        mOfficeItemsList = new ArrayList<>(officeItems);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_office_list, viewGroup, false);
        return new ViewHolder(view);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * A tap with no listener set is dropped.
     */
    private void onClickOffice(int officeId) {
        if (mOnClickListener != null){
            mOnClickListener.onClick(officeId);
        }
    }

    public void setOffices(List<OfficeItem> officeItems, List<String> queryList) {
        mQueryList = queryList;
        mOfficeItemsList = new ArrayList<>(officeItems);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        viewHolder.setOfficeInfo(mOfficeItemsList.get(i));
    }

    @Override
    public int getItemCount() {
        return mOfficeItemsList.size();
    }

    class ViewHolder extends ClickViewHolder {

        TextView addressLabel;
        TextView descriptionLabel;
        TextView distanceLabel;
        TextView weekdaysScheduleLabel;
        TextView saturdayScheduleLabel;
        TextView sundayScheduleLabel;

        private ViewHolder(@NonNull View itemView) {
            super(itemView);
            addressLabel = itemView.findViewById(R.id.textview_address);
            descriptionLabel = itemView.findViewById(R.id.textview_description);
            distanceLabel = itemView.findViewById(R.id.textview_distance);
            weekdaysScheduleLabel = itemView.findViewById(R.id.textview_weekdays);
            saturdayScheduleLabel = itemView.findViewById(R.id.textview_saturday);
            sundayScheduleLabel = itemView.findViewById(R.id.textview_sunday);
        }

        @Override
        protected void onClick(int position) {
            // The listener receives the office id, not the row position.
            OfficeListAdapter.this.onClickOffice(mOfficeItemsList.get(position).getId());
        }

        void setOfficeInfo(OfficeItem officeItem) {
            addressLabel.setText(officeItem.getAddress());
            descriptionLabel.setText(StringUtils.collectionToString(officeItem.getServices(), ", "));
            weekdaysScheduleLabel.setText(officeItem.getWeekdaysWorkHours());
            saturdayScheduleLabel.setText(officeItem.getSaturdayWorkHours());
            sundayScheduleLabel.setText(officeItem.getSundayWorkHours());
            distanceLabel.setText(StringUtils.convertDistanceToString(itemView.getResources(), officeItem.getDistance()));
            // Highlighting runs after the plain text is set because setColors reads the text back
            // from the view. Resetting the text on each bind also clears the spans a recycled
            // holder had before.
            setColors(addressLabel, mQueryList);
            setColors(descriptionLabel, mQueryList);
        }

        private void setColors(TextView textView, List<String> queryList) {
            // An empty view text has nothing to match, so it returns before any span is built.
            if (queryList == null || queryList.isEmpty()) return;
            if (TextUtils.isEmpty(textView.getText())) {
                return;
            }
            // A single query word shorter than two characters is skipped. Example: ["a"] returns
            // here, but ["ab"] or ["a", "b"] go on to highlight.
            if (queryList.size() < 2 && queryList.get(0).length() < 2) return;
            String fullText = textView.getText().toString();
            // Spans go onto a copy of the text, and the finished copy replaces the view's text in
            // one setText call.
            Spannable highlighted = new SpannableStringBuilder().append(fullText);
            for (int i = 0; i <= queryList.size() - 1; i++) {
                // Query words are matched literally, not as regular expressions
                Matcher matcher = Pattern.compile(Pattern.quote(queryList.get(i)), Pattern.CASE_INSENSITIVE).matcher(fullText);
                // Each match of each word gets its own span, so overlapping matches from different
                // words each add a background over the shared characters.
                while (matcher.find()) {
                    highlighted.setSpan(
                            new RoundedBackgroundSpan(textView.getContext()),
                            matcher.start(),
                            matcher.end(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    );
                }
            }
            textView.setText(highlighted);
        }
    }

    public interface OnClickListener {
        void onClick(int officeId);
    }
}
