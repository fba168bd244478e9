/*
 * Hosts an H5 page in a BridgeWebView inside a pull-to-refresh layout and answers two calls the
 * page makes through an injected JsBridge object. onCreate reads the intent extras, configures the
 * web view and starts loading behind a progress dialog; the page-finished callback dismisses that
 * dialog. JsBridge.callHandler arrives on a WebView thread and is posted to the main looper. There
 * dispatch routes "download" to DownloadProcessManager and "pay" to VideoPayActivity. Each handler
 * answers through a CallBackFunction that reply turns into a JavaScript call back into the page;
 * the pay answer waits in payCallBack until onActivityResult.
 */
package com.priviren.xcloud.app.widget.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.domain.H5Data;
import com.priviren.xcloud.app.manager.DownloadProcessManager;
import com.priviren.xcloud.app.thirdsrc.bridgewebview.jsbridge.BridgeWebView;
import com.priviren.xcloud.app.thirdsrc.bridgewebview.jsbridge.CallBackFunction;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.widget.view.PullToRefreshWebView;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.tools.XLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * H5 影片页（影片详情、推荐结果、专题文章）以及迅雷加速会员支付页的容器。
 * 启动参数：url 要打开的地址；title 标题；from 为 1 表示从影视发现页进入（使用与发现页相同的 UA）；
 * navPreActivity 为 true 时，返回直接回到上一个界面，不在网页历史中后退。
 * 网页通过 JS 桥 window.XBridge.callHandler(name, data, callbackId) 调用：
 * - download：data 为 {"list":[{"url":..,"size":..}],"ttype":..,"vid":..}，把任务加到路由器下载；
 * - pay：data 为 {"title":..,"diamond":..,"videoid":..}，打开钻石支付界面，结果回复 "1"（成功）或 "0"。
 */
public class VideoFindViewActivity extends BaseActivity {

    /** 网页中桥对象的名字 */
    public static final String JS_INTERFACE_NAME = "XBridge";

    /**
     * Fixed user agent, applied only when the intent extra from equals 1; every other page keeps
     * the WebView default.
     */
    private static final String PORTAL_USER_AGENT = "Mozilla/5.0 (Linux; Android 5.0; SM-G19009W Build/LRX21T; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.121 Mobile Safari/537.36";

    /**
     * Request code that lets onActivityResult tell the pay screen's result apart from others.
     */
    private static final int REQUEST_PAY = 1;

    private PullToRefreshWebView refreshViewLayout;
    private BridgeWebView findWebView;
    private XProgressDialog webLoadingDlg;

    private String url;
    private boolean navPreActivity;

    // 等待支付结果的网页回调
    private CallBackFunction payCallBack;

    /**
     * Bound to the main looper so bridge calls, which the WebView delivers on its own thread,
     * touch views and start activities on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_find);

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");
        int from = intent.getIntExtra("from", 0);
        // When true, goBack skips the page history and the first Back closes the screen.
        navPreActivity = intent.getBooleanExtra("navPreActivity", false);

        if (!TextUtils.isEmpty(title)) {
            setToolbarTitle(title);
        }
        // 标题栏返回：先在网页历史中后退
        setToolbarIconEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // from == 1 selects the fixed user agent; any other value, including the default 0 when
        // the extra is missing, keeps the WebView's own.
        initWebView(from == 1);
        // With no url, nothing is loaded and no loading dialog is shown, leaving a blank page.
        if (!TextUtils.isEmpty(url)) {
            showLoading();
            findWebView.setM_DestUrl(url);
            findWebView.loadUrl(url);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebView(boolean fromPortal) {
        webLoadingDlg = new XProgressDialog(this);
        webLoadingDlg.setCancelable(true);
        webLoadingDlg.setTimeout(30);
        webLoadingDlg.setCanceledOnTouchOutside(false);
        // The dialog is a third of the screen width by 18% of its height; on a 1080x1600 screen
        // that is 356 by 288 after truncation.
        webLoadingDlg.setWindowSize(
                (int) (ScreenUtils.getScreenWidth(this) * 0.33f),
                (int) (ScreenUtils.getScreenHeigth(this) * 0.18f));
        webLoadingDlg.setMessage(R.string.global_loading);

        refreshViewLayout = (PullToRefreshWebView) findViewById(R.id.webRefreshHead);
        findWebView = refreshViewLayout.getRefreshableView();
        findWebView.setVisibility(View.VISIBLE);
        findWebView.setPullRefreshView(refreshViewLayout);
        findWebView.setVerticalScrollBarEnabled(false);
        findWebView.setHorizontalScrollBarEnabled(false);

        WebSettings settings = findWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setSaveFormData(true);
        settings.setSupportZoom(false);
        // Mixed content mode exists only from API 21; compatibility mode lets an HTTPS page load
        // some HTTP resources.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (fromPortal) {
            settings.setUserAgentString(PORTAL_USER_AGENT);
        }

        // Runs when a page finishes loading. It ends the pull-to-refresh animation and closes the
        // loading dialog, covering both the first load and later refreshes.
        findWebView.setFinishCallBack(new BridgeWebView.webViewClientCallBack() {
            @Override
            public boolean callBack(String strUrl) {
                refreshViewLayout.onRefreshComplete();
                closeLoading();
                return false;
            }
        });
        // onCreate calls initWebView before loadUrl, so XBridge is present from the first page
        // onward.
        findWebView.addJavascriptInterface(new JsBridge(), JS_INTERFACE_NAME);
    }

    private void showLoading() {
        // Both guards keep repeated loads and finish callbacks from showing the dialog twice or
        // dismissing one that isn't showing.
        if (webLoadingDlg != null && !webLoadingDlg.isShowing()) {
            webLoadingDlg.show();
        }
    }

    private void closeLoading() {
        if (webLoadingDlg != null && webLoadingDlg.isShowing()) {
            webLoadingDlg.dismiss();
        }
    }

    /**
     * 网页能后退时后退，否则（或 navPreActivity 为 true 时）关闭本界面
     */
    private void goBack() {
        // findWebView is null after onDestroy; in that case, as when navPreActivity is set, Back
        // just finishes.
        if (!navPreActivity && findWebView != null && findWebView.canGoBack()) {
            findWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 按名字分派网页的调用
     */
    private void dispatch(String handlerName, String data, CallBackFunction function) {
        // An unknown name is only logged and its callback is never called, so a page waiting on
        // that callbackId gets no answer.
        if ("download".equals(handlerName)) {
            download(data, function);
        } else if ("pay".equals(handlerName)) {
            pay(data, function);
        } else {
            XLog.d("VideoFindViewActivity 未知的 JS 调用：" + handlerName);
        }
    }

    /**
     * 把网页给出的下载地址加到路由器下载任务中
     */
    private void download(String data, CallBackFunction function) {
        try {
            JSONObject json = new JSONObject(data);
            // 没有地址的项去掉；没有大小的项记为空字符串（磁盘检查按大小文字判断）
            JSONArray items = json.optJSONArray("list");
            // A fresh array keeps only entries that are objects with a non-empty url. Example:
            // [{"url":"a"},{"size":"5"},3] keeps only the first entry, and its size becomes "".
            JSONArray list = new JSONArray();
            if (items != null) {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.optJSONObject(i);
                    if (item == null || TextUtils.isEmpty(item.optString("url"))) {
                        continue;
                    }
                    // The size is rewritten as its string form, so a numeric 1024 becomes "1024"
                    // before Gson maps it.
                    item.put("size", item.optString("size", ""));
                    list.put(item);
                }
            }
            // Gson maps the filtered JSON onto H5Data, and keys that H5Data has no field for are
            // dropped.
            List<H5Data> taskDataList = new Gson().fromJson(list.toString(), new TypeToken<List<H5Data>>() {
            }.getType());
            // An empty result, whether list was missing or every item lacked a url, asks the user
            // to choose a file first and answers "0".
            if (taskDataList == null || taskDataList.isEmpty()) {
                XToast.showToast(R.string.xunlei_choice_download_file_first, 3000);
                function.onCallBack("0");
                return;
            }
            String ttype = json.optString("ttype", "");
            String vid = json.optString("vid", "");
            DownloadProcessManager manager;
            // Without ttype the two-argument constructor is used, so vid is ignored even when the
            // page sends it.
            if (TextUtils.isEmpty(ttype)) {
                manager = new DownloadProcessManager(this, taskDataList);
            } else {
                manager = new DownloadProcessManager(this, taskDataList, ttype, vid);
            }
            manager.download();
            // "1" is sent as soon as download() returns; it reports that the tasks were handed
            // over, not how they finished.
            function.onCallBack("1");
        } catch (Exception e) {
            XLog.d("VideoFindViewActivity 下载参数错误：" + e.getMessage());
            function.onCallBack("0");
        }
    }

    /**
     * 打开钻石支付界面，支付结果在 onActivityResult 中回复网页
     */
    private void pay(String data, CallBackFunction function) {
        try {
            JSONObject json = new JSONObject(data);
            Intent intent = new Intent(this, VideoPayActivity.class);
            // optString gives an empty string for a missing key, so VideoPayActivity always
            // receives all three extras.
            intent.putExtra("title", json.optString("title"));
            intent.putExtra("diamond", json.optString("diamond"));
            intent.putExtra("videoid", json.optString("videoid"));
            // Only one pending pay callback is kept, so a later pay call replaces an earlier one
            // that has not yet been answered.
            payCallBack = function;
            startActivityForResult(intent, REQUEST_PAY);
        } catch (Exception e) {
            XLog.d("VideoFindViewActivity 支付参数错误：" + e.getMessage());
            function.onCallBack("0");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PAY && payCallBack != null) {
            // The field is cleared before replying so a repeated result for this request code
            // cannot answer the page twice.
            CallBackFunction function = payCallBack;
            payCallBack = null;
            // Any result other than RESULT_OK, including the user backing out, answers "0".
            function.onCallBack(resultCode == RESULT_OK ? "1" : "0");
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed first so it does not outlive the activity window.
        closeLoading();
        if (findWebView != null) {
            findWebView.removeAllViews();
            findWebView.destroy();
            // Nulling the field turns any later reply or goBack into a no-op instead of touching a
            // destroyed view.
            findWebView = null;
        }
        super.onDestroy();
    }

    /**
     * 注入网页的桥对象，与 XBridgeWebView 的约定相同：
     * 网页调用 window.XBridge.callHandler(name, data, callbackId)，
     * callbackId 不为空时通过 window.XBridgeCallback(callbackId, data) 回复。
     */
    public class JsBridge {
        @JavascriptInterface
        public void callHandler(final String handlerName, final String data, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Calls that reach the main thread while the activity is finishing are dropped
                    // without any reply.
                    if (isFinishing()) {
                        return;
                    }
                    // Each call gets its own callback bound to its callbackId, so answers to
                    // overlapping calls can't be mixed up.
                    dispatch(handlerName, data, new CallBackFunction() {
                        @Override
                        public void onCallBack(String response) {
                            reply(callbackId, response);
                        }
                    });
                }
            });
        }
    }

    private void reply(String callbackId, String response) {
        // An empty callbackId means the page asked for no answer.
        if (TextUtils.isEmpty(callbackId) || findWebView == null) {
            return;
        }
        // JSONObject.quote turns both values into escaped string literals, and the && guard skips
        // the call if the page has not defined XBridgeCallback. Example: id "c1" with response "1"
        // gives window.XBridgeCallback("c1","1").
        final String js = "javascript:window.XBridgeCallback&&window.XBridgeCallback("
                + JSONObject.quote(callbackId) + "," + JSONObject.quote(response == null ? "" : response) + ");";
        // The load is posted to the main thread again, and the null check inside covers the
        // activity being destroyed between posting and running.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (findWebView != null) {
                    findWebView.loadUrl(js);
                }
            }
        });
    }
}
