/*
 * Shows the router's mining storage disk and lets the user clear its cache. On every resume it
 * fetches storage info on a worker thread through UBusAPI, then on the UI thread switches between
 * a no-disk view, a disk-too-small hint and the full usage details. The fetched storageInfo is
 * shared state: the limit row hands it to MiningStorageSetActivity, and a successful cache clear
 * zeroes its used size. Clearing goes through a confirmation popup whose confirm button calls
 * clearCache, which reuses the progress dialog built in initData, so initData must have run first.
 */
package com.priviren.xcloud.app.widget.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.interfaces.ProgressDialogTimeOutListener;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.widget.view.RoundProgressBar;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.model.routerubus.CDNSetStorageInfoResponse;
import com.priviren.xcloud.model.routerubus.CDNStorageInfoResponse;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_mining_storage)
public class MiningStorageActivity extends BaseActivity {
    @ViewInject(R.id.miniNoStorageTxt)
    private TextView miniNoStorageTxt;//无可用硬盘
    @ViewInject(R.id.miniNoStorageHintTxt)
    private TextView miniNoStorageHintTxt;
    @ViewInject(R.id.miniHasStorageLayout)
    private LinearLayout miniHasStorageLayout;
    @ViewInject(R.id.miniStorageSize)
    private TextView miniStorageSize;//硬盘总容量
    @ViewInject(R.id.miniStorageUsedLayout)
    private LinearLayout miniStorageUsedLayout;
    @ViewInject(R.id.miniStorageUsedRate)
    private RoundProgressBar miniStorageUsedRate;
    @ViewInject(R.id.miniStorageUsedSize)
    private TextView miniStorageUsedSize;//硬盘已使用容量
    @ViewInject(R.id.miniSettingUsedSizeLayout)
    private LinearLayout miniSettingUsedSizeLayout;
    @ViewInject(R.id.miniLimitSize)
    private TextView miniLimitSize;//优先使用空间
    @ViewInject(R.id.miniClearCacheLayout)
    private LinearLayout miniClearCacheLayout; //清除缓存布局
    @ViewInject(R.id.miniCacheSize)
    private TextView miniCacheSize;//缓存已使用量
    @ViewInject(R.id.rootView)
    private View rootView;

    /**
     * Written on the worker thread and read on the UI thread after runOnUiThread; null until the
     * first fetch returns.
     */
    private CDNStorageInfoResponse storageInfo;
    /**
     * Built once on first use in showPopWindow and reused for later clear requests.
     */
    private PopupWindow clearCacheWindow;
    /**
     * Replaced on each resume by initData; clearCache shows the instance left from the last
     * resume.
     */
    private XProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        setToolbarBackTransparent();
        setToolbarTitle(R.string.mini_storage_title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume also picks up a limit just saved in MiningStorageSetActivity
        // once the user comes back here.
        initData();
    }

    private void initData() {
        progressDialog = new XProgressDialog(this);
        progressDialog.setMessage(R.string.global_loading);
        progressDialog.setCancelable(true);
        // Makes the dialog a 100dp square, converted to pixels with the current activity's
        // density.
        progressDialog.setWindowSize((int) ScreenUtils.dp2px(global.getCurActivity(), 100),
                (int) ScreenUtils.dp2px(global.getCurActivity(), 100));
        // On timeout this listener only shows a network error toast; it does not stop the
        // background request.
        progressDialog.setOnProgressDialogTimeOutListener(new ProgressDialogTimeOutListener() {
            @Override
            public void onTimeOut(boolean isTimeOut) {
                if (isTimeOut) {
                    XToast.showToast(R.string.global_network_error_tip, Toast.LENGTH_SHORT);
                }
            }
        });
        progressDialog.show();

        // The UBus call runs off the main thread, and the result is posted back with runOnUiThread
        // because views may only be changed on the UI thread.
        ThreadManager.getInstance().excuteTask(new Runnable() {
            @Override
            public void run() {
                storageInfo = UBusAPI.getCDNStorageInfo();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        //有可用存储设备
                        if (storageInfo.getStatus() == 0 && !TextUtils.isEmpty(storageInfo.getDeviceName())) {
                            miniNoStorageTxt.setVisibility(View.GONE);
                            miniHasStorageLayout.setVisibility(View.VISIBLE);
                            miniStorageSize.setText(storageInfo.getTotalSize() + "GB");
                            //总容量小于55G
                            if (storageInfo.getTotalSize() < 55) {
                                miniNoStorageHintTxt.setText(getString(R.string.mini_storage_not_enough_hint));
                                // INVISIBLE rather than GONE keeps the usage block's space in the
                                // layout.
                                miniStorageUsedLayout.setVisibility(View.INVISIBLE);
                                miniSettingUsedSizeLayout.setVisibility(View.GONE);
                                miniClearCacheLayout.setVisibility(View.GONE);
                            } else {
                                miniNoStorageHintTxt.setVisibility(View.GONE);
                                miniSettingUsedSizeLayout.setVisibility(View.VISIBLE);
                                miniClearCacheLayout.setVisibility(View.VISIBLE);
                                miniStorageUsedSize.setText(storageInfo.getUsedSize() + "GB");
                                miniLimitSize.setText(storageInfo.getLimitSize() + "GB");
                                // The cache label is filled from the same used size as the usage
                                // label.
                                miniCacheSize.setText(storageInfo.getUsedSize() + "GB");
                                // The ring's range is the total GB and its progress the used GB.
                                miniStorageUsedRate.setMax(storageInfo.getTotalSize());
                                miniStorageUsedRate.setProgress(storageInfo.getUsedSize());
                            }
                        } else {
                            // The hint is set visible again below because the large-disk branch
                            // may have hidden it on an earlier resume.
                            miniNoStorageHintTxt.setText(getString(R.string.mini_no_storage_hint));
                            miniHasStorageLayout.setVisibility(View.GONE);
                            miniSettingUsedSizeLayout.setVisibility(View.GONE);
                            miniClearCacheLayout.setVisibility(View.GONE);
                            miniNoStorageTxt.setVisibility(View.VISIBLE);
                            miniNoStorageHintTxt.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }

    @OnClick({R.id.miniSettingUsedSizeLayout, R.id.miniClearCacheLayout})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.miniSettingUsedSizeLayout: //设置优先使用空间
                Intent setUsedSpaceIntent = new Intent(this, MiningStorageSetActivity.class);
                // Passed as a serializable extra under "info", the key MiningStorageSetActivity
                // reads it back with.
                setUsedSpaceIntent.putExtra("info", storageInfo);
                startActivity(setUsedSpaceIntent);
                break;
            case R.id.miniClearCacheLayout: //清除缓存
                showPopWindow();
                break;
        }
    }

    private void showPopWindow() {
        if (clearCacheWindow == null) {
            // Inflated with no parent, so the popup's own size arguments below set its dimensions.
            View contentView = LayoutInflater.from(this).inflate(R.layout.layout_mining_clear_cache, null);
            // The background and the content share one listener: a tap on the background
            // dismisses, while the content has no case, so its taps are consumed and the popup
            // stays open.
            contentView.findViewById(R.id.miningClearCacheLayout).setOnClickListener(popupClickListener);
            contentView.findViewById(R.id.miningClearCacheContent).setOnClickListener(popupClickListener);
            contentView.findViewById(R.id.miningClearCacheConfirm).setOnClickListener(popupClickListener);
            contentView.findViewById(R.id.miningClearCacheCancel).setOnClickListener(popupClickListener);
            // Full-screen and focusable, so the popup takes all touches until it is dismissed.
            clearCacheWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            clearCacheWindow.setBackgroundDrawable(getResources().getDrawable(R.color.change_head_portrait_bg_color));
            clearCacheWindow.setOutsideTouchable(true);
            clearCacheWindow.setFocusable(true);
        }
        // Anchored at the top of rootView with no offset, so it covers the whole window.
        clearCacheWindow.showAtLocation(rootView, Gravity.TOP, 0, 0);
    }

    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.miningClearCacheLayout:
                    if (clearCacheWindow != null && clearCacheWindow.isShowing()) {
                        clearCacheWindow.dismiss();
                    }
                    break;
                case R.id.miningClearCacheConfirm:
                    // The popup is dismissed before clearCache shows the progress dialog, so the
                    // two are never shown together.
                    if (clearCacheWindow != null && clearCacheWindow.isShowing()) {
                        clearCacheWindow.dismiss();
                    }
                    clearCache();
                    break;
                case R.id.miningClearCacheCancel:
                    if (clearCacheWindow != null && clearCacheWindow.isShowing()) {
                        clearCacheWindow.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * Relies on progressDialog from initData; it is shown again here with the same loading message
     * and timeout toast.
     */
    private void clearCache() {
        progressDialog.show();
        ThreadManager.getInstance().excuteTask(new Runnable() {
            @Override
            public void run() {
                final CDNSetStorageInfoResponse response = UBusAPI.clearCDNStorageCache();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        if (response.getStatus() == 0) {
                            XToast.showToast(R.string.mini_storage_clear_success, Toast.LENGTH_SHORT);
                            // On success the local copy is zeroed and the three usage views are
                            // updated directly instead of refetching, e.g. used 30 becomes 0GB on
                            // both labels and the ring.
                            storageInfo.setUsedSize(0);
                            miniCacheSize.setText(storageInfo.getUsedSize() + "GB");
                            miniStorageUsedSize.setText(storageInfo.getUsedSize() + "GB");
                            miniStorageUsedRate.setProgress(storageInfo.getUsedSize());
                        } else {
                            XToast.showToast(R.string.mini_storage_clear_fail, Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        });
    }

}
