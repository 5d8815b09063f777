/*
 * Declares Retrofit calls for loan data under the abs/ path, each keyed by a loan id passed as a
 * query parameter and returned as a NewCall of a model type.
 */
package ru.solvidor.app.backend.api;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import ru.solvidor.app.backend.new_call.NewCall;
import ru.solvidor.app.model.EarlyRepayment;
import ru.solvidor.app.model.LoanParameters;
import ru.solvidor.app.model.abs_api.abs_debt.Debt;
import ru.solvidor.app.model.abs_api.annuity.AnnuityPayment;
import ru.solvidor.app.model.abs_api.interest_rate.InterestRate;
import ru.solvidor.app.model.abs_api.interest_rate.InterestResult;
import ru.solvidor.app.model.register_summary.RegisterSummary;

public interface AbsApi {

    @GET("abs/interestRate")
    NewCall<InterestResult> getInterestRate(@Query("LoanID") String loanId);

    @GET("abs/listInterest")
    NewCall<List<InterestRate>> getInterestRateList(@Query("LoanID") String loanId);

    /**
     * Takes the id list as one string, so several ids must already be joined into a single value
     * before the call; the key here is IsSoldToFk with a capital I, while the three calls below
     * send isSoldToFk, and query names go out exactly as written.
     */
    @GET("abs/debt")
    NewCall<Debt> getDebt(@Query("LoanIDList") String loanIdList, @Query("IsSoldToFk") boolean isSoldToFk);

    @GET("abs/loanFindListPayScheduleByListID")
    NewCall<AnnuityPayment> getAnnuityPayment(@Query("LoanID") String loanId, @Query("isSoldToFk") boolean isSoldToFk);

    @GET("abs/loanGetListRegisterSummaryForPeriod")
    NewCall<RegisterSummary> getRegisterSummary(@Query("LoanID") String loanId, @Query("isSoldToFk") boolean isSoldToFk);

    @GET("abs/loanFindListBaseAttributeByID")
    NewCall<LoanParameters> getLoanParameters(@Query("LoanID") String loanId, @Query("isSoldToFk") boolean isSoldToFk);

    @GET("abs/earlyRepayment")
    NewCall<EarlyRepayment> getEarlyRepayment(@Query("LoanID") String loanId);
}
