/*
 * Hosts the residential address screen on the shared address layout, with an extra
 * same-as-registration checkbox. A click on that checkbox is turned into the toggled state,
 * reported to the presenter, and then shown. The presenter can also set the checkbox directly, or
 * through a ResidenceAddress passed to setAddress. After a successful save, the screen pushes the
 * contact info screen.
 */
package ru.solvidor.app.controller.edit_uprid_profile.residential_address;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.ClickViews;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.Theme;
import ru.solvidor.app.controller.edit_uprid_profile.base_address.BaseEditAddressController;
import ru.solvidor.app.controller.edit_uprid_profile.contact_info.ContactInfoController;
import ru.solvidor.app.model.edit_profile.LongForm;
import ru.solvidor.app.model.edit_profile.addresses.BaseAddressProfileData;
import ru.solvidor.app.model.edit_profile.addresses.ResidenceAddress;

/**
 * Экран "Адрес проживания"
 */
@ContentView(R.layout.screen_residential_address)
@ClickViews({R.id.checkedtextview_address_matches})
@Theme(R.style.AppTheme_EditProfile)
public class ResidentialAddressController extends BaseEditAddressController<ResidentialAddressContract.Presenter>
        implements ResidentialAddressContract.View {

    private CheckedTextView mAddressMatchesCheckedTextView;

    public static ResidentialAddressController newInstance(LongForm longForm) {
        return new ResidentialAddressController(createBundle(longForm));
    }

    public ResidentialAddressController(Bundle args) {
        super(args);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        // Starts unchecked; any stored state is applied through setAddress or
        // setSameWithRegistrationAddress.
        mAddressMatchesCheckedTextView = (CheckedTextView) findViewById(R.id.checkedtextview_address_matches);
        mAddressMatchesCheckedTextView.setChecked(false);
        // The shared date input is relabelled with this screen's live-since text.
        mDateInputLayout.setTitle(getString(R.string.live_since));
        scrollToTop();
    }

    @Override
    protected ResidentialAddressContract.Presenter createPresenter() {
        return new ResidentialAddressPresenter(this);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_residential_address);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checkedtextview_address_matches:
                // The new state is computed from the current one, so an unchecked box yields true.
                // The checkbox is set only after the presenter call, so it ends up as checkedNow
                // even if the presenter changed it meanwhile.
                boolean checkedNow = !mAddressMatchesCheckedTextView.isChecked();
                mPresenter.onSameAddressCheckChanged(checkedNow);
                mAddressMatchesCheckedTextView.setChecked(checkedNow);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void setAddress(BaseAddressProfileData data) {
        super.setAddress(data);
        // Only a ResidenceAddress carries the same-address flag; for any other address type the
        // checkbox is left as it is.
        if (data instanceof ResidenceAddress) {
            ResidenceAddress rd = (ResidenceAddress) data;
            mAddressMatchesCheckedTextView.setChecked(rd.isSameWithRegistrationAddress());
        }
    }


    @Override
    public void showContactInfoScreen(LongForm longForm) {
        pushControllerAnimated(ContactInfoController.newInstance(longForm));
    }

    @Override
    public void setSameWithRegistrationAddress(boolean isSame) {
        mAddressMatchesCheckedTextView.setChecked(isSame);
    }
}
