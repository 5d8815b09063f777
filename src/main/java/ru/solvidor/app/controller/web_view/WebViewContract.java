/*
 * Defines the two sides of a web-page screen. The presenter reacts to back presses. The view
 * exposes its URL, loads pages or PDFs through a given WebViewClient, and toggles a refresh
 * indicator.
 */
package ru.solvidor.app.controller.web_view;

import android.webkit.WebViewClient;

import java.util.Map;

import ru.solvidor.app.controller.BaseView;
import ru.solvidor.app.controller.IBasePresenter;

public interface WebViewContract {

    interface Presenter extends IBasePresenter{

        void handleBack();

    }

    interface View<T extends Presenter> extends BaseView<T> {

        String getUrl();

        void loadUrl(WebViewClient webViewClient, String url, Map<String, String> headers);

        void loadPdf(WebViewClient webViewClient, String pdfUrl);

        void setStateSwipeRefreshLayout(boolean value);

    }

}
