/*
 * Declares the contract between the contact-info editing screen and its presenter: edits reach the
 * presenter tagged with one of three field keys, and the view fills fields from a ContactInfo,
 * shows per-field errors and opens the work-info step.
 */
package ru.solvidor.app.controller.edit_uprid_profile.contact_info;

import com.garmevex.libs.omegatypes.Text;

import ru.solvidor.app.controller.edit_uprid_profile.base.BaseEditProfileContract;
import ru.solvidor.app.model.edit_profile.ContactInfo;
import ru.solvidor.app.model.edit_profile.LongForm;

public interface ContactInfoContract extends BaseEditProfileContract {

    enum Fields {
        ADDITIONAL_PHONE,
        EMAIL,
        CONTACT_PHONE
    }

    interface Presenter extends BaseEditProfileContract.Presenter {

        void onFieldChanged(Fields source, String result);
    }

    interface View extends BaseEditProfileContract.View<Presenter> {

        void showWorkInfoScreen(LongForm longForm);

        void setContactInfo(ContactInfo contactInfo);

        /**
         * A null error clears the field's message; the presenter does this when the phone checks
         * pass.
         */
        void setError(Fields field, Text error);
    }
}
