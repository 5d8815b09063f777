/*
 * Android screen for the personal-info step of profile editing. onCreate binds six masked inputs
 * and two titled spinners, and each change is routed to the presenter by view id. Plain text
 * fields go through onTextChanged, the two count fields through IntegerMaskedTextListener, which
 * hands over an Integer, and the spinners through onItemSelected. The presenter pushes data back
 * through the setters and opens the registration-address screen through
 * showRegistrationAddressScreen.
 */
package ru.solvidor.app.controller.edit_uprid_profile.personal_info;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.Theme;
import ru.solvidor.app.controller.edit_uprid_profile.base.BaseEditProfileController;
import ru.solvidor.app.controller.edit_uprid_profile.registration_address.RegistrationAddressController;
import ru.solvidor.app.model.edit_profile.LongForm;
import ru.solvidor.app.model.edit_profile.PersonalInfo;
import ru.solvidor.app.tools.RegexInputFilter;
import ru.solvidor.app.tools.text_watchers.IntegerMaskedTextListener;
import ru.solvidor.app.tools.text_watchers.RestrictMultiSpaceTextWatcher;
import ru.solvidor.app.widget.MaskedTextInputLayout;
import ru.solvidor.app.widget.TitledSpinner;

/**
 * The layout and theme are chosen by annotations rather than in code.
 */
@ContentView(R.layout.screen_personal_info)
@Theme(R.style.AppTheme_EditProfile)
public class PersonalInfoController extends BaseEditProfileController<PersonalInfoContract.Presenter> implements
        PersonalInfoContract.View, MaskedTextInputLayout.TextChangeListener, TitledSpinner.SelectionListener,
        IntegerMaskedTextListener.IntegerTextChangeListener, View.OnFocusChangeListener {

    private MaskedTextInputLayout mPassDateInput;
    private MaskedTextInputLayout mPlaceOfBirth;
    private MaskedTextInputLayout mPassCodeInput;
    private MaskedTextInputLayout mPassWhoInput;
    private MaskedTextInputLayout mChildsInput;
    private MaskedTextInputLayout mDependantsInput;

    private TitledSpinner mNationalitySpinner;
    private TitledSpinner mRelationshipSpinner;
    private ViewGroup mFieldsContainerViewGroup;

    /**
     * The LongForm is packed into the arguments bundle by createBundle, so the Bundle constructor
     * can rebuild the screen from it.
     */
    public static PersonalInfoController newInstance(LongForm longForm) {
        return new PersonalInfoController(createBundle(longForm));
    }

    public PersonalInfoController(Bundle args) {
        super(args);
    }

    @Override
    protected PersonalInfoContract.Presenter createPresenter() {
        // The presenter only gets this view; it reaches the form through getLongForm.
        return new PersonalInfoPresenter(this);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_personal_info);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Returned from getFieldsContainer for the base controller's use.
        mFieldsContainerViewGroup = findViewById(R.id.layout_fields_container);

        mPassDateInput = findViewById(R.id.maskedinputlayout_pass_date);
        mPassDateInput.addTextChangeListener(this);
        // Only the date field gets a focus listener; onFocusChange hands it to
        // onDateFieldFocusChanged.
        mPassDateInput.setOnFocusChangeListener(this);

        mPlaceOfBirth = findViewById(R.id.maskedinputlayout_birth_city);
        // A regex filter and the multi-space watcher limit what can be typed as the place of
        // birth.
        mPlaceOfBirth.addFilter(RegexInputFilter.sPlaceOfBirthInputFilter);
        mPlaceOfBirth.addTextChangeListener(this);
        RestrictMultiSpaceTextWatcher.apply(mPlaceOfBirth);

        mPassCodeInput = findViewById(R.id.maskedinputlayout_pass_code);
        mPassCodeInput.addTextChangeListener(this);

        mPassWhoInput = findViewById(R.id.maskedinputlayout_pass_who);
        mPassWhoInput.addTextChangeListener(this);

        mChildsInput = findViewById(R.id.maskedinputlayout_childs);
        // The count fields are wrapped in IntegerMaskedTextListener, so they report through
        // onIntegerTextChanged, not onTextChanged.
        mChildsInput.addTextChangeListener(new IntegerMaskedTextListener(mChildsInput, this));

        mDependantsInput = findViewById(R.id.maskedinputlayout_dependants);
        mDependantsInput.addTextChangeListener(new IntegerMaskedTextListener(mDependantsInput, this));
        // Only the dependants field gets an editor action listener, and this controller handles
        // its actions.
        mDependantsInput.setOnEditorActionListener(this);

        mNationalitySpinner = findViewById(R.id.titledspinner_nationality);
        mNationalitySpinner.setSelectionListener(this);

        mRelationshipSpinner = findViewById(R.id.titledspinner_relationship);
        mRelationshipSpinner.setSelectionListener(this);
    }

    @Override
    protected ViewGroup getFieldsContainer() {
        return mFieldsContainerViewGroup;
    }

    @Override
    public void onTextChanged(android.view.View view, String text) {
        // Any id not listed here is ignored, including the two count fields, which use their own
        // listener.
        switch (view.getId()) {
            case R.id.maskedinputlayout_pass_date:
                mPresenter.onPassportIssueDateChanged(text);
                break;
            case R.id.maskedinputlayout_birth_city:
                mPresenter.onPlaceOfBirthChanged(text);
                break;
            case R.id.maskedinputlayout_pass_code:
                mPresenter.onPassportSubdivisionCodeChanged(text);
                break;
            case R.id.maskedinputlayout_pass_who:
                mPresenter.onPassportWhoIssuedChanged(text);
                break;
        }
    }

    @Override
    public void onIntegerTextChanged(android.view.View view, Integer text) {
        // The Integer value is passed on to the presenter exactly as the listener produced it.
        switch (view.getId()) {
            case R.id.maskedinputlayout_childs:
                mPresenter.onChildsCountChanged(text);
                break;
            case R.id.maskedinputlayout_dependants:
                mPresenter.onDependantsCountChanged(text);
                break;
        }
    }

    @Override
    public void onItemSelected(android.view.View view, String item) {
        // One listener serves both spinners; the view id tells which presenter method gets the
        // item.
        switch (view.getId()) {
            case R.id.titledspinner_nationality:
                mPresenter.onCountryChanged(item);
                break;
            case R.id.titledspinner_relationship:
                mPresenter.onRelationshipChanged(item);
                break;
        }
    }

    @Override
    public void setNationalities(List<String> countries) {
        mNationalitySpinner.setItems(countries);
    }

    @Override
    public void setRelationships(List<String> relationships) {
        mRelationshipSpinner.setItems(relationships);
    }

    @Override
    public void showRegistrationAddressScreen(LongForm longForm) {
        pushControllerAnimated(RegistrationAddressController.newInstance(longForm));
    }

    @Override
    public void setNationality(String nationality) {
        // Selects an item in the list set earlier by setNationalities.
        mNationalitySpinner.setSelectedItem(nationality);
    }

    @Override
    public void setNationalityEnabled(boolean enabled) {
        // Lets the presenter lock the nationality choice.
        mNationalitySpinner.setEnabled(enabled);
    }

    @Override
    public void setPersonalInfo(PersonalInfo personalInfo) {
        // Fills all six inputs from the model in one call.
        mPassDateInput.setText(personalInfo.getPassportIssueDate());
        mPlaceOfBirth.setText(personalInfo.getBirthCity());
        mPassCodeInput.setText(personalInfo.getPassportSubdivisionCode());
        mPassWhoInput.setText(personalInfo.getPassportWhoIssued());
        mChildsInput.setText(personalInfo.getChildCount());
        mDependantsInput.setText(personalInfo.getDependantsCount());
    }

    @Override
    public void setRelationships(String relationship) {
        mRelationshipSpinner.setSelectedItem(relationship);
    }

    @Override
    public void onFocusChange(android.view.View v, boolean hasFocus) {
        // Only the date field is registered for focus changes, so it is the only case handled
        // here.
        switch (v.getId()) {
            case R.id.maskedinputlayout_pass_date:
                onDateFieldFocusChanged(mPassDateInput, hasFocus);
                break;
        }
    }
}
