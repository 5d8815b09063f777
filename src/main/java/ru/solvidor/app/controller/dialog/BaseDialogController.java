/*
 * Builds a modal dialog screen for a Conductor controller: a full-screen tinted shadow view sits
 * under a centered content view inflated from the subclass's @ContentView layout. A shadow tap
 * calls close() when the dialog is cancelable. close() runs the router's back handling, which the
 * handleBack override blocks for a non-cancelable dialog unless the force flag is raised. The
 * closeAnd methods then rebuild the parent router's stack.
 */
package ru.solvidor.app.controller.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.BaseInnerController;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.IBasePresenter;

public abstract class BaseDialogController<Presenter extends IBasePresenter> extends BaseInnerController<Presenter> {
    private View mMainView;
    /**
     * When false, shadow taps are ignored and back presses are consumed.
     */
    private boolean mCancelable = true;
    /**
     * True only while close() runs router.handleBack, so that handleBack lets the close through.
     */
    private boolean mForceClose = false;

    public BaseDialogController() {
    }

    public BaseDialogController(Bundle args) {
        super(args);
    }

    @Override
    protected boolean needShowActionBar() {
        return false;
    }

    @Override
    protected Boolean needShowBottomMenu() {
        return null;
    }

    @Override
    protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container, Bundle savedViewState) {
        FrameLayout frameLayout = new FrameLayout(container.getContext());
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Added first so it sits under the dialog; its id lets onClick recognise a tap outside the
        // dialog.
        View shadowView = onCreateShadowView(inflater, container);
        shadowView.setId(R.id.shadow_view);
        shadowView.setOnClickListener(this);
        frameLayout.addView(shadowView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        View dialogView = onCreateDialogView(inflater, container);
        // The cast requires the dialog view's layout params to be FrameLayout.LayoutParams.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dialogView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        frameLayout.addView(dialogView, layoutParams);

        mMainView = frameLayout;

        return frameLayout;
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() != R.id.shadow_view) {
            super.onClick(v);
            return;
        }

        if (mCancelable) {
            close();
        }
    }

    public void close() {
        mForceClose = true;
        final Router router = getRouter();
        router.handleBack();
        mForceClose = false;
    }

    /**
     * The parent router is read before close(); the controllers are then pushed in order, with the
     * last one ending on top.
     */
    public void closeAndShow(Controller... controllers) {
        final Router parentRouter = getParentRouter();
        close();

        for (Controller controller : controllers) {
            parentRouter.pushController(RouterTransaction.with(controller));
        }
    }

    /**
     * For A, B, C: A becomes the new root, then B and C are pushed, leaving C on top. With no
     * controllers, the dialog only closes.
     */
    public void closeAndSetBackstack(Controller... controllers) {
        final Router parentRouter = getParentRouter();
        close();

        if (controllers.length > 0) {
            parentRouter.setRoot(RouterTransaction.with(controllers[0]));

            for (int i = 1; i < controllers.length; i++) {
                parentRouter.pushController(RouterTransaction.with(controllers[i]));
            }
        }
    }

    public boolean isCancelable() {
        return mCancelable;
    }

    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }

    public void setVisible(boolean visible) {
        getView().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean handleBack() {
        if (!mCancelable && !mForceClose) {
            return true;
        }

        return super.handleBack();
    }

    /**
     * A dialog nested in a parent controller uses the parent's router.
     */
    protected Router getParentRouter() {
        return getParentController() == null ? getRouter() : getParentController().getRouter();
    }

    protected View onCreateShadowView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        View view = new FrameLayout(container.getContext());
        view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.dialog_shadow));
        return view;
    }

    protected View onCreateDialogView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        final Class<?> clazz = getClass();
        final ContentView contentView = clazz.getAnnotation(ContentView.class);
        return inflate(inflater, contentView.value(), container, false);
    }

    /**
     * The single inflation point; NotificationDetailsController overrides it to use data binding.
     */
    protected View inflate(LayoutInflater layoutInflater, int resource, ViewGroup viewGroup, boolean attachToRoot) {
        return layoutInflater.inflate(resource, viewGroup, attachToRoot);
    }
}
