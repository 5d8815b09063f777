/*
 * Android controller for the work-address step of profile editing: it is built from a bundle
 * holding a LongForm, reuses the base address form with the date field hidden, and hands all logic
 * to a WorkAddressPresenter. When the presenter finishes a standard save it calls
 * showSignDocumentsScreen, which pushes the signing screen with the current form.
 */
package ru.solvidor.app.controller.edit_uprid_profile.work_address;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.Theme;
import ru.solvidor.app.controller.edit_uprid_profile.base_address.BaseEditAddressController;
import ru.solvidor.app.controller.edit_uprid_profile.documents_sign.DocumentSignController;
import ru.solvidor.app.model.edit_profile.LongForm;

@ContentView(R.layout.screen_registration_work_address)
@Theme(R.style.AppTheme_EditProfile)
public class WorkAddressController extends BaseEditAddressController<WorkAddressContract.Presenter> implements WorkAddressContract.View {

    public static WorkAddressController newInstance(LongForm longForm) {
        return new WorkAddressController(createBundle(longForm));
    }

    public WorkAddressController(Bundle args) {
        super(args);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        setHasOptionsMenu(true);

        // A work address has no date, so the inherited date input is hidden.
        mDateInputLayout.setVisibility(View.GONE);
        // The Done action on the postcode keyboard is delivered to this controller, which is
        // registered as the editor-action listener.
        mPostcodeInputLayout.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
        mPostcodeInputLayout.setOnEditorActionListener(this);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_work_address);
    }

    @Override
    protected WorkAddressContract.Presenter createPresenter() {
        return new WorkAddressPresenter(this);
    }


    @Override
    public void showSignDocumentsScreen() {
        // Passes the LongForm the view holds now, which the presenter replaces with the server's
        // copy after a successful save.
        pushControllerAnimated(DocumentSignController.newInstance(getLongForm()));
    }
}
