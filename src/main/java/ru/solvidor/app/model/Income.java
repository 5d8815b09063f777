/*
 * Holds a user's monthly and additional income as Gson-mapped Doubles. Static validation can run
 * before an instance exists, and the instance methods wrap the same rules. Monthly income must be
 * at least 1000 to pass, and additional income below 100 is dropped to null when set through the
 * setter. Equality and hashing compare both nullable fields.
 */
package ru.solvidor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garmevex.libs.omegatypes.Text;

import ru.solvidor.app.R;

public class Income {
    @Expose
    @SerializedName("AdditionalIncome")
    private Double mAdditionalIncome;
    @Expose
    @SerializedName("MonthlyIncome")
    private Double mMonthlyIncome;

    public Income() {
    }

    /**
     * Copy constructor that reads through the getters, so a null argument throws.
     */
    public Income(Income income) {
        this(income.getAdditionalIncome(), income.getMonthlyIncome());
    }

    private Income(Double additionalIncome, Double monthlyIncome) {
        mAdditionalIncome = additionalIncome;
        mMonthlyIncome = monthlyIncome;
    }

    public static boolean isMonthlyIncomeValid(Double monthlyIncome) {
        if (monthlyIncome == null) {
            return false;
        }
        return monthlyIncome >= 1000;
    }

    /**
     * Returns null when the value is acceptable. Otherwise it returns a text asking the user to
     * fill the field (for null) or reporting the 1000 minimum (for a value such as 500).
     */
    public static Text getMonthlyIncomeError(Double monthlyIncome) {
        if (monthlyIncome == null) {
            return Text.from(R.string.please_fill_monthly_income);

        } else if (!isMonthlyIncomeValid(monthlyIncome)) {
            final int sum = 1000;
            return Text.from(R.string.error_income_too_small, sum);
        }
        return null;
    }

    /**
     * Values under 100 become null: 99.5 gives null, while 100 and null pass through unchanged.
     */
    public static Double restrictAdditionalIncome(Double additionalIncome) {
        return additionalIncome != null && additionalIncome < 100 ? null : additionalIncome;
    }

    public boolean isMonthlyIncomeValid() {
        return isMonthlyIncomeValid(mMonthlyIncome);
    }

    public Text getMonthlyIncomeError() {
        return getMonthlyIncomeError(mMonthlyIncome);
    }

    public Double getAdditionalIncome() {
        return mAdditionalIncome;
    }

    public void setAdditionalIncome(Double additionalIncome) {
        this.mAdditionalIncome = restrictAdditionalIncome(additionalIncome);
    }

    public Double getMonthlyIncome() {
        return mMonthlyIncome;
    }

    /**
     * Unlike the additional income setter, this stores the value as given; validity is checked
     * only when asked for.
     */
    public void setMonthlyIncome(Double monthlyIncome) {
        this.mMonthlyIncome = monthlyIncome;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Income income = (Income) o;

        if (mAdditionalIncome != null ? !mAdditionalIncome.equals(income.mAdditionalIncome) : income.mAdditionalIncome != null)
            return false;
        return mMonthlyIncome != null ? mMonthlyIncome.equals(income.mMonthlyIncome) : income.mMonthlyIncome == null;

    }

    @Override
    public int hashCode() {
        int result = mAdditionalIncome != null ? mAdditionalIncome.hashCode() : 0;
        result = 31 * result + (mMonthlyIncome != null ? mMonthlyIncome.hashCode() : 0);
        return result;
    }
}
