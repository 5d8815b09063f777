/*
 * Declares one form-encoded POST that obtains an instance id for a client id, marked with the
 * PAYMENT_TIMEOUTS header. Its leading slash makes Retrofit resolve the path against the host, so
 * any path in the base URL is dropped.
 */
package ru.solvidor.app.backend.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import ru.solvidor.app.backend.new_call.NewCall;
import ru.solvidor.app.model.payment.yandex.YandexInstanceIdResponse;

public interface YandexApi {

    @Headers("PAYMENT_TIMEOUTS:X")
    @FormUrlEncoded
    @POST("/api/instance-id")
    NewCall<YandexInstanceIdResponse> createInstanceId(@Field("client_id") String clientId);

}
