/*
 * Holds one scheduled loan payment: its date, its State and a set of money amounts filled in one
 * by one through setters. It turns those amounts into display Text keyed by Field. getValues
 * formats every Field from the current amounts, and getOrderedValuesFor picks and orders a subset
 * of them for a caller. The two total methods add planned or actual percents and main debt to the
 * shared overdue and penalty amounts, and DATE_ASCENDING_COMPARATOR sorts payments by date.
 */
package ru.solvidor.app.model;

import com.garmevex.libs.omegatypes.Text;

import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import ru.solvidor.app.R;
import ru.solvidor.app.utils.DateUtils;
import ru.solvidor.app.utils.DoubleUtils;
import ru.solvidor.app.utils.StringUtils;

public class PaymentDetail {

    /**
     * Only OVERDUE changes what getValues produces, where it yields the expired status label;
     * PAYED and PLANNED both leave STATE as empty text.
     */
    public enum State {
        PAYED, OVERDUE, PLANNED
    }

    /**
     * Each constant carries the string resource of its label, read through getValue, so a screen
     * can show a caption beside the Text that getValues stores under the same constant.
     */
    public enum Field {

        DATE(R.string.label_payment_date),
        STATE(R.string.label_state),
        PAYMENT(R.string.label_payment_sum),
        MAIN_DEBT(R.string.label_main_debt),
        MAIN_DEBT_OVERDUE(R.string.label_overdue_main_debt),
        PERCENTS(R.string.label_percents),
        PERCENTS_OVERDUE(R.string.label_overdue_percents),
        EARLY_REPAYMENT(R.string.label_early_repayment),
        PREPAYMENT(R.string.label_full_prepayment),
        PENNY(R.string.label_penny);

        private int value;

        Field(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }

    /**
     * Calls compareTo on the first item's date, so both items need a non-null payment date, even
     * though the constructor and setter accept null.
     */
    public static final Comparator<PaymentDetail> DATE_ASCENDING_COMPARATOR = (o1, o2)
            -> o1.getPaymentDate().compareTo(o2.getPaymentDate());

    /**
     * A null date becomes empty Text rather than a formatted string, so DATE is blank for an
     * undated payment.
     */
    private static Text format(Date date){
        if (date == null){
            return Text.empty();
        }
        return Text.from(DateUtils.formatDateToUiFormat(date));
    }

    /**
     * The primitive amount is boxed on the way in and passed through DoubleUtils.get before
     * StringUtils.formatSum fills the rubles pattern.
     */
    private static Text format(Double value){
        return Text.from(R.string.rubles_pattern, StringUtils.formatSum(DoubleUtils.get(value)));
    }

    private State mState;

    private Date mPaymentDate;
    private double mPercents;
    private double mActualPercents;
    private double mMainDebt;
    private double mActualMainDebt;
    private double mPenalties;
    private double mOverduePercents;
    private double mOverdueMainDebt;
    private double mPrepayment;
    private double mFullPrepayment;
    private double mActualFullPrepayment;
    private double mPercentsInSignedDay;
    private double mStateDuty;

    public PaymentDetail(Date date, State state) {
        mPaymentDate = date;
        mState = state;
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        mState = state;
    }

    public Date getPaymentDate() {
        return mPaymentDate;
    }

    public void setPaymentDate(Date paymentDate) {
        this.mPaymentDate = paymentDate;
    }

    public double getPercents() {
        return mPercents;
    }

    public void setPercents(double percents) {
        this.mPercents = percents;
    }

    public double getActualPercents() {
        return mActualPercents;
    }

    public void setActualPercents(double actualPercents) {
        this.mActualPercents = actualPercents;
    }

    public double getMainDebt() {
        return mMainDebt;
    }

    public void setMainDebt(double mainDebt) {
        this.mMainDebt = mainDebt;
    }

    public double getActualMainDebt() {
        return mActualMainDebt;
    }

    public void setActualMainDebt(double actualMainDebt) {
        this.mActualMainDebt = actualMainDebt;
    }

    public double getPenalties() {
        return mPenalties;
    }

    public void setPenalties(double penalties) {
        this.mPenalties = penalties;
    }

    public double getOverduePercents() {
        return mOverduePercents;
    }

    public void setOverduePercents(double overduePercents) {
        this.mOverduePercents = overduePercents;
    }

    public double getOverdueMainDebt() {
        return mOverdueMainDebt;
    }

    public void setOverdueMainDebt(double mainDebtOverdue) {
        this.mOverdueMainDebt = mainDebtOverdue;
    }

    public double getPrepayment() {
        return mPrepayment;
    }

    public void setPrepayment(double prepayment) {
        this.mPrepayment = prepayment;
    }

    public double getFullPrepayment() {
        return mFullPrepayment;
    }

    public void setFullPrepayment(double fullPrepayment) {
        this.mFullPrepayment = fullPrepayment;
    }

    public double getActualFullPrepayment() {
        return mActualFullPrepayment;
    }

    public void setActualFullPrepayment(double actualFullPrepayment) {
        this.mActualFullPrepayment = actualFullPrepayment;
    }

    public double getPercentsInSignedDay() {
        return mPercentsInSignedDay;
    }

    public void setPercentsInSignedDay(double percentsInSignedDay) {
        this.mPercentsInSignedDay = percentsInSignedDay;
    }

    public double getStateDuty() {
        return mStateDuty;
    }

    public void setStateDuty(double stateDuty) {
        this.mStateDuty = stateDuty;
    }

    /**
     * Planned total: percents 100, main debt 1000, overdue main debt 0, overdue percents 20 and
     * penalties 5 give 1125. Prepayment, full prepayment, state duty and percents in the signed
     * day are not counted.
     */
    public double getTotalAmount() {
        return mPercents + mMainDebt + mOverdueMainDebt + mOverduePercents + mPenalties;
    }

    /**
     * Uses the actual percents and actual main debt but keeps the same overdue and penalty terms,
     * so it differs from getTotalAmount only through those two amounts.
     */
    public double getActualTotalAmount() {
        return mActualPercents + mActualMainDebt + mOverdueMainDebt + mOverduePercents + mPenalties;
    }

    /**
     * Builds a new HashMap with an entry for each of the ten Field constants, so its iteration
     * order is not the enum order. PAYMENT uses the planned total, EARLY_REPAYMENT the prepayment
     * and PREPAYMENT the full prepayment.
     */
    public Map<Field, Text> getValues(){
        Map<Field, Text> values = new HashMap<>();
        values.put(Field.PAYMENT, format(getTotalAmount()));
        values.put(Field.MAIN_DEBT, format(getMainDebt()));
        values.put(Field.PERCENTS, format(getPercents()));
        values.put(Field.PREPAYMENT, format(getFullPrepayment()));
        values.put(Field.DATE, format(getPaymentDate()));
        values.put(Field.STATE, mState == State.OVERDUE ?
                        Text.from(R.string.label_status_expired) : Text.empty());
        values.put(Field.PENNY, format(getPenalties()));
        values.put(Field.PERCENTS_OVERDUE, format(getOverduePercents()));
        values.put(Field.MAIN_DEBT_OVERDUE, format(getOverdueMainDebt()));
        values.put(Field.EARLY_REPAYMENT, format(getPrepayment()));
        return values;
    }

    /**
     * Keeps the order of the fields argument. A field listed twice stays at its first position, a
     * field with no entry in getValues is left out, and passing no fields gives an empty map.
     */
    public LinkedHashMap<Field, Text> getOrderedValuesFor(Field... fields) {
        Map<Field, Text> values = getValues();
        LinkedHashMap<Field, Text> orderedValues = new LinkedHashMap<>();
        for(Field local: fields){
            Text value = values.get(local);
            if (value != null){
                orderedValues.put(local, value);
            }
        }
        return orderedValues;

    }
}
