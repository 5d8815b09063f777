/*
 * Declares Retrofit calls for reading and signing user agreements: common agreements are fetched
 * by group and signed with a POST, while unsigned legal agreements are read and then saved with a
 * PUT to the customer resource.
 */
package ru.solvidor.app.backend.api;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import ru.solvidor.app.backend.new_call.NewCall;
import ru.solvidor.app.model.agreements.Agreement;
import ru.solvidor.app.model.agreements.AgreementSigned;
import ru.solvidor.app.model.agreements.LoanAgreementSigned;
import ru.solvidor.app.model.legal_agreements.LegalAgreement;
import ru.solvidor.app.model.legal_agreements.LegalAgreements;

public interface AgreementsApi {

    /**
     * The group value replaces {group} in the path, so a group of "loan" requests
     * user/commonAgreements/loan.
     */
    @GET("user/commonAgreements/{group}")
    NewCall<List<Agreement>> getAgreements(@Path("group") String group);

    @POST("user/signCommonAgreements")
    NewCall<Void> signCommonAgreements(@Body AgreementSigned agreementSigned);

    @GET("unsignedagreements")
    NewCall<List<LegalAgreement>> getUnsignedAgreements();

    @PUT("customer")
    NewCall<Boolean> setAgreements(@Body LegalAgreements legalAgreements);

    @POST("loan/sign-autoloan-agreements")
    NewCall<Void> signAutoLoanAgreements(@Body LoanAgreementSigned loanAgreementSigned);

    /**
     * This is the only call in this interface carrying the EXCLUDE_X-TOKEN marker header.
     */
    @Headers("EXCLUDE_X-TOKEN:X")
    @GET("user/bureauAgreements")
    NewCall<List<Agreement>> getBkiAgreement();
}
