/*
 * WebView that keeps one private WebViewClient installed for its whole life and routes every page
 * event through it. Navigation is offered first to the registered callback and then to any client
 * given through setWebViewClient. Page finishes and load errors reach that outer client before
 * this class acts on them. An optional pull-to-refresh view reloads the remembered destination,
 * and all hooks are plain fields read when each event fires.
 */
package com.priviren.xcloud.app.thirdsrc.bridgewebview.jsbridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.priviren.xcloud.app.widget.view.PullToRefreshWebView;
import com.priviren.xcloud.app.widget.view.internal.PullToRefreshBase;

/**
 * 带页面回调的 WebView：
 * - setWebViewClientCallBack：每次页面内跳转前先问回调，返回 true 表示已处理、不在本页加载；
 * - setFinishCallBack：页面加载完成时通知；
 * - 加载出错时改为加载 strErrUrl（不为空时）；
 * - setPullRefreshView 后下拉刷新重新加载 setM_DestUrl 记下的地址（没有时重新加载当前页）。
 * 外部 setWebViewClient 设置的客户端仍会收到同样的事件。
 */
public class BridgeWebView extends WebView {

    /**
     * The boolean result matters only for the navigation callback, where true stops loading in
     * this view; the finish callback's result is ignored.
     */
    public interface webViewClientCallBack {
        boolean callBack(String url);
    }

    /** 页面加载出错时显示的地址 */
    public String strErrUrl;

    private String m_DestUrl;
    private webViewClientCallBack finishCallBack;
    private webViewClientCallBack clientCallBack;
    /**
     * Client passed to setWebViewClient; it is only called by the internal client and is never
     * installed on the view.
     */
    private WebViewClient outerClient;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Goes through super because this class's own setWebViewClient only stores the client;
        // without this no page events would reach the hooks.
        super.setWebViewClient(new BridgeWebViewClient());
    }

    /**
     * 外部的 WebViewClient 不替换内部客户端，而是由内部客户端转发事件
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        this.outerClient = client;
    }

    public void setFinishCallBack(webViewClientCallBack callBack) {
        this.finishCallBack = callBack;
    }

    public void setWebViewClientCallBack(webViewClientCallBack callBack) {
        this.clientCallBack = callBack;
    }

    /** 记下要显示的页面地址，下拉刷新时重新加载它 */
    public void setM_DestUrl(String destUrl) {
        this.m_DestUrl = destUrl;
    }

    public void setPullRefreshView(PullToRefreshWebView pullRefreshView) {
        pullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<BridgeWebView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<BridgeWebView> refreshView) {
                // Prefers the remembered destination over reload, so a view that was switched to
                // the error page goes back to the intended address instead of reloading the error
                // page.
                if (!TextUtils.isEmpty(m_DestUrl)) {
                    loadUrl(m_DestUrl);
                } else {
                    reload();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<BridgeWebView> refreshView) {
            }
        });
    }

    private class BridgeWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The callback is asked before the outer client, so when it returns true the outer
            // client never sees that address.
            if (clientCallBack != null && clientCallBack.callBack(url)) {
                return true;
            }
            if (outerClient != null) {
                return outerClient.shouldOverrideUrlLoading(view, url);
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (outerClient != null) {
                outerClient.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (outerClient != null) {
                outerClient.onPageFinished(view, url);
            }
            if (finishCallBack != null) {
                finishCallBack.callBack(url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (outerClient != null) {
                outerClient.onReceivedError(view, errorCode, description, failingUrl);
            }
            // The replacement page loads in the same view, after the outer client has already been
            // told of the failure.
            if (!TextUtils.isEmpty(strErrUrl)) {
                view.loadUrl(strErrUrl);
            }
        }
    }
}
