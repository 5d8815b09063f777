/*
 * Request body that reports a sign or decline decision per agreement. It is serialized as an
 * "agreements" array of objects, each with a commonAgreementId and an isSign key.
 */
package ru.solvidor.app.model.agreements;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AgreementSigned {

    @Expose
    @SerializedName("agreements")
    private final List<AgreementBody> mAgreements;

    public AgreementSigned(List<AgreementBody> agreements) {
        mAgreements = agreements;
    }

    /**
     * One decision: the agreement id and whether the user signed it.
     */
    public static class AgreementBody {

        @Expose
        @SerializedName("commonAgreementId")
        private final String agreementId;

        @Expose
        @SerializedName("isSign")
        private final boolean isSign;

        public AgreementBody(String agreementId, boolean isSign) {
            this.agreementId = agreementId;
            this.isSign = isSign;
        }

        public String getAgreementId() {
            return agreementId;
        }

        public boolean isSign() {
            return isSign;
        }
    }
}
