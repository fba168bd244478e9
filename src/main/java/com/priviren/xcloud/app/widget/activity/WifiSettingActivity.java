/*
 * Loads the router's Wi-Fi entries on a worker thread and shows them in a RecyclerView through
 * WifiInfoAdapter. initData shows a progress dialog and fetches the list with UBusAPI.getWifiInfo.
 * It reorders a three-entry list and then, on the UI thread, installs the spacing decoration and
 * the adapter. Results from the editing screens come back through onActivityResult, which copies
 * the changed fields into the loaded list and refreshes only that row.
 */
package com.priviren.xcloud.app.widget.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.interfaces.ProgressDialogTimeOutListener;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.widget.adapter.WifiInfoAdapter;
import com.priviren.xcloud.app.widget.view.SpaceItemDecoration;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.model.routerubus.RouterUbusGetWiFiInfoResponse;
import com.priviren.xcloud.model.routerubus.RouterUbusWiFiInfo;

import java.util.List;

/**
 * WIFI设置界面,设置Wifi列表信息
 */
public class WifiSettingActivity extends BaseActivity{
    private RecyclerView wifi_setting_rv;//wifi信息列表
    private WifiInfoAdapter adapter;
    //返回的数据
    private List<RouterUbusWiFiInfo> wiFiInfoList;
    //正在...加载框
    private XProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_setting);
        initView();
        initData();
    }

    /**
     * 初始化View
     */
    private void initView() {
        setToolbarTitle(R.string.wifi_setting_title);
        wifi_setting_rv= (RecyclerView) findViewById(R.id.wifi_setting_rv);
        wifi_setting_rv.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        progressDialog = new XProgressDialog(this);
        progressDialog.setMessage(R.string.wifi_setting_loading);
        progressDialog.setCancelable(true);
        // The dialog is a third of screen width by 18% of screen height, e.g. 356 by 345 px on a
        // 1080x1920 screen.
        progressDialog.setWindowSize((int) (ScreenUtils.getScreenWidth(this)*0.33f),
                (int) (ScreenUtils.getScreenHeigth(this) * 0.18f));
        progressDialog.setOnProgressDialogTimeOutListener(new ProgressDialogTimeOutListener() {
            @Override
            public void onTimeOut(boolean isTimeOut) {
                //如果加载框超时时间到了 弹出提示框
                if (isTimeOut) {
                    XToast.showToast(R.string.global_network_error_tip, Toast.LENGTH_SHORT);
                }
            }
        });
        progressDialog.show();
        ThreadManager.getInstance().excuteTask(new Runnable() {
            @Override
            public void run() {
                // Passes the argument 3 as given; a null list in the response is treated as a
                // failure.
                RouterUbusGetWiFiInfoResponse response = UBusAPI.getWifiInfo(3);
                wiFiInfoList = response.getWifiList();
                if (wiFiInfoList == null) {
                    XToast.showToast(R.string.wifi_setting_get_wifi_info_failed, Toast.LENGTH_SHORT);
                    progressDialog.dismiss();
                } else {
                    // With exactly three entries, the last moves to index 1: [A, B, C] becomes [A,
                    // C, B, C] after add, then [A, C, B] after remove(3).
                    if (wiFiInfoList.size() == 3) {//三项时把第三项移到第二位
                        RouterUbusWiFiInfo tempWifiInfo = wiFiInfoList.get(2);
                        wiFiInfoList.add(1,tempWifiInfo);
                        wiFiInfoList.remove(3);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DisplayMetrics dm = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(dm);
                            // Spacing values scale with screen density, e.g. density 2.0 gives 10
                            // and 20 px.
                            int line = (int) (dm.density * 5);
                            int head = (int) (dm.density * 10);
                            wifi_setting_rv.addItemDecoration(new SpaceItemDecoration(line, head,wiFiInfoList.size()));
                            adapter=new WifiInfoAdapter(WifiSettingActivity.this,wiFiInfoList);
                            wifi_setting_rv.setAdapter(adapter);
                            progressDialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode==RESULT_OK&&data!=null) {
            int position = data.getIntExtra("position",0);
            RouterUbusWiFiInfo wifiInfo=(RouterUbusWiFiInfo) data.getSerializableExtra("wifi_info");
            // Results that arrive before the list has loaded are ignored.
            if (wiFiInfoList!=null){
                // Both editing screens return "position" and "wifi_info"; request code 100 copies
                // name and key, any other code copies only the encryption, and then just that row
                // is redrawn.
                if (requestCode==100) {
                    wiFiInfoList.get(position).setWifiSsid(wifiInfo.getWifiSsid());
                    wiFiInfoList.get(position).setWifiKey(wifiInfo.getWifiKey());
                }else {
                    wiFiInfoList.get(position).setWifiEncryPtion(wifiInfo.getWifiEncryPtion());
                }
                adapter.notifyItemChanged(position);
            }
        }
    }
}
