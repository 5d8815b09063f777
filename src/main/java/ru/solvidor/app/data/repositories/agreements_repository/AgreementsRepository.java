/*
 * Declares asynchronous agreement operations that report results through a Callback. Agreement
 * lists can be fetched for any Group or through per-group shortcuts, and decisions can be
 * submitted, with the auto-loan variant also carrying card details.
 */
package ru.solvidor.app.data.repositories.agreements_repository;

import java.util.List;

import ru.solvidor.app.data.callbacks.Callback;
import ru.solvidor.app.model.agreements.Agreement;

public interface AgreementsRepository {

    void requestSmevAgreements(Callback<List<Agreement>> callback);
    void requestAgreements(Group group, Callback<List<Agreement>> callback);

    void requestConcessionAgreements(Callback<List<Agreement>> callback);
    void requestInsuranceAgreements(Callback<List<Agreement>> callback);
    void requestBkiAgreements(Callback<List<Agreement>> callback);

    void signCommonAgreements(List<Agreement> agreements, Callback<Void> callback);
    void signAutoLoanAgreements(List<Agreement> agreements, String cardPan,String expDate, Callback<Void> callback);

    /**
     * Each constant carries a separate wire string from getValue. Requests must use that string
     * and not name().
     */
    enum Group {
        SMEV("sopdn"), INSURANCE("policy_docs"), UPRID_LONG("uprid_long_docs"), CONCESSION("concession"),BKI("bureau");

        private final String mValue;

        Group(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }
}
