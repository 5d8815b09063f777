/*
 * Gson-mapped description of a product with identity, category and loyalty data, validity bounds,
 * amount and term limits, and availability flags. Each field is read from the JSON key in its
 * @SerializedName and exposed through a matching getter and setter pair. No method checks or
 * converts values. The amount limits, the sum step and the term limits are all held as integers.
 */
package ru.solvidor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Product {

    @Expose
    @SerializedName("Id")
    private String mId;

    @Expose
    @SerializedName("IdFO")
    private String mIdFO;

    @Expose
    @SerializedName("Name")
    private String mName;

    @Expose
    @SerializedName("Category")
    private String mCategory;

    /**
     * The key StatusTypeType, not the field name, decides what lands here; getType and setType
     * read and write this value.
     */
    @Expose
    @SerializedName("StatusTypeType")
    private String mType;

    @Expose
    @SerializedName("SubType")
    private String mSubType;

    /**
     * Validity bounds are kept as raw strings exactly as received; nothing in this class parses
     * them into dates.
     */
    @Expose
    @SerializedName("ActiveFrom")
    private String mActiveFrom;

    @Expose
    @SerializedName("ActiveTo")
    private String mActiveTo;

    @Expose
    @SerializedName("LoyaltyId")
    private String mLoyaltyId;

    @Expose
    @SerializedName("LoyaltyName")
    private String mLoyaltyName;

    @Expose
    @SerializedName("LoyaltyCode")
    private String mLoyaltyCode;

    /**
     * Primitive fields like this one keep Java's default of false or 0 when their key is missing
     * from the JSON, so a missing key cannot be told apart from an explicit false or zero.
     */
    @Expose
    @SerializedName("IsFlexibleRates")
    private boolean mIsFlexibleRates;

    @Expose
    @SerializedName("IsAvailableInAllBranches")
    private boolean mIsAvailableInAllBranches;

    /**
     * Priority is stored as received; no comparator or sort in this class uses it.
     */
    @Expose
    @SerializedName("Priority")
    private int mPriority;

    @Expose
    @SerializedName("Description")
    private String mDescription;

    /**
     * Bound to the key AmmountMin, spelled with a double m. The field and its getter use the
     * single-m spelling, while the maximum keeps the double m in both.
     */
    @Expose
    @SerializedName("AmmountMin")
    private int mAmountMin;

    @Expose
    @SerializedName("AmmountMax")
    private int mAmmountMax;

    /**
     * Bound to the key SumVariance and read through getSumStep; it is held as an int, like both
     * amount limits.
     */
    @Expose
    @SerializedName("SumVariance")
    private int mSumStep;

    @Expose
    @SerializedName("Currency")
    private String mCurrency;

    /**
     * The term limits are plain ints, and this class records no unit for them.
     */
    @Expose
    @SerializedName("TermMin")
    private int mTermMin;

    @Expose
    @SerializedName("TermMax")
    private int mTermMax;

    @Expose
    @SerializedName("AvailableInSDO")
    private boolean mAvailableInSDO;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getIdFO() {
        return mIdFO;
    }

    public void setIdFO(String idFO) {
        this.mIdFO = idFO;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        this.mCategory = category;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getSubType() {
        return mSubType;
    }

    public void setSubType(String subType) {
        this.mSubType = subType;
    }

    public String getActiveFrom() {
        return mActiveFrom;
    }

    public void setActiveFrom(String activeFrom) {
        this.mActiveFrom = activeFrom;
    }

    public String getActiveTo() {
        return mActiveTo;
    }

    public void setActiveTo(String activeTo) {
        this.mActiveTo = activeTo;
    }

    public String getLoyaltyId() {
        return mLoyaltyId;
    }

    public void setLoyaltyId(String loyaltyId) {
        this.mLoyaltyId = loyaltyId;
    }

    public String getLoyaltyName() {
        return mLoyaltyName;
    }

    public void setLoyaltyName(String loyaltyName) {
        this.mLoyaltyName = loyaltyName;
    }

    public String getLoyaltyCode() {
        return mLoyaltyCode;
    }

    public void setLoyaltyCode(String loyaltyCode) {
        this.mLoyaltyCode = loyaltyCode;
    }

    /**
     * Boolean getters use the is prefix, while their setters drop the Is from the field name.
     */
    public boolean isFlexibleRates() {
        return mIsFlexibleRates;
    }

    public void setFlexibleRates(boolean flexibleRates) {
        this.mIsFlexibleRates = flexibleRates;
    }

    public boolean isAvailableInAllBranches() {
        return mIsAvailableInAllBranches;
    }

    public void setAvailableInAllBranches(boolean availableInAllBranches) {
        this.mIsAvailableInAllBranches = availableInAllBranches;
    }

    public int getPriority() {
        return mPriority;
    }

    public void setPriority(int priority) {
        this.mPriority = priority;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public int getAmountMin() {
        return mAmountMin;
    }

    public void setAmountMin(int amountMin) {
        this.mAmountMin = amountMin;
    }

    /**
     * The getter and setter names follow the double-m spelling of the field.
     */
    public int getAmmountMax() {
        return mAmmountMax;
    }

    public void setAmmountMax(int ammountMax) {
        this.mAmmountMax = ammountMax;
    }

    public int getSumStep() {
        return mSumStep;
    }

    public void setSumStep(int sumStep) {
        this.mSumStep = sumStep;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public void setCurrency(String currency) {
        this.mCurrency = currency;
    }

    public int getTermMin() {
        return mTermMin;
    }

    public void setTermMin(int termMin) {
        this.mTermMin = termMin;
    }

    public int getTermMax() {
        return mTermMax;
    }

    public void setTermMax(int termMax) {
        this.mTermMax = termMax;
    }

    public boolean isAvailableInSDO() {
        return mAvailableInSDO;
    }

    public void setAvailableInSDO(boolean availableInSDO) {
        this.mAvailableInSDO = availableInSDO;
    }
}
