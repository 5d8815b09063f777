/*
 * Declares Retrofit calls for loan applications: listing, refusing and marking them watched,
 * reading tranche limits and partner offers, creating a loan and posting a fast-card loan attempt.
 */
package ru.solvidor.app.backend.api;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;

import ru.solvidor.app.backend.new_call.NewCall;
import ru.solvidor.app.model.CreateLoanBody;
import ru.solvidor.app.model.PartnerLoans;
import ru.solvidor.app.model.WatchApplicationBody;
import ru.solvidor.app.model.application_loan.ApplicationConstrains;
import ru.solvidor.app.model.application_loan.ApplicationLoan;

public interface LoansApi {

    @GET("loans")
    NewCall<List<ApplicationLoan>> getApplications();

    /**
     * The refusal body is a plain string map serialized by the converter, so its keys are whatever
     * the caller puts in.
     */
    @PUT("loans/refuse")
    NewCall<Void> refuseApplication(@Body Map<String, String> body);

    @POST("loans/watched")
    NewCall<Void> markWatched(@Body WatchApplicationBody watchApplicationBody);

    @GET("settings/tranche")
    NewCall<ApplicationConstrains> getApplicationConstrains();

    /**
     * The type=MP query is fixed in the path, not passed by the caller.
     */
    @GET("showcase?type=MP")
    NewCall<PartnerLoans> getPartnerLoans();

    @POST("loans")
    NewCall<String> createLoan(@Body CreateLoanBody createLoanBody);

    @POST("user/attemptFCLoan")
    NewCall<Void> sendAttemptLoanOnFastCard();
}
