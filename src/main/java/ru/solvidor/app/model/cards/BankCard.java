package ru.solvidor.app.model.cards;

import com.garmevex.libs.omegatypes.Text;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.solvidor.app.R;

/**
 * A bank card bound to the account, parsed from the card list of GET card and of a payment chain.
 */
public class BankCard extends Card {

    @Expose
    @SerializedName("card_id")
    private String mCardId;

    @Expose
    @SerializedName("title")
    private String mTitle;

    /**
     * The masked number, e.g. "427655******1234".
     */
    @Expose
    @SerializedName("card_number")
    private String mCardNumber;

    @Override
    public String getCardId() {
        return mCardId;
    }

    /**
     * The title, or the masked number when the card has no title.
     */
    @Override
    public Text getCardName() {
        return Text.from(mTitle != null ? mTitle : mCardNumber != null ? mCardNumber : "");
    }

    /**
     * Changes only the local copy; the server is told by the caller.
     */
    public void setCardName(String name) {
        mTitle = name;
    }

    @Override
    public String getFormattedCardNumber() {
        return formatNumber(mCardNumber);
    }

    @Override
    public int getCardIcon() {
        return R.drawable.ic_payment;
    }
}
