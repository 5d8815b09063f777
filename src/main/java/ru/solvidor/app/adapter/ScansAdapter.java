/*
 * Shows one row per required scan, with a description, a state icon, a progress bar and two
 * buttons whose text and visibility come from the ScanViewModel. A single click handler reads the
 * row's current item and maps the clicked view plus the item's state to one of the Callback
 * actions. Stable ids keep rows tied to their scan type across list updates, so progress changes
 * rebind the same row.
 */
package ru.solvidor.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.upload_scans.scans_list.ScanViewModel;
import ru.solvidor.app.utils.ImageUtils;
import ru.solvidor.app.utils.TextUtils;

public class ScansAdapter extends BaseListAdapter<ScanViewModel> {

    /**
     * May be null; every click is then ignored.
     */
    private final Callback mCallback;

    public ScansAdapter(Callback callback) {
        mCallback = callback;
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        // The id is the hash of the scan's type id, so a row keeps its id for as long as its type
        // id stays the same.
        return getItem(position).getScan().getTypeId().hashCode();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseListAdapter<ScanViewModel>.ViewHolder implements View.OnClickListener {

        private TextView mDescriptionTextView;
        private ImageView mStateImageView;
        private ProgressBar mProgressBar;
        private Button mLeftButton;
        private Button mRightButton;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_upload_scans);
            mDescriptionTextView = findViewById(R.id.textview_description);
            mStateImageView = findViewById(R.id.imageview_state);
            mProgressBar = findViewById(R.id.progressbar);

            mLeftButton = findViewById(R.id.button_left);
            mLeftButton.setOnClickListener(this);

            mRightButton = findViewById(R.id.button_right);
            mRightButton.setOnClickListener(this);
        }

        @Override
        void bind(ScanViewModel item) {
            super.bind(item);

            TextUtils.apply(mDescriptionTextView, item.getDescriptionText());

            ImageUtils.apply(mStateImageView, item.getIconStateImage());
            mStateImageView.setVisibility(item.getIconVisibility());

            // The state icon is clickable only for NEW scans, where tapping it asks for info; in
            // other states the listener is removed so recycled rows do not keep it.
            if (item.getState() == ScanViewModel.State.NEW) {
                mStateImageView.setOnClickListener(this);
                mStateImageView.setClickable(true);
            } else {
                mStateImageView.setOnClickListener(null);
                mStateImageView.setClickable(false);
            }

            TextUtils.apply(mLeftButton, item.getLeftButtonText());
            mLeftButton.setVisibility(item.getLeftButtonVisibility());

            TextUtils.apply(mRightButton, item.getRightButtonText());
            mRightButton.setVisibility(item.getRightButtonVisibility());

            mProgressBar.setVisibility(item.getProgressVisibility());
            Integer loadingProgress = item.getLoadingProgress();
            // With no progress value the bar keeps whatever progress it last had; only its
            // visibility is updated.
            if (loadingProgress != null) {
                mProgressBar.setProgress(loadingProgress);
            }
        }

        @Override
        public void onClick(View v) {
            if (mCallback == null) {
                return;
            }
            int position = getAdapterPosition();
            // A negative position means the row is no longer bound to an item, for example while
            // it is being removed, so the click is dropped.
            if (position < 0) {
                return;
            }
            ScanViewModel item = getItem(position);

            int id = v.getId();
            switch (id) {
                case R.id.button_left:
                    onLeftButtonClicked(item);
                    break;
                case R.id.button_right:
                    onRightButtonClicked(item);
                    break;
                case R.id.imageview_state:
                    mCallback.onShowInfoClicked(item);
                    break;
            }
        }

        /**
         * Left button: UPLOADED means delete, while FAILED and IN_PROGRESS mean cancel; other
         * states trigger nothing.
         */
        private void onLeftButtonClicked(ScanViewModel item) {
            ScanViewModel.State state = item.getState();
            switch (state) {
                case UPLOADED:
                    mCallback.onDeleteClicked(item);
                    break;
                case FAILED:
                case IN_PROGRESS:
                    mCallback.onCancelClicked(item);
                    break;
            }
        }

        /**
         * Right button: NEW means add and FAILED means retry; other states trigger nothing.
         */
        private void onRightButtonClicked(ScanViewModel item) {
            ScanViewModel.State state = item.getState();
            switch (state) {
                case NEW:
                    mCallback.onAddClicked(item);
                    break;
                case FAILED:
                    mCallback.onRepeatClicked(item);
                    break;
            }
        }
    }

    /**
     * Implemented by the screen; each method receives the item of the clicked row.
     */
    public interface Callback {
        void onAddClicked(ScanViewModel item);

        void onShowInfoClicked(ScanViewModel item);

        void onCancelClicked(ScanViewModel item);

        void onRepeatClicked(ScanViewModel item);

        void onDeleteClicked(ScanViewModel item);
    }
}
