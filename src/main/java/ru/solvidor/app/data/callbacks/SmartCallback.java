/*
 * Callback base that delivers results and errors to subclasses only while the given view is
 * active, as judged by ControllerState. Errors are normalized first: an unauthorized user triggers
 * the view's unauthorized dialog instead of onSmartError, and any other error gets a localized
 * message before onSmartError runs.
 */
package ru.solvidor.app.data.callbacks;

import android.content.res.Resources;

import androidx.annotation.NonNull;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.BaseView;
import ru.solvidor.app.controller.ControllerState;
import ru.solvidor.app.data.DataError;

public abstract class SmartCallback<T> implements Callback<T> {
    private final BaseView mView;

    public SmartCallback(@NonNull final BaseView baseView) {
        mView = baseView;
    }

    protected BaseView getView() {
        return mView;
    }

    @Override
    public void onDataFetched(T data) {
        if (ControllerState.isViewActive(mView)) {
            onSmartDataFetched(data);
        }
    }

    @Override
    public void onError(@NonNull DataError error) {
        if (ControllerState.isViewActive(mView)) {

            // Unauthorized errors stop here, so subclasses never receive them.
            if (error.isUserUnauhtorized()) {
                mView.showUnauthorizedDialog();
                return;
            }

            final Resources res = mView.getResources();
            if (res == null) {
                // the view has no resources anymore, so the error is dropped
                return;
            }
            if (error.isSocketTimeout()) {
                error.setMessage(res.getString(R.string.error_socket_timeout));
            }
            // getMessage receives the unknown-error string as its fallback, and the result is
            // written back so onSmartError reads it from the error itself.
            String errorMessage = error.getMessage(res.getString(R.string.error_unknown));

            error.setMessage(errorMessage);
            onSmartError(error);
        }
    }

    public abstract void onSmartDataFetched(T data);
    public abstract void onSmartError(DataError error);
}
