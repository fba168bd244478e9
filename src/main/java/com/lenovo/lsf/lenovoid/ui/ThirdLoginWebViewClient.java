/*
 * Watches the third-party login page in the WebView. Every page start shows the screen's progress
 * layout, and a finished or failed load hides it again. A navigation to the app scheme ends the
 * login: the whole link becomes the Intent data of a RESULT_OK result, and the screen closes.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web client of the third-party login page: shows the progress bar while a page loads, and hands
 * an "openapp.lenovoid://" link back to the calling screen as the result data.
 */
public class ThirdLoginWebViewClient extends WebViewClient {

    private static final String APP_SCHEME = "openapp.lenovoid://";

    private final ThirdLoginWebView activity;

    public ThirdLoginWebViewClient(ThirdLoginWebView activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Only links with this exact prefix end the screen. Returning true stops the WebView from
        // trying to load a scheme it cannot open, and returning false lets every other page load
        // normally.
        if (url != null && url.startsWith(APP_SCHEME)) {
            activity.setResult(Activity.RESULT_OK, new Intent(null, Uri.parse(url)));
            activity.finish();
            return true;
        }
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (activity.progressBarLayout != null) {
            activity.progressBarLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (activity.progressBarLayout != null) {
            activity.progressBarLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (activity.progressBarLayout != null) {
            activity.progressBarLayout.setVisibility(View.GONE);
        }
    }
}
