/*
 * Holds one profile step's address as eleven text fields plus a flag, mapped to Gson-serialized
 * names, and reads or writes each text field by AddressField through setText and getText.
 * copyFromAddress and clearFields are built on those two switch methods, so subclasses that
 * override them, as for FROM_DATE, join in copying and clearing. isFilled decides whether the step
 * counts as complete.
 */
package ru.solvidor.app.model.edit_profile.addresses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.solvidor.app.model.edit_profile.BaseProfileData;
import ru.solvidor.app.utils.StringUtils;

public class BaseAddressProfileData extends BaseProfileData {
    public static final String REPLACED_PREFIX = "REPLACED_PART";
    static final int POSTCODE_LENGTH = 6;

    /**
     * Each serialized name is the prefix plus a suffix, e.g. REPLACED_PREFIX + "_zip" becomes
     * "REPLACED_PART_zip"; house, building and flat numbers map to _building_1, _building_2 and
     * _apt_office.
     */
    @Expose
    @SerializedName(REPLACED_PREFIX + "_country")
    private String mCountry;
    @Expose
    @SerializedName(REPLACED_PREFIX + "_region")
    private String mRegion;
    @Expose
    @SerializedName(REPLACED_PREFIX + "_district")
    private String mDistrict;
    @Expose
    @SerializedName(REPLACED_PREFIX + "_city")
    private String mCity;
    @Expose
    @SerializedName(REPLACED_PREFIX + "_intra_area")
    private String mIntraArea;
    @Expose
    @SerializedName(REPLACED_PREFIX + "_settlement")
    private String mSettlement;
    @Expose
    @SerializedName(REPLACED_PREFIX + "_street")
    private String mStreet;
    @Expose
    @SerializedName(REPLACED_PREFIX + "_building_1")
    private String mHouseNumber;
    @Expose
    @SerializedName(REPLACED_PREFIX + "_building_2")
    private String mBuildingNumber;
    @Expose
    @SerializedName(REPLACED_PREFIX + "_apt_office")
    private String mFlatNumber;
    @Expose
    @SerializedName(REPLACED_PREFIX + "_zip")
    private String mPostCode;

    /**
     * Written only through setStreetAddressNotExist and carried only in the serialized form; no
     * method here reads it.
     */
    @Expose
    @SerializedName(REPLACED_PREFIX + "_fias_not_exist")
    private boolean isStreetAddressNotExist;

    public BaseAddressProfileData(BaseProfileData.Step step) {
        super(step);
    }

    /**
     * FROM_DATE has no case here and is silently ignored; a null fieldType throws
     * NullPointerException from the switch.
     */
    public void setText(AddressField fieldType, String text) {
        switch (fieldType) {
            case COUNTRY:
                mCountry = text;
                break;
            case REGION:
                mRegion = text;
                break;
            case DISTRICT:
                mDistrict = text;
                break;
            case CITY:
                mCity = text;
                break;
            case INTRA_AREA:
                mIntraArea = text;
                break;
            case SETTLEMENT:
                mSettlement = text;
                break;
            case STREET:
                mStreet = text;
                break;
            case HOUSE_NUMBER:
                mHouseNumber = text;
                break;
            case BUILDING_NUMBER:
                mBuildingNumber = text;
                break;
            case FLAT_NUMBER:
                mFlatNumber = text;
                break;
            case POST_CODE:
                mPostCode = text;
                break;
        }
    }

    /**
     * Returns null for FROM_DATE, the only constant without a case, and for any unset field.
     */
    public String getText(AddressField fieldType) {
        switch (fieldType) {
            case COUNTRY:
                return mCountry;
            case REGION:
                return mRegion;
            case DISTRICT:
                return mDistrict;
            case CITY:
                return mCity;
            case INTRA_AREA:
                return mIntraArea;
            case SETTLEMENT:
                return mSettlement;
            case STREET:
                return mStreet;
            case HOUSE_NUMBER:
                return mHouseNumber;
            case BUILDING_NUMBER:
                return mBuildingNumber;
            case FLAT_NUMBER:
                return mFlatNumber;
            case POST_CODE:
                return mPostCode;
        }
        return null;
    }

    public void setStreetAddressNotExist(boolean streetAddressNotExist) {
        isStreetAddressNotExist = streetAddressNotExist;
    }

    /**
     * Copies every constant, nulls included, so fields empty in the source are cleared here;
     * because setText and getText are virtual, FROM_DATE is copied too when both objects handle
     * it, and cleared when only this one does.
     */
    public void copyFromAddress(BaseAddressProfileData address) {
        if (address == null) {
            return;
        }
        final AddressField[] fields = AddressField.values();
        for (AddressField addressField : fields) {
            setText(addressField, address.getText(addressField));
        }
    }

    /**
     * Sets each listed field to null through setText, so FROM_DATE is cleared only in classes that
     * handle it.
     */
    public void clearFields(AddressField... copyableFields) {
        for (AddressField copyableField : copyableFields) {
            setText(copyableField, null);
        }
    }

    @Override
    public boolean isFilled() {
        // District, city, intra area, settlement, building and flat are optional; the post code
        // must also be exactly six characters, so "12345" fails. The length check runs only after
        // the isNotEmpty check passes.
        return StringUtils.isNotEmpty(mRegion, mStreet, mHouseNumber, mPostCode, mCountry)
                && mPostCode.length() == POSTCODE_LENGTH;
    }
}
