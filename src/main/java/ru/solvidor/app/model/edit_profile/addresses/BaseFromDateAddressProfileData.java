/*
 * Adds an actual-from date as a twelfth field, routing AddressField.FROM_DATE to it in setText and
 * getText and passing other fields to the parent, so inherited copying and clearing include it.
 */
package ru.solvidor.app.model.edit_profile.addresses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.solvidor.app.model.edit_profile.BaseProfileData;
import ru.solvidor.app.utils.StringUtils;

public class BaseFromDateAddressProfileData extends BaseAddressProfileData {

    @Expose
    @SerializedName(REPLACED_PREFIX + "_actual_from")
    private String mFromDate;

    public BaseFromDateAddressProfileData(BaseProfileData.Step step) {
        super(step);
    }

    @Override
    public void setText(AddressField fieldName, String text) {
        if (fieldName == AddressField.FROM_DATE) {
            mFromDate = text;
        } else {
            super.setText(fieldName, text);
        }
    }

    @Override
    public String getText(AddressField fieldName) {
        if (fieldName == AddressField.FROM_DATE) {
            return mFromDate;
        } else {
            return super.getText(fieldName);
        }
    }

    /**
     * Complete only when all parent address rules hold and the date is both non-empty and accepted
     * by StringUtils.isValidDate; the date check is skipped when the address fails.
     */
    @Override
    public boolean isFilled() {
        return super.isFilled() && isFromDateFilled();
    }

    protected boolean isFromDateFilled() {
        return StringUtils.isNotEmpty(mFromDate) && StringUtils.isValidDate(mFromDate);
    }
}
