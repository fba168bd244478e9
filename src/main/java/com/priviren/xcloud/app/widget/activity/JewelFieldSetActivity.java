/*
 * Shows whether the mining plugin on the current login device is running, lets the user switch it
 * on or off, and links to the plan, storage, explanation and real-name screens. onCreate builds
 * the views, wires clicks, registers with StorageManager and seeds the checkbox from MinerManager;
 * initData then shows or hides the plugin-only rows and the status text. A checkbox click copies
 * its state into switchFlag and shows a progress dialog. Switching on must first pass
 * checkErrorMsg (router type, firmware version, card size); a background task then calls UBusAPI
 * and posts the UI changes back through runOnUiThread. jewelFieldDeviceStatus selects the status
 * text and is set from the launching intent, a successful switch-on or storage changes.
 */
package com.priviren.xcloud.app.widget.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.interfaces.StorageInfoChangeListener;
import com.priviren.xcloud.app.manager.MinerManager;
import com.priviren.xcloud.app.manager.StorageManager;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.presenter.interfaces.IMiningPlanSetting;
import com.priviren.xcloud.app.presenter.miner.MiningPlanPresenter;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.model.mining.MiningActiveSwitchInfo;
import com.priviren.xcloud.model.routerubus.TFCard;
import com.priviren.xcloud.model.xcloud.User;

import java.util.List;

/**
 * 奇兵矿场设置界面
 */


public class JewelFieldSetActivity extends BaseActivity implements View.OnClickListener, StorageInfoChangeListener,
        IMiningPlanSetting {
    private TextView theJewelFieldDeviceName;
    private TextView theDeviceStatus;
    private TextView theDeviceStatusTip;
    private LinearLayout myJewelFieldDevicePlanLayout;
    private TextView myJewelFieldDevicePlan;
    private LinearLayout jewelExplainLayout;
    private CheckBox openJewelFieldBtn;
    private View jewelFieldLine1;
    private View jewelFieldLine2;
    private LinearLayout myJewelFieldStorageSettingLayout;
    private TextView mRealNameFlag;
    private View mLayout_realname_auth;

    /**
     * Progress dialog for a pending switch; each dismissal here also sets it to null, so the next
     * click builds a fresh one with the right message.
     */
    private XProgressDialog dialog;
    /**
     * Requested state captured at click time; the worker task reads it to choose between the open
     * and close branches.
     */
    private boolean switchFlag;
    /**
     * Status code read by showMyJewelFieldDeviceStatus; it starts from the intent extra, becomes 0
     * after a successful open, and becomes 0 or 6 when storage changes.
     */
    private int jewelFieldDeviceStatus;

    private MiningPlanPresenter miningPlanPresenter;

    /**
     * Result of the last StorageManager query; checkUsbSize reads this field, so it is refreshed
     * just before each call.
     */
    private List<TFCard> usableUsbList;
    /**
     * Read once in onCreate; while it is null or its switch status is false, every attempt to
     * switch on fails in checkErrorMsg with the get-info-fail toast.
     */
    private MiningActiveSwitchInfo miningActiveSwitchInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jewel_field_set_layout);
        setToolbarTitle(getString(R.string.setting_tab_name));
        // initView must run first because initEvent attaches listeners to the views it finds, and
        // initEvent must precede initData because it creates the presenter that initData uses.
        initView();
        initEvent();
        openJewelFieldBtn.setChecked(MinerManager.getInstance().isMiningPluginRun());
        miningActiveSwitchInfo = MinerManager.getInstance().getMiningActiveSwitchInfo();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the plan label on every return to this screen, for example after
        // MiningPlanSettingActivity changed the speed type.
        setCDNLimitSpeedInfo();
        User user = Global.getInstance().getUser();
        if (user != null) {
            // A missing or empty auth phone shows unauthenticated; a phone with realNameAuth shows
            // authenticated; a phone without it shows the enter prompt. A null user leaves the
            // label unchanged.
            if (user.authMobliePhone == null || user.authMobliePhone.isEmpty()) {
                mRealNameFlag.setText(R.string.realname_unauthentioned);
            } else {
                if (user.realNameAuth) {
                    mRealNameFlag.setText(R.string.realname_authentioned);
                } else {
                    mRealNameFlag.setText(R.string.mining_setting_realname_auth_enter);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initEvent, so StorageManager stops calling
        // storageInfoChanged on this finished activity.
        StorageManager.getInstance().removeStorageInfoChangeListener(this);
    }

    private void initView() {
        theJewelFieldDeviceName = (TextView)findViewById(R.id.theJewelFieldDeviceName);
        theDeviceStatus = (TextView)findViewById(R.id.theDeviceStatus);
        theDeviceStatusTip = (TextView)findViewById(R.id.theDeviceStatusTip);
        myJewelFieldDevicePlanLayout = (LinearLayout)findViewById(R.id.myJewelFieldDevicePlanLayout);
        // The plan row and both separators start hidden; initData and a successful switch-on
        // reveal them.
        myJewelFieldDevicePlanLayout.setVisibility(View.GONE);
        myJewelFieldDevicePlan = (TextView)findViewById(R.id.myJewelFieldDevicePlan);
        jewelExplainLayout = (LinearLayout)findViewById(R.id.jewelExplainLayout);
        openJewelFieldBtn = (CheckBox)findViewById(R.id.openJewelFieldBtn);
        jewelFieldLine1 = findViewById(R.id.jewelFieldLine1);
        jewelFieldLine1.setVisibility(View.GONE);
        jewelFieldLine2 = findViewById(R.id.jewelFieldLine2);
        jewelFieldLine2.setVisibility(View.GONE);
        myJewelFieldStorageSettingLayout = (LinearLayout)findViewById(R.id.myJewelFieldStorageSettingLayout);
        mLayout_realname_auth = findViewById(R.id.layout_realname_auth);
        mRealNameFlag = (TextView) findViewById(R.id.tv_realname_flag);
    }

    private void initEvent() {
        // The presenter gets this activity as its IMiningPlanSetting, so its results come back
        // through the setCDNLimitSpeed callbacks below.
        miningPlanPresenter = new MiningPlanPresenter(this);
        myJewelFieldDevicePlanLayout.setOnClickListener(this);
        openJewelFieldBtn.setOnClickListener(this);
        jewelExplainLayout.setOnClickListener(this);
        myJewelFieldStorageSettingLayout.setOnClickListener(this);
        StorageManager.getInstance().addStorageInfoChangeListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives 0, which shows as working while the plugin runs.
            jewelFieldDeviceStatus = intent.getIntExtra("jewelFieldStatus", 0);
        }
        mLayout_realname_auth.setOnClickListener(JewelFieldSetActivity.this);

    }

    private void initData() {
        // The plan, separator and storage rows only make sense while the plugin runs, so they are
        // shown or hidden together, and the speed-limit info is fetched only in the running case.
        if (MinerManager.getInstance().isMiningPluginRun()) {
            miningPlanPresenter.getMiningSpeedLimitInfo();
            myJewelFieldDevicePlanLayout.setVisibility(View.VISIBLE);
            jewelFieldLine1.setVisibility(View.VISIBLE);
            jewelFieldLine2.setVisibility(View.VISIBLE);
            myJewelFieldStorageSettingLayout.setVisibility(View.VISIBLE);
        } else {
            myJewelFieldDevicePlanLayout.setVisibility(View.GONE);
            jewelFieldLine1.setVisibility(View.GONE);
            jewelFieldLine2.setVisibility(View.GONE);
            myJewelFieldStorageSettingLayout.setVisibility(View.GONE);
        }
        // Falls back to a fixed label when there is no login device or its name is empty.
        if (global.getCurLoginDevice() != null && !TextUtils.isEmpty(global.getCurLoginDevice().getName())) {
            theJewelFieldDeviceName.setText(global.getCurLoginDevice().getName());
        } else {
            theJewelFieldDeviceName.setText("Lecoo");
        }
        // Type 2 shows the limit-speed label; any other value shows full speed, the same rule as
        // setCDNLimitSpeedInfo.
        if (MinerManager.getInstance().getLimitSpeedType() == 2) {
            myJewelFieldDevicePlan.setText(getString(R.string.jewel_set_limit_speed));
        } else {
            myJewelFieldDevicePlan.setText(getString(R.string.full_speed_mining));
        }
        showMyJewelFieldDeviceStatus();
    }

    /**
     * 展示奇兵设备的状态
     */
    private void showMyJewelFieldDeviceStatus() {
        // Posts to the UI thread of global.getCurActivity(), so the worker task and storage
        // callbacks can call this directly.
        global.getCurActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (MinerManager.getInstance().isMiningPluginRun()) {
                    // Codes 0, 2 and 7 show working with no tip; 1 and 4 show closed with its
                    // hint; 3, 5 and 6 show an anomaly, each with its own tip. Any other code
                    // leaves the previous text in place.
                    switch (jewelFieldDeviceStatus) {
                        case 0:  //"工作中"
                            theDeviceStatus.setText(getString(R.string.jewel_set_working));
                            theDeviceStatusTip.setVisibility(View.GONE);
                            break;
                        case 1:  //"未启用"
                            theDeviceStatus.setText(getString(R.string.jewel_set_closed));
                            theDeviceStatusTip.setText(getString(R.string.jewel_set_closed_hint));
                            theDeviceStatusTip.setVisibility(View.VISIBLE);
                            break;
                        case 2:  //"工作中"
                            theDeviceStatus.setText(getString(R.string.jewel_set_working));
                            theDeviceStatusTip.setVisibility(View.GONE);
                            break;
                        case 3:  //"异常"
                            theDeviceStatus.setText(getString(R.string.jewel_set_anomaly));
                            theDeviceStatusTip.setText(getString(R.string.jewel_set_anomaly_version_too_lower));
                            theDeviceStatusTip.setVisibility(View.VISIBLE);
                            break;
                        case 4:  //"未启用"
                            theDeviceStatus.setText(getString(R.string.jewel_set_closed));
                            theDeviceStatusTip.setText(getString(R.string.jewel_set_closed_hint));
                            theDeviceStatusTip.setVisibility(View.VISIBLE);
                            break;
                        case 5:  //"异常"
                            theDeviceStatus.setText(getString(R.string.jewel_set_anomaly));
                            theDeviceStatusTip.setText(getString(R.string.jewel_set_anomaly_no_disk));
                            theDeviceStatusTip.setVisibility(View.VISIBLE);
                            break;
                        case 6:  //"异常"
                            theDeviceStatus.setText(getString(R.string.jewel_set_anomaly));
                            theDeviceStatusTip.setText(getString(R.string.jewel_set_anomaly_not_enough));
                            theDeviceStatusTip.setVisibility(View.VISIBLE);
                            break;
                        case 7:  //"工作中"
                            theDeviceStatus.setText(getString(R.string.jewel_set_working));
                            theDeviceStatusTip.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                } else {
                    // With the plugin stopped, the closed text and hint are shown whatever the
                    // stored code is.
                    theDeviceStatus.setText(getString(R.string.jewel_set_closed));
                    theDeviceStatusTip.setText(getString(R.string.jewel_set_closed_hint));
                    theDeviceStatusTip.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Routes each clickable row to its screen; the checkbox instead starts the switch flow.
        switch (v.getId()) {
            case R.id.myJewelFieldDevicePlanLayout:
                Intent intent = new Intent(this, MiningPlanSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.openJewelFieldBtn:
                openJewelFieldSwitch();
                break;
            case R.id.jewelExplainLayout:
                Intent intent2 = new Intent(this, JewelFieldSetExplainActivity.class);
                // The device name extra is added only when the name is non-empty, matching the
                // fallback rule in initData.
                if (global.getCurLoginDevice() != null && !TextUtils.isEmpty(global.getCurLoginDevice().getName())) {
                    intent2.putExtra("deviceName", global.getCurLoginDevice().getName());
                }
                startActivity(intent2);
                break;
            case R.id.myJewelFieldStorageSettingLayout:
                Intent intent3 = new Intent(this, MiningStorageActivity.class);
                startActivity(intent3);
                break;
            case R.id.layout_realname_auth:
                Intent intent4 = new Intent(this, RealNameVerificationActivity.class);
                startActivity(intent4);
                break;
            default:
                break;
        }
    }

    private void openJewelFieldSwitch() {
        // The CheckBox has already toggled itself when onClick runs, so isChecked is the state the
        // user asked for.
        switchFlag = openJewelFieldBtn.isChecked();
        setMiningPluginSwitch();
    }

    /**
     * Returns true only when switching on may go ahead; each failing branch unchecks the box and
     * shows its reason as a toast.
     */
    private boolean checkErrorMsg(){
        boolean result = false;
        if(miningActiveSwitchInfo != null && miningActiveSwitchInfo.getSwitchStatus()){
            int curRomterType = global.getRouterType();
            // Router type 3 also needs the firmware check before the card check, types 5 and 6 go
            // straight to the card check, and any other type is rejected.
            if(curRomterType == 3){
                // 判断路由器固件版本号
                if(isRouterVersionTooLow()){  // 路由器固件版本过低
                    result = false;
                    openJewelFieldBtn.setChecked(false);
                    XToast.showToast(R.string.jewel_field_need_upgrade_router, Toast.LENGTH_LONG);
                }else{
                    // 固件支持，判断TFCard容量大小
                    usableUsbList = StorageManager.getInstance().getUseableTfcardList(false,false,true);
                    // A null or empty card list is treated the same as cards that are too small.
                    if(usableUsbList != null && !usableUsbList.isEmpty()){
                        if(checkUsbSize()){
                            result = true;
                        }else{
                            result = false;
                            openJewelFieldBtn.setChecked(false);
                            XToast.showToast(R.string.jewel_field_need_up_64GB_can_do, Toast.LENGTH_LONG);
                        }
                    }else{
                        result = false;
                        openJewelFieldBtn.setChecked(false);
                        XToast.showToast(R.string.jewel_field_need_up_64GB_can_do, Toast.LENGTH_LONG);
                    }
                }
            }else if(curRomterType == 5 || curRomterType == 6){
                usableUsbList = StorageManager.getInstance().getUseableTfcardList(false,false,true);
                if(usableUsbList != null && !usableUsbList.isEmpty()){
                    if(checkUsbSize()){
                        result = true;
                    }else{
                        result = false;
                        openJewelFieldBtn.setChecked(false);
                        XToast.showToast(R.string.jewel_field_need_up_64GB_can_do, Toast.LENGTH_LONG);
                    }
                }else{
                    result = false;
                    openJewelFieldBtn.setChecked(false);
                    XToast.showToast(R.string.jewel_field_need_up_64GB_can_do, Toast.LENGTH_LONG);
                }
            }else{
                result = false;
                openJewelFieldBtn.setChecked(false);
                XToast.showToast(R.string.jewel_field_need_newifi2_newifi3_can_do, Toast.LENGTH_LONG);
            }
        }else{
            result = false;
            openJewelFieldBtn.setChecked(false);
            XToast.showToast(R.string.jewel_set_get_info_fail, Toast.LENGTH_LONG);
        }
        // The dialog was shown before this check ran and no worker task will close it on failure,
        // so it is dismissed and cleared here.
        if (!result && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        return result;
    }

    private boolean checkUsbSize(){
        // Returns true as soon as one card's getSize() exceeds 55 * 1048576; for sizes [10 *
        // 1048576, 60 * 1048576] it returns true at the second card, and an empty list returns
        // false. usableUsbList must be non-null.
        boolean result = false;
        final int count = usableUsbList.size();
        for (int i = 0; i < count; i++) {
            TFCard card = usableUsbList.get(i);
            long usbSize = (long) 55 * 1048576;
            if (card.getSize() <= usbSize) {
                result = false;
            }else{
                result = true;
                break;
            }
        }
        return result;
    }

    private boolean isRouterVersionTooLow(){
        boolean result = false;
        // Keeps the leading run of digits and dots and then drops the dots, so "3.2.11-beta"
        // becomes "3211".
        String versionCurrent = global.getRouterVersion().getDistrib_release().replaceFirst("(?s)^([0-9.]*).*$", "$1").replaceAll("\\.", "");
        String upgradeVersion = "3211100";
        while (versionCurrent.length() < upgradeVersion.length()) {
            versionCurrent += "0";
        }
        // The comparison is by string order, done after padding so both strings have the same
        // length.
        if(versionCurrent.compareTo(upgradeVersion) < 0){
            result = true;
        }else{
            result = false;
        }
        return result;
    }

    /**
     * Synchronized on the activity, so the dialog check and the start of the flow do not
     * interleave between callers.
     */
    private synchronized void setMiningPluginSwitch() {
        if (dialog == null) {
            dialog = new XProgressDialog(this);
            if (switchFlag) {
                dialog.setMessage(getString(R.string.global_opening));
            } else {
                dialog.setMessage(getString(R.string.global_closing));
            }
            // The dialog is sized in dp, converted to pixels for the current activity.
            dialog.setTimeout(30);
            dialog.setWindowSize((int)ScreenUtils.dp2px(global.getCurActivity(),100),(int)ScreenUtils.dp2px(global.getCurActivity(),100));
            dialog.show();
        }
        // 关闭插件无需检查，打开插件需先通过检查
        if(!switchFlag || checkErrorMsg()){
                // The UBusAPI call runs on a ThreadManager worker, so every view change below is
                // posted back to the UI thread.
                ThreadManager.getInstance().excuteTask(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (switchFlag) {
                                if (UBusAPI.setMiningPluginSwitch(switchFlag, 0)) {
                                    // On success the state is recorded in MinerManager, listeners
                                    // are notified through pluginStateChanged, the speed-limit
                                    // info is fetched again, and the status is forced to 0
                                    // (working) before the plugin-only rows are revealed.
                                    MinerManager.getInstance().setMiningPluginRun(true);
                                    setCheckBoxStatus(true);
                                    miningPlanPresenter.getMiningSpeedLimitInfo();
                                    MinerManager.getInstance().pluginStateChanged();
                                    jewelFieldDeviceStatus = 0;
                                    showMyJewelFieldDeviceStatus();
                                    global.getCurActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            myJewelFieldDevicePlanLayout.setVisibility(View.VISIBLE);
                                            jewelFieldLine1.setVisibility(View.VISIBLE);
                                            jewelFieldLine2.setVisibility(View.VISIBLE);
                                            myJewelFieldStorageSettingLayout.setVisibility(View.VISIBLE);
                                        }
                                    });
                                    XToast.showToast(R.string.jewel_open_success, Toast.LENGTH_SHORT);
                                } else {
                                    // A failed open puts the checkbox back to off, so it matches
                                    // the real plugin state.
                                    setCheckBoxStatus(false);
                                    XToast.showToast(R.string.jewel_open_fail, Toast.LENGTH_SHORT);
                                }
                            } else {
                                if (UBusAPI.setMiningPluginSwitch(switchFlag, 0)) {
                                    // A successful close records the stopped state, then redraws
                                    // the status (now the closed text) and hides the plugin-only
                                    // rows.
                                    MinerManager.getInstance().setMiningPluginRun(false);
                                    setCheckBoxStatus(false);
                                    XToast.showToast(R.string.jewel_close_success, Toast.LENGTH_SHORT);
                                    MinerManager.getInstance().pluginStateChanged();
                                    global.getCurActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showMyJewelFieldDeviceStatus();
                                            myJewelFieldDevicePlanLayout.setVisibility(View.GONE);
                                            jewelFieldLine1.setVisibility(View.GONE);
                                            jewelFieldLine2.setVisibility(View.GONE);
                                            myJewelFieldStorageSettingLayout.setVisibility(View.GONE);
                                        }
                                    });
                                } else {
                                    // A failed close re-checks the box, since the plugin is still
                                    // running.
                                    setCheckBoxStatus(true);
                                    XToast.showToast(R.string.jewel_close_fail, Toast.LENGTH_SHORT);
                                }
                            }
                            // Reached after either outcome of the call, so the dialog closes
                            // whether the switch worked or not.
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                                dialog = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        }
    }

    /**
     * Posts the change to the UI thread so the worker task can call it.
     */
    private void setCheckBoxStatus(final boolean flag) {
        global.getCurActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openJewelFieldBtn.setChecked(flag);
            }
        });
    }

    @Override
    public void storageInfoChanged(List<TFCard> tfCards) {
        // Ignores the passed list and queries StorageManager again with the same arguments used by
        // checkErrorMsg.
        usableUsbList = StorageManager.getInstance().getUseableTfcardList(false,false,true);
        // No usable card, or no card larger than the checkUsbSize limit, gives 6 (not-enough tip);
        // otherwise 0 (working). The text only changes while the plugin runs.
        if(usableUsbList != null && !usableUsbList.isEmpty()){
            if(!checkUsbSize()){
                jewelFieldDeviceStatus = 6;
            }else{
                jewelFieldDeviceStatus = 0;
            }
        }else{
            jewelFieldDeviceStatus = 6;
        }
        showMyJewelFieldDeviceStatus();
    }

    /**
     * The result of a set request is not shown on this screen.
     */
    @Override
    public void setCDNLimitSpeedSuccess(int type) {

    }

    /**
     * A failed set request is not reported on this screen.
     */
    @Override
    public void setCDNLimitSpeedFail(int type, String errorMsg) {

    }

    @Override
    public void setCDNLimitSpeedInfo() {
        global.getCurActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (MinerManager.getInstance().getLimitSpeedType() == 2) {
                    myJewelFieldDevicePlan.setText(getString(R.string.jewel_set_limit_speed));
                } else {
                    myJewelFieldDevicePlan.setText(getString(R.string.full_speed_mining));
                }
            }
        });
    }
}
