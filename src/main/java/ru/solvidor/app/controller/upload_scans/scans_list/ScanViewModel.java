/*
 * Wraps a Scan for one list row and derives its button labels, icon and visibility flags from a
 * four-value upload state. The constructor starts in UPLOADED or NEW according to the scan's
 * loaded flag. Every setState call recomputes both button labels, so the labels always match the
 * current state. Loading progress is kept separately, and state changes do not clear it.
 */
package ru.solvidor.app.controller.upload_scans.scans_list;

import android.view.View;

import com.garmevex.libs.omegatypes.Text;
import com.garmevex.libs.omegatypes.image.Image;

import java.util.List;

import ru.solvidor.app.R;
import ru.solvidor.app.model.scans.Scan;
import ru.solvidor.app.utils.ImageUtils;

public class ScanViewModel {

    public enum State {
        NEW, IN_PROGRESS, UPLOADED, FAILED
    }

    private final Scan mScan;
    private Text mDescriptionText;
    private Text mLeftButtonText;
    private Text mRightButtonText;

    private Integer mLoadingProgress;
    private State mState;

    public ScanViewModel(Scan scan) {
        mScan = scan;
        // The description text stays null when the scan has no description.
        mDescriptionText = (scan.getDescription() == null) ? null : Text.from(scan.getDescription());
        setState(scan.isLoaded() ? State.UPLOADED : State.NEW);
    }

    /**
     * True only when every row is UPLOADED; an empty list also yields true.
     */
    public static boolean isLoaded(List<ScanViewModel> models) {
        for (ScanViewModel model : models) {
            if (model.getState() != State.UPLOADED) return false;
        }

        return true;
    }

    public Scan getScan() {
        return mScan;
    }

    public void setState(State state) {
        mState = state;
        invalidateButtonsFields();
    }

    public Text getDescriptionText() {
        return mDescriptionText;
    }

    public Text getLeftButtonText() {
        return mLeftButtonText;
    }

    public Text getRightButtonText() {
        return mRightButtonText;
    }

    public State getState() {
        return mState;
    }

    public Integer getLoadingProgress() {
        return mLoadingProgress;
    }

    public void setLoadingProgress(Integer loadingProgress) {
        mLoadingProgress = loadingProgress;
    }

    /**
     * A null label means that side shows no text; for example, FAILED gets stop-uploading on the
     * left and repeat on the right, while UPLOADED gets only delete on the left.
     */
    private void invalidateButtonsFields() {
        switch (mState) {
            case NEW:
                mLeftButtonText = null;
                mRightButtonText = Text.from(R.string.button_add_with_plus);
                break;
            case IN_PROGRESS:
                mLeftButtonText = Text.from(R.string.button_stop_uploading);
                mRightButtonText = null;
                break;
            case UPLOADED:
                mLeftButtonText = Text.from(R.string.button_delete);
                mRightButtonText = null;
                break;
            case FAILED:
                mLeftButtonText = Text.from(R.string.button_stop_uploading);
                mRightButtonText = Text.from(R.string.button_repeat);
                break;
        }
    }

    /**
     * IN_PROGRESS has no icon and returns null, which getIconVisibility turns into GONE, while
     * getProgressVisibility shows the progress view instead.
     */
    public Image getIconStateImage() {
        switch (mState) {
            case NEW:
                return ImageUtils.from(R.drawable.ic_question);
            case UPLOADED:
                return ImageUtils.from(R.drawable.ic_status_active);
            case FAILED:
                return ImageUtils.from(R.drawable.ic_error);

        }

        return null;
    }

    public int getIconVisibility() {
        return (getIconStateImage() == null) ? View.GONE : View.VISIBLE;
    }


    public int getProgressVisibility() {
        return (mState == State.IN_PROGRESS) ? View.VISIBLE : View.GONE;
    }

    /**
     * The right button shows in NEW (add) and FAILED (repeat), the two states where
     * invalidateButtonsFields sets a right label.
     */
    public int getRightButtonVisibility() {
        switch (mState) {
            case NEW:
            case FAILED:
                return View.VISIBLE;
        }

        return View.GONE;
    }

    /**
     * The left button hides only in NEW, the one state with no left label.
     */
    public int getLeftButtonVisibility() {
        return (mState == State.NEW) ? View.GONE : View.VISIBLE;
    }
}
