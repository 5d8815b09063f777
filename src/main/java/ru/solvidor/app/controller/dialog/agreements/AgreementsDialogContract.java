/*
 * Pairs the agreements dialog view and presenter. The view supplies the agreements and the snils
 * value and renders the list, button state, details and closing. The presenter reacts to item
 * taps, the all-checked state and the apply button.
 */
package ru.solvidor.app.controller.dialog.agreements;

import java.util.List;

import ru.solvidor.app.controller.BaseView;
import ru.solvidor.app.controller.IBasePresenter;
import ru.solvidor.app.model.legal_agreements.LegalAgreement;

public interface AgreementsDialogContract {
    interface View extends BaseView<Presenter> {
        List<LegalAgreement> getAgreements();
        String getSnils();
        void setData(List<LegalAgreement> legalAgreements);
        void setApplyButtonEnabled(boolean enabled);
        void showAgreementDetails(LegalAgreement agreement);
        void closeDialog();
    }

    interface Presenter extends IBasePresenter {
        void onAgreementClick(LegalAgreement agreement);
        void onAgreementsCheck(boolean checked);
        void onApplyButtonClick();
    }
}
