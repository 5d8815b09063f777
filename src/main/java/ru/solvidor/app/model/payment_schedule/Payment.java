package ru.solvidor.app.model.payment_schedule;

import java.util.Date;

/**
 * One row of a payment schedule: the date and the sum due.
 */
public class Payment {

    private final Date mDate;
    private final double mSum;

    public Payment(Date date, double sum) {
        mDate = date;
        mSum = sum;
    }

    public Date getDate() {
        return mDate;
    }

    public double getSum() {
        return mSum;
    }
}
