/*
 * Drives the scan confirmation screen. The button stays disabled until a code is entered, and
 * pressing it sends the stored code to the scans repository. On success it fetches the long form
 * from the registration repository and replaces this screen with either the document signing
 * screen or the personal info screen, depending on the identify type and uprid strategy in local
 * preferences. Both requests share one progress dialog, which is shown before the first call and
 * hidden in whichever callback ends the chain.
 */
package ru.solvidor.app.controller.upload_scans.confirm;

import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.base_confirm.BaseConfirmPresenter;
import ru.solvidor.app.controller.edit_uprid_profile.documents_sign.DocumentSignController;
import ru.solvidor.app.controller.edit_uprid_profile.personal_info.PersonalInfoController;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.callbacks.SmartCallback;
import ru.solvidor.app.data.repositories.scans.ScansRepository;
import ru.solvidor.app.data.repositories.uprid_repository.UpridRegistrationRepository;
import ru.solvidor.app.model.IdentifyType;
import ru.solvidor.app.model.UpridStrategy;
import ru.solvidor.app.model.edit_profile.LongForm;

public class ConfirmScansPresenter extends BaseConfirmPresenter<ConfirmScansContract.View>
        implements ConfirmScansContract.Presenter {

    private final ScansRepository mScansRepository;
    private final UpridRegistrationRepository mUpridRepository;
    /**
     * Last code reported by the view; requestResendCode reads it, and it stays null until
     * onCodeEntered runs.
     */
    private String mCode;

    public ConfirmScansPresenter(ConfirmScansContract.View view) {
        super(view);
        mScansRepository = mInjection.getScansRepository();
        mUpridRepository = mInjection.getUpridRegistrationRepository();
    }

    @Override
    public void start() {
        super.start();
        // Disabled at start so nothing can be sent before a code exists.
        mView.setResendButtonEnabled(false);
    }

    @Override
    protected ScreenNames getScreenName() {
        return ScreenNames.CONFIRM_DOCUMENTS;
    }

    @Override
    public void onCodeEntered(String code) {
        super.onCodeEntered(code);
        mCode = code;
        mView.setResendButtonEnabled(true);
    }

    /**
     * Sends the stored code to confirmCode; on success the progress dialog stays up, because
     * requestLongForm hides it when the second request ends.
     */
    @Override
    public void requestResendCode() {
        mView.showProgressDialog();
        mScansRepository.confirmCode(mCode, new SmartCallback<Void>(mView) {
            @Override
            public void onSmartDataFetched(Void data) {
                requestLongForm();
            }

            @Override
            public void onSmartError(DataError error) {
                mView.hideProgressDialog();
                // A rejected SMS code marks the field and disables the button until a new code is
                // entered; any other error is shown as a message.
                if (error.isSmsCodeError()) {
                    mView.showCodeError();
                    mView.setResendButtonEnabled(false);
                } else {
                    mView.showMessageAndHideProgress(error);
                }
            }
        });
    }

    private void requestLongForm() {
        mUpridRepository.requestLongForm(new SmartCallback<LongForm>(mView) {
            @Override
            public void onSmartDataFetched(LongForm longForm) {
                mView.hideProgressDialog();
                // Document signing is chosen only when the identify type passes
                // isNewOrUpridOrFullSdoUser and the strategy is FILLED_CLIENT; for example,
                // FILLED_CLIENT with a failing identify type still leads to personal info.
                if (IdentifyType.isNewOrUpridOrFullSdoUser(
                        mLocalPreferences.getIdentifyType()) &&
                        mLocalPreferences.getUpridStrategy() == UpridStrategy.Type.FILLED_CLIENT) {
                    mView.popAndShow(DocumentSignController.newInstance(longForm));
                } else {
                    mView.popAndShow(PersonalInfoController.newInstance(longForm));
                }
            }

            @Override
            public void onSmartError(DataError error) {
                // A failed long form request does not stop the flow: personal info opens with a
                // null form.
                mView.hideProgressDialog();
                mView.popAndShow(PersonalInfoController.newInstance(null));
            }
        });
    }
}
