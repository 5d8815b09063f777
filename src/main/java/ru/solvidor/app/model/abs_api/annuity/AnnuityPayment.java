/*
 * Turns a loan's parsed payment schedule into one PaymentDetail per payment date. After Gson fills
 * the lists, onGsonPostProcess must run so that each PaySchedule row gets its kind, because the
 * main-debt and prepayment sums filter on it. For each sorted distinct date, the rows on that date
 * give the state and sums. Only the date chosen by getCurrentPaymentDate also receives figures
 * from a Debt, and getTotalRest supplies the remaining balance in both prepayment totals.
 */
package ru.solvidor.app.model.abs_api.annuity;

import android.util.LongSparseArray;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import ru.solvidor.app.backend.PostProcessable;
import ru.solvidor.app.model.AnnuityPaymentsInfo;
import ru.solvidor.app.model.PaymentDetail;
import ru.solvidor.app.model.abs_api.abs_debt.Debt;
import ru.solvidor.app.utils.CollectionUtils;
import ru.solvidor.app.utils.DateUtils;

public class AnnuityPayment implements Serializable, PostProcessable {

    @SerializedName("payScheduleList")
    private List<PaySchedule> mPayScheduleList;

    @SerializedName("paymentKindList")
    private List<PaymentKind> mPaymentKindList;

    @SerializedName("actualPaymentList")
    private List<ActualPayment> mActualPaymentList;

    public List<ActualPayment> getActualPaymentList() {
        return mActualPaymentList;
    }

    public List<PaySchedule> getPayScheduleList() {
        return mPayScheduleList;
    }

    public List<PaymentKind> getPaymentKindList() {
        return mPaymentKindList;
    }

    /**
     * Yields one detail per distinct non-issuance date, in ascending order; a null debt means no
     * detail gets debt figures.
     */
    public List<PaymentDetail> getSchedulePayments(Debt debt, Date currentDate) {
        return CollectionUtils.map(getPaymentDatesSorted(),
                paymentDate -> createPaymentDetail(debt, currentDate, paymentDate));
    }

    /**
     * The TreeSet drops duplicate dates and sorts them ascending, so several rows due on one start
     * date yield a single entry; issuance rows give no date.
     */
    private List<Date> getPaymentDatesSorted() {
        Set<Date> dates = new TreeSet<>();
        for (PaySchedule paySchedule : mPayScheduleList) {
            if (paySchedule.getPaymentType() != PaySchedule.PaymentType.CREDIT_ISSUANCE) {
                dates.add(paySchedule.getPaymentStartDate());
            }
        }
        List<Date> datesSorted = new ArrayList<>(dates);
        return datesSorted;
    }

    /**
     * Prepayment is set before main debt because the main debt adds it: an OTHER main-debt row of
     * 1000 with prepayment rows of 200 and 300 gives a prepayment of 500 and a main debt of 1500.
     * Full prepayment comes last, so it sees the fields written by updateDebtFields.
     */
    private PaymentDetail createPaymentDetail(Debt debt, Date currentDate, Date paymentDate) {
        List<PaySchedule> paySchedules = getScheduledPaymentsOnDate(paymentDate);
        PaymentDetail detail = new PaymentDetail(paymentDate, getPaymentState(paySchedules));
        detail.setPrepayment(getPrepayment(paySchedules));
        detail.setPercents(getPercents(paySchedules));
        detail.setMainDebt(getMainDebt(paySchedules) + detail.getPrepayment());
        if (debt != null && isCurrentPaymentDate(currentDate, paymentDate)) {
            updateDebtFields(debt, detail, paySchedules);
        }
        updateFullPrepayment(detail, paySchedules);
        return detail;
    }

    private List<PaySchedule> getScheduledPaymentsOnDate(Date paymentDate) {
        List<PaySchedule> paySchedules = new ArrayList<>();
        for (PaySchedule paySchedule : mPayScheduleList) {
            if (paymentDate.equals(paySchedule.getPaymentStartDate())) {
                paySchedules.add(paySchedule);
            }
        }
        return paySchedules;
    }

    private boolean isCurrentPaymentDate(Date currentDate, Date paymentDate) {
        return paymentDate.equals(getCurrentPaymentDate(DateUtils.resetTime(currentDate)));
    }

    /**
     * Returns the first sorted date after currentDate or on the same day, else the last date. With
     * dates D1 < D2 < D3, a current day between D1 and D2 gives D2, and one after D3 gives D3. An
     * empty date list makes get(-1) throw.
     */
    public Date getCurrentPaymentDate(Date currentDate) {
        List<Date> paymentDates = getPaymentDatesSorted();
        for (Date paymentDate : paymentDates) {
            if (currentDate.before(paymentDate)
                    || DateUtils.isSameDay(currentDate, paymentDate)) {
                return paymentDate;
            }
        }
        return paymentDates.get(paymentDates.size() - 1);
    }

    private void clearDebtAndPercents(PaymentDetail detail) {
        detail.setPercents(0.);
        detail.setMainDebt(0.);
        detail.setActualMainDebt(0.);
        detail.setActualPercents(0.);
    }

    /**
     * The actual amounts are the rest sums of the same rows as the planned ones, and they are
     * zeroed for an overdue date. Actual full prepayment is computed after that reset, so it sees
     * the cleared values.
     */
    private void updateDebtFields(Debt debt, PaymentDetail detail, List<PaySchedule> paySchedules) {
        updateAnnuityPaymentFields(debt, detail);
        detail.setActualMainDebt(getActualMainDebt(paySchedules));
        detail.setActualPercents(getActualPercents(paySchedules));
        if (detail.getState() == PaymentDetail.State.OVERDUE) {
            clearDebtAndPercents(detail);
        }
        detail.setActualFullPrepayment(detail.getActualTotalAmount()
                + detail.getPercentsInSignedDay() + detail.getStateDuty() + getTotalRest(paySchedules));
    }

    /**
     * Penalties combine the penalty, fines and forfeit from AnnuityPaymentsInfo.
     */
    private void updateAnnuityPaymentFields(Debt debt, PaymentDetail detail) {
        AnnuityPaymentsInfo info = new AnnuityPaymentsInfo(debt);
        detail.setPenalties(info.getPenalty() + info.getFines() + info.getForfeit());
        detail.setOverduePercents(info.getOverduePercent());
        detail.setOverdueMainDebt(info.getOverdueMainDebt());
        detail.setPercentsInSignedDay(info.getIssuanceDayPercents());
        detail.setStateDuty(info.getStateFee());
    }

    /**
     * Issuance-day percents and state duty are set only by updateDebtFields, so other dates add
     * whatever PaymentDetail holds for them by default.
     */
    private void updateFullPrepayment(PaymentDetail detail, List<PaySchedule> paySchedules) {
        detail.setFullPrepayment(detail.getTotalAmount()
                + detail.getPercentsInSignedDay() + detail.getStateDuty() + getTotalRest(paySchedules));
    }

    /**
     * The date is PAYED only when every row on it is REPAID, so a partially repaid or UNDEFINED
     * row blocks that state. Otherwise a single overdue row makes the date OVERDUE, and failing
     * that it is PLANNED.
     */
    private PaymentDetail.State getPaymentState(List<PaySchedule> paySchedules) {
        boolean allRepaid = true;
        boolean anyOverdue = false;
        for (PaySchedule paySchedule : paySchedules) {
            if (paySchedule.getRepayment() != PaySchedule.Repayment.REPAID) {
                allRepaid = false;
            }
            if (paySchedule.isOverdue()) {
                anyOverdue = true;
            }
        }
        if (allRepaid) {
            return PaymentDetail.State.PAYED;
        }
        if (anyOverdue) {
            return PaymentDetail.State.OVERDUE;
        }
        return PaymentDetail.State.PLANNED;
    }

    /**
     * Takes the first PERCENTS row only; a date with none gives 0.
     */
    private double getPercents(List<PaySchedule> paySchedules) {
        for (PaySchedule paySchedule : paySchedules) {
            if (paySchedule.getPaymentType() == PaySchedule.PaymentType.PERCENTS) {
                return paySchedule.getPaymentSum();
            }
        }
        return 0;
    }

    /**
     * Only rows whose injected kind is OTHER count. A row whose kind was never injected has a null
     * kind and matches neither this check nor getPrepayment.
     */
    private double getMainDebt(List<PaySchedule> paySchedules) {
        for (PaySchedule paySchedule : paySchedules) {
            if (paySchedule.getPaymentType() == PaySchedule.PaymentType.MAIN_DEBT
                    && paySchedule.getKind() == PaymentKind.Kind.OTHER) {
                return paySchedule.getPaymentSum();
            }
        }
        return 0;
    }

    private double getPrepayment(List<PaySchedule> paySchedules) {
        double prepaymentSum = 0;
        for (PaySchedule paySchedule : paySchedules) {
            if (paySchedule.getPaymentType() == PaySchedule.PaymentType.MAIN_DEBT
                    && paySchedule.getKind() == PaymentKind.Kind.PREPAYMENT) {
                prepaymentSum += paySchedule.getPaymentSum();
            }
        }
        return prepaymentSum;
    }

    private double getActualMainDebt(List<PaySchedule> paySchedules) {
        for (PaySchedule paySchedule : paySchedules) {
            if (paySchedule.getPaymentType() == PaySchedule.PaymentType.MAIN_DEBT
                    && paySchedule.getKind() == PaymentKind.Kind.OTHER) {
                return paySchedule.getRestSum();
            }
        }
        return 0;
    }

    private double getActualPercents(List<PaySchedule> paySchedules) {
        for (PaySchedule paySchedule : paySchedules) {
            if (paySchedule.getPaymentType() == PaySchedule.PaymentType.PERCENTS) {
                return paySchedule.getRestSum();
            }
        }
        return 0;
    }

    /**
     * The remaining balance is the total amount of the first credit issuance row in the whole
     * schedule, minus the largest main-debt total amount among the date's rows of any kind. For
     * example, an issuance total of 100000 with main-debt totals of 20000 and 25000 gives 75000;
     * with no issuance row the start is 0.
     */
    private double getTotalRest(List<PaySchedule> paySchedules) {
        double maxCreditIssuanceRest = 0;
        for (PaySchedule paySchedule : mPayScheduleList) {
            if (paySchedule.getPaymentType() == PaySchedule.PaymentType.CREDIT_ISSUANCE) {
                maxCreditIssuanceRest = paySchedule.getTotalPaymentSum();
                break;
            }
        }

        double maxMainDebtPaid = 0;
        for (PaySchedule paySchedule : paySchedules) {
            if (paySchedule.getPaymentType() == PaySchedule.PaymentType.MAIN_DEBT) {
                double totalSum = paySchedule.getTotalPaymentSum();
                if (totalSum > maxMainDebtPaid) {
                    maxMainDebtPaid = totalSum;
                }
            }
        }

        return maxCreditIssuanceRest - maxMainDebtPaid;
    }

    /**
     * Uses the end date of the last row in list order, which may be any row type and need not be
     * the latest date; returns null on an empty schedule.
     */
    public Date getLastPaymentDate() {
        if (mPayScheduleList.size() == 0) {
            return null;
        }
        return mPayScheduleList.get(mPayScheduleList.size() - 1).getPaymentEndDate();
    }

    @Override
    public void onGsonPostProcess() {
        injectPaymentKinds();
    }

    /**
     * Indexes rows by payment id, so with duplicate ids the later row wins, then copies each kind
     * onto its matching row. Kinds with no matching row are skipped, and rows without a kind keep
     * null.
     */
    private void injectPaymentKinds() {
        LongSparseArray<PaySchedule> paySchedulesWithIds = new LongSparseArray<>();
        for (PaySchedule paySchedule : mPayScheduleList) {
            paySchedulesWithIds.put(paySchedule.getPaymentId(), paySchedule);
        }
        for (PaymentKind paymentKind : mPaymentKindList) {
            PaySchedule paySchedule = paySchedulesWithIds.get(paymentKind.getPaymentId());
            if (paySchedule != null) {
                paySchedule.setKind(paymentKind.getKind());
            }
        }
    }
}
