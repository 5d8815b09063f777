/*
 * Card list and provider settings that Gson reads from a payment response. The CVC flag is kept as
 * a nullable Integer and turned into a boolean on read.
 */
package ru.solvidor.app.model.payment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import ru.solvidor.app.model.cards.BankCard;

public class PaymentCardList implements Serializable {

    @Expose
    @SerializedName("Cards")
    private List<BankCard> mCardList;

    @Expose
    @SerializedName("PaymentProvider")
    private String mPaymentProviderType;

    @Expose
    @SerializedName("IsNeedCVC")
    private Integer mIsNeedCvc;

    public List<BankCard> getCardList() {
        return mCardList;
    }

    public String getPaymentProviderType() {
        return mPaymentProviderType;
    }

    public boolean isNeedCvc() {
        // A missing flag or 1 means a CVC is required; 0 or any other number means it is not.
        return mIsNeedCvc == null || mIsNeedCvc == 1;
    }

}
