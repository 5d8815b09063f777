/*
 * Hosts the ESIA web page. It keeps the authentication data in its argument Bundle and removes all
 * cookies on create. It hands page handling to EsiaWebViewPresenter, and on destroy it wipes the
 * web view's cache, form data, history, matches and SSL preferences.
 */
package ru.solvidor.app.controller.esia_web_view;

import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.web_view.WebViewController;
import ru.solvidor.app.model.EsiaAuthenticationData;

@ContentView(R.layout.screen_esia_web_view)
public class EsiaWebViewController extends WebViewController<EsiaWebViewContract.Presenter> implements EsiaWebViewContract.View {

    private static final String KEY_DATA = "authData";

    /**
     * The data goes under KEY_DATA so getEsiaAuthenticationData can read it back from getArgs.
     */
    public static EsiaWebViewController newInstance(EsiaAuthenticationData data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_DATA, data);
        return new EsiaWebViewController(bundle);
    }

    /**
     * An empty Bundle holds no KEY_DATA, so getEsiaAuthenticationData returns null for a
     * controller made this way.
     */
    public EsiaWebViewController() {
        this(new Bundle());
    }

    public EsiaWebViewController(Bundle args) {
        super(args);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Cookies are removed before any page loads, so the sign-in page starts without cookies
        // left from earlier visits.
        CookieSyncManager.createInstance(getContext());
        CookieManager.getInstance().removeAllCookie();
    }

    @Override
    protected EsiaWebViewContract.Presenter createPresenter() {
        return new EsiaWebViewPresenter(this);
    }

    @Override
    public EsiaAuthenticationData getEsiaAuthenticationData() {
        return (EsiaAuthenticationData) getArgs().getSerializable(KEY_DATA);
    }

    @Override
    protected void onDestroy() {
        // mWebView may be null here, hence the check. Clearing runs before super.onDestroy.
        if (mWebView != null) {
            mWebView.clearCache(true);
            mWebView.clearFormData();
            mWebView.clearHistory();
            mWebView.clearMatches();
            mWebView.clearSslPreferences();
        }
        super.onDestroy();
    }
}
