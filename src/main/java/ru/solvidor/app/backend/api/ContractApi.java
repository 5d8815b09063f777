/*
 * Declares Retrofit calls for the user's contracts: the list of current loans, plus cession data
 * and refinance dialog text, both looked up by a loan id sent as the LoanID query.
 */
package ru.solvidor.app.backend.api;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import ru.solvidor.app.backend.new_call.NewCall;
import ru.solvidor.app.model.LoanCession;
import ru.solvidor.app.model.RefinanceDialogBody;
import ru.solvidor.app.model.application_loan.Loan;

public interface ContractApi {

    @GET("contracts/")
    NewCall<List<Loan>> getCurrentLoan();

    @GET("abs/contractCession")
    NewCall<LoanCession> getLoanCession(@Query("LoanID") String loanId);

    @GET("contracts/refinanceDialogText")
    NewCall<RefinanceDialogBody> getRefinanceDialogText(@Query("LoanID") String loanId);

}
