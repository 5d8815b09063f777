/*
 * Drives the personal-information step of profile editing. It loads the country and marital-status
 * dictionaries, fills the view with their titles and with the stored PersonalInfo, and writes each
 * field edit back into that one PersonalInfo object. Fields backed by a dictionary are shown as
 * titles but stored as codes, so title lookups return nothing until mCountries and mRelationships
 * are loaded. Saving sends the view's long form with the edited PersonalInfo to the repository
 * and, on success, hands the returned form to the registration address screen.
 */
package ru.solvidor.app.controller.edit_uprid_profile.personal_info;

import android.util.Log;

import java.util.List;

import ru.solvidor.app.FastMoneyApplication;
import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.BasePresenter;
import ru.solvidor.app.controller.edit_uprid_profile.base.BaseEditProfilePresenter;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.callbacks.Callback;
import ru.solvidor.app.data.callbacks.SmartCallback;
import ru.solvidor.app.data.repositories.uprid_repository.UpridRegistrationRepository;
import ru.solvidor.app.model.dictionaries.BaseDictionary;
import ru.solvidor.app.model.dictionaries.CountryDictionary;
import ru.solvidor.app.model.dictionaries.MaritalDictionary;
import ru.solvidor.app.model.edit_profile.LongForm;
import ru.solvidor.app.model.edit_profile.PersonalInfo;
import ru.solvidor.app.utils.CollectionUtils;

public class PersonalInfoPresenter extends BaseEditProfilePresenter<PersonalInfoContract.View> implements PersonalInfoContract.Presenter {
    private static final String TAG = PersonalInfoPresenter.class.getName();
    /**
     * Matches the two dictionary requests, countries and marital statuses, that loadDictionaries
     * starts together; it seeds mRequestCount in the constructor.
     */
    private static final int REQUESTS_AT_ONCE = 2;

    private final UpridRegistrationRepository mUpridRepository = FastMoneyApplication.getInjection().getUpridRegistrationRepository();
    /**
     * Marital-status dictionary; it stays null until its request succeeds, and its being non-null
     * is part of what lets loadDictionaries skip refetching.
     */
    private List<MaritalDictionary> mRelationships;
    /**
     * Resolved lazily by getEditProfileData and then reused, so every change handler edits the
     * same instance that onSaveClicked sends.
     */
    private PersonalInfo mPersonalInfo;

    public PersonalInfoPresenter(PersonalInfoContract.View view) {
        super(view);
        mRequestCount = REQUESTS_AT_ONCE;
    }

    @Override
    public void start() {
        // Resolved before the base start runs, so anything that start triggers already works on
        // the cached object.
        mPersonalInfo = getEditProfileData();
        super.start();
    }

    @Override
    protected void loadDictionaries() {
        // When both lists are already cached, the view is refilled straight away, with no progress
        // dialog and no new requests.
        if (mRelationships != null && mCountries != null) {
            onDataLoaded();
            return;
        }
        super.loadDictionaries();

        mView.showProgressDialog();

        loadCountries();
        loadFamilyStatuses();
    }

    private void loadFamilyStatuses() {
        mUpridRepository.requestMaritalStatusDict(new CallbackCounter<>(mView, new Callback<List<MaritalDictionary>>() {
            @Override
            public void onDataFetched(List<MaritalDictionary> relationships) {
                mRelationships = relationships;
            }

            @Override
            public void onError(DataError error) {
                Log.d(TAG, "Error getting family statuses");
            }
        }));
    }

    @Override
    protected void onDataLoaded() {
        // Country titles feed the nationality picker. If a Russia entry is found, nationality is
        // fixed to its title and the picker is disabled; otherwise the picker stays editable with
        // no preset value.
        mView.setNationalities(CollectionUtils.map(mCountries, BaseDictionary::getTitle));
        CountryDictionary russia = CountryDictionary.getRussia(mCountries);
        mView.setNationalityEnabled(russia == null);
        if (russia != null) {
            mView.setNationality(russia.getTitle());
        }

        mView.setRelationships(CollectionUtils.map(mRelationships, BaseDictionary::getTitle));
        setPersonalInfo();

    }

    private void setPersonalInfo() {
        mView.setPersonalInfo(getEditProfileData());
        // The stored marital type is looked up in the dictionary to find its title; when no entry
        // matches, no relationship is selected here.
        MaritalDictionary dictionary = MaritalDictionary.getDictionary(mRelationships, getEditProfileData().getMaritalType());
        if (dictionary != null) {
            mView.setRelationships(dictionary.getTitle());
        }
    }

    @Override
    protected ScreenNames getScreenName() {
        return ScreenNames.EDIT_PROFILE_PERSONAL_INFO;
    }

    @Override
    public void onCountryChanged(String countryName) {
        // Titles are mapped back to dictionary codes; a name not found in mCountries sets the
        // birth country to null instead of keeping the old value.
        CountryDictionary data = BaseDictionary.getDictionaryByTitle(mCountries, countryName);
        getEditProfileData().setBirthCountry(data == null ? null : data.getCountry());
        onRequiredFieldUpdated();
    }

    @Override
    public void onPassportIssueDateChanged(String date) {
        getEditProfileData().setPassportIssueDate(date);
        onRequiredFieldUpdated();
    }

    @Override
    public void onPassportWhoIssuedChanged(String who) {
        getEditProfileData().setPassportWhoIssued(who);
        onRequiredFieldUpdated();
    }

    @Override
    public void onPassportSubdivisionCodeChanged(String code) {
        getEditProfileData().setPassportSubdivisionCode(code);
        onRequiredFieldUpdated();
    }

    @Override
    public void onRelationshipChanged(String relationship) {
        // Uses the same title-to-code mapping as the country handler: an unknown title stores a
        // null relationship type.
        MaritalDictionary data = BaseDictionary.getDictionaryByTitle(mRelationships, relationship);
        getEditProfileData().setRelationship(data == null ? null : data.getType());
        onRequiredFieldUpdated();
    }

    @Override
    public void onChildsCountChanged(Integer count) {
        getEditProfileData().setChildCount(count);
        onRequiredFieldUpdated();
    }

    @Override
    public void onDependantsCountChanged(Integer count) {
        getEditProfileData().setDependantsCount(count);
        onRequiredFieldUpdated();
    }

    @Override
    public void onPlaceOfBirthChanged(String place) {
        getEditProfileData().setPlaceOfBirth(place);
        onRequiredFieldUpdated();
    }

    @Override
    protected PersonalInfo getEditProfileData() {
        if (mPersonalInfo == null) {
            // Prefers the PersonalInfo already inside the view's long form; with no form or no
            // such section, an empty PersonalInfo is created so later setters never see null.
            LongForm form = mView.getLongForm();
            if (form != null && form.getPersonalInfo() != null) {
                mPersonalInfo = form.getPersonalInfo();
            } else {
                mPersonalInfo = new PersonalInfo();
            }
        }
        return mPersonalInfo;
    }


    @Override
    public void onSaveClicked() {
        mView.showProgressDialog();
        // On success the server's returned form is stored in the view before moving on, so the
        // next step starts from the saved state; failures go to the base handleSaveError.
        mUpridRepository.requestSavePersonalInfo(mView.getLongForm(), getEditProfileData(), new SmartCallback<LongForm>(mView) {
            @Override
            public void onSmartDataFetched(LongForm form) {
                mView.setLongForm(form);
                mView.hideProgressDialog();
                mView.showRegistrationAddressScreen(form);
            }

            @Override
            public void onSmartError(DataError error) {
                handleSaveError(error);
            }
        });
    }

}
