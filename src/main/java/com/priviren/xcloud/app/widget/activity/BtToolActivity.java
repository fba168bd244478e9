/*
 * Lists the torrent files the router reports and starts a download of the one the user taps, with
 * an entry point to a magnet search page. onCreate binds the views, sets up the web view, decides
 * whether the search block is visible, then loads the list. The load runs on a ThreadManager
 * worker and posts its result back to the UI thread. getData replaces the shared
 * routerTorrentInfoList field, and downOperation reads it by position. On success the web view is
 * hidden; on failure the list area hides and the web view shows a bundled error page.
 */
package com.priviren.xcloud.app.widget.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.domain.H5Data;
import com.priviren.xcloud.app.http.TorrentSwitch;
import com.priviren.xcloud.app.manager.DownloadProcessManager;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.manager.UMengManager;
import com.priviren.xcloud.app.thirdsrc.bridgewebview.jsbridge.BridgeWebView;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.widget.adapter.BtToolAdapter;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.interfaces.HttpCallback;
import com.priviren.xcloud.model.enumType.CommonCode;
import com.priviren.xcloud.model.routerubus.RouterTorrentFileListResponse;
import com.priviren.xcloud.tools.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * bt高速工具页面
 */

public class BtToolActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    // bt高速工具页面，布局中有用，当接口挂了，调用完数据后置为不可见
    private BridgeWebView webView;
    /**
     * Empty-state view, shown only when a successful response carries no entries.
     */
    private RelativeLayout ralNoFile;
    /**
     * Tap target that opens the magnet search page through onClick.
     */
    private RelativeLayout searcherMagnetLayoutIn;
    /**
     * Wrapper around the search entry; initViews hides it and setSearchLayout shows it only when
     * the torrent switch is on.
     */
    private LinearLayout searcherMagnetLayoutOut;

    private ListView listView;

    private BtToolAdapter btToolAdapter;

    /**
     * Starts empty so the adapter has a list before data arrives. getData swaps in the response's
     * list, so the adapter must be handed the new reference through setDataAndUpdateUI.
     */
    private List<RouterTorrentFileListResponse.RouterTorrentInfo> routerTorrentInfoList = new ArrayList<>();

    /**
     * Reused across loads; ShowLoading builds a new dialog only when none is currently showing.
     */
    private XProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before initViews, since every findViewById there depends on this layout.
        setContentView(R.layout.activity_bt_tool);

        initViews();

        initWebView();

        // Runs after initViews because it changes searcherMagnetLayoutOut's visibility.
        setSearchLayout();

        getData();
    }

    /**
     * 设置磁力搜索界面是否可见
     */
    private void setSearchLayout() {
        // Uses the cached flag in global. A cached true skips the request, while a cached false
        // asks the server again on every visit.
        if (global.isTorrentSwitch()) {
            searcherMagnetLayoutOut.setVisibility(View.VISIBLE);
        } else {
            TorrentSwitch.getTorrentSwitch(new HttpCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    // Caches the result before posting, so a later visit with a true value skips
                    // the request.
                    global.setTorrentSwitch(result);
                    // The visibility change is posted with runOnUiThread because Android views may
                    // only be touched on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (global.isTorrentSwitch()) {
                                searcherMagnetLayoutOut.setVisibility(View.VISIBLE);
                            } else {
                                searcherMagnetLayoutOut.setVisibility(View.GONE);
                            }
                        }
                    });
                }

                // On failure the search block keeps the GONE state set in initViews.
                @Override
                public void onFailure(Exception ex, String info) {

                }
            });
        }
    }

    private void initViews() {
        ralNoFile = findViewById(R.id.ralNoFile);
        searcherMagnetLayoutIn = findViewById(R.id.searcherMagnetLayoutIn);
        listView = findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        btToolAdapter = new BtToolAdapter(this, routerTorrentInfoList);
        listView.setAdapter(btToolAdapter);
        searcherMagnetLayoutOut =  findViewById(R.id.searcherMagnetLayoutOut);
        // 默认隐藏磁力搜索模块
        searcherMagnetLayoutOut.setVisibility(View.GONE);

        searcherMagnetLayoutIn.setOnClickListener(this);

        setToolbarTitle(R.string.bt_tool_title);
    }


    private void initWebView() {
        webView = (BridgeWebView) findViewById(R.id.webView);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        // Each URL the page tries to open is handed to an ACTION_VIEW intent instead. Returning
        // true tells the WebView the load was handled, so the view itself never navigates away.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri marketUri = Uri.parse(url);
                Intent intent = new Intent("android.intent.action.VIEW", marketUri);
                startActivity(intent);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }
        });

    }

    private void ShowLoading() {
        // The null-or-not-showing check keeps a second dialog from stacking on one already open.
        // The dialog is 100 dp square, sized with the current activity from global.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new XProgressDialog(this);
            loadingDialog.setWindowSize((int) ScreenUtils.dp2px(global.getCurActivity(), 100), (int) ScreenUtils.dp2px(global.getCurActivity(), 100));
            loadingDialog.setMessage(global.getCurActivity().getResources().getString(R.string.global_loading));
            loadingDialog.setTimeout(1200);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }
    }

    private void closeLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void getData() {
        // The dialog stays up until the posted UI runnable below closes it, whatever the outcome.
        ShowLoading();

        ThreadManager.getInstance().excuteTask(new Runnable() {
            @Override
            public void run() {
                // A blocking router call, so it runs on the worker thread rather than the UI
                // thread.
                final RouterTorrentFileListResponse response = UBusAPI.getTorrentList("");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Closed first so both the success and the failure branches end the
                        // loading state.
                        closeLoading();
                        if (response.isSuccess()) {
                            // This may be null. The emptiness check below treats null the same as
                            // an empty list.
                            routerTorrentInfoList = response.getLstTorrentInfoList();
                            if (btToolAdapter != null) {
                                btToolAdapter.setDataAndUpdateUI(routerTorrentInfoList);
                            }
                            // A null or empty result shows the empty-state view and reports an
                            // analytics event.
                            if (routerTorrentInfoList == null || routerTorrentInfoList.size() < 1) {
                                listView.setVisibility(View.GONE);
                                ralNoFile.setVisibility(View.VISIBLE);
                                UMengManager.setUMengSatisticsOtherEvent(getApplicationContext(), 80, 92);
                            } else {
                                listView.setVisibility(View.VISIBLE);
                                ralNoFile.setVisibility(View.GONE);
                            }
                            // On success the error page is kept hidden, even if an earlier load
                            // showed it.
                            webView.setVisibility(View.GONE);
                        } else {
                            listView.setVisibility(View.GONE);
                            ralNoFile.setVisibility(View.GONE);
                            webView.setVisibility(View.VISIBLE);
                            // Shows a page bundled in the app's assets in place of the list.
                            webView.loadUrl("file:///android_asset/http/" + "404.html");
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Downloads need a logged-in device, so the tap stops here with a toast.
        if (global.getCurLoginDevice() == null) {
            XToast.showToast(R.string.download_no_device, 3000);
            return;
        }
        // With no network a toast is shown; any connected type proceeds to downOperation.
        if (CommonCode.NetworkType.NONE == NetWorkUtil.getNetStatus(getApplicationContext())) {
            XToast.showToast(R.string.download_nonetwork, 3000);
        } else {
            downOperation(position);
        }
    }

    public void downOperation(int position) {
        // Guards against a position past the current list, for example after getData swapped in a
        // shorter one.
        if (position < routerTorrentInfoList.size()) {
            List<H5Data> taskDataList = new ArrayList<>();
            H5Data h5Data = new H5Data();
            // The path and name are joined with no separator added. For example, path "/bt/" and
            // name "a.torrent" give "/bt/a.torrent".
            h5Data.setUrl(routerTorrentInfoList.get(position).path + routerTorrentInfoList.get(position).name);
            taskDataList.add(h5Data);

            // A single-item task list, so each tap starts exactly one download.
            DownloadProcessManager downloadProcessManager = new DownloadProcessManager(BtToolActivity.this, taskDataList);
            downloadProcessManager.download();
        } else {
            XToast.showToast(R.string.bt_tool_choose, 1000);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searcherMagnetLayoutIn:
                Intent intent = new Intent(this, VideoMagnetSearcherHomePageActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying the web view when the activity goes away releases its resources.
        if (webView != null) {
            webView.destroy();
        }
    }
}
