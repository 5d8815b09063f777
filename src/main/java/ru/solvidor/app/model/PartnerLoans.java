/*
 * Gson wrapper whose one field holds the offer list under the JSON key in its annotation.
 */
package ru.solvidor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class PartnerLoans implements Serializable {

    @Expose
    @SerializedName("ПОДБОР ЗАЙМОВ БЕЗ ОТКАЗА 2")
    private List<PartnerLoan> mPartnerLoans;

    /**
     * Returns an immutable empty list when the key was absent, so callers can iterate without a
     * null check.
     */
    public List<PartnerLoan> getPartnerLoans() {
        return mPartnerLoans == null ? Collections.<PartnerLoan>emptyList() : mPartnerLoans;
    }
}
