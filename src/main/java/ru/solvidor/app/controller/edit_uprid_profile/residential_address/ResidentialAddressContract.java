/*
 * Defines the residential address screen contract. It adds to the shared address screen a
 * same-as-registration toggle that is reported to the presenter, and a jump to the contact info
 * screen.
 */
package ru.solvidor.app.controller.edit_uprid_profile.residential_address;

import ru.solvidor.app.controller.edit_uprid_profile.base_address.BaseEditAddressContract;
import ru.solvidor.app.model.edit_profile.LongForm;

public interface ResidentialAddressContract {
    interface View extends BaseEditAddressContract.View<Presenter> {
        void setSameWithRegistrationAddress(boolean isSame);

        void showContactInfoScreen(LongForm longForm);
    }

    interface Presenter extends BaseEditAddressContract.Presenter {
        void onSameAddressCheckChanged(boolean checkedNow);
    }
}
