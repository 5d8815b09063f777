package ru.solvidor.app.model.cards;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import ru.solvidor.app.model.CardUrls;

/**
 * Answer of GET card: the URLs for adding a card and the cards already bound.
 */
public class BankCardsChain extends CardUrls {

    @Expose
    @SerializedName("cards")
    private ArrayList<BankCard> mBankCards;

    /**
     * Never null: an absent list gives an empty one.
     */
    public ArrayList<BankCard> getBankCards() {
        if (mBankCards == null) {
            mBankCards = new ArrayList<>();
        }
        return mBankCards;
    }
}
