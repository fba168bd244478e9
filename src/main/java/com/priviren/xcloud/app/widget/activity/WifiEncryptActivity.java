/*
 * Lets the user pick one of three encryption modes for a Wi-Fi entry received by intent, then
 * sends the change to the router through UBusAPI on a worker thread. initData maps the entry's
 * current encryption string to an index, marks that index in a boolean array and hands the array
 * to WifiEncryptAdapter. The toolbar button runs submit, which reads the first marked index back
 * from the same array and rejects an unchanged choice. If the choice is new, submit confirms with
 * the user and sends the updated wifiInfo. On success, the list position received in the intent
 * and the updated entry are returned with RESULT_OK.
 */
package com.priviren.xcloud.app.widget.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.widget.adapter.WifiEncryptAdapter;
import com.priviren.xcloud.app.widget.view.XAlertDialog;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.model.enumType.CommonCode;
import com.priviren.xcloud.model.routerubus.RouterUbusSetWiFiInfoResponse;
import com.priviren.xcloud.model.routerubus.RouterUbusWiFiInfo;
import com.priviren.xcloud.tools.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * wifi加密方式设置页面
 */
public class WifiEncryptActivity extends BaseActivity {
    private RouterUbusWiFiInfo wifiInfo;//wifi信息
    /**
     * Index of the encryption currently stored for the entry; it stays 0 when the stored value
     * matches none of the three options.
     */
    private int position;//wifi加密方式在列表中的选择
    private int infoPosition;//wifi列表中的位置
    /**
     * First selected index found by submit; if no entry in states is true, it keeps its previous
     * value, which is 0 on the first call.
     */
    private int checkedIndex;//信息列表中选中的index
    private XProgressDialog progressDialog;//正在...加载框

    private RecyclerView wifi_encrypt_rv;  //wifi加密方式列表
    private List<String> encrypt;    //加密方式对应值列表
    /**
     * One flag per encryption value; the same array is given to the adapter, and submit reads the
     * selection back from it.
     */
    private boolean states[] = null; //wifi加密方式是否被选中

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_encrypt);
        getIntentData();
        initView();
        initData();
    }

    /**
     * 获取传递过来的数据
     */
    private void getIntentData() {
        Intent intent = getIntent();
        infoPosition = intent.getIntExtra("position", 0);
        wifiInfo = (RouterUbusWiFiInfo) intent.getSerializableExtra("wifi_info");
    }

    /**
     * 初始化View
     */
    private void initView() {
        wifi_encrypt_rv = (RecyclerView) findViewById(R.id.wifi_encrypt_rv);
        wifi_encrypt_rv.setLayoutManager(new LinearLayoutManager(this));
        setToolbarTitle(R.string.wifi_encrypt_title);
        setToolbarRightTxt(R.string.finish);
        setToolbarRightTxtEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        String temp[] = getResources().getStringArray(R.array.wifi_encrypt_type);
        String anno[] = getResources().getStringArray(R.array.wifi_encrypt_anno);
        final List<String> encryptType = new ArrayList<String>();
        // Only the first three labels and notes are used, paired by index with the three values in
        // encrypt, so each resource array needs at least three items.
        encryptType.add(temp[0]);
        encryptType.add(temp[1]);
        encryptType.add(temp[2]);
        final List<String> encryptPrompt = new ArrayList<String>();
        encryptPrompt.add(anno[0]);
        encryptPrompt.add(anno[1]);
        encryptPrompt.add(anno[2]);
        encrypt = new ArrayList<String>();
        // Values sent to the router, in the same order as the labels: index 0 psk2, 1 psk+psk2, 2
        // none.
        encrypt.add("psk2");
        encrypt.add("psk+psk2");
        encrypt.add("none");
        // Finds the index of the entry's current encryption; e.g. a stored "none" gives position
        // 2, and an unknown value leaves position at 0.
        for (int i = 0; i < encrypt.size(); i++) {
            if (encrypt.get(i).equals(wifiInfo.getWifiEncryPtion())) {
                position = i;
                break;
            }
        }
        // Exactly one flag is set, the one for the current mode, so the list opens with it
        // selected.
        states = new boolean[encrypt.size()];
        for (int i = 0; i < encrypt.size(); i++)
            states[i] = false;
        states[position] = true;
        wifi_encrypt_rv.setAdapter(new WifiEncryptAdapter(encryptType, encryptPrompt, states));
    }

    /**
     * 提交
     */
    private void submit() {
        // The first true flag is taken as the chosen mode.
        for (int i = 0; i < states.length; i++) {
            if (states[i] == true) {
                checkedIndex = i;
                break;
            }
        }
        //加密方式和以前相同
        if (checkedIndex == position) {
            XToast.showToast(R.string.wifi_encrypt_error_hint, Toast.LENGTH_SHORT);
            return;
        }
        // The chosen value is written into wifiInfo before the network check and the confirmation.
        wifiInfo.setWifiEncryPtion(encrypt.get(checkedIndex));
        if (NetWorkUtil.getNetStatus(WifiEncryptActivity.this) == CommonCode.NetworkType.NONE) {
            XToast.showToast(R.string.setting_no_net_hint, Toast.LENGTH_SHORT);
            return;
        }
        progressDialog = new XProgressDialog(WifiEncryptActivity.this);
        progressDialog.setMessage(R.string.alert_loading);
        progressDialog.setCancelable(true);
        progressDialog.setWindowSize((int) ScreenUtils.dp2px(global.getCurActivity(), 100),
                (int) ScreenUtils.dp2px(global.getCurActivity(), 100));

        XAlertDialog.Builder mBuilder = new XAlertDialog.Builder(WifiEncryptActivity.this);
        mBuilder.setMessage(getResources().getString(R.string.setting_operate_hint));
        mBuilder.setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        mBuilder.setPositiveButton(R.string.global_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                // App-level connection check after confirmation; if it fails, the failure toast is
                // shown and nothing is sent.
                if (!global.isConnected())
                    XToast.showToast(R.string.setting_fail, Toast.LENGTH_SHORT);
                else {
                    progressDialog.show();
                    ThreadManager.getInstance().excuteTask(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the ThreadManager worker; the progress dialog is dismissed
                            // on the UI thread right after the call returns, whatever the result.
                            RouterUbusSetWiFiInfoResponse response = UBusAPI.getSetWifiInfoResponse(wifiInfo);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            });
                            // Success needs both isSuccess and SET_WIFI_OK; position then tracks
                            // the new mode, and the original list index plus the updated entry are
                            // returned.
                            if (response.isSuccess() && response.getStatusType() == RouterUbusSetWiFiInfoResponse.StatusErrorType.SET_WIFI_OK) {
                                position = checkedIndex;
                                XToast.showToast(R.string.setting_success, Toast.LENGTH_SHORT);
                                Intent intent = new Intent();
                                intent.putExtra("position", infoPosition);
                                intent.putExtra("wifi_info", wifiInfo);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                XToast.showToast(R.string.setting_fail, Toast.LENGTH_SHORT);
                            }
                        }

                    });
                }
            }
        });

        XAlertDialog mDlg = mBuilder.create();
        mDlg.setCanceledOnTouchOutside(false);
        mDlg.show();
    }
}
