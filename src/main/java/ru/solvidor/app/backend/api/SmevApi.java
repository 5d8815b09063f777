/*
 * Declares the backend requests for the SMEV and ESIA registration flows: checking availability,
 * fetching prefilled primary data, sending the ESIA code, verifying submitted data, requesting a
 * registration URL and reading the SMEV status. Each method returns a NewCall, and nothing is sent
 * until the caller starts it with request.
 */
package ru.solvidor.app.backend.api;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import ru.solvidor.app.backend.new_call.NewCall;
import ru.solvidor.app.model.EsiaRedirectUrlBody;
import ru.solvidor.app.model.EsiaRegistrationUrlBody;
import ru.solvidor.app.model.smev.CodeBody;
import ru.solvidor.app.model.smev.PrimaryData;
import ru.solvidor.app.model.smev.SmevPrimaryData;
import ru.solvidor.app.model.smev.SmevStatus;

public interface SmevApi {

    /**
     * Returns no body, so the answer is carried only by whether the call succeeds or fails.
     */
    @GET("user/SMEVAvailable")
    NewCall<Void> isSmevAvailable();

    @GET("user/getSMEVData")
    NewCall<PrimaryData> getSmevPrimaryData();

    @GET("esia/getESIAData")
    NewCall<PrimaryData> getEsiaPrimaryData();

    /**
     * All five values travel as query parameters of a GET request.
     */
    @GET("authentication")
    NewCall<Void> sendEsiaCode(@Query("code") String code,
                               @Query("clientSecret") String clientSecret,
                               @Query("timestamp") String timestamp,
                               @Query("state") String state,
                               @Query("scope") String scope);

    @POST("user/verifySMEVData")
    NewCall<Void> verifyRegistrationData(@Body SmevPrimaryData primaryData);

    @POST("user/verifySMEVDataPhone")
    NewCall<Void> verifySMEVDataPhone(@Body CodeBody body);

    @POST("esia/verifySMEVData")
    NewCall<Void> verifyEsiaRegistrationData(@Body SmevPrimaryData primaryData);

    @POST("esia/redirect")
    NewCall<EsiaRegistrationUrlBody> getEsiaRegistrationUrl(@Body EsiaRedirectUrlBody body);

    @GET("user/getSMEVStatus")
    NewCall<SmevStatus> getSmevStatus();

}
