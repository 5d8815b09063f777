/*
 * Hosts a WebView screen whose layout supplies both the web view and a horizontal swipe-refresh
 * layout, and whose arguments carry the URL and title. It builds a WebViewPresenter, which calls
 * back into loadUrl, loadPdf and setStateSwipeRefreshLayout. Those three methods need onCreate to
 * have run first, because onCreate looks up both views.
 */
package ru.solvidor.app.controller.web_view;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.BaseController;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.widget.horizontalSwipeRefreshLayout.HorizontalSwipeRefreshLayout;

@ContentView(R.layout.screen_web_view)
public class WebViewController<T extends WebViewContract.Presenter> extends BaseController<T> implements WebViewContract.View<T> {

    protected static final String KEY_URL = "key_url";
    protected static final String KEY_TITLE = "key_title";

    private HorizontalSwipeRefreshLayout mSwipeRefreshLayout;
    protected WebView mWebView;

    /**
     * Packs both strings into the argument bundle that getTitle and getUrl read later.
     */
    public static WebViewController newInstance(String url, String title) {
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        args.putString(KEY_TITLE, title);

        return new WebViewController<>(args);
    }

    public WebViewController(Bundle args) {
        super(args);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mWebView = (WebView) findViewById(R.id.webview);
        mSwipeRefreshLayout = (HorizontalSwipeRefreshLayout) findViewById(R.id.horizontalSwipeRefreshLayout);
        // Turns off the swipe gesture, so the layout only changes state when the presenter sets
        // its refreshing state.
        mSwipeRefreshLayout.setEnabled(false);
    }

    @Override
    protected T createPresenter() {
        // This is an unchecked cast, so a subclass whose T is another presenter type must override
        // this method.
        return (T) new WebViewPresenter<>(this);
    }

    @Override
    protected boolean needShowActionBar() {
        return true;
    }

    @Override
    protected String getTitle() {
        // Falls back to the URL when the title is null or empty; for example, a title of ""
        // returns the URL argument as the title.
        String title = getArgs().getString(KEY_TITLE);
        return TextUtils.isEmpty(title)
                ? getArgs().getString(KEY_URL)
                : title;
    }

    @Override
    protected Boolean needShowBottomMenu() {
        return null;
    }

    @Override
    public String getUrl() {
        return getArgs().getString(KEY_URL);
    }

    @Override
    public void loadUrl(WebViewClient webViewClient, String url, Map<String, String> headers) {
        mWebView.setWebViewClient(webViewClient);
        // Settings are applied on every call, before loading; wide viewport with overview mode
        // lets the page be laid out to the screen width.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        mWebView.loadUrl(url, headers);
    }

    @Override
    public void loadPdf(WebViewClient webViewClient, String pdfUrl) {
        mWebView.setWebViewClient(webViewClient);
        // Only JavaScript is enabled here; the viewport settings from loadUrl are not applied,
        // though they remain if loadUrl ran earlier on the same WebView.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        mWebView.loadUrl(pdfUrl);
    }

    @Override
    public void setStateSwipeRefreshLayout(boolean value) {
        mSwipeRefreshLayout.setRefreshing(value);
    }

    @Override
    public boolean handleBack() {
        ((WebViewContract.Presenter) mPresenter).handleBack();
        return super.handleBack();
    }
}
