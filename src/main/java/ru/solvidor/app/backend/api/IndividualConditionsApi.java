/*
 * Declares Retrofit calls for individual loan conditions: requesting them for new loan parameters,
 * reading them by loan id, fetching and submitting an SMS acceptance code, and requesting an offer
 * text.
 */
package ru.solvidor.app.backend.api;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import ru.solvidor.app.backend.new_call.NewCall;
import ru.solvidor.app.model.IndividualConditions;
import ru.solvidor.app.model.NewLoanParameters;
import ru.solvidor.app.model.StatusCodeBody;

public interface IndividualConditionsApi {

    @POST("requestOIU")
    NewCall<StatusCodeBody> createOIU(@Body NewLoanParameters newLoanParameters);

    @GET("loans/OIU")
    NewCall<IndividualConditions> getOIU(@Query("loanId") String id);

    /**
     * The fixed isIU=true stays in the URL and Retrofit appends loanId, so id 42 gives
     * loans/OIU?isIU=true&loanId=42; the call above uses the same path without it.
     */
    @GET("loans/OIU?isIU=true")
    NewCall<IndividualConditions> getIU(@Query("loanId") String id);

    @GET("loans/code")
    NewCall<ResponseBody> getAcceptCode();

    @FormUrlEncoded
    @POST("loans/accept")
    NewCall<ResponseBody> accept(@Field("smsCode") String code);

    @GET("getOffer")
    NewCall<String> getOffer(@Query("Amount") double amount, @Query("Term") int term, @Query("repaidAmount") double repaidAmount, @Query("insuranceAmount") Double insuranceAmount);

    @GET("requestOIUAutoLoan")
    NewCall<StatusCodeBody> requestOIUAutoLoan(@Query("applicationId") String applicationId);
}
