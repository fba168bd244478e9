/*
 * Settings screen for the router's mining plugin. It shows the device name, the real-name status
 * and a running status, and a checkbox turns the plugin on or off. jewelFieldDeviceStatus starts
 * from the launching intent, is redrawn by showMyJewelFieldDeviceStatus, and is returned to the
 * caller through setResult after each successful toggle. A toggle goes through
 * setMiningPluginSwitch, which shows a progress dialog and, only when switching on, runs
 * checkErrorMsg (device support, router version, storage size) before calling UBusAPI on a worker
 * thread. The activity registers as a storage listener in initEvent and unregisters in onDestroy;
 * storage changes recompute the status.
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
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.model.mining.MiningActiveSwitchInfo;
import com.priviren.xcloud.model.routerubus.TFCard;
import com.priviren.xcloud.model.xcloud.User;
import com.priviren.xcloud.tools.VersionUtil;

import java.util.List;

/**
 * 挖矿任务设置
 */
public class GoldMineSetActivity extends BaseActivity implements View.OnClickListener, StorageInfoChangeListener {

    /**
     * 挖矿设备名称
     */
    private TextView theJewelFieldDeviceName;
    /**
     * 宝石开关
     */
    private CheckBox openJewelFieldBtn;
    /**
     * 宝石任务状态
     */
    private TextView theDeviceStatus, theDeviceStatusTip;
    /**
     * 实名认证
     */
    private TextView mRealNameFlag;
    /**
     * Row that opens RealNameVerificationActivity when clicked.
     */
    private View mLayout_realname_auth;
    /**
     * 关于宝石
     */
    private LinearLayout jewelExplainLayout;
    /**
     * Checkbox state captured at click time; the background runnable in setMiningPluginSwitch
     * reads it later.
     */
    private boolean switchFlag;
    /**
     * Progress dialog for the current toggle. It is set back to null after dismissal, so each
     * later toggle builds a new one; while it is non-null, setMiningPluginSwitch will not create
     * another.
     */
    private XProgressDialog dialog;
    /**
     * Status code shown by showMyJewelFieldDeviceStatus (0 to 6). It starts from the
     * "jewelFieldStatus" extra, becomes 0 or 1 after a successful toggle, and 0 or 6 after a
     * storage change.
     */
    private int jewelFieldDeviceStatus;
    private MiningActiveSwitchInfo miningActiveSwitchInfo = null;
    /**
     * Usable storage cards, refreshed by checkErrorMsg and storageInfoChanged; checkUsbSize reads
     * it and expects it to be non-null.
     */
    private List<TFCard> usableUsbList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_mine_set);
        setToolbarTitle(getString(R.string.setting_tab_name));
        initView();
        initEvent();

        // The checkbox mirrors MinerManager's running flag before initData draws the status, which
        // reads the same flag.
        openJewelFieldBtn.setChecked(MinerManager.getInstance().isMiningPluginRun());
        miningActiveSwitchInfo = MinerManager.getInstance().getMiningActiveSwitchInfo();
        initData();
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Recomputed on every resume, so returning from the real-name screen updates the label. No
        // phone number shows unauthenticated; a phone number with realNameAuth shows
        // authenticated; a phone number without it shows the prompt. A null user leaves the label
        // as it was.
        User user = Global.getInstance().getUser();
        if (user != null) {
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
        // Pairs with the registration in initEvent.
        StorageManager.getInstance().removeStorageInfoChangeListener(this);
    }

    /**
     * initView
     */
    private void initView() {
        theJewelFieldDeviceName = (TextView) findViewById(R.id.theJewelFieldDeviceName);// 挖矿设备名称
        theDeviceStatus = (TextView) findViewById(R.id.theDeviceStatus);// 宝石任务状态
        theDeviceStatusTip = (TextView) findViewById(R.id.theDeviceStatusTip);
        jewelExplainLayout = (LinearLayout) findViewById(R.id.jewelExplainLayout);
        openJewelFieldBtn = (CheckBox) findViewById(R.id.openJewelFieldBtn);
        mLayout_realname_auth = findViewById(R.id.layout_realname_auth);
        mRealNameFlag = (TextView) findViewById(R.id.tv_realname_flag);
    }

    /**
     * initEvent
     */
    private void initEvent() {
        openJewelFieldBtn.setOnClickListener(this);
        jewelExplainLayout.setOnClickListener(this);
        findViewById(R.id.jewelProtocolLayout).setOnClickListener(this);
        StorageManager.getInstance().addStorageInfoChangeListener(this);
        Intent localIntent = getIntent();
        if (localIntent != null) {
            // Defaults to 0, which is shown as working while the plugin runs.
            jewelFieldDeviceStatus = localIntent.getIntExtra("jewelFieldStatus", 0);
        }
        mLayout_realname_auth.setOnClickListener(this);
    }

    /**
     * init data
     */
    private void initData() {

        // Falls back to the fixed name when there is no current device or its name is empty.
        if (global.getCurLoginDevice() == null || TextUtils.isEmpty(global.getCurLoginDevice().getName())) {
            theJewelFieldDeviceName.setText("Homebox");
        } else {
            theJewelFieldDeviceName.setText(global.getCurLoginDevice().getName());
        }
        showMyJewelFieldDeviceStatus();
    }

    private void showMyJewelFieldDeviceStatus() {
        // Posted through the current activity's UI thread because this is also called from the
        // toggle worker and from storage callbacks.
        global.getCurActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (MinerManager.getInstance().isMiningPluginRun()) {
                    // While the plugin runs: 0, 2 and 3 show working with no tip, 1 shows closed,
                    // and 4 to 6 show an anomaly with a reason tip. Any other value leaves the
                    // text unchanged.
                    switch (jewelFieldDeviceStatus) {
                    case 0://正常
                        theDeviceStatus.setText(getString(R.string.jewel_set_working));
                        theDeviceStatusTip.setVisibility(View.GONE);
                        break;
                    case 1:
                        theDeviceStatus.setText(getString(R.string.jewel_set_closed));
                        theDeviceStatusTip.setVisibility(View.GONE);
                        break;
                    case 2:
                        theDeviceStatus.setText(getString(R.string.jewel_set_working));
                        theDeviceStatusTip.setVisibility(View.GONE);
                        break;
                    case 3:
                        theDeviceStatus.setText(getString(R.string.jewel_set_working));
                        theDeviceStatusTip.setVisibility(View.GONE);
                        break;
                    case 4://路由器版本太低
                        theDeviceStatus.setText(getString(R.string.jewel_set_anomaly));
                        theDeviceStatusTip.setText(getString(R.string.jewel_set_anomaly_version_too_lower));
                        theDeviceStatusTip.setVisibility(View.VISIBLE);
                        break;
                    case 5://没有磁盘信息
                        theDeviceStatus.setText(getString(R.string.jewel_set_anomaly));
                        theDeviceStatusTip.setText(getString(R.string.jewel_set_anomaly_no_disk));
                        theDeviceStatusTip.setVisibility(View.VISIBLE);
                        break;
                    case 6://本地存储空间不足
                        theDeviceStatus.setText(getString(R.string.jewel_set_anomaly));
                        theDeviceStatusTip.setText(getString(R.string.jewel_set_anomaly_not_enough));
                        theDeviceStatusTip.setVisibility(View.VISIBLE);
                        break;
                    }
                } else {
                    // When the plugin is not running, the code is ignored and the closed text plus
                    // hint is shown.
                    theDeviceStatus.setText(getString(R.string.jewel_set_closed).toString());
                    theDeviceStatusTip.setText(getString(R.string.jewel_set_closed_hint));
                    theDeviceStatusTip.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.openJewelFieldBtn: //开启宝石
            openJewelFieldSwitch();
            break;
        case R.id.jewelExplainLayout: //使用说明
            Intent intent = new Intent(this, LocalWebViewActivity.class);
            intent.putExtra("title", R.string.explain);
            intent.putExtra("url", "http://www.help-center.example/data/shiyongshuom.html");
            startActivity(intent);
            break;
        case R.id.jewelProtocolLayout: //宝石协议
            Intent jewelProtocolIntent = new Intent(this, LocalWebViewActivity.class);
            jewelProtocolIntent.putExtra("title", R.string.gold_mine_protocol);
            jewelProtocolIntent.putExtra("url", "http://www.help-center.example/data/mine-protocol.html");
            startActivity(jewelProtocolIntent);
            break;
        case R.id.layout_realname_auth: //实名认证
            Intent realNameIntent = new Intent(this, RealNameVerificationActivity.class);
            startActivity(realNameIntent);
            break;
        }
    }

    private void openJewelFieldSwitch() {
        // By the time this click listener runs, the checkbox has already toggled, so isChecked is
        // the state the user wants.
        switchFlag = openJewelFieldBtn.isChecked();
        setMiningPluginSwitch();
    }

    /**
     * 错误信息详细提示
     */
    private boolean checkErrorMsg() {
        // Returns true only when mining is supported, the router version is high enough and at
        // least one usable card passes checkUsbSize; in that case the progress dialog stays open
        // for the request. Each failure unchecks the box, shows a toast, and dismisses and clears
        // the dialog.
        boolean isAlright = true;
        if (MinerManager.getInstance().isSupportNumberMining()) {//支持宝石挖矿
            // checkRouterVersion returns true when the version is too low, hence the negation.
            if (!checkRouterVersion()) {
                usableUsbList = StorageManager.getInstance().getUseableTfcardList(false, false, true);
                if (usableUsbList != null && !usableUsbList.isEmpty()) {
                    if (!checkUsbSize()) {
                        openJewelFieldBtn.setChecked(false);
                        XToast.showToast(R.string.jewel_field_need_up_64GB_can_do, Toast.LENGTH_LONG);
                        isAlright = false;
                    } else {
                        // 满足条件时保留进度框
                        return isAlright;
                    }
                } else {
                    openJewelFieldBtn.setChecked(false);
                    XToast.showToast(R.string.jewel_field_need_up_64GB_can_do, Toast.LENGTH_LONG);
                    isAlright = false;
                }
            } else {
                openJewelFieldBtn.setChecked(false);
                XToast.showToast(R.string.jewel_field_need_upgrade_router, Toast.LENGTH_LONG);
                isAlright = false;
            }
        } else {
            isAlright = false;
            openJewelFieldBtn.setChecked(false);
            XToast.showToast(R.string.gold_mine_open_fail_by_device, Toast.LENGTH_LONG);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        return isAlright;
    }

    /**
     * 检测有无满足容量要求的USB
     */
    private boolean checkUsbSize() {
        boolean isAvailable = false;
        int cardSize = usableUsbList.size();
        for (int i = 0; i < cardSize; i++) {
            TFCard card = usableUsbList.get(i);
            // A card qualifies only when getSize() is strictly greater than 57671680; equal does
            // not. The first match ends the loop.
            if (card.getSize() > 57671680L) {
                isAvailable = true;
                break;
            }
        }
        return isAvailable;
    }

    /**
     * check router version
     */
    private boolean checkRouterVersion() {
        boolean notSatisfy = true;
        // The router's release string is turned into an integer for comparison. For example,
        // 3217100 passes on router type 5 but fails on any other type.
        int theRouterVersion = VersionUtil.getRouterReleaseNumber(global.getRouterVersion().getDistrib_release());
        if (global.getRouterType() == 5) {
            // 路由类型5需大于等于3217000
            if (theRouterVersion >= 3217000)
                notSatisfy = false;
            else
                notSatisfy = true;
        } else {
            // 其他类型需大于等于3217200
            if (theRouterVersion >= 3217200)
                notSatisfy = false;
            else
                notSatisfy = true;
        }
        // true means the requirement is not met.
        return notSatisfy;
    }

    /**
     * The dialog is created only if none exists; its message depends on switchFlag. It is shown
     * before the checks, so checkErrorMsg can dismiss it on failure.
     */
    private synchronized void setMiningPluginSwitch() {

        if (dialog == null) {
            dialog = new XProgressDialog(this);
            if (switchFlag)
                dialog.setMessage(getString(R.string.global_opening));
            else
                dialog.setMessage(getString(R.string.global_closing));
            dialog.setTimeout(30);
            dialog.setWindowSize((int) ScreenUtils.dp2px(global.getCurActivity(), 100), (int) ScreenUtils.dp2px(global.getCurActivity(), 100));
            dialog.show();
        }
        // Switching off skips all checks and goes straight to the request.
        if (switchFlag && !checkErrorMsg())
            return;
        ThreadManager.getInstance().excuteTask(new Runnable() {
            @Override
            public void run() {
                try {
                    if (switchFlag) {//打开宝石
                        // On success the order is: MinerManager's running flag, the checkbox, a
                        // plugin state change notice, status 0, the result intent, then the
                        // redraw; the status must be set before the redraw so the screen shows
                        // working. On failure the checkbox is set back to unchecked.
                        if (UBusAPI.setMiningPluginSwitch(switchFlag, 1)) {
                            MinerManager.getInstance().setMiningPluginRun(true);
                            setCheckBoxStatus(true);
                            MinerManager.getInstance().pluginStateChanged();
                            jewelFieldDeviceStatus = 0;
                            setResult(RESULT_OK, new Intent().putExtra("jewelFieldStatus", jewelFieldDeviceStatus));
                            showMyJewelFieldDeviceStatus();
                            XToast.showToast(R.string.jewel_open_success, Toast.LENGTH_SHORT);
                        } else {
                            setCheckBoxStatus(false);
                            XToast.showToast(R.string.jewel_open_fail, Toast.LENGTH_SHORT);
                        }
                    } else {
                        if (UBusAPI.setMiningPluginSwitch(switchFlag, 1)) {
                            MinerManager.getInstance().setMiningPluginRun(false);
                            setCheckBoxStatus(false);
                            XToast.showToast(R.string.jewel_close_success, Toast.LENGTH_SHORT);
                            MinerManager.getInstance().pluginStateChanged();
                            // Status 1 before the redraw. Since the plugin is now marked not
                            // running, the redraw takes the closed branch anyway.
                            jewelFieldDeviceStatus = 1;
                            setResult(RESULT_OK, new Intent().putExtra("jewelFieldStatus", jewelFieldDeviceStatus));
                            showMyJewelFieldDeviceStatus();
                        } else {
                            // Closing failed, so the checkbox is set back to checked.
                            setCheckBoxStatus(true);
                            XToast.showToast(R.string.jewel_close_fail, Toast.LENGTH_SHORT);
                        }
                    }
                    // Reached only if no exception was thrown; after an exception the dialog is
                    // left to its 30-second timeout.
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

    /**
     * Posts to the UI thread because the toggle worker calls this.
     */
    private void setCheckBoxStatus(final boolean checked) {
        global.getCurActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openJewelFieldBtn.setChecked(checked);
            }
        });
    }

    @Override
    public void storageInfoChanged(List<TFCard> tfCards) {
        // The tfCards argument is ignored and the list is queried again. No usable card, or none
        // above the size limit, gives status 6; otherwise 0. The status is then redrawn.
        usableUsbList = StorageManager.getInstance().getUseableTfcardList(false, false, true);
        if (usableUsbList != null && !usableUsbList.isEmpty()) {
            if (!checkUsbSize())
                jewelFieldDeviceStatus = 6;
            else
                jewelFieldDeviceStatus = 0;
        } else
            jewelFieldDeviceStatus = 6;
        showMyJewelFieldDeviceStatus();
    }
}
