/*
 * Work-address step: a plain address without a from date, whose completeness can depend on the
 * linked WorkInfo.
 */
package ru.solvidor.app.model.edit_profile.addresses;

import ru.solvidor.app.backend.Exclude;
import ru.solvidor.app.model.edit_profile.BaseProfileData;
import ru.solvidor.app.model.edit_profile.WorkInfo;
import ru.solvidor.app.utils.StringUtils;

public class WorkAddress extends BaseAddressProfileData {
    @Exclude
    private WorkInfo mWorkInfo;

    public WorkAddress() {
        super(BaseProfileData.Step.WORK_ADDRESS);
    }

    public void setWorkInfo(WorkInfo workInfo) {
        mWorkInfo = workInfo;
    }

    @Override
    public boolean isFilled() {
        // With WorkInfo set and company fields not required, the address counts as filled even if
        // empty; with no WorkInfo the full check below applies.
        if (mWorkInfo != null && !mWorkInfo.isCompanyFieldsRequired()) {
            return true;
        }

        final String region = getText(AddressField.REGION);
        final String street = getText(AddressField.STREET);
        final String houseNumber = getText(AddressField.HOUSE_NUMBER);
        final String postCode = getText(AddressField.POST_CODE);
        final String country = getText(AddressField.COUNTRY);
        // Same rule as the parent: five fields non-empty and a six-character post code.
        return StringUtils.isNotEmpty(country, region, street, houseNumber, postCode)
                && postCode.length() == POSTCODE_LENGTH;
    }
}
