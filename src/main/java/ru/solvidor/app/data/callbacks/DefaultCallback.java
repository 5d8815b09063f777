/*
 * No-op Callback that ignores both results and errors, for callers that need no response.
 */
package ru.solvidor.app.data.callbacks;

import ru.solvidor.app.data.DataError;

public class DefaultCallback<T> implements Callback<T> {
    @Override
    public void onDataFetched(T data) {
        // Do Nothing
    }

    @Override
    public void onError(DataError e) {
        // Do Nothing
    }
}
