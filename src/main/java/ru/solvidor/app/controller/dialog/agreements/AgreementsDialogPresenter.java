/*
 * Drives the agreements dialog. On start it shows a filtered list, and it mirrors the all-checked
 * state onto the apply button. On apply it sends the agreement ids and snils to the data
 * repository, then closes the dialog on success or shows the error.
 */
package ru.solvidor.app.controller.dialog.agreements;

import java.util.List;

import ru.solvidor.app.FastMoneyApplication;
import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.BasePresenter;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.DataRepository;
import ru.solvidor.app.data.callbacks.SmartCallback;
import ru.solvidor.app.model.legal_agreements.LegalAgreement;

public class AgreementsDialogPresenter extends BasePresenter<AgreementsDialogContract.View>
        implements AgreementsDialogContract.Presenter {

    private static final String ID_PDN = "AgrPDN";

    private String mSnils;

    public AgreementsDialogPresenter(AgreementsDialogContract.View view) {
        super(view);
    }

    @Override
    public void start() {
        super.start();
        mSnils = mView.getSnils();
        // Only the filtered list is displayed, while onApplyButtonClick builds its ids from the
        // full argument list.
        mView.setData(LegalAgreement.getFilteredAgreements(mView.getAgreements()));
    }

    @Override
    protected ScreenNames getScreenName() {
        return ScreenNames.DIALOG_AGREEMENTS;
    }

    @Override
    public void onAgreementClick(LegalAgreement agreement) {
        mView.showAgreementDetails(agreement);
    }

    @Override
    public void onAgreementsCheck(boolean checked) {
        mView.setApplyButtonEnabled(checked);
    }

    @Override
    public void onApplyButtonClick() {
        final DataRepository dataRepository = FastMoneyApplication.getInjection().getDataRepository();
        final List<String> ids = LegalAgreement.generateIds(mView.getAgreements());
        // ids is evaluated before isNeedToUpdatePdn runs, and both refer to the same list. So
        // setAgreements receives that list with the ID_PDN entry already removed.
        dataRepository.setAgreements(ids, isNeedToUpdatePdn(ids), mSnils, new SmartCallback<Boolean>(mView) {
            @Override
            public void onSmartError(DataError dataError) {
                AgreementsDialogPresenter.this.mView.showMessageAndHideProgress(dataError);
            }

            @Override
            public void onSmartDataFetched(Boolean data) {
                AgreementsDialogPresenter.this.mView.closeDialog();
            }
        });
    }

    /**
     * Removes the first ID_PDN entry and returns true. Returning straight after remove keeps the
     * loop from iterating the changed list.
     */
    private boolean isNeedToUpdatePdn(List<String> ids) {
        for (String id : ids) {
            if (ID_PDN.equals(id)) {
                ids.remove(id);
                return true;
            }
        }

        return false;
    }
}
