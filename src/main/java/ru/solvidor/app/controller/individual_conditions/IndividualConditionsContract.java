/*
 * Defines the view and presenter roles of the individual-conditions screen. The view supplies the
 * new loan parameters and displays offer text, documents, a screen state and the send button's
 * enabled flag. The presenter reacts to the send request and to opening or checking each agreement
 * document.
 */
package ru.solvidor.app.controller.individual_conditions;

import java.util.List;

import ru.solvidor.app.controller.BaseView;
import ru.solvidor.app.controller.IBasePresenter;
import ru.solvidor.app.model.AgreementFileDocument;
import ru.solvidor.app.model.NewLoanParameters;

public interface IndividualConditionsContract {
    /**
     * Views are expected to treat FORMULATION on its own and the three FINISHED variants alike.
     */
    enum ViewState {
        FORMULATION, FINISHED, FINISHED_WITH_INSURANCE, FINISHED_WITH_REFINANCE
    }

    interface View extends BaseView<Presenter> {

        NewLoanParameters getNewLoanParameters();

        void setOfferText(String offerText);

        void setViewState(ViewState state);

        void setDocuments(List<AgreementFileDocument> documents);

        void setSendEnabled(boolean isEnabled);
    }

    interface Presenter extends IBasePresenter {

        void requestSendCode();

        void requestOpenFileDocument(AgreementFileDocument document);

        void requestChangeAgreementFileDocument(AgreementFileDocument document, boolean isChecked);
    }
}
