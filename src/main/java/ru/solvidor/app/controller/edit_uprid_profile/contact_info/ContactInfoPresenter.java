/*
 * Holds the contact-info section of the long form and drives the contact-info screen. start loads
 * the section, or a fresh empty one, into the view. Each field edit is written into that model and
 * triggers the base class's required-field re-check, whose isFilled here adds phone-distinctness
 * rules. On save, the long form and the section go to the repository. On success the view stores
 * the returned form and moves to the work-info step; on failure the base error handler runs.
 */
package ru.solvidor.app.controller.edit_uprid_profile.contact_info;

import com.garmevex.libs.omegatypes.Text;

import ru.solvidor.app.R;
import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.edit_uprid_profile.base.BaseEditProfilePresenter;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.callbacks.SmartCallback;
import ru.solvidor.app.model.edit_profile.ContactInfo;
import ru.solvidor.app.model.edit_profile.LongForm;
import ru.solvidor.app.utils.StringUtils;

public class ContactInfoPresenter extends BaseEditProfilePresenter<ContactInfoContract.View> implements ContactInfoContract.Presenter {

    /**
     * Created lazily by getEditProfileData and then shared by start, edits, validation and save,
     * so all of them work on one instance.
     */
    private ContactInfo mContactInfo;

    public ContactInfoPresenter(ContactInfoContract.View view) {
        super(view);
    }

    @Override
    protected ScreenNames getScreenName() {
        return ScreenNames.EDIT_PROFILE_CONTACT_INFO;
    }

    @Override
    public void start() {
        // Resolved before super.start, so the field already holds the section while base start
        // logic runs.
        mContactInfo = getEditProfileData();
        super.start();
        mView.setContactInfo(mContactInfo);
    }

    @Override
    public void onFieldChanged(ContactInfoContract.Fields source, String result) {
        // The edit is stored before the re-check, so validation reads the new value.
        getEditProfileData().onFieldChanged(source, result);
        // All three keys lead to the same re-check.
        switch (source) {
            case ADDITIONAL_PHONE:
            case EMAIL:
            case CONTACT_PHONE:
                onRequiredFieldUpdated();
                break;
        }
    }

    // Additional and contact phones must differ from the main phone and from each other.
    @Override
    protected boolean isFilled() {
        boolean standardChecks = super.isFilled();
        if (standardChecks) {
            // The main phone comes from local preferences, not from this form.
            String mainPhone = mLocalPreferences.getPhoneNumber();

            String phoneAdditional = getEditProfileData().getValue(ContactInfoContract.Fields.ADDITIONAL_PHONE);
            boolean phoneAdditionalEmpty = StringUtils.isEmpty(phoneAdditional);

            // Empty phones are optional and skip comparison. For example, an additional phone
            // equal to the main one under isPhonesEqual marks that field and returns at once, so
            // the later checks don't run.
            if (!phoneAdditionalEmpty && StringUtils.isPhonesEqual(mainPhone, phoneAdditional)) {
                mView.setError(ContactInfoContract.Fields.ADDITIONAL_PHONE, Text.from(R.string.error_equal_main_phone));
                return false;
            }

            // The additional phone passed, so its old error is cleared before the contact phone is
            // checked.
            mView.setError(ContactInfoContract.Fields.ADDITIONAL_PHONE, null);
            String phoneContact = getEditProfileData().getValue(ContactInfoContract.Fields.CONTACT_PHONE);
            boolean phoneContactEmpty = StringUtils.isEmpty(phoneContact);
            if (!phoneContactEmpty && StringUtils.isPhonesEqual(mainPhone, phoneContact)) {
                mView.setError(ContactInfoContract.Fields.CONTACT_PHONE, Text.from(R.string.error_equal_main_phone));
                return false;
            }

            // Compared only when both phones are present; the error is placed on the contact
            // field.
            if (!phoneAdditionalEmpty && !phoneContactEmpty && StringUtils.isPhonesEqual(phoneAdditional, phoneContact)) {
                mView.setError(ContactInfoContract.Fields.CONTACT_PHONE, Text.from(R.string.error_equal_additional_phone));
                return false;
            }
        }
        // Reached only when no phone rule failed. When the base checks fail, phone errors stay as
        // they were last set.
        if (standardChecks) {
            mView.setError(ContactInfoContract.Fields.ADDITIONAL_PHONE, null);
            mView.setError(ContactInfoContract.Fields.CONTACT_PHONE, null);
        }
        return standardChecks;
    }

    @Override
    protected ContactInfo getEditProfileData() {
        // The first call takes the form's section, or a new empty ContactInfo when the form has
        // none. Later calls return the cached instance.
        if (mContactInfo == null) {
            ContactInfo contactInfo = mView.getLongForm().getContactInfo();
            if (contactInfo == null) {
                mContactInfo = new ContactInfo();
            } else {
                mContactInfo = contactInfo;
            }
        }
        return mContactInfo;
    }

    @Override
    public void onSaveClicked() {
        mView.showProgressDialog();
        mUpridRepository.requestSaveContactInfo(mView.getLongForm(), getEditProfileData(), new SmartCallback<LongForm>(mView) {

            @Override
            public void onSmartDataFetched(LongForm longForm) {
                // The returned form is stored before navigating, and the same form is handed to
                // the next screen.
                ContactInfoPresenter.this.mView.setLongForm(longForm);
                ContactInfoPresenter.this.mView.hideProgressDialog();
                ContactInfoPresenter.this.mView.showWorkInfoScreen(longForm);
            }

            @Override
            public void onSmartError(DataError dataError) {
                ContactInfoPresenter.this.handleSaveError(dataError);
            }
        });
    }
}
