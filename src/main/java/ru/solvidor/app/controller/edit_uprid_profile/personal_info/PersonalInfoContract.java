/*
 * Defines the contract for the personal-info editing step. The presenter gets one callback per
 * edited field, as a String or, for the two count fields, an Integer. The view receives the
 * choices and selected values for two selectors and a PersonalInfo that fills its text fields. It
 * can also open the registration-address step with the LongForm.
 */
package ru.solvidor.app.controller.edit_uprid_profile.personal_info;

import java.util.List;

import ru.solvidor.app.controller.edit_uprid_profile.base.BaseEditProfileContract;
import ru.solvidor.app.model.edit_profile.LongForm;
import ru.solvidor.app.model.edit_profile.PersonalInfo;

public interface PersonalInfoContract {

    interface View extends BaseEditProfileContract.View<Presenter> {

        /**
         * Sets the choices for the nationality selector; setNationality picks one of them.
         */
        void setNationalities(List<String> countries);

        void setRelationships(List<String> relationships);

        void showRegistrationAddressScreen(LongForm longForm);

        @Override
        LongForm getLongForm();

        void setNationality(String nationality);

        void setNationalityEnabled(boolean enabled);

        void setPersonalInfo(PersonalInfo personalInfo);

        /**
         * This overload selects one relationship, while the List overload sets the available
         * choices.
         */
        void setRelationships(String selectedItem);
    }

    interface Presenter extends BaseEditProfileContract.Presenter {
        void onCountryChanged(String item);

        void onRelationshipChanged(String item);

        void onPassportIssueDateChanged(String date);

        void onPassportSubdivisionCodeChanged(String code);

        void onPassportWhoIssuedChanged(String who);

        void onPlaceOfBirthChanged(String city);

        /**
         * The count fields report Integer rather than String, unlike the passport and birthplace
         * fields.
         */
        void onChildsCountChanged(Integer value);

        void onDependantsCountChanged(Integer value);
    }
}
