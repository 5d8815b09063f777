/*
 * Loads an HTML string as UTF-8 with null base and history URLs.
 */
package ru.solvidor.app.utils;

import android.webkit.WebView;

public class WebViewUtils {

    public static void loadData(WebView webView, String data) {
        webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
    }

}
