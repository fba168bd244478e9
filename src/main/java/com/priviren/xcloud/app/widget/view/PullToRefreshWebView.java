/*
 * Wraps a BridgeWebView in PullToRefreshBase. The page's scroll offset decides when a pull may
 * start or end. Both constructors call init, which installs the listener and chrome client that
 * link reloading to the refresh header.
 */
package com.priviren.xcloud.app.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.priviren.xcloud.app.thirdsrc.bridgewebview.jsbridge.BridgeWebView;
import com.priviren.xcloud.app.widget.view.internal.PullToRefreshBase;

/**
 * 可下拉刷新的网页：默认下拉时重新加载页面，页面加载完成（进度 100）时收回头部
 */
public class PullToRefreshWebView extends PullToRefreshBase<BridgeWebView> {

    public PullToRefreshWebView(Context context) {
        super(context);
        init();
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The upward handler is empty, so a pull from the bottom starts no action.
        setOnRefreshListener(new OnRefreshListener2<BridgeWebView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<BridgeWebView> refreshView) {
                refreshView.getRefreshableView().reload();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<BridgeWebView> refreshView) {
            }
        });
        // Any load reaching 100 ends the refresh, including loads not started by a pull.
        getRefreshableView().setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    onRefreshComplete();
                }
            }
        });
    }

    @Override
    protected BridgeWebView createRefreshableView(Context context, AttributeSet attrs) {
        BridgeWebView webView = new BridgeWebView(context, attrs);
        // The shared attributes would otherwise give the inner web view the same id as the outer
        // view.
        webView.setId(View.NO_ID);
        webView.setVisibility(View.VISIBLE);
        return webView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        BridgeWebView webView = getRefreshableView();
        // Content height times scale gives the drawn height in pixels. Example: content 1000 at
        // scale 2 in an 800 px view needs scrollY >= 1200.
        float contentHeight = webView.getContentHeight() * webView.getScale();
        return webView.getScrollY() >= Math.floor(contentHeight) - webView.getHeight();
    }
}
