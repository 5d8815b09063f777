/*
 * A startable, cancellable request that reports to a Callback and can be cloned to send it again.
 */
package ru.solvidor.app.backend.new_call;

import ru.solvidor.app.data.callbacks.Callback;

public interface NewCall<R> extends Cloneable {

    void request(Callback<R> callback);
    NewCall<R> clone();
    void cancel();

}
