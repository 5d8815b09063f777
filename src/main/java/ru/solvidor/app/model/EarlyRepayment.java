package ru.solvidor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Immutable early repayment of a sum on a date, serialized under "Sum" and "Date".
 */
public class EarlyRepayment {

    @Expose
    @SerializedName("Sum")
    private final Double mSum;

    @Expose
    @SerializedName("Date")
    private final Date mDate;

    public EarlyRepayment(Double sum, Date date) {
        mSum = sum;
        mDate = date;
    }

    public Double getSum() {
        return mSum;
    }

    public Date getDate() {
        return mDate;
    }

}
