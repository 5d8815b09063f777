/*
 * Stores one past payment, as an ORMLite row in the payment_info table and as a Gson object. Each
 * of the two serialized fields accepts two JSON key spellings. Comparators order entries by
 * creation date, with null dates handled explicitly. Column names come from the nested TableName
 * constants.
 */
package ru.solvidor.app.model.payment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import ru.solvidor.app.utils.StringUtils;

@DatabaseTable(tableName = "payment_info")
public class PaymentHistory {

    /**
     * Ascending by date. A null date sorts before any real date, and two nulls are equal.
     */
    public static final Comparator<PaymentHistory> BY_CREATED_DATE_COMPARATOR = (o1, o2) -> {
        Date ldt1 = o1.getCreatedAt();
        Date ldt2 = o2.getCreatedAt();

        if (ldt1 == null && ldt2 == null) {
            return 0;
        }

        if (ldt1 == null) {
            return -1;
        }

        if (ldt2 == null) {
            return 1;
        }

        return ldt1.compareTo(ldt2);
    };

    /**
     * Newest first; because the base order is reversed, null dates end up last.
     */
    public static final Comparator<PaymentHistory> REVERSE_HISTORY_BY_CREATED_DATE_COMPARATOR =
            Collections.reverseOrder(BY_CREATED_DATE_COMPARATOR);

    /**
     * ORMLite assigns this key on insert. It is not exposed to Gson.
     */
    @DatabaseField(columnName = TableName.ID, generatedId = true)
    private int mId;

    @Expose
    @SerializedName(value = "created_at", alternate = "Date")
    @DatabaseField(columnName = TableName.CREATED_AT)
    private Date mCreatedAt;

    @Expose
    @SerializedName(value = "amount", alternate = "Amount")
    @DatabaseField(columnName = TableName.AMOUNT)
    private Double mAmount;

    @Expose
    @SerializedName("LoanID")
    @DatabaseField(columnName = TableName.LOAN_ID)
    private String mLoanId;

    /**
     * Empty constructor that ORMLite and Gson use to build instances before filling the fields.
     */
    public PaymentHistory() {
    }

    public Date getCreatedAt() {
        return mCreatedAt;
    }

    public String getFormattedDate() {
        // A null date gives an empty string instead of calling the formatter.
        return mCreatedAt == null ? "" : StringUtils.convertPaymentDate(mCreatedAt);
    }

    public Double getAmount() {
        return mAmount;
    }

    public String getLoanId() {
        return mLoanId;
    }

    /**
     * True only when both amount and date are missing. An entry that has either one is not empty.
     */
    public boolean isEmptyPaymentHistory() {
        return mAmount == null && mCreatedAt == null;
    }

    public interface TableName {
        String ID = "id";
        String CREATED_AT = "created_at";
        String AMOUNT = "amount";
        String LOAN_ID = "LoanID";
    }
}
