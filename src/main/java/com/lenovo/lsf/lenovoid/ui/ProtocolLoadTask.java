/*
 * Builds the URL off the UI thread with ServiceProtocolActivity.buildUrl, then on the UI thread
 * attaches the activity's web view client and loads the page.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

/**
 * Works out the terms or privacy page for the device's language and country, then loads it into
 * the screen's web view.
 */
public class ProtocolLoadTask extends AsyncTask<Void, Void, String> {

    private final ServiceProtocolActivity activity;

    public ProtocolLoadTask(ServiceProtocolActivity activity, byte unused) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... params) {
        return ServiceProtocolActivity.buildUrl(activity);
    }

    @Override
    protected void onPostExecute(String url) {
        ServiceProtocolActivity.clearTask(activity);
        // The task reference is cleared before this check, so it is dropped in every case; a null
        // URL, a cancellation or a closing screen leaves the web view untouched.
        if (isCancelled() || activity.isFinishing() || url == null) {
            return;
        }
        activity.webView.setWebViewClient(activity.webViewClient);
        activity.webView.loadUrl(url);
    }

    @Override
    protected void onCancelled() {
        ServiceProtocolActivity.clearTask(activity);
    }
}
