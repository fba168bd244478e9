/*
 * Shows either the terms page or the privacy page in a WebView, with a matching title and an
 * accept button that closes the screen. onCreate picks the type from whether the "protocol" extra
 * is present, colours the button from the optional LenovoSetBean settings and starts a
 * ProtocolLoadTask. buildUrl turns the type and the device locale into the address to show, and
 * clearTask drops the activity's task reference. onDestroy cancels a task that is still running
 * and clears the field.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.config.UrlConfig;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.LenovoSettingUtils;
import com.lenovo.lsf.lenovoid.utility.LocaleHelper;
import com.lenovo.lsf.lenovoid.utility.ResourceHelper;

public class ServiceProtocolActivity extends Activity implements View.OnClickListener {
    private Button acceptButton;
    private TextView titleView;
    /**
     * Holds "protocol" or "privacy" as set in onCreate; both the title switch and buildUrl branch
     * on it.
     */
    String type;
    /**
     * Written only by buildUrl, which starts it from the UrlConfig default before choosing a page.
     */
    String url;
    WebView webView;

    /**
     * Built once per activity and given the activity itself.
     */
    final WebViewClient webViewClient = new ProtocolWebViewClient(this);
    ProtocolLoadTask task;

    // Picks the legal or privacy page for the device's "language-country" tag.
    static String buildUrl(ServiceProtocolActivity activity) {
        // Starting from the configured default means any type other than the two cases below keeps
        // this address.
        activity.url = UrlConfig.getDefaultUrl(activity);
        String localeTag = LocaleHelper.getLocaleTag(activity.getApplicationContext());
        LenovoLogger.print("jdoe--" + localeTag);
        // The tag must have a part after the first '-', because parts[1] is read without a check.
        // For "en-US" the parts are "en" and "US", country becomes "us", and the page path is
        // built as country, then language, then legal or privacy.
        String[] parts = localeTag.split("-");
        String country = parts[1].toLowerCase();
        LenovoLogger.print("jdoe--" + parts[0] + "-----" + country);
        switch (activity.type) {
            case "protocol":
                // Country "cn" gets a fixed page with no language segment, whatever the language
                // part is.
                if (country.equals("cn")) {
                    activity.url = "https://legal-cn.example/auth/legal";
                    break;
                }
                activity.url = "https://www.legal-site.example/" + country + "/" + parts[0] + "/legal/";
                break;
            case "privacy":
                if (country.equals("cn")) {
                    activity.url = "https://legal-cn.example/auth/privacy";
                    break;
                }
                activity.url = "https://www.legal-site.example/" + country + "/" + parts[0] + "/privacy/";
                break;
            default:
                break;
        }
        LenovoLogger.info("ServiceProtocolActivity", activity.url);
        return activity.url;
    }

    /**
     * Always returns null; once the reference is cleared, onDestroy skips the cancel step.
     */
    static ProtocolLoadTask clearTask(ServiceProtocolActivity activity) {
        activity.task = null;
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceHelper.getIdentifier(this, "layout", "com_lenovo_lsf_activity_serviceprotocol"));
        // Only presence is tested, so any value of the extra selects "protocol", even an empty
        // string.
        this.type = getIntent().getStringExtra("protocol") == null ? "privacy" : "protocol";
        this.webView = (WebView) findViewById(ResourceHelper.getIdentifier(this, "id", "webview"));
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.titleView = (TextView) findViewById(ResourceHelper.getIdentifier(this, "id", "tv_item_title"));
        switch (this.type) {
            case "protocol":
                this.titleView.setText(ResourceHelper.getResourceId(this, "string", "lenovouser_userinfo_registerlegalt"));
                break;
            case "privacy":
                this.titleView.setText(ResourceHelper.getResourceId(this, "string", "lenovouser_userinfo_privacy"));
                break;
            default:
                break;
        }
        this.acceptButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "id", "accept_it"));
        this.acceptButton.setOnClickListener(this);
        // -1 is ARGB 0xFFFFFFFF, opaque white.
        getWindow().setBackgroundDrawable(new ColorDrawable(-1));
        LenovoSetBean bean = LenovoSettingUtils.getSetBean(this);
        if (bean != null) {
            // text_color takes priority and default_color is the fallback; Color.parseColor throws
            // IllegalArgumentException on a string it cannot parse.
            if (bean.text_color == null) {
                this.acceptButton.setTextColor(Color.parseColor(bean.default_color));
            } else {
                this.acceptButton.setTextColor(Color.parseColor(bean.text_color));
            }
        }
        // The reference is kept so that onDestroy can cancel the task and clearTask can reset it.
        this.task = new ProtocolLoadTask(this, (byte) 0);
        this.task.execute(new Void[0]);
    }

    @Override
    public void onClick(View v) {
        // The accept button is the only view given this listener, and a click from any other id is
        // ignored.
        if (v.getId() == ResourceHelper.getResourceId(this, "id", "accept_it")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.task != null) {
            if (!this.task.isCancelled()) {
                // cancel(true) also asks for the running work to be interrupted; the reference is
                // dropped whether or not the task was already cancelled.
                this.task.cancel(true);
            }
            this.task = null;
        }
    }
}
