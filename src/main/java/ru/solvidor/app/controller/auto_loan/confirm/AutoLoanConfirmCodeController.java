/*
 * Hosts the auto-loan code confirmation screen on top of the shared SMS confirmation controller.
 * The factory packs the agreements and the application id into one arguments bundle,
 * createPresenter reads both back from it, and onCreate limits the code field to five characters.
 */
package ru.solvidor.app.controller.auto_loan.confirm;

import android.os.Bundle;

import java.util.List;

import ru.solvidor.app.controller.edit_uprid_profile.confirm_sms.ConfirmSmsController;
import ru.solvidor.app.model.agreements.Agreement;
import ru.solvidor.app.utils.KeyboardUtils;
import ru.solvidor.app.widget.CodeEditText;

public class AutoLoanConfirmCodeController extends ConfirmSmsController<AutoLoanConfirmCodeContract.Presenter>
        implements AutoLoanConfirmCodeContract.View {

    private static final String KEY_APPLICATION_ID = "applicationId";
    private static final int CODE_LENGTH = 5;

    public static AutoLoanConfirmCodeController newInstance(List<Agreement> agreements, String applicationId) {
        Bundle args = createBundle(agreements);
        // Stored in the same bundle as the agreements so createPresenter can read it back when the
        // presenter is built.
        args.putString(KEY_APPLICATION_ID, applicationId);
        return new AutoLoanConfirmCodeController(args);
    }

    public AutoLoanConfirmCodeController(Bundle args) {
        super(args);
    }

    @Override
    protected AutoLoanConfirmCodeContract.Presenter createPresenter() {
        return new AutoLoanConfirmCodePresenter(this, getAgreements(), getArgs().getString(KEY_APPLICATION_ID));
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mCodeInput.setCharCount(CODE_LENGTH);
    }

    @Override
    public void setKeyboardState(boolean showKeyboard) {
        // Showing focuses the code field first so the soft keyboard attaches to it, while hiding
        // works on the whole activity rather than on the field.
        if (showKeyboard) {
            CodeEditText codeEditText = getCodeEditText();
            codeEditText.requestFocus();
            KeyboardUtils.showKeyboard(codeEditText);
        } else {
            KeyboardUtils.hideKeyboard(getActivity());
        }
    }
}
