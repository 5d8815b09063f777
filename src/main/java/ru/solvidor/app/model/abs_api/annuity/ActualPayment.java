/*
 * Read-only record of one payment made on a loan, filled by Gson from the actual payment list of
 * AnnuityPayment. Every field is boxed, so any absent value reads as null. The payment type stays
 * a raw Integer, with no enum mapping here.
 */
package ru.solvidor.app.model.abs_api.annuity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class ActualPayment implements Serializable {

    @Expose
    @SerializedName("LoanID")
    private Long loanId;

    @SerializedName("PaymentDate")
    @Expose
    private Date paymentDate;

    @SerializedName("Amount")
    @Expose
    private Double paymentSum;

    @SerializedName("PaymentType")
    @Expose
    private Integer paymentTypeInt;

    @SerializedName("TotalAmount")
    @Expose
    private Double totalPaymentSum;

    public Integer getPaymentTypeInt() {
        return paymentTypeInt;
    }

    public Date getPaymentDate() {
        return paymentDate;
    }

    public Double getPaymentSum() {
        return paymentSum;
    }

    public Double getTotalPaymentSum() {
        return totalPaymentSum;
    }

    public Long getLoanId() {
        return loanId;
    }
}
