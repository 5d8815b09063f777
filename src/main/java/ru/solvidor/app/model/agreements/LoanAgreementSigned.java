/*
 * Loan-specific signing body that adds the application id and a code under "applicationId" and
 * "code" to the inherited "agreements" array.
 */
package ru.solvidor.app.model.agreements;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoanAgreementSigned extends AgreementSigned {

    @Expose
    @SerializedName("applicationId")
    private final String mApplicationId;

    @Expose
    @SerializedName("code")
    private final String mCode;

    public LoanAgreementSigned(List<AgreementBody> agreements, String code, String applicationId) {
        super(agreements);
        mCode = code;
        mApplicationId = applicationId;
    }
}
