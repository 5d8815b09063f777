/*
 * Declares backend requests for the app settings, keyed by device id, and for an auto-loan check
 * that answers with a ResultBody, each returned as a NewCall.
 */
package ru.solvidor.app.backend.api;

import retrofit2.http.GET;
import retrofit2.http.Query;

import ru.solvidor.app.backend.new_call.NewCall;
import ru.solvidor.app.model.BackendSettings;
import ru.solvidor.app.model.ResultBody;

public interface SettingsApi {

    @GET("settings/")
    NewCall<BackendSettings> getSettings(@Query("deviceId") String deviceId);

    @GET("settings/checkAutoLoan")
    NewCall<ResultBody> checkAutoLoan();

}
