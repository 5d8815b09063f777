/*
 * Three JSON flags, each tied to a user action: taking a loan, paying or prolonging; each getter
 * returns one flag.
 */
package ru.solvidor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QuizActions implements Serializable {

    @SerializedName("loan_taking")
    @Expose
    private Boolean mLoanTaking;

    @SerializedName("pay")
    @Expose
    private Boolean mPay;

    @SerializedName("prolongation")
    @Expose
    private Boolean mProlongation;

    /**
     * Returns the boxed value as parsed, so a missing key gives null rather than false and callers
     * must check before unboxing.
     */
    public Boolean needAfterPay() {
        return mPay;
    }

    public Boolean needAfterProlongation() {
        return mProlongation;
    }

    public Boolean needAfterLoanTaking() {
        return mLoanTaking;
    }

}
