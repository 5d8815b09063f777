/*
 * Gson-filled link from a schedule payment id to its kind; AnnuityPayment copies the kind onto the
 * matching PaySchedule.
 */
package ru.solvidor.app.model.abs_api.annuity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentKind implements Serializable {
    @SerializedName("PaymentID")
    private long mPaymentId;

    @SerializedName("PaymentKind")
    private Kind mKind;

    public long getPaymentId() {
        return mPaymentId;
    }

    /**
     * Falls back to OTHER when no kind was parsed.
     */
    public Kind getKind() {
        return mKind != null ? mKind : Kind.OTHER;
    }


    public enum Kind {
        @SerializedName("4")
        PREPAYMENT,
        OTHER
    }
}
