/*
 * Binds the contact-data layout to the contact-info presenter. onCreate maps three masked input
 * layouts to field keys, subscribes to their text changes, and forwards each edit to the presenter
 * as a (field, text) pair. The presenter pushes values back through setContactInfo and errors
 * through setError, and both find their layout through the same map. The email layout also gets an
 * email text watcher and a focus listener that flags a filled but invalid address. After a
 * successful save, the work-info controller is pushed with the returned form.
 */
package ru.solvidor.app.controller.edit_uprid_profile.contact_info;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.garmevex.libs.omegatypes.Text;

import java.util.HashMap;
import java.util.Map;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.Theme;
import ru.solvidor.app.controller.edit_uprid_profile.base.BaseEditProfileController;
import ru.solvidor.app.controller.edit_uprid_profile.work_info.WorkInfoController;
import ru.solvidor.app.model.edit_profile.ContactInfo;
import ru.solvidor.app.model.edit_profile.LongForm;
import ru.solvidor.app.tools.text_watchers.EmailTextWatcher;
import ru.solvidor.app.utils.StringUtils;
import ru.solvidor.app.widget.MaskedTextInputLayout;

@ContentView(R.layout.screen_contact_data)
@Theme(R.style.AppTheme_EditProfile)
public class ContactInfoController extends BaseEditProfileController<ContactInfoContract.Presenter>
        implements ContactInfoContract.View, MaskedTextInputLayout.TextChangeListener, View.OnFocusChangeListener {

    private ViewGroup mFieldsContainerViewGroup;
    /**
     * Map from each input layout to its field key, filled in onCreate. It is read both ways: a
     * field is found from its view by key lookup, and a view from its field by scanning the
     * values.
     */
    private Map<MaskedTextInputLayout, ContactInfoContract.Fields> mViewMapping = new HashMap<>();

    public static ContactInfoController newInstance(LongForm longForm) {
        Bundle args = createBundle(longForm);
        return new ContactInfoController(args);
    }

    public ContactInfoController(Bundle args) {
        super(args);
    }

    @Override
    protected ViewGroup getFieldsContainer() {
        return mFieldsContainerViewGroup;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_contact_info);
    }

    @Override
    protected ContactInfoContract.Presenter createPresenter() {
        return new ContactInfoPresenter(this);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mFieldsContainerViewGroup = findViewById(R.id.layout_fields_container);
        // Clearing before refilling means that, if onCreate runs again, only layouts of the
        // current view hierarchy stay mapped and old views cannot shadow new ones.
        mViewMapping.clear();
        mViewMapping.put((MaskedTextInputLayout) findLayout(R.id.maskedinputlayout_phone), ContactInfoContract.Fields.ADDITIONAL_PHONE);
        mViewMapping.put((MaskedTextInputLayout) findLayout(R.id.maskedinputlayout_email), ContactInfoContract.Fields.EMAIL);
        mViewMapping.put((MaskedTextInputLayout) findLayout(R.id.maskedinputlayout_contact_phone), ContactInfoContract.Fields.CONTACT_PHONE);

        for (ContactInfoContract.Fields field : ContactInfoContract.Fields.values()) {
            MaskedTextInputLayout view = getInputLayout(field);
            // Skips wiring for a field whose layout lookup gave null.
            if (view != null) {
                view.addTextChangeListener(this);
                if (field == ContactInfoContract.Fields.EMAIL) {
                    EmailTextWatcher.apply(view);
                    view.setOnFocusChangeListener(this);
                }
            }
        }
    }

    @Override
    public void onTextChanged(View view, String text) {
        // Only layouts registered in onCreate carry this listener, so the view resolves to the key
        // it was mapped to.
        ContactInfoContract.Fields field = getFieldByView(view);
        mPresenter.onFieldChanged(field, text);
    }

    @Override
    public void showWorkInfoScreen(LongForm longForm) {
        pushControllerAnimated(WorkInfoController.newInstance(longForm));
    }

    @Override
    public void setContactInfo(ContactInfo contactInfo) {
        // Walks every field key so each bound layout receives the model's stored value; keys whose
        // layout is absent are skipped.
        for (ContactInfoContract.Fields field : ContactInfoContract.Fields.values()) {
            String value = contactInfo.getValue(field);
            MaskedTextInputLayout view = getInputLayout(field);
            if (view != null) {
                view.setText(value);
            }
        }
    }

    @Override
    public void setError(ContactInfoContract.Fields field, Text text) {
        MaskedTextInputLayout view = getInputLayout(field);
        if (view != null) {
            view.setError(text);
        }
    }

    /**
     * Reverse lookup by scanning map entries. With three entries this is cheap, and it returns
     * null when no layout carries the key.
     */
    private MaskedTextInputLayout getInputLayout(ContactInfoContract.Fields fields) {
        for (Map.Entry<MaskedTextInputLayout, ContactInfoContract.Fields> entry : mViewMapping.entrySet()) {
            if (entry.getValue() == fields) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Plain map lookup. It works because the view passed to onTextChanged is the same layout
     * instance used as the key.
     */
    private ContactInfoContract.Fields getFieldByView(View view) {
        return mViewMapping.get(view);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the email layout registered this listener. The check runs on both focus gain and
        // loss. It sets an error only when the field is filled and fails the email check, and
        // never clears an existing error.
        switch (v.getId()) {
            case R.id.maskedinputlayout_email:
                MaskedTextInputLayout maskedTextInputLayout = (MaskedTextInputLayout) v;
                if (maskedTextInputLayout.isFilled() && !StringUtils.isValidEmail(maskedTextInputLayout.getText())) {
                    maskedTextInputLayout.setError(getString(R.string.incorrect_email));
                }
                break;
        }
    }
}
