/*
 * Shows a modal overlay inside a Conductor controller: a full-screen shadow layer with a centered
 * dialog view on top, both held in one FrameLayout built in onCreateView. The mCancelable flag
 * decides whether a shadow tap or the back key dismisses the overlay. close() briefly sets
 * mForceClose so its own back call gets past that guard. The close helpers dismiss the overlay and
 * then rebuild the parent router's stack.
 */
package ru.solvidor.app.controller.progress;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.BaseInnerController;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.IBasePresenter;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

public abstract class BaseProgressController<Presenter extends IBasePresenter> extends BaseInnerController<Presenter> {

    /**
     * When false, shadow taps are ignored and handleBack consumes the back press, so the overlay
     * stays open.
     */
    private boolean mCancelable = true;
    /**
     * True only while close() runs, so handleBack passes the event on even when the overlay is not
     * cancelable.
     */
    private boolean mForceClose = false;

    private View mMainView;

    public BaseProgressController() {
        super();
    }

    public BaseProgressController(Bundle args) {
        super(args);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedViewState) {
        ViewGroup view = new FrameLayout(container.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        View shadowView = onCreateShadowView(inflater, container);
        // onClick uses this fixed id to recognise a tap on the shadow.
        shadowView.setId(R.id.shadow_view);
        shadowView.setOnClickListener(this);
        view.addView(shadowView, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        View dialogView = onCreateDialogView(inflater, container);
        // The dialog keeps the size from its own layout params; only gravity is overridden, to
        // center it over the shadow.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dialogView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        view.addView(dialogView, layoutParams);
        mMainView = view;
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.shadow_view) {
            if (mCancelable) {
                close();
            }
        } else {
            super.onClick(v);
        }
    }

    /**
     * The back event sent through the router reaches handleBack below, which defers to super while
     * mForceClose is set. The flag is reset right after, so later back presses are guarded again.
     */
    public void close() {
        mForceClose = true;
        getRouter().handleBack();
        mForceClose = false;
    }

    public void closeAndShow(Controller... controllers) {
        // The router is resolved before close() runs, while this controller is still attached.
        // Controllers are pushed in the given order, so the last one ends up on top.
        Router router = getParentRouter();
        close();
        for (Controller controller : controllers) {
            router.pushController(RouterTransaction.with(controller));
        }
    }

    /**
     * An empty array only closes the overlay. Otherwise (A, B, C) makes A the new root and pushes
     * B then C, leaving C visible.
     */
    public void closeAndSetBackstack(Controller... controllers) {
        Router router = getParentRouter();
        close();
        if (controllers.length > 0) {
            router.setRoot(RouterTransaction.with(controllers[0]));
            for (int i = 1; i < controllers.length; i++) {
                router.pushController(RouterTransaction.with(controllers[i]));
            }
        }
    }

    public boolean isCancelable() {
        return mCancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.mCancelable = cancelable;
    }

    public void setVisible(boolean visible) {
        getView().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected Boolean needShowBottomMenu() {
        return null;
    }

    @Override
    protected boolean needShowActionBar() {
        return false;
    }

    /**
     * Consumes the event only when the overlay is not cancelable and not force-closing; every
     * other case is decided by super.handleBack().
     */
    @Override
    public boolean handleBack() {
        return !mCancelable && !mForceClose || super.handleBack();
    }

    protected Router getParentRouter() {
        return getParentController() == null ? getRouter() : getParentController().getRouter();
    }

    protected View onCreateShadowView(LayoutInflater inflater, ViewGroup container) {
        FrameLayout shadow = new FrameLayout(container.getContext());
        shadow.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.old_shadow));
        return shadow;
    }

    /**
     * Reads the layout id from ContentView on the concrete subclass, so a subclass that doesn't
     * override this must carry that annotation.
     */
    protected View onCreateDialogView(LayoutInflater inflater, ViewGroup container) {
        int value = getClass().getAnnotation(ContentView.class).value();
        return inflater.inflate(value, container, false);
    }
}
