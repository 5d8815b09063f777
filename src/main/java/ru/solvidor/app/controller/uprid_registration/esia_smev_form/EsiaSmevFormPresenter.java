/*
 * Presenter for the ESIA-prefilled SMEV form in new-user mode. Instead of requesting primary data,
 * it builds the data locally from the ESIA data and the stored phone number and birth date. On
 * next, data that isDataChanged finds unchanged is sent straight through the ESIA channel and the
 * app jumps to the new-loan screen. Edited data takes the regular SMEV form path.
 */
package ru.solvidor.app.controller.uprid_registration.esia_smev_form;

import ru.solvidor.app.controller.new_loan.NewLoanController;
import ru.solvidor.app.controller.uprid_registration.smev_form.SmevFormContract;
import ru.solvidor.app.controller.uprid_registration.smev_form.SmevFormPresenter;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.callbacks.SmartCallback;
import ru.solvidor.app.data.repositories.smev.SmevRepository;
import ru.solvidor.app.model.smev.SmevPrimaryData;

public class EsiaSmevFormPresenter extends SmevFormPresenter<EsiaSmevFormContract.View> implements EsiaSmevFormContract.Presenter {

    /**
     * Captured once at construction and compared against the form's current data in onNextPressed.
     */
    private final SmevPrimaryData mEsiaPreFilledData;

    public EsiaSmevFormPresenter(EsiaSmevFormContract.View view) {
        super(view, SmevFormContract.Mode.NEW_USER);
        mEsiaPreFilledData = view.getSmevData();
    }

    @Override
    protected void requestPrimaryData() {
        mSmevPrimaryData = createSmevData();
        mView.setSmevPrimaryData(mSmevPrimaryData);
    }

    private SmevPrimaryData createSmevData() {
        SmevPrimaryData smevData = new SmevPrimaryData(mView.getSmevData(), mLocalPreferences.getPhoneNumber(),
                mLocalPreferences.getBirthDate());
        // SNILS is reset to an empty string, whatever the ESIA data held.
        smevData.setSnils("");
        return smevData;
    }

    @Override
    public void onNextPressed() {
        // When isDataChanged reports an edit, control passes to the base SmevFormPresenter flow
        // instead of the direct ESIA submission.
        if (mEsiaPreFilledData.isDataChanged(mSmevPrimaryData)) {
            super.onNextPressed();
        } else {
            mView.showProgressDialog();
            mSmevRepository.sendRegistrationData(SmevRepository.Channel.ESIA, mSmevPrimaryData, new SmartCallback<Void>(mView) {
                @Override
                public void onSmartDataFetched(Void data) {
                    mView.hideProgressDialog();
                    mView.setRootControllerAnimated(NewLoanController.newInstance());
                }

                @Override
                public void onSmartError(DataError error) {
                    mView.showMessageAndHideProgress(error);
                }
            });
        }
    }
}
