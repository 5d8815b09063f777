package ru.solvidor.app.model.cards;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import com.garmevex.libs.omegatypes.Text;

import java.io.Serializable;

import ru.solvidor.app.R;

/**
 * A row of the card lists: a real card or a placeholder. Two cards are equal when they have the
 * same class and the same card id, so placeholders of one class are all equal.
 */
public abstract class Card implements Serializable {

    /**
     * Sticky group of bank cards and their placeholders.
     */
    static final long GROUP_BANK_CARDS = 1;

    /**
     * Kind of card a loan is paid to by default (settings key basic_financial_instrument). Gson
     * reads the constant names as they are.
     */
    public enum Types {
        BANK_CARD, FAST_CARD
    }

    /**
     * The server id of the card, or null for cards without one.
     */
    public String getCardId() {
        return null;
    }

    /**
     * The name shown in the row; empty for placeholders.
     */
    public Text getCardName() {
        return Text.empty();
    }

    /**
     * The number grouped by four characters, or null when the card has none.
     */
    public String getFormattedCardNumber() {
        return null;
    }

    /**
     * The row icon; 0 for placeholders, whose rows show none.
     */
    @DrawableRes
    public int getCardIcon() {
        return 0;
    }

    /**
     * Colour of the name and number: grey for a card that cannot be chosen.
     */
    @ColorRes
    public int getTextColor() {
        return isEnabled() ? R.color.black : R.color.black_38;
    }

    /**
     * Rows with the same id share one sticky header.
     */
    public long getCardGroupId() {
        return GROUP_BANK_CARDS;
    }

    /**
     * The text of the sticky header.
     */
    public String getCardGroupName() {
        return "Банковские карты";
    }

    /**
     * Whether the card can be chosen.
     */
    public boolean isEnabled() {
        return true;
    }

    /**
     * Groups the characters of a number by four: "427655******1234" gives "4276 55** **** 1234".
     */
    static String formatNumber(String number) {
        return number == null ? null : number.replaceAll("\\s", "").replaceAll("(.{4})(?!$)", "$1 ");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        String id = getCardId();
        String otherId = ((Card) o).getCardId();
        return id == null ? otherId == null : id.equals(otherId);
    }

    @Override
    public int hashCode() {
        String id = getCardId();
        return id == null ? getClass().hashCode() : id.hashCode();
    }
}
