/*
 * Request body for creating a loan, serialized through Gson. It carries a refinancing flag,
 * amount, term, payout-to-card flag, card id and an auto-loan flag.
 */
package ru.solvidor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateLoanBody {

    @Expose
    @SerializedName("isRefinancing")
    private boolean mIsRefinancing;

    @Expose
    @SerializedName("amount")
    private int mAmount;

    @Expose
    @SerializedName("term")
    private int mTerm;

    /**
     * Boxed so it can be left null; Gson by default omits null fields from the output.
     */
    @Expose
    @SerializedName("toBankingCard")
    private Boolean mToBankingCard;

    @Expose
    @SerializedName("cardId")
    private String mCardId;

    @Expose
    @SerializedName("wasAutoLoan")
    private boolean mWasAutoLoan;

    public CreateLoanBody(boolean isRefinancing,
                          double amount,
                          int term,
                          Boolean toBankingCard,
                          String cardId,
                          boolean wasAutoLoan) {
        mIsRefinancing = isRefinancing;
        // The cast drops the fraction, so 1500.99 is sent as 1500.
        mAmount = (int) amount;
        mTerm = term;
        mToBankingCard = toBankingCard;
        mCardId = cardId;
        mWasAutoLoan = wasAutoLoan;
    }

}
