/*
 * Contract for receiving an asynchronous data result or a failure.
 */
package ru.solvidor.app.data.callbacks;

import ru.solvidor.app.data.DataError;

public interface Callback<T> {
    void onDataFetched(T data);
    void onError(DataError e);
}
