/*
 * Defines the contract for the agreement-approval step of registration. The view reports checkbox
 * toggles and the two proceed buttons, and the presenter pushes back the agreement list, the
 * button state and navigation to the primary-data form.
 */
package ru.solvidor.app.controller.uprid_registration.approve_documents;

import java.util.List;

import ru.solvidor.app.controller.BaseView;
import ru.solvidor.app.controller.IBasePresenter;
import ru.solvidor.app.model.agreements.Agreement;

public interface ApproveDocumentsContract {

    interface Presenter extends IBasePresenter {
        void onCheckChanged(Agreement agreement, boolean isChecked);

        void onProceedManuallyPressed();

        void onProceedViaGosPressed();
    }

    interface View extends BaseView<Presenter> {
        void setButtonsEnabled(boolean enabled);

        void showFillPrimaryDataScreen();

        void setAgreements(List<Agreement> agreements);
    }
}
