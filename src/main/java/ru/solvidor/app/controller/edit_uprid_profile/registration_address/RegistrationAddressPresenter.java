/*
 * Edits the registration address section of the long form. It resolves the RegistrationAddress
 * once and lets the base address presenter handle field edits. On save it sends the long form with
 * that address to the repository, then opens the residential address screen with the returned
 * form.
 */
package ru.solvidor.app.controller.edit_uprid_profile.registration_address;

import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.edit_uprid_profile.base_address.BaseEditAddressPresenter;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.callbacks.SmartCallback;
import ru.solvidor.app.model.edit_profile.LongForm;
import ru.solvidor.app.model.edit_profile.addresses.RegistrationAddress;

public class RegistrationAddressPresenter extends BaseEditAddressPresenter<RegistrationAddressContract.View>
        implements RegistrationAddressContract.Presenter {
    /**
     * Cached by getEditProfileData, so edits and the save use one instance.
     */
    private RegistrationAddress mAddress;

    RegistrationAddressPresenter(RegistrationAddressContract.View view) {
        super(view);
    }

    @Override
    protected ScreenNames getScreenName() {
        return ScreenNames.EDIT_PROFILE_REGISTRATION_ADDRESS;
    }

    @Override
    public void start() {
        mAddress = getEditProfileData();
        super.start();
    }


    @Override
    public void onSaveClicked() {
        super.onSaveClicked();
        mUpridRepository.requestSaveRegistrationAddress(mView.getLongForm(), getEditProfileData(), new SmartCallback<LongForm>(mView) {
            @Override
            public void onSmartDataFetched(LongForm longForm) {
                mView.setLongForm(longForm);
                mView.hideProgressDialog();
                mView.showResidentialAddressPresenter(longForm);
            }

            @Override
            public void onSmartError(DataError error) {
                // On failure, progress is hidden and the error is shown without navigating, so the
                // user stays on this screen.
                mView.hideProgressDialog();
                mView.showMessageAndHideProgress(error);
            }
        });
    }

    @Override
    protected RegistrationAddress getEditProfileData() {
        if (mAddress == null) {
            // The view's long form is used without a null check, so it must exist before this
            // runs; a form without a registration address yields a new empty one.
            RegistrationAddress address = mView.getLongForm().getRegistrationAddress();
            mAddress = address == null ? new RegistrationAddress() : address;
        }
        return mAddress;
    }
}
