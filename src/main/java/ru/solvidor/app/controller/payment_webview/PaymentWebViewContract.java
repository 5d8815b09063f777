/*
 * Ties the payment screen's view and presenter to the shared web view contract, adding no methods
 * of their own.
 */
package ru.solvidor.app.controller.payment_webview;

import ru.solvidor.app.controller.web_view.WebViewContract;

public interface PaymentWebViewContract {

    interface View extends WebViewContract.View<Presenter> {
    }

    interface Presenter extends WebViewContract.Presenter {
    }
}
