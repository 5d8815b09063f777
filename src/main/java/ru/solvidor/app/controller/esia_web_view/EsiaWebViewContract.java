/*
 * Declares the view and presenter roles for the ESIA web screen; the view adds only access to the
 * authentication data the presenter works from.
 */
package ru.solvidor.app.controller.esia_web_view;

import ru.solvidor.app.controller.web_view.WebViewContract;
import ru.solvidor.app.model.EsiaAuthenticationData;

public interface EsiaWebViewContract {

    interface View extends WebViewContract.View<Presenter> {

        EsiaAuthenticationData getEsiaAuthenticationData();

    }

    interface Presenter extends WebViewContract.Presenter {



    }

}
