/*
 * Drives a WebView screen. On start it reads the view's URL, shows a progress indicator, and loads
 * either the page itself or, for a PDF, an online viewer page that wraps it. A single
 * WebViewClient, built in the constructor, receives every load and reports finish or error back so
 * the indicator can be hidden; it ignores callbacks once the view is no longer active.
 * mProgressShowed guards the indicator so that show and hide each reach the view once per cycle.
 * Subclasses can override shouldOverrideUrlLoading and the loadPage overloads.
 */
package ru.solvidor.app.controller.web_view;

import android.annotation.TargetApi;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Collections;
import java.util.Map;

import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.BasePresenter;
import ru.solvidor.app.controller.ControllerState;
import ru.solvidor.app.utils.StringUtils;

public class WebViewPresenter<T extends WebViewContract.View> extends BasePresenter<T> implements WebViewContract.Presenter {

    /**
     * The PDF address is encoded and appended to this viewer URL. The viewer's page, not the raw
     * file, is what the WebView loads.
     */
    private static final String DRIVE_VIEWER_URL = "http://drive.google.com/viewerng/viewer?embedded=true&url=";

    /**
     * Created once and passed to the view on every load, so the view's WebView always reports to
     * this presenter.
     */
    private final WebViewClient mWebViewClient;

    /**
     * True between onStartLoadPage and the next onPageLoaded; this keeps repeated starts or
     * finishes from toggling the view twice.
     */
    private boolean mProgressShowed;

    public WebViewPresenter(T view) {
        super(view);
        mWebViewClient = initWebViewClient();
    }

    @Override
    protected ScreenNames getScreenName() {
        return ScreenNames.WEB_VIEW;
    }

    @Override
    public void start() {
        super.start();
        loadPage();
    }

    protected void loadPage() {
        loadPage(mView.getUrl());
    }

    protected void loadPage(String url) {
        onStartLoadPage();
        if (StringUtils.isUrlPdf(url)) {
            // Uri.encode also escapes ':' and '/', so the whole address becomes a single query
            // value after "url=".
            mView.loadPdf(mWebViewClient, DRIVE_VIEWER_URL + Uri.encode(url));
        } else {
            // Non-PDF pages load with an empty header map.
            loadPage(url, Collections.emptyMap());
        }
    }

    /**
     * Does not call onStartLoadPage, so a direct caller gets no progress indicator unless it calls
     * that method itself.
     */
    protected void loadPage(String url, Map<String, String> headers) {
        mView.loadUrl(mWebViewClient, url, headers);
    }

    @Override
    public void handleBack() {
        // Going back hides any indicator still showing from an unfinished load.
        onPageLoaded();
    }

    protected void onStartLoadPage() {
        if (!mProgressShowed) {
            mView.setStateSwipeRefreshLayout(true);
            mProgressShowed = true;
        }
    }

    protected void onPageLoaded() {
        if (mProgressShowed) {
            mView.setStateSwipeRefreshLayout(false);
            mProgressShowed = false;
        }
    }

    protected void onPageLoadError() {
        onPageLoaded();
    }

    private WebViewClient initWebViewClient() {
        return new WebViewClient() {

            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // While the view is inactive, the default behaviour applies and the presenter hook
                // is skipped.
                if (ControllerState.isViewNotActive(mView)) {
                    return super.shouldOverrideUrlLoading(view, url);
                }

                return WebViewPresenter.this.shouldOverrideUrlLoading(url);
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (ControllerState.isViewNotActive(mView)) {
                    return super.shouldOverrideUrlLoading(view, request);
                }

                // Newer-API form; both overloads pass the URL string into the same presenter hook.
                return WebViewPresenter.this.shouldOverrideUrlLoading(request.getUrl().toString());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (ControllerState.isViewNotActive(mView)) {
                    return;
                }

                super.onPageFinished(view, url);
                // If StringUtils.isUrlPdf accepts the finished URL and the page has no title yet,
                // the page is reloaded and onPageLoaded is skipped. The indicator then stays shown
                // until a load finishes with a title, or until an error or a back press hides it.
                if (StringUtils.isUrlPdf(url) && StringUtils.isEmpty(view.getTitle())) {
                    view.reload();
                    return;
                }
                WebViewPresenter.this.onPageLoaded();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (ControllerState.isViewNotActive(mView)) {
                    return;
                }

                // The base implementation cancels the load, so the indicator is hidden as it is
                // for any other error.
                super.onReceivedSslError(view, handler, error);
                WebViewPresenter.this.onPageLoadError();
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (ControllerState.isViewNotActive(mView)) {
                    return;
                }

                super.onReceivedError(view, request, error);
                WebViewPresenter.this.onPageLoadError();
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                if (ControllerState.isViewNotActive(mView)) {
                    return;
                }

                super.onReceivedHttpError(view, request, errorResponse);
                WebViewPresenter.this.onPageLoadError();
            }
        };
    }

    /**
     * The default of false lets the WebView follow every link itself; a subclass returns true to
     * take over a URL.
     */
    protected boolean shouldOverrideUrlLoading(String url) {
        return false;
    }
}
