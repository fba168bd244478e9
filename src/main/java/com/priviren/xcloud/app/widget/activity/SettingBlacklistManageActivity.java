/*
 * Lists the devices on the router's blacklist. On resume, if Global reports a connection, a
 * GetBlackListDeviesThread fetches the list through UBusAPI behind a progress dialog and posts it
 * to updateOtherSideDeviceListView; otherwise the empty layout and a toast are shown. Vendor codes
 * and phone aliases are read from local SQLite helpers in onCreate into maps that the adapter
 * receives when it is built. The adapter asks for a refetch through CallBack.call. A broken device
 * connection dismisses the dialog and interrupts the fetch, and onPause interrupts the fetch and
 * closes both helpers.
 */
package com.priviren.xcloud.app.widget.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.interfaces.CallBack;
import com.priviren.xcloud.app.interfaces.MyThread;
import com.priviren.xcloud.app.interfaces.OnDeviceConnectChangedListener;
import com.priviren.xcloud.app.interfaces.ProgressDialogTimeOutListener;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.widget.adapter.SettingBlackListAdapter;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.constant.ConnectionConstant;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.datebases.MacVendorSqliteHelper;
import com.priviren.xcloud.datebases.PhoneAliasHelper;
import com.priviren.xcloud.model.MacWithVendor;
import com.priviren.xcloud.model.PhoneAlias;
import com.priviren.xcloud.model.routerubus.GetBlackListResponse;
import com.priviren.xcloud.model.xcloud.BlackListDeviceInfo;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 黑名单管理
 */
public class SettingBlacklistManageActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, CallBack, OnDeviceConnectChangedListener {
    private LinearLayout noBlacklistLayout;
    private ListView settingBlacklist;
    private SettingBlackListAdapter settingBlackListAdapter;

    /**
     * Starts empty for the adapter and is replaced on the worker thread by the fetched list, which
     * is then passed to the UI update.
     */
    private List<BlackListDeviceInfo> blackListDeviceInfoLists = new ArrayList<BlackListDeviceInfo>();

    private GetBlackListDeviesThread getBlackListDeviesThread;

    private PhoneAliasHelper phoneAliasHelper;
    private MacVendorSqliteHelper macVendorSqliteHelper;
    /**
     * MAC to vendor code; initData hands this same map object to the adapter before
     * loadVendorFromSQL fills it.
     */
    private Map<String, Integer> macToVendors = new HashMap<String, Integer>();
    /**
     * MAC to alias for the current user's phones, passed to the adapter in the same way and filled
     * by loadPhoneAliasFromSQL.
     */
    private Map<String, String> phoneAliasMap = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_blacklist_manage);
        // 设置标题
        setToolbarTitle(R.string.setting_black_list_manage);
        initView();
        // The adapter must exist before any fetch result arrives, so initData runs before the
        // first fetch, which onResume starts.
        initEvent();
        initData();
        loadVendorFromSQL();
        loadPhoneAliasFromSQL();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (global.isConnected()) {
            // 开启获取黑名单线程
            startGetBlackListDeviesThread();
        } else {
            noBlacklistLayout.setVisibility(View.VISIBLE);
            settingBlacklist.setVisibility(View.GONE);
            XToast.showToast(R.string.setting_need_connect_device_try_again, 1000);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // 关闭获取黑名单操作
        stopConnectDeviceInfo();
        // Helpers are closed and nulled so that a later load call creates fresh ones instead of
        // reusing closed instances.
        if (phoneAliasHelper != null) {
            phoneAliasHelper.close();
            phoneAliasHelper = null;
        }
        if (macVendorSqliteHelper != null) {
            macVendorSqliteHelper.close();
            macVendorSqliteHelper = null;
        }
    }

    private void initView() {
        noBlacklistLayout = (LinearLayout) findViewById(R.id.noBlacklistLayout);
        settingBlacklist = (ListView) findViewById(R.id.settingBlacklist);
    }

    private void initEvent() {
        settingBlacklist.setOnItemClickListener(this);
    }

    private void initData() {
        settingBlackListAdapter = new SettingBlackListAdapter(this, blackListDeviceInfoLists, macToVendors,
                phoneAliasMap);
        settingBlackListAdapter.setCallBack(this);
        settingBlacklist.setAdapter(settingBlackListAdapter);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void call() {
        // The adapter may call this from any thread, and the fetch shows a dialog, so the fetch is
        // started on the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                // 获取黑名单
                startGetBlackListDeviesThread();
            }
        });
    }

    @Override
    public void deviceConnetionBreak() {
        runOnUiThread(new Runnable() {
            public void run() {
                // The dialog is null if no fetch has been started yet.
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

                if (getBlackListDeviesThread != null) {
                    if (getBlackListDeviesThread.isAlive()) {
                        // 中断获取黑名单线程
                        getBlackListDeviesThread.interrupt();
                    }
                }

                noBlacklistLayout.setVisibility(View.VISIBLE);
                settingBlacklist.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDeviceConnected() {
    }

    /**
     * Created lazily on the first fetch and reused for all later fetches.
     */
    XProgressDialog dialog;

    // 开启获取黑名单线程
    public void startGetBlackListDeviesThread() {
        // Both this method and the worker thread check the connection, because it can drop between
        // the start of the thread and its run.
        if (global.isConnected()) {
            if (dialog == null) {
                dialog = new XProgressDialog(this);
                dialog.setMessage(getResources().getString(R.string.global_loading));
                dialog.setWindowSize((int) ScreenUtils.dp2px(global.getCurActivity(), 100),
                        (int) ScreenUtils.dp2px(global.getCurActivity(), 100));
                dialog.setCancelable(false);
                dialog.setOnProgressDialogTimeOutListener(new ProgressDialogTimeOutListener() {

                    @Override
                    public void onTimeOut(boolean timeOut) {
                        // The timeout only shows a toast; it neither interrupts the thread nor
                        // changes the layouts.
                        if (timeOut) {
                            XToast.showToast(R.string.setting_get_blacklist_failure, 1000);
                        }
                    }
                });
            }

            // At most one fetch runs at a time; a call while the thread is alive neither shows the
            // dialog nor starts another thread.
            if (getBlackListDeviesThread == null || !getBlackListDeviesThread.isAlive()) {
                dialog.show();
                getBlackListDeviesThread = new GetBlackListDeviesThread();
                getBlackListDeviesThread.start();
            }
        } else {
            XToast.showToast(R.string.setting_need_connect_device_try_again, 1000);
        }
    }

    private class GetBlackListDeviesThread extends MyThread {
        @Override
        public void run() {
            if (global.isConnected()) {
                GetBlackListResponse blackListResponse = UBusAPI
                        .getBlackListInfo(ConnectionConstant.SESSIONID);
                // On failure nothing is posted, so the dialog is not dismissed by this thread.
                if (blackListResponse.isSuccess()) {
                    // 更新黑名单设备列表
                    blackListDeviceInfoLists = blackListResponse.getBlackListDeviceList();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateOtherSideDeviceListView(blackListDeviceInfoLists);
                        }
                    });
                }
            }
        }

        @Override
        public void stopThread() {
            interrupt();
        }
    }

    /**
     * 加载MAC对应的厂商信息
     */
    private void loadVendorFromSQL() {
        if (macVendorSqliteHelper == null) {
            macVendorSqliteHelper = new MacVendorSqliteHelper(this);
        }
        try {
            List<MacWithVendor> datas = macVendorSqliteHelper.getAll();
            if (datas != null && !datas.isEmpty()) {
                int size = datas.size();
                for (int i = 0; i < size; i++) {
                    MacWithVendor data = datas.get(i);
                    if (data == null) {
                        continue;
                    }
                    int result = data.getVendor();
                    // A vendor code of -1 is removed from the database and left out of the map, so
                    // the adapter never sees it.
                    if (result == -1) {
                        macVendorSqliteHelper.delete(data.getMac());
                    } else {
                        macToVendors.put(data.getMac(), result);
                    }
                }
            }
            // Closed right after the load; the field stays non-null until onPause closes it again
            // and nulls it.
            macVendorSqliteHelper.close();
        } catch (DbException e) {
        }
    }

    /**
     * 加载手机别名
     */
    private void loadPhoneAliasFromSQL() {
        // Aliases are stored per user, so nothing is loaded without a connection or when the user
        // ID is empty.
        if (global.isConnected()) {
            String uuid = global.getUser().getUserId();
            if (TextUtils.isEmpty(uuid)) {
                return;
            }
            if (phoneAliasHelper == null) {
                phoneAliasHelper = new PhoneAliasHelper(this);
            }
            try {
                List<PhoneAlias> datas = phoneAliasHelper.getPhoneAliasLst(uuid);
                if (datas != null && !datas.isEmpty()) {
                    int size = datas.size();
                    for (int i = 0; i < size; i++) {
                        PhoneAlias data = datas.get(i);
                        if (data == null) {
                            continue;
                        }
                        phoneAliasMap.put(data.getMac(), data.getAlias());
                    }
                }
                phoneAliasHelper.close();
            } catch (DbException e) {
            }
        }
    }

    /**
     * 停止获取黑名单线程
     */
    public void stopConnectDeviceInfo() {
        if (getBlackListDeviesThread != null && getBlackListDeviesThread.isAlive()) {
            getBlackListDeviesThread.interrupt();
        }
    }

    /**
     * 更新黑名单设备数据
     *
     * @param blackListDeviceInfoLists 黑名单设备列表
     */
    private void updateOtherSideDeviceListView(List<BlackListDeviceInfo> blackListDeviceInfoLists) {
        // A null or empty result shows the "no blacklist" layout and hides the list; in both
        // branches the loading dialog is dismissed.
        if (blackListDeviceInfoLists == null
                || (blackListDeviceInfoLists != null && blackListDeviceInfoLists.isEmpty())) {
            noBlacklistLayout.setVisibility(View.VISIBLE);
            settingBlacklist.setVisibility(View.GONE);
            dialog.dismiss();
            return;
        }
        if (settingBlackListAdapter != null && blackListDeviceInfoLists != null) {
            noBlacklistLayout.setVisibility(View.GONE);
            settingBlacklist.setVisibility(View.VISIBLE);
            // The adapter receives the new list through setDataAndUpdateUI instead of being
            // rebuilt, so the maps it got in initData stay with it.
            settingBlackListAdapter.setDataAndUpdateUI(blackListDeviceInfoLists);
            dialog.dismiss();
        }
    }
}
