/*
 * Defines how the document-signing screen and its presenter talk: the view lists agreements and
 * toggles the send button, and the presenter hears check changes and the get-code press.
 */
package ru.solvidor.app.controller.edit_uprid_profile.documents_sign;

import java.util.List;

import ru.solvidor.app.controller.BaseView;
import ru.solvidor.app.controller.IBasePresenter;
import ru.solvidor.app.model.agreements.Agreement;

public interface DocumentSignContract {

    interface View extends BaseView<Presenter> {

        void setAgreements(List<Agreement> agreements);

        void setSendButtonEnabled(boolean status);
    }

    interface Presenter extends IBasePresenter {

        void onGetCodePressed();

        void onCheckChanged(Agreement agreement, boolean checked);
    }
}
