/*
 * Declares the single backend request that fetches the server's state as a ServerTime, returned as
 * a NewCall.
 */
package ru.solvidor.app.backend.api;

import retrofit2.http.GET;

import ru.solvidor.app.backend.new_call.NewCall;
import ru.solvidor.app.model.ServerTime;

public interface ServerTimeApi {

    @GET("serverState")
    NewCall<ServerTime> getServerTime();

}
