/*
 * Payment redirect URLs, with a nested card list that Gson reads from the PaymentCardList key.
 * Each accessor reads through to the nested object and tolerates its absence, returning null for
 * cards and provider.
 */
package ru.solvidor.app.model.payment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import ru.solvidor.app.model.cards.BankCard;

public class PaymentChain implements Serializable {

    @Expose
    @SerializedName("PaymentURL")
    private String mPaymentUrl;

    @Expose
    @SerializedName("SuccessURL")
    private String mSuccessUrl;

    @Expose
    @SerializedName("FailURL")
    private String mFailUrl;

    @Expose
    @SerializedName("PaymentCardList")
    private PaymentCardList mPaymentCardList;

    public String getPaymentUrl() {
        return mPaymentUrl;
    }

    public String getSuccessUrl() {
        return mSuccessUrl;
    }

    public String getFailUrl() {
        return mFailUrl;
    }

    public List<BankCard> getCardList() {
        return mPaymentCardList == null ? null : mPaymentCardList.getCardList();
    }

    public String getPaymentProviderType() {
        return mPaymentCardList == null ? null : mPaymentCardList.getPaymentProviderType();
    }

    /**
     * Returns true when the nested list is absent, and otherwise the nested answer, so the boxed
     * Boolean is never null.
     */
    public Boolean isNeedCvc() {
        return (mPaymentCardList == null) || mPaymentCardList.isNeedCvc();
    }
}
