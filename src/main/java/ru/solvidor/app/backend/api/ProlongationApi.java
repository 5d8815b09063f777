/*
 * Declares Retrofit calls that check whether a loan can be prolonged and fetch a prolongation
 * offer.
 */
package ru.solvidor.app.backend.api;

import retrofit2.http.GET;
import retrofit2.http.Query;

import ru.solvidor.app.backend.new_call.NewCall;
import ru.solvidor.app.model.ProlongationAvailable;
import ru.solvidor.app.model.ProlongationOffer;

public interface ProlongationApi {

    @GET("prolongationAvailable")
    NewCall<ProlongationAvailable> getProlongationAvailable(@Query("LoanID") String loanId);

    /**
     * The date goes as a plain string, so its format is whatever the caller builds.
     */
    @GET("prolongationOffer")
    NewCall<ProlongationOffer> getProlongationOffer(@Query("LoanID") String loanId,
                                                    @Query("CustomerProlongationDate") String customerProlongationDate);
}
