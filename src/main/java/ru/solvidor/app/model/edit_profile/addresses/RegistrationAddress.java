/*
 * Registration-address step: a from-dated address with no fields or rules of its own.
 */
package ru.solvidor.app.model.edit_profile.addresses;

import ru.solvidor.app.model.edit_profile.BaseProfileData;

public class RegistrationAddress extends BaseFromDateAddressProfileData {
    public RegistrationAddress() {
        super(BaseProfileData.Step.REGISTRATION_ADDRESS);
    }
}
