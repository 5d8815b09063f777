/*
 * Edits the residence address section of the long form and lets the user link it to the
 * registration address. While the link flag is set, field edits are ignored, inputs are disabled
 * and the registration values are copied into the residence address. Clearing the flag empties the
 * non-country fields and reopens only the region input. Saving sends the long form with the
 * residence address and, on success, opens the contact info screen with the returned form.
 */
package ru.solvidor.app.controller.edit_uprid_profile.residential_address;

import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.edit_uprid_profile.base_address.BaseEditAddressPresenter;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.callbacks.SmartCallback;
import ru.solvidor.app.model.edit_profile.LongForm;
import ru.solvidor.app.model.edit_profile.addresses.AddressField;
import ru.solvidor.app.model.edit_profile.addresses.RegistrationAddress;
import ru.solvidor.app.model.edit_profile.addresses.ResidenceAddress;

public class ResidentialAddressPresenter extends BaseEditAddressPresenter<ResidentialAddressContract.View>
        implements ResidentialAddressContract.Presenter {
    private ResidenceAddress mAddress;
    private RegistrationAddress mRegistrationAddress;
    /**
     * Every address field except COUNTRY; these are the fields disabled or cleared when the link
     * flag changes.
     */
    private final AddressField[] mFields = AddressField.exclude(AddressField.COUNTRY);

    public ResidentialAddressPresenter(ResidentialAddressContract.View view) {
        super(view);
    }

    @Override
    public void start() {
        mAddress = getEditProfileData();
        // Taken once at start; it may be null when the long form has no registration address.
        mRegistrationAddress = mView.getLongForm().getRegistrationAddress();
        super.start();
    }

    @Override
    protected void updateAddress() {
        super.updateAddress();
        // For a stored linked address this disables every field, COUNTRY included, and enables
        // Save directly.
        if (mAddress.isSameWithRegistrationAddress()) {
            mView.setSameWithRegistrationAddress(true);
            mView.setSaveButtonEnabled(true);
            mView.setEnabled(false, AddressField.values());
        }
    }

    @Override
    protected ScreenNames getScreenName() {
        return ScreenNames.EDIT_PROFILE_RESIDENTIAL_ADDRESS;
    }

    @Override
    public void onFieldTextChanged(AddressField field, String userString) {
        // Edits are ignored while the address is linked, so the disabled fields cannot overwrite
        // the copied values.
        if (getEditProfileData().isSameWithRegistrationAddress()) {
            return;
        }
        super.onFieldTextChanged(field, userString);
    }

    @Override
    public void onSameAddressCheckChanged(boolean checkedNow) {
        getEditProfileData().setSameWithRegistrationAddress(checkedNow);
        if (checkedNow) {
            mView.setEnabled(false, mFields);
            mView.setAddress(mRegistrationAddress);
            getEditProfileData().copyFromAddress(mRegistrationAddress);

            // Ручное срабатывание SaveButton
            mView.setSaveButtonEnabled(true);
        } else {
            getEditProfileData().clearFields(mFields);
            mView.clearFields(mFields);
            // Only the region is reopened; it is then reported to the base handler as cleared,
            // with null text, by calling super directly.
            mView.setEnabled(true, AddressField.REGION);
            super.onFieldTextChanged(AddressField.REGION, null);
        }
    }

    @Override
    public void onSaveClicked() {
        super.onSaveClicked();
        mUpridRepository.requestSaveResidentialAddress(mView.getLongForm(), getEditProfileData(), new SmartCallback<LongForm>(mView) {
            @Override
            public void onSmartDataFetched(LongForm longForm) {
                mView.setLongForm(longForm);
                mView.hideProgressDialog();
                mView.showContactInfoScreen(longForm);
            }

            @Override
            public void onSmartError(DataError error) {
                handleSaveError(error);
            }
        });
    }

    @Override
    protected ResidenceAddress getEditProfileData() {
        if (mAddress == null) {
            ResidenceAddress address = mView.getLongForm().getResidenceAddress();
            mAddress = address == null ? new ResidenceAddress() : address;
        }
        return mAddress;
    }

}
