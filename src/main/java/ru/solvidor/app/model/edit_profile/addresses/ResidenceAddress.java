/*
 * Residence-address step: a from-dated address plus a serialized flag recording whether it matches
 * the registration address.
 */
package ru.solvidor.app.model.edit_profile.addresses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.solvidor.app.model.edit_profile.BaseProfileData;

public class ResidenceAddress extends BaseFromDateAddressProfileData {

    /**
     * Serialized as "is_registr_and_REPLACED_PART_address_same"; only set and read through its
     * accessors, it plays no part in isFilled or copying.
     */
    @Expose
    @SerializedName("is_registr_and_" + REPLACED_PREFIX + "_address_same")
    private boolean isSameWithRegistrationAddress;

    public ResidenceAddress() {
        super(BaseProfileData.Step.RESIDENTIAL_ADDRESS);
    }

    public void setSameWithRegistrationAddress(boolean sameWithRegistrationAddress) {
        isSameWithRegistrationAddress = sameWithRegistrationAddress;
    }

    public boolean isSameWithRegistrationAddress() {
        return isSameWithRegistrationAddress;
    }
}
