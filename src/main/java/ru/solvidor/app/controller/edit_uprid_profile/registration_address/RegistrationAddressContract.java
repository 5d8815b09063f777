/*
 * Defines the registration address screen contract: the shared address view and presenter, plus a
 * view call that opens the next address screen with a long form.
 */
package ru.solvidor.app.controller.edit_uprid_profile.registration_address;

import ru.solvidor.app.controller.edit_uprid_profile.base_address.BaseEditAddressContract;
import ru.solvidor.app.model.edit_profile.LongForm;

public interface RegistrationAddressContract {
    interface View extends BaseEditAddressContract.View<Presenter> {

        void showResidentialAddressPresenter(LongForm longForm);
    }

    interface Presenter extends BaseEditAddressContract.Presenter {

    }
}
