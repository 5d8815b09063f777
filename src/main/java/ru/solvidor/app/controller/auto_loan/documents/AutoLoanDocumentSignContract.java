/*
 * Declares the document signing screen: the view shows the agreement list and toggles the get-code
 * button, while the presenter receives link taps, checkbox changes and the get-code press.
 */
package ru.solvidor.app.controller.auto_loan.documents;

import java.util.List;

import ru.solvidor.app.controller.BaseView;
import ru.solvidor.app.controller.IBasePresenter;
import ru.solvidor.app.model.agreements.Agreement;
import ru.solvidor.app.model.agreements.Content;

public interface AutoLoanDocumentSignContract {

    interface View extends BaseView<Presenter> {

        void setGetCodeButtonEnabled(boolean enable);

        void setAgreements(List<Agreement> agreementList);
    }

    interface Presenter extends IBasePresenter {

        void onLinkClicked(Agreement agreement, Content content);

        void onCheckAgreementChanged(Agreement agreement, boolean check);

        void onGetCodePressed();
    }
}
