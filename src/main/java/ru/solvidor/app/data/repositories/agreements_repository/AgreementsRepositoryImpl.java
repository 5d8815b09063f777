/*
 * Turns agreement requests into AgreementsApi calls and passes the caller's Callback straight to
 * each call's request. The API comes from the Retrofit instance given at construction. All
 * per-group shortcut methods go through requestAgreements, which picks the endpoint. Both sign
 * methods reduce each agreement to its id and approval flag before sending.
 */
package ru.solvidor.app.data.repositories.agreements_repository;

import java.util.List;

import retrofit2.Retrofit;

import ru.solvidor.app.backend.api.AgreementsApi;
import ru.solvidor.app.data.callbacks.Callback;
import ru.solvidor.app.model.agreements.Agreement;
import ru.solvidor.app.model.agreements.AgreementSigned;
import ru.solvidor.app.model.agreements.LoanAgreementSigned;
import ru.solvidor.app.utils.CollectionUtils;

public class AgreementsRepositoryImpl implements AgreementsRepository {

    private final AgreementsApi mAgreementsApi;

    /**
     * The API proxy is created once, so every call uses the Retrofit configuration given here.
     */
    public AgreementsRepositoryImpl(Retrofit retrofit) {
        mAgreementsApi = retrofit.create(AgreementsApi.class);
    }

    @Override
    public void requestAgreements(Group group, Callback<List<Agreement>> callback) {
        // A null group makes this enum switch throw NullPointerException; a Group constant with no
        // case here sends no request.
        switch (group) {
            case CONCESSION:
            case INSURANCE:
            case UPRID_LONG:
            case SMEV:
                // These groups share one endpoint that differs only by the group's getValue
                // string.
                mAgreementsApi.getAgreements(group.getValue()).request(callback);
                break;
            case BKI:
                // BKI uses its own endpoint, and its getValue string is not sent.
                mAgreementsApi.getBkiAgreement().request(callback);
                break;
        }
    }

    @Override
    public void requestSmevAgreements(Callback<List<Agreement>> callback) {
        requestAgreements(Group.SMEV, callback);
    }

    @Override
    public void signCommonAgreements(List<Agreement> agreements, Callback<Void> callback) {
        // Every agreement is sent, approved or not, as its id plus its approval flag, so the body
        // carries a decision for each one.
        List<AgreementSigned.AgreementBody> signedAgreements = CollectionUtils.map(agreements, obj -> new AgreementSigned.AgreementBody(obj.getId(), obj.isApproved()));
        mAgreementsApi.signCommonAgreements(new AgreementSigned(signedAgreements)).request(callback);
    }

    @Override
    public void signAutoLoanAgreements(List<Agreement> agreements, String cardPan, String expDate, Callback<Void> callback) {
        List<AgreementSigned.AgreementBody> signedAgreements = CollectionUtils.map(agreements, obj -> new AgreementSigned.AgreementBody(obj.getId(), obj.isApproved()));
        // The card number and expiry date travel in the same body as the id and approval list.
        mAgreementsApi.signAutoLoanAgreements(new LoanAgreementSigned(signedAgreements, cardPan,expDate)).request(callback);
    }

    @Override
    public void requestConcessionAgreements(Callback<List<Agreement>> callback) {
        requestAgreements(Group.CONCESSION, callback);
    }

    @Override
    public void requestInsuranceAgreements(Callback<List<Agreement>> callback) {
        requestAgreements(Group.INSURANCE, callback);
    }

    @Override
    public void requestBkiAgreements(Callback<List<Agreement>> callback) {
        requestAgreements(Group.BKI, callback);
    }
}
