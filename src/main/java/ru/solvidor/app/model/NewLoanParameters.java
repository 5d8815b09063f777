/*
 * Collects what is needed to issue a new loan for an application: product, amount, term, card and
 * insurance. An instance starts either from a chosen product and amount or from the application
 * alone. It is later updated from the chosen card and from the individual conditions returned by
 * the server. The repaid amount is worked out once from the matching approved product and then
 * cached in a field that is also serialized.
 */
package ru.solvidor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import ru.solvidor.app.backend.Exclude;
import ru.solvidor.app.model.application_loan.ApplicationLoan;
import ru.solvidor.app.model.application_loan.ApprovedProduct;
import ru.solvidor.app.model.cards.Card;
import ru.solvidor.app.model.cards.FastCard;

public class NewLoanParameters implements Serializable {
    @Exclude
    private ApplicationLoan mApplicationLoan;
    @Expose
    @SerializedName("applicationId")
    private String mApplicationId;
    @Expose
    @SerializedName("productId")
    private String mProductId;
    @Expose
    @SerializedName("term")
    private int mTerm;
    @Expose
    @SerializedName("amount")
    private Double mAmount;
    @Expose
    @SerializedName("cardId")
    private String mCardId;
    @Exclude
    private boolean mIsIndividualConditionsCreated;
    @Expose
    @SerializedName("repaidAmount")
    private Double mRepaidAmount;
    @Expose
    @SerializedName("insuranceId")
    private String mInsuranceId;
    @Exclude
    private Double mInsuranceAmount;

    /**
     * Computes the repaid amount here, after amount and term are set, because the calculation
     * reads them. mRepaidAmount is still null at this point, so getRepaidAmount computes the value
     * instead of returning a cached one.
     */
    public NewLoanParameters(ApplicationLoan applicationLoan, String productId, double amount, int term, String insuranceId) {
        mApplicationLoan = applicationLoan;
        mApplicationId = applicationLoan.getId();
        mProductId = productId;
        mAmount = amount;
        mTerm = term;
        mRepaidAmount = getRepaidAmount();
        mInsuranceId = insuranceId;
    }

    /**
     * Leaves product, amount and term unset, so getRepaidAmount returns null until individual
     * conditions supply an amount.
     */
    public NewLoanParameters(ApplicationLoan applicationLoan) {
        mApplicationLoan = applicationLoan;
        mApplicationId = applicationLoan.getId();
        mIsIndividualConditionsCreated = applicationLoan.isRequestedIndividualConditions();
    }

    public ApplicationLoan getApplicationLoan() {
        return mApplicationLoan;
    }

    public String getApplicationId() {
        return mApplicationId;
    }

    public String getProductId() {
        return mProductId;
    }

    public Double getAmount() {
        return mAmount;
    }

    public int getTerm() {
        return mTerm;
    }

    /**
     * A fast card clears the card id and drops the insurance selection and its amount. Any other
     * card must not be null, because its id is read.
     */
    public void setChosenCard(Card chosenCard) {
        if (chosenCard instanceof FastCard) {
            setCardId(null);
            mInsuranceId = null;
            mInsuranceAmount = null;
        } else {
            setCardId(chosenCard.getCardId());
        }
    }

    public void setCardId(String cardId) {
        mCardId = cardId;
    }

    public boolean isIndividualConditionsCreated() {
        return mIsIndividualConditionsCreated;
    }

    public void setIndividualConditionsCreated(boolean individualConditionsCreated) {
        mIsIndividualConditionsCreated = individualConditionsCreated;
    }

    public String getCardId() {
        return mCardId;
    }

    /**
     * Applies the server's conditions only when both the product id and the application id are
     * present. For the same product, a previously chosen insurance is kept and the server value
     * only fills a gap. For a different product, the server's insurance replaces it. Product,
     * term, card and amount are then overwritten, and the amount may become null if it fails to
     * parse.
     */
    public void setIndividualConditions(IndividualConditions individualConditions) {
        String productId = individualConditions.getProductId();
        String insuranceId = individualConditions.getInsuranceId();
        if (productId != null && individualConditions.getApplicationId() != null) {
            if (productId.equals(mProductId)) {
                if (mInsuranceId == null) {
                    mInsuranceId = insuranceId;
                }
            } else {
                mInsuranceId = individualConditions.getInsuranceId();
            }
            mProductId = individualConditions.getProductId();
            mTerm = individualConditions.getTerm();
            mCardId = individualConditions.getCardId();
            mAmount = individualConditions.getAmount();
        }
    }

    /**
     * Once computed, the value is cached and never recalculated, so later changes to amount or
     * term do not affect it.
     */
    public Double getRepaidAmount() {
        if (mRepaidAmount != null) {
            return mRepaidAmount;
        }
        if (mAmount == null) {  // when user has not specify amount yet
            return null;
        }

        // Matches the product id ignoring case; the approved product list must not be null.
        List<ApprovedProduct> approvedProducts = mApplicationLoan.getApprovedProducts();
        ApprovedProduct approvedProduct;
        for (int i = 0; i < approvedProducts.size(); i++) {
            approvedProduct = approvedProducts.get(i);
            // Puts this loan's amount and term on the shared approved product for a moment to get
            // its percent amount, then restores the original values, so the product is unchanged
            // after the call.
            if (approvedProduct.getProductId().equalsIgnoreCase(mProductId)) {
                double amount = approvedProduct.getAmount();
                int term = approvedProduct.getTerm();
                approvedProduct.setAmount(mAmount);
                approvedProduct.setTerm(mTerm);
                double repaidAmount = approvedProduct.getAmount() + approvedProduct.getPercentsAmount();
                approvedProduct.setAmount(amount);
                approvedProduct.setTerm(term);
                // Stores and returns the sum; for example, an amount of 10000 with percents of
                // 1500 gives 11500. With no matching product, null is returned and nothing is
                // cached.
                return mRepaidAmount = repaidAmount;
            }
        }
        return null;
    }

    public String getInsuranceId() {
        return mInsuranceId;
    }

    public Double getInsuranceAmount() {
        return mInsuranceAmount;
    }

    public void setInsuranceAmount(Double insuranceAmount) {
        mInsuranceAmount = insuranceAmount;
    }
}
