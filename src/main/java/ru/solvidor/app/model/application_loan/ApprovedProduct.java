/*
 * Describes one product offered in a scoring result, read from JSON by Gson. Its amount, term and
 * rate feed the payment-schedule calculations inherited from PaymentScheduler through overrides.
 * Products order by SDOPriority ascending, which is the order ApplicationLoan sorts its approved
 * list into. Static helpers count the installment products in a list or pick the first one.
 */
package ru.solvidor.app.model.application_loan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import ru.solvidor.app.model.payment_schedule.PaymentScheduler;

public class ApprovedProduct extends PaymentScheduler implements Serializable, Comparable<ApprovedProduct> {

    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("interestRate")
    private double interestRate;
    @Expose
    @SerializedName("ProductId")
    private String productId;
    @Expose
    @SerializedName("Amount")
    private double amount;
    @Expose
    @SerializedName("Term")
    private int term;
    @Expose
    @SerializedName("productType")
    private ProgramType programType;

    /**
     * Sort key for compareTo; lower values sort first.
     */
    @Expose
    @SerializedName("SDOPriority")
    private int priority;

    /**
     * ProgramType is an enum, so == compares constants; a product with a null type is not counted.
     */
    public static int getInstallmentCount(List<ApprovedProduct> approvedProductList) {
        int count = 0;
        for (ApprovedProduct p : approvedProductList) {
            if (p.programType == ProgramType.INSTALLMENT) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the first installment in list order, or null when there is none. On a sorted list
     * this is the installment with the lowest priority value.
     */
    public static ApprovedProduct getFirstInstallment(List<ApprovedProduct> approvedProductList) {
        for (ApprovedProduct p : approvedProductList) {
            if (p.programType == ProgramType.INSTALLMENT) {
                return p;
            }
        }
        return null;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    @Override
    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    @Override
    public int getTerm() {
        return term;
    }

    public void setTerm(int term) {
        this.term = term;
    }

    public String getName() {
        return name;
    }

    @Override
    public double getInterestRate() {
        return interestRate;
    }

    @Override
    public double getPercentsAmount() {
        // Installment products use the inherited schedule-based calculation. Every other type uses
        // simple interest, amount × rate% × term. For example, amount 10000, rate 1 and term 30
        // give 10000 × 0.01 × 30 = 3000.
        switch (programType) {
            case INSTALLMENT:
                return super.getPercentsAmount();
        }
        return (amount * (interestRate / 100d)) * term;
    }

    public ProgramType getProgramType() {
        return programType;
    }

    @Override
    public int compareTo(ApprovedProduct product) {
        // A negative result places this product before the other.
        return priority - product.priority;
    }
}
