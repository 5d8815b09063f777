package ru.solvidor.app.model.payment_schedule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ru.solvidor.app.FastMoneyApplication;
import ru.solvidor.app.utils.DateUtils;

/**
 * Расчет аннуитетных платежей
 */
public abstract class PaymentScheduler implements Serializable {

    public int getNumberOfPayments() {
        return (int) Math.ceil(getTerm() / ((double) getOnePeriodDays()));
    }

    /**
     * The rate is a percent per day. A rate of 1.0 gives a 14-day rate of 0.14, and amount 10000
     * over term 28 gives 6073. The result is rounded to whole units. A zero rate yields 0/0, which
     * Math.round turns into 0.
     */
    public double getAnnuityPaymentSum() {
        double onePeriodRate = getOnePeriodDays() * (getInterestRate() / 100.0);

        // This uses the same count as getNumberOfPayments(): term 30 gives 3 periods.
        long numOfMonth = getNumberOfPayments();

        // Сумма * аннуитетный коэффициент
        return Math.round(getAmount() * onePeriodRate / (1 - Math.pow(1 + (onePeriodRate), -numOfMonth)));
    }

    public double getPercentsAmount() {
        return getAnnuityPaymentSum() * getNumberOfPayments() - getAmount();
    }

    public List<Payment> getPaymentList() {
        return getPaymentList(FastMoneyApplication.getInjection().getLocalPreferences().getMoscowDate());
    }

    /** Список платежей в порядке увеличения дат: платежи через каждые getOnePeriodDays() дней
     * начиная с переданной даты, последний платеж приходится на окончание срока getTerm() */
    public List<Payment> getPaymentList(Date dateOpen) {
        List<Payment> paymentList = new ArrayList<>();
        double annuityPaymentSum = getAnnuityPaymentSum();

        int paymentCount = 0;
        int term = getTerm();

        // Steps one period at a time and clamps the last step to the term, so term 30 gives days
        // 14, 28 and 30. Term 0 gives an empty list. getOnePeriodDays() must stay positive or the
        // loop never ends.
        while (paymentCount != getTerm()) {
            paymentCount = Math.min(term, paymentCount + getOnePeriodDays());
            Date paymentDate = DateUtils.addDaysToDate(dateOpen, paymentCount);
            paymentList.add(new Payment(paymentDate, annuityPaymentSum));
        }

        return paymentList;
    }

    /** Абстрактные поля, которые определяют калькулятор платежей */

    public abstract int getTerm();
    public abstract double getAmount();
    public abstract double getInterestRate();

    public int getOnePeriodDays() {
        return ONE_PERIOD_DAYS;
    }

    private static final int ONE_PERIOD_DAYS = 14;

}
