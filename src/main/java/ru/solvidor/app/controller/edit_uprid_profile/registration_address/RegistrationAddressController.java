/*
 * Hosts the registration address screen on the shared address layout and labels its date field as
 * the registration date. It creates a RegistrationAddressPresenter, and its view callback pushes
 * the residential address screen.
 */
package ru.solvidor.app.controller.edit_uprid_profile.registration_address;

import android.os.Bundle;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.Theme;
import ru.solvidor.app.controller.edit_uprid_profile.base_address.BaseEditAddressController;
import ru.solvidor.app.controller.edit_uprid_profile.residential_address.ResidentialAddressController;
import ru.solvidor.app.model.edit_profile.LongForm;

/**
 * Экран "Адрес регистрации"
 */
@ContentView(R.layout.screen_registration_work_address)
@Theme(R.style.AppTheme_EditProfile)
public class RegistrationAddressController extends BaseEditAddressController<RegistrationAddressContract.Presenter>
        implements RegistrationAddressContract.View {

    /**
     * Builds the screen from a long form packed into arguments by the base createBundle.
     */
    public static RegistrationAddressController newInstance(LongForm longForm) {
        return new RegistrationAddressController(createBundle(longForm));
    }


    public RegistrationAddressController(Bundle args) {
        super(args);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Address screens share the base date input; here it is relabelled as the registration
        // date.
        mDateInputLayout.setTitle(getString(R.string.registration_date));
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_registration_address);
    }

    @Override
    protected RegistrationAddressContract.Presenter createPresenter() {
        return new RegistrationAddressPresenter(this);
    }


    @Override
    public void showResidentialAddressPresenter(LongForm longForm) {
        // Receives the form from the presenter's successful save and pushes the residential
        // address screen with it.
        pushControllerAnimated(ResidentialAddressController.newInstance(longForm));
    }
}
