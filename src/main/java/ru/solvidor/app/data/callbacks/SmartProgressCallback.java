/*
 * Adds progress reporting to SmartCallback: progress values reach onSmartProgressUpdated only
 * while the view is still active, the same guard applied to data and errors.
 */
package ru.solvidor.app.data.callbacks;

import androidx.annotation.NonNull;

import ru.solvidor.app.controller.BaseView;
import ru.solvidor.app.controller.ControllerState;

public abstract class SmartProgressCallback<T> extends SmartCallback<T> {
    public SmartProgressCallback(@NonNull BaseView baseView) {
        super(baseView);
    }

    public void onProgressUpdated(int progress) {
        if (ControllerState.isViewActive(getView())) {
            onSmartProgressUpdated(progress);
        }
    }

    public abstract void onSmartProgressUpdated(int progress);
}
