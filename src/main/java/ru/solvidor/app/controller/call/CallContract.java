/*
 * Contract for the contact screen: the presenter handles phone and site clicks, and the view can
 * start a support call.
 */
package ru.solvidor.app.controller.call;

import ru.solvidor.app.controller.BaseView;
import ru.solvidor.app.controller.IBasePresenter;

public interface CallContract {

    interface View extends BaseView<Presenter> {
        void callToSupport();
    }

    interface Presenter extends IBasePresenter {
        void onPhoneNumberClicked();
        void onUrlClicked();
    }
}
