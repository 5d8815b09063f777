/*
 * Declares the work-address screen's view and presenter on top of the shared address-edit
 * contract, adding one view call that opens document signing.
 */
package ru.solvidor.app.controller.edit_uprid_profile.work_address;

import ru.solvidor.app.controller.edit_uprid_profile.base_address.BaseEditAddressContract;

public interface WorkAddressContract {

    interface View extends BaseEditAddressContract.View<Presenter> {
        void showSignDocumentsScreen();
    }

    interface Presenter extends BaseEditAddressContract.Presenter {
    }


}
