/*
 * Web view client for the protocol screen: link clicks reload in the same view, and a load error
 * replaces the page with the network failure string unless the screen is finishing.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lenovo.lsf.lenovoid.utility.ResourceHelper;

/**
 * Keeps links of the terms page inside the screen's web view; a page that fails to load shows a
 * short notice instead.
 */
public class ProtocolWebViewClient extends WebViewClient {

    private final ServiceProtocolActivity activity;

    public ProtocolWebViewClient(ServiceProtocolActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL itself and returning true keeps navigation inside this web view rather
        // than handing it to another app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (!activity.isFinishing()) {
            String notice = activity.getString(ResourceHelper.getIdentifier(activity, "string",
                    "lenovouser_login_networkfailure"));
            // With a null base URL and no history URL, the notice string is rendered as HTML in
            // place of the failed page.
            view.loadDataWithBaseURL(null, notice, "text/html", "UTF-8", null);
        }
    }
}
