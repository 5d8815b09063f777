/*
 * Wraps a Retrofit Call so that results reach an app callback on the thread of the supplied
 * Handler. request stores the callback and enqueues the call; onResponse and onFailure ignore
 * cancelled calls and post either the body or a DataError.
 */
package ru.solvidor.app.backend.new_call;

import android.os.Handler;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Response;

import ru.solvidor.app.data.DataError;

public class ImplNewCall<R> implements NewCall<R>, retrofit2.Callback<R> {

    private Call<R> mCall;
    private Handler mHandler;
    /**
     * Set by request. A Retrofit Call can be enqueued only once, so a retry has to use clone.
     */
    private ru.solvidor.app.data.callbacks.Callback<R> mCallback;

    public ImplNewCall(Call<R> call, Handler handler) {
        mCall = call;
        mHandler = handler;
    }

    @Override
    public void request(ru.solvidor.app.data.callbacks.Callback<R> callback) {
        mCallback = callback;
        mCall.enqueue(this);
    }

    /**
     * Copies the underlying call so the request can be sent again; the callback is not carried
     * over and must be passed to request again.
     */
    @Override
    public NewCall<R> clone() {
        return new ImplNewCall<>(mCall.clone(), mHandler);
    }

    @Override
    public void cancel() {
        mCall.cancel();
    }

    @Override
    public void onResponse(Call<R> call, final Response<R> response) {
        if (call.isCanceled()) return;
        mHandler.post(() -> {
            if (response.isSuccessful()) {
                mCallback.onDataFetched(response.body());
            } else {
                mCallback.onError(getError(response));
            }
        });
    }

    @Override
    public void onFailure(Call<R> call, final Throwable t) {
        if (call.isCanceled()) return;
        FirebaseCrashlytics.getInstance().recordException(t);
        mHandler.post(() -> {
            t.printStackTrace();
            // Only a socket timeout gets its own error; every other failure maps to the default
            // error.
            if (t instanceof SocketTimeoutException) {
                mCallback.onError(DataError.getSocketTimeoutError());
            } else {
                mCallback.onError(DataError.getDefaultError());
            }
        });
    }

    /**
     * Parses the error body as JSON. A read or parse failure, a null error list or an empty error
     * list all fall back to the default error.
     */
    private DataError getError(Response<R> response) {
        DataError.Collection errorBody = null;
        try {
            errorBody = new Gson().fromJson(response.errorBody().string(), DataError.Collection.class);
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        if (errorBody != null && errorBody.getErrors() != null && errorBody.getErrors().size() > 0) {
            return errorBody.getMainError();
        } else {
            return DataError.getDefaultError();
        }
    }

}
