/*
 * Describes an insurance product offered with a loan, read from JSON, with a shared empty instance
 * standing for the choice of no insurance. Identity rests on the title alone: equals and hashCode
 * ignore the id, rates and description, so two products with the same title are treated as the
 * same.
 */
package ru.solvidor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import ru.solvidor.app.utils.StringUtils;

public class InsuranceProduct implements Serializable {
    /**
     * Has every field null or false, so any product whose title is null equals it.
     */
    public static final InsuranceProduct sNoInsuranceProduct = new InsuranceProduct();

    @Expose
    @SerializedName("IdFO")
    private String mId;
    @Expose
    @SerializedName("insuranceprod")
    private String mTitleProd;
    @Expose
    @SerializedName("InsurancePercent")
    private Double mPercent;
    @Expose
    @SerializedName("InsuranceFixSum")
    private Double mFixSum;
    @Expose
    @SerializedName("InsuranceDefault")
    private boolean mIsDefault;
    @Expose
    @SerializedName("Description")
    private String mDescription;

    public String getTitle() {
        return mTitleProd;
    }

    public Double getPercent() {
        return mPercent;
    }

    /**
     * Formats the percentage with the sum formatter, and returns null when no percentage was sent.
     */
    public String getDisplayPercent() {
        if (mPercent == null) {
            return null;
        }
        return StringUtils.formatSum(mPercent);
    }

    public Double getFixedSum() {
        return mFixSum;
    }

    public boolean isDefault() {
        return mIsDefault;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getId() {
        return mId;
    }

    /**
     * True for any product with a null title, not only for the shared instance.
     */
    public boolean isNoInsuranceProduct() {
        return equals(sNoInsuranceProduct);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj instanceof InsuranceProduct) {
            if (getTitle() == null) {
                return ((InsuranceProduct) obj).getTitle() == null;
            } else {
                return getTitle().equals(((InsuranceProduct) obj).getTitle());
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return getTitle() == null ? 0 : getTitle().hashCode();
    }
}
