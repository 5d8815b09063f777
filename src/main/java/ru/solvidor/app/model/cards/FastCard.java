package ru.solvidor.app.model.cards;

import com.garmevex.libs.omegatypes.Text;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Calendar;
import java.util.Date;

import ru.solvidor.app.R;
import ru.solvidor.app.backend.Exclude;
import ru.solvidor.app.utils.DateUtils;

/**
 * The lender's own payout card, parsed from GET dml and kept in the "fast_card" table (FastCardDao
 * stores both numbers encrypted). A card without an id is the placeholder for a missing card.
 */
@DatabaseTable(tableName = "fast_card")
public class FastCard extends Card {

    private static final long GROUP_FAST_CARD = 0;

    @Expose
    @SerializedName("id")
    @DatabaseField(columnName = "id", id = true)
    private Long mId;

    @Expose
    @SerializedName("card_number")
    @DatabaseField(columnName = "card_number")
    private String mCardNumber;

    @Expose
    @SerializedName("dml_number")
    @DatabaseField(columnName = "dml_number")
    private String mDmlNumber;

    /**
     * Any day of the last month of validity ("MMyy" or "yyyy-MM-dd" in JSON).
     */
    @Expose
    @SerializedName("expire_date")
    @DatabaseField(columnName = "expire_date")
    private Date mExpireDate;

    @Expose
    @SerializedName("is_active")
    @DatabaseField(columnName = "is_active")
    private boolean mIsActive;

    /**
     * "Today" for the expiry checks; the device date when not set.
     */
    @Exclude
    private Date mServerDate;

    @Exclude
    private boolean mIsEnabled = true;

    /**
     * Used by ORMLite and Gson.
     */
    public FastCard() {
    }

    /**
     * Creates the placeholder for a user without a fast card.
     */
    public FastCard(Date serverDate) {
        mServerDate = serverDate;
    }

    /**
     * Sets "today" for the expiry checks.
     */
    public void setServerDate(Date serverDate) {
        mServerDate = serverDate;
    }

    @Override
    public String getCardId() {
        return mId == null ? null : String.valueOf(mId);
    }

    public String getCardNumber() {
        return mCardNumber;
    }

    public void setCardNumber(String cardNumber) {
        mCardNumber = cardNumber;
    }

    /**
     * The number of the account behind the card.
     */
    public String getDMLNumber() {
        return mDmlNumber;
    }

    public void setDMLNumber(String dmlNumber) {
        mDmlNumber = dmlNumber;
    }

    /**
     * True for the placeholder of a missing card.
     */
    public boolean isFakeFastCard() {
        return mId == null;
    }

    /**
     * The server's status; an expired card may still be active.
     */
    public boolean isActive() {
        return mIsActive && !isFakeFastCard();
    }

    /**
     * True after the last day of validity.
     */
    public boolean isExpired() {
        return getExpireDays() < 0;
    }

    /**
     * Days from the server date to the last day of validity: 0 on that day, negative after it,
     * Integer.MAX_VALUE when the card has no expiry date.
     */
    public int getExpireDays() {
        if (mExpireDate == null) {
            return Integer.MAX_VALUE;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mExpireDate);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return (int) DateUtils.differenceBetweenTwoDate(calendar.getTime(),
                mServerDate == null ? new Date() : mServerDate);
    }

    @Override
    public boolean isEnabled() {
        return mIsEnabled;
    }

    /**
     * A disabled card is shown grey and cannot be chosen.
     */
    public void setEnabled(boolean enabled) {
        mIsEnabled = enabled;
    }

    @Override
    public Text getCardName() {
        return Text.from(R.string.fast_card);
    }

    @Override
    public String getFormattedCardNumber() {
        return formatNumber(mCardNumber);
    }

    @Override
    public int getCardIcon() {
        return isFakeFastCard() ? R.drawable.ic_question
                : isActive() && !isExpired() ? R.drawable.ic_payment : R.drawable.ic_error;
    }

    @Override
    public int getTextColor() {
        return isEnabled() && isActive() && !isExpired() ? R.color.black : R.color.black_38;
    }

    @Override
    public long getCardGroupId() {
        return GROUP_FAST_CARD;
    }

    @Override
    public String getCardGroupName() {
        return "Карта быстрых выплат";
    }
}
