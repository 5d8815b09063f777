/*
 * Holds two loan settings read from JSON: the minimum prepayment amount and a minimum term value.
 * Missing fields stay at zero.
 */
package ru.solvidor.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoanParameters implements Serializable {

    @SerializedName("PrepaymentMinAmount")
    private double mPrepaymentMinAmount;

    @SerializedName("MinTermPrepaymentNtf")
    private int mMinTermPrepaymentNtf;

    public double getPrepaymentMinAmount() {
        return mPrepaymentMinAmount;
    }

    public int getMinTermPrepaymentNtf() {
        return mMinTermPrepaymentNtf;
    }
}
