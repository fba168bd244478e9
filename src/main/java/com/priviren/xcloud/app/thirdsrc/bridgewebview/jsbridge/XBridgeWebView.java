/*
 * WebView that injects one object into page script and turns each call into a lookup in a
 * name-to-handler map. Calls are posted to the main thread before dispatch, and each reply is
 * posted back to the main thread as a javascript: URL, so neither handlers nor replies run on the
 * WebView's script thread.
 */
package com.priviren.xcloud.app.thirdsrc.bridgewebview.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 带 JS 桥的 WebView。
 * 网页调用 window.XBridge.callHandler(handlerName, data, callbackId)，由按名字注册的 BridgeHandler
 * 在主线程处理（没有注册的名字交给 DefaultHandler）；callbackId 不为空时，处理器的回复通过
 * window.XBridgeCallback(callbackId, data) 交回网页。
 */
@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
public class XBridgeWebView extends WebView {

    /** 网页中桥对象的名字 */
    public static final String JS_INTERFACE_NAME = "XBridge";

    // Used without locking; dispatch reads it only on the main thread, so registering from the
    // main thread keeps all access on that thread.
    private final Map<String, BridgeHandler> handlers = new HashMap<String, BridgeHandler>();
    private BridgeHandler defaultHandler = new DefaultHandler();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public XBridgeWebView(Context context) {
        super(context);
        init();
    }

    public XBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public XBridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addJavascriptInterface(new JsBridge(), JS_INTERFACE_NAME);
    }

    /**
     * 名字没有注册处理器时使用的处理器
     */
    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    /**
     * 注册网页可以按名字调用的处理器
     */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        // A null handler is ignored; registering the same name again replaces its earlier handler.
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    private void dispatch(String handlerName, final String data, final String callbackId) {
        BridgeHandler handler = handlers.get(handlerName);
        if (handler == null) {
            handler = defaultHandler;
        }
        // Reached only after setDefaultHandler(null); the call is then dropped and the page never
        // gets a reply.
        if (handler == null) {
            return;
        }
        CallBackFunction function = new CallBackFunction() {
            @Override
            public void onCallBack(String response) {
                // Without a callback id the page asked for no answer, so the handler still runs
                // but its reply is discarded.
                if (TextUtils.isEmpty(callbackId)) {
                    return;
                }
                // JSONObject.quote yields a double-quoted, escaped literal, so quotes or line
                // breaks in the reply cannot break the script; for id 7 and reply ok the call
                // becomes XBridgeCallback("7","ok").
                final String js = "javascript:window.XBridgeCallback&&window.XBridgeCallback("
                        + JSONObject.quote(callbackId) + "," + JSONObject.quote(response == null ? "" : response) + ");";
                // A handler may reply from any thread, while loadUrl has to run on the main
                // thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadUrl(js);
                    }
                });
            }
        };
        handler.handler(data, function);
    }

    /**
     * 注入网页的桥对象，JS 调用在 WebView 的后台线程上到达，这里转到主线程
     */
    public class JsBridge {
        /**
         * Without this annotation the method is not visible to page script on newer Android
         * versions.
         */
        @JavascriptInterface
        public void callHandler(final String handlerName, final String data, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(handlerName, data, callbackId);
                }
            });
        }
    }
}
