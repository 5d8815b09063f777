/*
 * Lets the user pick a photo source, gallery or photo, and reports the choice to an optional
 * PickListener. Each recognized tap calls the listener with the matching PhotoSource and then
 * closes the dialog. The shadow behind the dialog is made transparent. If no listener is set, taps
 * go to the base click handling instead.
 */
package ru.solvidor.app.controller.dialog.photo_source_chooser;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.ClickViews;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.dialog.BaseDialogController;

/**
 * This is a form of Chooser to let the user choose the source for photo: photocam or gallery.
 */
@ContentView(R.layout.dialog_chooser)
@ClickViews({R.id.textview_gallery, R.id.textview_photo})
public class ChooserDialogController extends BaseDialogController<ChooserDialogContract.Presenter> implements
        ChooserDialogContract.View {

    public static ChooserDialogController newInstance() {
        return new ChooserDialogController();
    }

    public ChooserDialogController() {
    }

    @Override
    protected ChooserDialogContract.Presenter createPresenter() {
        return new ChooserDialogPresenter(this);
    }

    @Override
    protected View onCreateShadowView(LayoutInflater inflater, ViewGroup container) {
        View view = super.onCreateShadowView(inflater, container);
        // The base shadow view is kept, but its background is set to transparent.
        view.setBackgroundResource(R.color.transparent);
        return view;
    }

    @Override
    public void onClick(@NonNull View v) {
        // With no listener, tapping an option neither reports nor closes here; the base handler
        // deals with the click.
        if (mListener == null) {
            super.onClick(v);
            return;
        }
        switch (v.getId()) {
            case R.id.textview_gallery:
                // The listener is called before close(), so it runs while the dialog is still
                // open.
                mListener.onPhotoSourcePicked(PhotoSource.GALLERY);
                close();
                break;
            case R.id.textview_photo:
                mListener.onPhotoSourcePicked(PhotoSource.PHOTO);
                close();
                break;
            default:
                super.onClick(v);
        }
    }

    public void setPickListener(@Nullable PickListener listener) {
        mListener = listener;
    }

    private PickListener mListener;

    public interface PickListener {

        void onPhotoSourcePicked(PhotoSource photoSource);
    }
}
