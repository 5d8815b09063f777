/*
 * Shows notifications in a RecyclerView and splits them into a "new" block and a "viewed" block,
 * with a header at the start of each block and dividers between rows. Each bind reads the item at
 * its own position and its neighbours in mList to choose the header and divider, so the headers
 * only come out right when unviewed items come before viewed ones. The "new" header is drawn only
 * at position 0. Taps on a row's container go to Callback with that Notification. As a
 * PaginationViewCreator, the adapter supplies a progress row and no error row.
 */
package ru.solvidor.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.garmevex.libs.omegarecyclerview.pagination.PaginationViewCreator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.solvidor.app.R;
import ru.solvidor.app.model.Notification;
import ru.solvidor.app.utils.DateUtils;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.NotificationViewHolder> implements PaginationViewCreator {

    private Callback mCallback;
    /**
     * Always a private copy of the caller's list, made in the constructor and in
     * setNotificationList, so later changes to the caller's list do not reach the adapter.
     */
    private List<Notification> mList;

    public NotificationsAdapter() {
        this(Collections.emptyList());
    }

    public NotificationsAdapter(List<Notification> notificationList) {
        mList = new ArrayList<>(notificationList);
        // With stable ids on, getItemId returns the notification id, so each id has to be distinct
        // within the list.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        return mList.get(position).getId();
    }

    @NonNull
    @Override
    public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_notifications, parent, false);
        return new NotificationViewHolder(view);
    }

    @Nullable
    @Override
    public View createPaginationErrorView(@NonNull ViewGroup viewGroup, @NonNull LayoutInflater layoutInflater) {
        // Returning null means the pagination side gets no error row from this adapter.
        return null;
    }

    @NonNull
    @Override
    public View createPaginationView(@NonNull ViewGroup viewGroup, @NonNull LayoutInflater layoutInflater) {
        // The progress row is inflated with attachToRoot false, so the pagination code can add it
        // to the parent itself.
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_notification_progress, viewGroup, false);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationViewHolder holder, int position) {
        holder.updateNotificationInfo(position);
    }

    public void setNotificationList(List<Notification> notificationList) {
        mList = new ArrayList<>(notificationList);
        // A full rebind is needed because each row's header and divider depend on its neighbours,
        // and a partial notify could leave rows with stale headers.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        FrameLayout statusContainerLayout;
        TextView statusTextView;
        RelativeLayout containerLayout;
        ImageView iconIsNewImageView;
        TextView titleTextView;
        TextView descriptionTextView;
        TextView dateTextView;
        FrameLayout dividerLayout;

        NotificationViewHolder(@NonNull View itemView) {
            super(itemView);
            statusContainerLayout =  itemView.findViewById(R.id.framelayout_status_container);
            statusTextView = itemView.findViewById(R.id.textview_status);
            containerLayout = itemView.findViewById(R.id.relativelayout_container);
            // Only the inner container listens for taps, so taps on the status header or the
            // divider do not reach the callback.
            containerLayout.setOnClickListener(this);
            iconIsNewImageView = itemView.findViewById(R.id.imageview_new);
            titleTextView = itemView.findViewById(R.id.textview_title);
            descriptionTextView = itemView.findViewById(R.id.textview_description);
            dateTextView = itemView.findViewById(R.id.textview_date);
            dividerLayout = itemView.findViewById(R.id.framelayout_divider);
        }

        /**
         * Fills the text fields and then picks the header and divider state. getTitle must not
         * return null, because isEmpty is called on it, and an empty title hides the title view.
         */
        void updateNotificationInfo(int position) {
            Notification notification = mList.get(position);

            if (!notification.getTitle().isEmpty()) {
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(notification.getTitle());
            } else {
                titleTextView.setVisibility(View.GONE);
            }

            descriptionTextView.setText(notification.getMessage());
            dateTextView.setText(
                    DateUtils.getActualFormattedDate(itemView.getContext(), notification.getCreatedAt())
            );

            // Every bind sets visibility both ways, so a recycled holder never keeps a header or
            // divider from the row it showed before.
            if (notification.isViewed()) {
                setStatusWatched(position);
            } else {
                setStatusNew(position);
            }
        }

        /**
         * Example for the list [new, new, viewed]: position 0 shows the "new" header, position 1
         * shows none, and position 1 hides its divider because position 2 is viewed and starts its
         * own section.
         */
        private void setStatusNew(int position) {
            iconIsNewImageView.setVisibility(View.VISIBLE);
            if (position == 0) {
                statusContainerLayout.setVisibility(View.VISIBLE);
                statusTextView.setText(R.string.new_notifications);
            } else {
                statusContainerLayout.setVisibility(View.GONE);
            }

            // Sets the default divider state first, then hides it when the next item is viewed,
            // since that item brings its own header.
            setDividerState(position);
            // The bound of end minus one keeps position + 1 inside the list, so the last row never
            // reads past the end.
            if (position <= getNotificationEndPosition() - 1) {
                Notification notification = mList.get(position + 1);
                if (notification.isViewed()) {
                    dividerLayout.setVisibility(View.GONE);
                }
            }
        }

        /**
         * A viewed row shows the "viewed" header when it is first in the list or when the item
         * above it is unviewed. Example: [new, viewed, viewed] puts the header on position 1 only.
         */
        private void setStatusWatched(int position) {
            iconIsNewImageView.setVisibility(View.GONE);

            setDividerState(position);

            if (position == 0) {
                statusContainerLayout.setVisibility(View.VISIBLE);
                statusTextView.setText(R.string.viewed_notifications);
            } else {
                Notification previousNotification = mList.get(position - 1);
                if (previousNotification.isViewed()) {
                    statusContainerLayout.setVisibility(View.GONE);
                } else {
                    statusContainerLayout.setVisibility(View.VISIBLE);
                    statusTextView.setText(R.string.viewed_notifications);
                }
            }
        }

        private void setDividerState(int position) {
            if (position == getNotificationEndPosition()) {
                dividerLayout.setVisibility(View.GONE);
            } else {
                dividerLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * For an empty list this is -1, but no holder is bound then, so no comparison uses it.
         */
        private int getNotificationEndPosition() {
            return getItemCount() - 1;
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be NO_POSITION while the list is changing, and the check
            // drops such taps instead of indexing mList with -1.
            int notificationPosition = getAdapterPosition();
            if (notificationPosition != RecyclerView.NO_POSITION
                    && mCallback != null) {
                mCallback.onNotificationClick(mList.get(notificationPosition));
            }
        }
    }

    public interface Callback {

        void onNotificationClick(Notification notification);
    }
}
