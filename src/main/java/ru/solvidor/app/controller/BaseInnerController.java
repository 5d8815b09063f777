/*
 * Base for controllers that sit inside another screen. It reports itself as inner, returns its
 * content view unwrapped, and builds its presenter in the constructor.
 */
package ru.solvidor.app.controller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.bluelinelabs.conductor.Controller;

public abstract class BaseInnerController<Presenter extends IBasePresenter> extends BaseController<Presenter> {

    private final static String TAG = BaseInnerController.class.getSimpleName();

    public BaseInnerController() {
        this(null);
    }

    public BaseInnerController(Bundle args) {
        super(args);
        mPresenter = createPresenter();
        // Forwards the view-created lifecycle event to postOnCreateView, so subclasses get a hook
        // after each view is built.
        addLifecycleListener(new LifecycleListener() {
            @Override
            public void postCreateView(Controller controller, View view) {
                BaseInnerController.this.postOnCreateView(controller, view);
            }
        });
    }

    @Override
    protected boolean isInner() {
        return true;
    }

    @Override
    protected View wrapContentView(LayoutInflater inflater, View contentView) {
        return contentView;
    }
}
