/*
 * WebView that checks an http URL with its own HTTP GET before loading it, and shows a bundled
 * error page when the check gets a 4xx or 5xx status or fails. loadUrl records the URL as the
 * reload target and runs the check on ThreadManager. The handler, back on the looper of the thread
 * that built the view, calls loadUrl again with m_Tested set, so the second pass loads the URL for
 * real. file URLs and non-http schemes load directly, and reload goes back to the last recorded
 * target.
 */
package com.priviren.xcloud.app.tools;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.manager.UMengManager;

import java.net.URI;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;

public class DealErrorWebView extends WebView {
    private String TAG = "DealErrorWebView";
    private DefaultHttpClient mHttpClient = new DefaultHttpClient();
    /**
     * URL whose check is pending or has just passed; handler results for any other URL are
     * ignored, and it is reset to empty after the checked load.
     */
    String m_CurrentLoadingUrl = "";
    /**
     * Set by the handler on a passing check, so the next loadUrl of the same URL skips the check.
     */
    boolean m_Tested = false;
    public boolean isErrorPage = false;
    /**
     * Last requested URL that is not empty and contains neither "404.html" nor "javascript";
     * reload uses it.
     */
    private String m_DestUrl = "";
    public String strErrUrl = "file:///android_asset/http/404.html";

    public DealErrorWebView(Context context) {
        super(context);
    }

    public DealErrorWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DealErrorWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        super.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void reload() {
        // Targets shorter than four characters are ignored; otherwise isErrorPage is cleared and
        // the URL goes through the checking loadUrl.
        if (m_DestUrl.length() >= 4) {
            isErrorPage = false;
            loadUrl(m_DestUrl);
        }
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            //处理消息
            Bundle bundle = msg.getData();
            String url = bundle.getString("url");
            boolean validResponse = bundle.getBoolean("validResponse");
            // Results for a superseded URL are dropped, so only the latest request is loaded.
            if (!m_CurrentLoadingUrl.equalsIgnoreCase(url)) {
                return;
            }

            if (validResponse) {
                m_Tested = true;
                DealErrorWebView.this.loadUrl(url);
            } else {
                DealErrorWebView.this.loadUrl(strErrUrl);
                isErrorPage = true;
                // Reports a statistics event with fixed numeric ids.
                UMengManager.setUMengSatisticsOtherEvent(Global.getInstance().getApplicationContext(), 80, 86);
            }

            super.handleMessage(msg);
        }
    };

    public void loadUrl(final String strUrl) {
        setStartUrl(strUrl);
        // URLs of four characters or fewer are only recorded, not loaded; "about:blank" does not
        // start with http and loads directly.
        if (strUrl.length() > 4) {
            if (strUrl.substring(0, 4).equals("file")) {
                super.loadUrl(strUrl);
                return;
            }

            if (strUrl.indexOf("http") != 0 && strUrl.indexOf("file") != 0) {
                super.loadUrl(strUrl);
                return;
            }
            if (m_CurrentLoadingUrl.equalsIgnoreCase(strUrl) && m_Tested == true) {
                try {
                    super.loadUrl(strUrl);
                    m_CurrentLoadingUrl = "";
                    m_Tested = false;
                } catch (Exception e) {
                }
            } else {
                m_CurrentLoadingUrl = strUrl;
                final String TestUrl = strUrl;
                ThreadManager.getInstance().excuteTask(new Runnable() {
                    @Override
                    public void run() {
                        boolean ifValid = validStatusCode(TestUrl);
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("url", TestUrl);
                        bundle.putBoolean("validResponse", ifValid);
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    }
                });
            }
        }
    }

    /**
     * Blocking GET run on a ThreadManager task; spaces become %20 before URI parsing. Any status
     * not starting with 4 or 5 counts as valid, so 200 and 302 pass and 404 fails, and any
     * exception returns false.
     */
    private boolean validStatusCode(String url) {
        boolean valid = false;

        try {
            url = url.replaceAll(" ", "%20");
            HttpGet method = new HttpGet(new URI(url));
            method.setHeader("User-Agent", "Mozilla/5.0 (Linux; Android 5.0; SM-G19009W Build/LRX21T; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.121 Mobile Safari/537.36");

            SSLSocketFactory.getSocketFactory().setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            HttpResponse response = mHttpClient.execute(method);
            int statusCode = response.getStatusLine().getStatusCode();
            String statusText = String.valueOf(statusCode);

            Log.d(TAG, statusText);

            if (!statusText.startsWith("4") && !statusText.startsWith("5"))
                valid = true;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return valid;
    }

    public void setStartUrl(String astrUrl) {
        // Error-page and javascript URLs are not recorded, so reload never returns to them.
        if (!TextUtils.isEmpty(astrUrl) && !astrUrl.contains("404.html") && !astrUrl.contains("javascript")) {
            m_DestUrl = astrUrl;
        }
    }

    public String getM_DestUrl() {
        return m_DestUrl;
    }

    public void setM_DestUrl(String m_DestUrl) {
        this.m_DestUrl = m_DestUrl;
    }
}
