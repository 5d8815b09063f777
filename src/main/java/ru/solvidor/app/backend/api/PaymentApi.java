/*
 * Declares Retrofit calls for paying a loan by card, starting a payment, reading payment history
 * and changing card settings. The three form POSTs carry the PAYMENT_TIMEOUTS marker header, which
 * the history GET lacks.
 */
package ru.solvidor.app.backend.api;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import ru.solvidor.app.backend.new_call.NewCall;
import ru.solvidor.app.model.payment.PaymentChain;
import ru.solvidor.app.model.payment.PaymentHistory;

public interface PaymentApi {

    @FormUrlEncoded
    @Headers("PAYMENT_TIMEOUTS:X")
    @POST("card/paymentByCard")
    NewCall<ResponseBody> payByCard(@Field("InstanceId") String InstanceId,
                                    @Field("Amount") int amount,
                                    @Field("PaymentProvider") String paymentProvider,
                                    @Field("CardID") String CardID,
                                    @Field("CVC") String CVC,
                                    @Field("LoanId") String LoanId);

    @FormUrlEncoded
    @Headers("PAYMENT_TIMEOUTS:X")
    @POST("card/initPayment")
    NewCall<PaymentChain> initPayment(
            @Field("isNewCard") int isNewCard,
            @Field("Amount") int amount,
            @Field("LoanId") String idLoan);

    /**
     * Uses the capitalized IsSoldToFk key, sent exactly as written.
     */
    @GET("abs/listPaymentForPeriod")
    NewCall<List<PaymentHistory>> getPaymentHistory(@Query("LoanID") String loanId,
                                                    @Query("IsSoldToFk") boolean isSoldToFk);

    @FormUrlEncoded
    @Headers("PAYMENT_TIMEOUTS:X")
    @POST("card/manageCard")
    NewCall<Void> updateCard(@Field("PaymentProvider") String PaymentProviderId,
                             @Field("CardID") String CardId,
                             @Field("CardName") String cardName,
                             @Field("Active") int active);

}
