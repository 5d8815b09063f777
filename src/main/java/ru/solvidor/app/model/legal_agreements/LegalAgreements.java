/*
 * Request body that Gson writes when agreements are accepted: the chosen agreement ids, a flag,
 * and a SNILS value. All three are set once in the constructor and never change.
 */
package ru.solvidor.app.model.legal_agreements;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class LegalAgreements {

    @Expose
    @SerializedName("agreements")
    private List<String> mAgreements;

    @Expose
    @SerializedName("updatePdn")
    private boolean mUpdatePdn;

    @SerializedName("SNILS")
    private String mSnils;

    public LegalAgreements(List<String> agreements, boolean updatePdn, String SNILS) {
        mAgreements = agreements;
        mUpdatePdn = updatePdn;
        mSnils = SNILS;
    }

    public List<String> getAgreements() {
        return mAgreements;
    }

    public boolean isUpdatePdn() {
        return mUpdatePdn;
    }

    public String getSnils() {
        return mSnils;
    }
}
