/*
 * Drives the gold-mine upgrade screen, where ticking an agreement checkbox enables the upgrade
 * button and pressing it runs a chain of checks before any upgrade starts. On start, a worker
 * thread fetches activity-period info into goldMineActionInfo, which checkUpgrade later reads to
 * choose between a router-firmware prompt, a notice, a toast or the upgrade dialog. Confirming the
 * upgrade dialog runs upgrade on a worker thread: it switches the router plugin on, reports the
 * device identifiers, stores income data in the shared MinerManager and then shows a success
 * dialog that leads to GoldMineActivity. Steps that run on worker threads hand UI work back
 * through runOnUiThread in closeDialog and showUpgradeSuccessDialog.
 */
package com.priviren.xcloud.app.widget.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.manager.MinerManager;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.widget.view.XAlertDialog;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.correspondence.router.GoldMineAPI;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.model.HttpBaseModel;
import com.priviren.xcloud.model.goldmine.GoldMineActionInfo;
import com.priviren.xcloud.model.goldmine.GoldMineIncomeModel;
import com.priviren.xcloud.model.mining.MiningIncomeModel;
import com.priviren.xcloud.model.routerubus.RouterUbusGetVersionResponse;
import com.priviren.xcloud.model.xcloud.Device;
import com.priviren.xcloud.tools.VersionUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 描述：金矿升级页面
 */
@ContentView(R.layout.activity_gold_mine_update)
public class GoldMineUpgradeActivity extends BaseActivity {
    /**
     * 金矿协议文本
     */
    @ViewInject(R.id.goldMineProtocolTv)
    private TextView goldMineProtocolTv;
    /**
     * The checked state of this box is the only thing in this class that enables or disables the
     * upgrade button.
     */
    @ViewInject(R.id.goldMineSelector)
    private CheckBox goldMineSelector;
    @ViewInject(R.id.goldMineUpgradeBtn)
    private Button goldMineUpgradeBtn;

    /**
     * 挖矿管理类
     */
    private MinerManager minerManager;
    /**
     * 金矿活动相关信息
     */
    private GoldMineActionInfo goldMineActionInfo;
    /**
     * 进度对话框
     */
    private XProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        setToolbarTitle(R.string.gold_mine_update_title);
        setToolbarBackTransparent();
        // The singleton is kept in a field because the click handlers and dialog callbacks below
        // read it.
        minerManager = MinerManager.getInstance();
        setEvent();
        initData();
    }

    /**
     * 设置默认的点击监听事件
     */
    private void setEvent() {
        //给金矿挖矿图文添加下划线
        goldMineProtocolTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Checking enables the upgrade button and unchecking disables it again, so the button can
        // be pressed only while the agreement is ticked.
        goldMineSelector.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    goldMineUpgradeBtn.setEnabled(true);
                } else {
                    goldMineUpgradeBtn.setEnabled(false);
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Shown on the UI thread before the task is queued. The worker dismisses it through
        // closeDialog once the fetch returns.
        showProgressDialog(getString(R.string.global_loading));
        // getActionTime runs off the UI thread and its result is written into goldMineActionInfo
        // from the worker. checkUpgrade and the dialogs read that field later, so they rely on
        // this fetch having filled it.
        ThreadManager.getInstance().excuteTask(new Runnable() {
            @Override
            public void run() {
                //先获取金矿升级状态
                goldMineActionInfo = GoldMineAPI.getActionTime();
                // Runs whatever the fetch returned, because closeDialog posts the dismiss to the
                // UI thread itself.
                closeDialog();
            }
        });
    }

    /**
     * 升级操作
     */
    private void upgrade() {
        // The same lazily built progress dialog is reused here, with the upgrading message
        // replacing the loading text.
        showProgressDialog(getString(R.string.upgrade_baidu_upgrading_btn));
        ThreadManager.getInstance().excuteTask(new Runnable() {
            @Override
            public void run() {
                // Each step gates the next. The router plugin switch must succeed before the UUID
                // report is sent, and the report must return errorcode "0" before income is
                // fetched or any MinerManager state changes. Either failure closes the progress
                // dialog and shows the same failure toast for 3000.
                try {
                    //通知路由器升级
                    if (UBusAPI.setMiningPluginSwitch(true, 1)) {
                        // The logged-in user's email is used as the account for both the report
                        // and the income query.
                        String account = global.getUser().getUserEmail();
                        //上报唯一标识
                        HttpBaseModel baseModel = GoldMineAPI.reportUuid(account, minerManager.getUuid(), minerManager.getMac());
                        // A null response is treated the same as a non-"0" errorcode.
                        if (baseModel != null && "0".equals(baseModel.getErrorcode())) {
                            //获取收入信息
                            HttpBaseModel<GoldMineIncomeModel> incomeModelHttpBaseModel = GoldMineAPI.getIncomeInfo(account, minerManager.getUuid());
                            // Income lookup failure does not abort the upgrade. Only the stored
                            // income model differs.
                            if (incomeModelHttpBaseModel != null && "0".equals(incomeModelHttpBaseModel.getErrorcode())) {
                                GoldMineIncomeModel goldMineIncomeModel = incomeModelHttpBaseModel.getData();
                                minerManager.setGoldMineIncomeModel(goldMineIncomeModel);
                            } else {
                                // A placeholder model with total and yesterday coins set to "0" is
                                // stored so the manager still gets an income model after a failed
                                // lookup.
                                GoldMineIncomeModel goldMineIncomeModel = new GoldMineIncomeModel();
                                goldMineIncomeModel.setTotal_coin("0");
                                goldMineIncomeModel.setYesterday_coin("0");
                                minerManager.setGoldMineIncomeModel(goldMineIncomeModel);
                            }
                            //升级成功
                            minerManager.setType(1);
                            //设置挖矿插件运行状态
                            MinerManager.getInstance().setMiningPluginRun(true);
                            //挖矿状态改变通知
                            MinerManager.getInstance().pluginStateChanged();
                            // The progress dialog is dismissed before the success dialog appears.
                            // Both are posted to the UI thread in that order.
                            closeDialog();
                            //弹出升级成功对话框
                            showUpgradeSuccessDialog();
                        } else {
                            closeDialog();
                            //后台服务器升级失败
                            XToast.showToast(R.string.gold_mine_update_fail_hint, 3000);
                        }
                    } else {
                        closeDialog();
                        //路由器通知升级失败
                        XToast.showToast(R.string.gold_mine_update_fail_hint, 3000);
                    }

                } catch (Exception e) {
                    // Exceptions from any step are only printed.
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 老用户点击，关闭弹出框的时候吧打开金矿改成open
     */
    private void openPeer() {
        // Switches the plugin on without reporting the UUID or changing MinerManager state. The
        // switch result is ignored and any exception is only printed.
        ThreadManager.getInstance().excuteTask(new Runnable() {
            @Override
            public void run() {
                try {
                    //通知路由器升级
                    UBusAPI.setMiningPluginSwitch(true, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 点击事件分发处理
     *
     * @param view 被点击的控件
     */
    @OnClick({R.id.goldMineDetailTxt, R.id.goldMineProtocolTv, R.id.goldMineUpgradeBtn})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.goldMineDetailTxt:
                Intent intentDetail = new Intent(this, LocalWebViewActivity.class);
                // The title is passed as a string resource id in an int extra, not as resolved
                // text.
                intentDetail.putExtra("title", R.string.gold_mine_detail);
                // New and old users are sent to different detail pages.
                if (minerManager.isNewUser()) {
                    intentDetail.putExtra("url", "http://www.router-portal.example/data/newuser.html");
                } else {
                    intentDetail.putExtra("url", "http://www.router-portal.example/data/olduser.html");
                }
                startActivity(intentDetail);
                break;
            case R.id.goldMineProtocolTv:
                //点击金矿协议，打开协议详情
                Intent intent = new Intent(this, LocalWebViewActivity.class);
                intent.putExtra("title", R.string.gold_mine_protocol);
                intent.putExtra("url", "http://www.router-portal.example/data/mine-protocol.html");
                startActivity(intent);
                break;
            case R.id.goldMineUpgradeBtn:
                checkUpgrade();
                break;
        }
    }

    /**
     * 校验是否可以升级
     */
    private void checkUpgrade(){
        // Without a current device the check stops here with a short toast and none of the version
        // or activity checks run.
        if (global.getCurLoginDevice() == null) {
            XToast.showToast(R.string.setting_need_connect_device_try_again, Toast.LENGTH_SHORT);
        } else {
            //路由器版本信息
            RouterUbusGetVersionResponse versionResponse = global.getRouterVersion();
            // Dots are stripped and the digits padded with zeros to seven, so "3.2.1.7000" becomes
            // 3217000 and "3.2.18" 3218000, and that is the number compared below. A release string
            // with a non-digit part throws NumberFormatException here, and a null version response
            // throws NullPointerException.
            int theRouterVersion = VersionUtil.getRouterReleaseNumber(versionResponse.getDistrib_release());
            // Only router types 5 and 6 have a minimum release number. Any other type goes
            // straight to the activity-period checks.
            int type = global.getRouterType();
            // Example: a type 6 router at 3217000 is below 3217200 and gets the router upgrade
            // prompt, while a type 5 router at the same number passes. Past this gate, isUpgrade 2
            // shows the notice, 3 shows the too-late toast, and any other value opens the upgrade
            // dialog. For old users, an isReward of 1 picks the reward variant.
            if ((type == 5 && theRouterVersion < 3217000) || (type == 6 && theRouterVersion < 3217200)) {
                showRouterUpgradeDialog();
            } else {
                //在这里做了判断，根据后台返回的是否是在活动期里
                //分别调起不同的升级信息提醒
                if (goldMineActionInfo.getIsUpgrade() == 2) {
                    //进入活动期
                    //显示活动期通知
                    showNoticeDialog(minerManager.isNewUser());
                } else if (goldMineActionInfo.getIsUpgrade() == 3) {
                    //已过活动时间，不可参与升级活动
                    XToast.showToast(R.string.gold_mine_update_cant_hint, 3000);
                } else {
                    //非活动期，区分新老用户，isReward标识是否奖励
                    if (minerManager.isNewUser()) {
                        //新用户
                        showUpgradeDialog(true, false);
                    } else {
                        //老用户，判断是否要奖励
                        if (goldMineActionInfo.getIsReward() == 1) {
                            //进入奖励状态
                            showUpgradeDialog(false, true);
                        } else {
                            //未奖励
                            showUpgradeDialog(false, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * 显示路由器升级提示对话框
     */
    private void showRouterUpgradeDialog() {
        // 构建对话框
        XAlertDialog.Builder mBuilder = new XAlertDialog.Builder(this);
        String tip = getString(R.string.gold_mine_update_router_hint);
        mBuilder.setTitle(R.string.setting_router_upgrade);
        // Type 5 gets one version string and every other type gets the other. These strings pair
        // with the numeric thresholds in checkUpgrade, so they need to change together.
        String version = global.getRouterType() == 5 ? "3.2.1.7000" : "3.2.1.7200";
        mBuilder.setMessage(String.format(tip, version));
        mBuilder.setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mBuilder.setPositiveButton(R.string.gold_mine_update_router_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The intent is built from the global current activity, not from this activity.
                Intent intentUpdateRouter = new Intent(global.getCurActivity(), SettingRouterUpgradeActivity.class);
                startActivity(intentUpdateRouter);
                dialog.dismiss();
            }
        });

        XAlertDialog dialog = mBuilder.create();
        dialog.show();
    }

    /**
     * 活动提醒对话框
     */
    private void showNoticeDialog(boolean isNewUser) {
        // The date pattern comes from a string resource, so its layout depends on the locale's
        // resources.
        SimpleDateFormat format = new SimpleDateFormat(getString(R.string.gold_mine_time_format));
        // 构建对话框
        XAlertDialog.Builder mBuilder = new XAlertDialog.Builder(this);
        String tip1 = getString(R.string.gold_mine_update_notice_hint1);
        String tip2 = getString(R.string.gold_mine_update_notice_hint2);
        String tip3 = getString(R.string.gold_mine_update_notice_hint3);
        mBuilder.setTitle(R.string.gold_mine_update_notice_title);
        // The start comes from the upgrade start time but the end from the reward end time, and
        // both are formatted with the same pattern.
        String start = format.format(new Date(goldMineActionInfo.getUpgradeStartTime()));
        String end = format.format(new Date(goldMineActionInfo.getRewardEndTime()));
        String message = String.format(tip1, start);
        // New users get the first hint plus tip2. Old users get tip3 filled with both dates, and
        // the builder is switched into show mode.
        if (isNewUser) {
            message += tip2;
        } else {
            message += String.format(tip3, start, end);
            mBuilder.setShowMode(true);
        }
        mBuilder.setMessage(message);
        // This dialog offers only an acknowledge button, so during the activity period no upgrade
        // can be started from here.
        mBuilder.setPositiveButton(R.string.global_i_known_txt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        XAlertDialog dialog = mBuilder.create();
        dialog.show();
    }

    /**
     * 升级提醒对话框
     * isNewUser标识是否新用户
     */
    private void showUpgradeDialog(boolean isNewUser, boolean isReward) {
        // 构建对话框
        XAlertDialog.Builder mBuilder = new XAlertDialog.Builder(this);
        String tip1 = getString(R.string.gold_mine_update_dialog_hint1);
        String tip2 = getString(R.string.gold_mine_update_dialog_hint2);
        String tip3 = getString(R.string.gold_mine_update_dialog_hint3);
        mBuilder.setTitle(R.string.gold_mine_update_dialog_title);
        if (isNewUser) {
            mBuilder.setMessage(tip3);
        } else {
            // Old users always get show mode, whether or not a reward amount is shown.
            mBuilder.setShowMode(true);
            // The reward amount comes from the mining income model, not from the gold-mine income
            // stored by upgrade.
            MiningIncomeModel incomeModel = minerManager.getMiningIncomeModel();
            String miningDiamond = null;
            if (incomeModel != null) {
                miningDiamond = incomeModel.getDiamond();
            }
            // The amount is shown only when a reward is due and the diamond string is neither
            // empty nor exactly "0". Otherwise the plain old-user text tip2 is used.
            if (isReward && !TextUtils.isEmpty(miningDiamond) && !"0".equals(miningDiamond)) {
                // Example: diamond "12" with an exchange ratio of 5 gives 2.4, printed as
                // "2.400000" into tip1.
                double golds = Double.parseDouble(miningDiamond) / goldMineActionInfo.getExchangeRatio();
                mBuilder.setMessage(String.format(tip1, String.format("%.6f", golds)));
            } else {
                mBuilder.setMessage(tip2);
            }

        }
        mBuilder.setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancelling is not a pure dismiss: unless isNotCustomEquipment is true, the
                // plugin is still switched on through openPeer, without the UUID report.
                if (!minerManager.isNotCustomEquipment()) {
                    openPeer();
                }
            }
        });
        mBuilder.setPositiveButton(R.string.gold_mine_update_dialog_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The dialog is dismissed first, then upgrade shows its own progress dialog and
                // starts the worker chain.
                upgrade();
            }
        });
        XAlertDialog dialog = mBuilder.create();
        dialog.show();
    }

    /**
     * 升级成功对话框
     */
    private void showUpgradeSuccessDialog() {
        // upgrade calls this from its worker thread, so the dialog is built and shown on the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The current device is read again at this point. If the device disconnects during
                // the upgrade, an empty name is shown.
                Device device = global.getCurLoginDevice();
                // 构建对话框
                XAlertDialog.Builder mBuilder = new XAlertDialog.Builder(GoldMineUpgradeActivity.this);
                String tip = getString(R.string.gold_mine_update_success_hint);
                mBuilder.setTitle(R.string.gold_mine_update_success);
                // Names longer than 15 characters are cut to 14 characters plus "...". A
                // 20-character name becomes 17 characters, and a 15-character name is kept whole.
                String deviceName = device != null ? device.getName() : "";
                if (deviceName.length() > 15) {
                    deviceName = deviceName.substring(0, 14) + "...";
                }
                mBuilder.setMessage(String.format(tip, deviceName));
                mBuilder.setPositiveButton(R.string.gold_mine_update_success_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intentCompanion = new Intent(global.getCurActivity(), GoldMineActivity.class);
                        startActivity(intentCompanion);
                        // This activity is finished after GoldMineActivity is started, so going
                        // back does not return to the upgrade screen.
                        finish();
                    }
                });
                XAlertDialog dialog = mBuilder.create();
                dialog.show();
            }
        });

    }

    /**
     * 展示进度对话框
     *
     * @param msg 提示消息
     */
    private void showProgressDialog(String msg) {
        // The dialog is built once and reused. Later calls only replace the message and show it
        // again, and must come from the UI thread.
        if (progressDialog == null) {
            progressDialog = new XProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setTimeout(30);
            // The window is a fixed 100 by 100 dp square, converted to pixels for this screen.
            progressDialog.setWindowSize((int) ScreenUtils.dp2px(this, 100), (int) ScreenUtils.dp2px(this, 100));
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    /**
     * 关闭进度对话框
     */
    private void closeDialog() {
        // The dismiss is posted to the UI thread, so worker threads can call this. The isShowing
        // check makes repeated or early calls do nothing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });

    }

}
