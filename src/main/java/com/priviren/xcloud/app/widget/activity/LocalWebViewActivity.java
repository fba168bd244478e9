/*
 * Shows a web page in a WebView inside the app's toolbar frame, taking the address and an optional
 * title resource id from the launching Intent. onCreate reads the extras, sets up the WebView and
 * its clients in initView, then calls loadPage, and the retry button calls loadPage again. The
 * loadFailed flag is shared by the WebViewClient callbacks: onPageStarted clears it,
 * onReceivedError sets it and shows the failure layout, and onPageFinished swaps back to the
 * WebView only when no error came in during that load. The back key steps through the page history
 * before it leaves the screen.
 */
package com.priviren.xcloud.app.widget.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.priviren.xcloud.app.R;

/**
 * 通用网页页面，显示帮助、说明和协议等网页。
 * Extras: "title" is a string resource id (int; when absent the page's own title is shown),
 * "url" is the address to open.
 */
public class LocalWebViewActivity extends BaseActivity {

    private WebView webView;
    private View loadFailLayout;
    private String url;
    private int titleResId;
    // 本次加载是否出错
    private boolean loadFailed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_web_view);
        showOnlyNavIconAndTitle();

        // 0 means no title extra was given, and the toolbar title is then left to onReceivedTitle,
        // which checks this same field.
        titleResId = getIntent().getIntExtra("title", 0);
        if (titleResId != 0) {
            setToolbarTitle(titleResId);
        }
        url = getIntent().getStringExtra("url");

        // initView must run before loadPage, because loadPage and showFailLayout use the views it
        // looks up.
        initView();
        loadPage();
    }

    private void initView() {
        webView = (WebView) findViewById(R.id.webView);
        loadFailLayout = findViewById(R.id.loadFailLayout);
        findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage();
            }
        });

        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are turned on for the pages, and wide viewport with overview
        // mode makes a page laid out for a wider screen fit the view width.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 页面内的链接在本页面打开
                view.loadUrl(url);
                // Returning true after loadUrl tells the WebView the navigation was handled here,
                // so the default handling does not run.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The flag is reset on every load, so an error from an earlier attempt cannot keep
                // the failure layout up after a retry.
                loadFailed = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The flag is set here so that onPageFinished for this same load leaves the
                // failure layout showing instead of switching back to the WebView.
                loadFailed = true;
                showFailLayout(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!loadFailed) {
                    showFailLayout(false);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // 没有传标题时显示网页自己的标题
                if (titleResId == 0 && !TextUtils.isEmpty(title)) {
                    setToolbarTitle(title);
                }
            }
        });
    }

    private void loadPage() {
        // A missing or empty url goes straight to the failure layout. A retry takes the same
        // branch, since url is only set in onCreate.
        if (TextUtils.isEmpty(url)) {
            showFailLayout(true);
            return;
        }
        // The WebView is shown again before loading, so a retry replaces the failure layout at
        // once. onReceivedError switches back if this attempt fails.
        showFailLayout(false);
        webView.loadUrl(url);
    }

    private void showFailLayout(boolean show) {
        // The two views are always shown one at a time: one is VISIBLE and the other is GONE.
        loadFailLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        webView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // 网页有历史时先后退网页
        if (webView != null && webView.canGoBack() && loadFailLayout.getVisibility() != View.VISIBLE) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Any load is stopped and the WebView is released before the activity goes away.
            // Nulling the field keeps the null check in onBackPressed true afterwards.
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
