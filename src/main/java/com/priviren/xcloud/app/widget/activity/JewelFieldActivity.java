/*
 * Builds the reward screen for the mining plug-in. It shows a ranking list, the user's balance and
 * yesterday's income, and pins a hovering header bar on scroll. onResume pulls the cached switch
 * and income models from MinerManager, fills the earnings views and, on the first load, fetches
 * the ranking. It then runs checkErrorStatus, which walks device type, router version, plug-in
 * state and disk checks and records the first failing case in jewelFieldStatus. That status picks
 * the text on the tappable error bar, the overlay opened when the bar is tapped, and the extra
 * handed to the settings screen. View updates that can come from worker callbacks are posted
 * through global.getCurActivity().runOnUiThread.
 */
package com.priviren.xcloud.app.widget.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.interfaces.ShowMingActionListener;
import com.priviren.xcloud.app.manager.MinerManager;
import com.priviren.xcloud.app.manager.StorageManager;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.tools.AnimationHelper;
import com.priviren.xcloud.app.tools.BitmapTools;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.widget.adapter.JewelFieldUserInfoAdapter;
import com.priviren.xcloud.app.widget.view.HoveringScrollview;
import com.priviren.xcloud.app.widget.view.RotateTextView;
import com.priviren.xcloud.app.widget.view.RoundImageView;
import com.priviren.xcloud.app.widget.view.XAlertDialog;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.correspondence.router.MiningAPI;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.interfaces.HttpCallback;
import com.priviren.xcloud.model.HttpBaseModel;
import com.priviren.xcloud.model.mining.MiningActiveSwitchInfo;
import com.priviren.xcloud.model.mining.MiningIncomeModel;
import com.priviren.xcloud.model.mining.MiningUserRankingModel;
import com.priviren.xcloud.model.routerubus.TFCard;
import com.priviren.xcloud.model.xcloud.User;
import com.priviren.xcloud.tools.VersionUtil;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 珠宝矿场
 *
 */
public class JewelFieldActivity extends BaseActivity implements HoveringScrollview.OnScrollListener, View.OnClickListener, ShowMingActionListener {
    private HoveringScrollview hoveringScrollview;
    /**
     * Header bar that onScroll moves between headLayout02, inside the scrolling content, and
     * headLayout01, outside it, so it stays pinned once the list scrolls past the main header.
     */
    private LinearLayout hoveringLayout;
    private LinearLayout headLayout01;
    private LinearLayout headLayout02;
    /**
     * Its top padding is read once in initView as the scroll distance over which the toolbar fades
     * in, and its bottom edge is the point where the bar gets pinned.
     */
    private LinearLayout mainHeadLayout;
    private ListView jewelFieldUserInfoListView;

    private TextView balanceNumb;
    private TextView howToJoinTop;
    private TextView errorMsg;
    private RelativeLayout errorMsgLayout;
    private RelativeLayout balanceNumbLayout;
    private TextView topListExpirationDate;
    private TextView lastDayHowMuchNumber;
    private TextView howMuchTopScroll;
    private TextView lastDayHasNoNumberTips;
    private TextView lastDayHasNoNumber;
    private LinearLayout jewelFieldTopListGetFialedLayout;
    private Button noWanTryAgain;

    private RotateTextView theMultiplyingPower;
    private RoundImageView jewelFieldTopOneUserHead;
    private TextView jewelFieldTopOneUserName;
    private TextView jewelFieldTopOneMultiplyingNumb;
    private TextView jewelFieldTopOneBaseGetHowMuch;

    private JewelFieldUserInfoAdapter jewelFieldUserInfoAdapter;
    /**
     * Full ranking: index 0 fills the top-one header and the rest go to the list adapter. It is
     * replaced by MinerManager's cached list or by a fresh server result.
     */
    private List<MiningUserRankingModel> topList = new ArrayList<>();
    /**
     * Kept only while the "no income" hint dialog is open; its button clears it, so a non-null
     * value means the dialog is showing and stops a second one from opening.
     */
    private XAlertDialog xAlertDialog;
    /**
     * Both models are refreshed from MinerManager on every onResume and are saved and restored
     * through the instance-state bundle.
     */
    private MiningActiveSwitchInfo miningActiveSwitchInfo = null;
    private MiningIncomeModel miningIncomeModel = null;

    private Global global = Global.getInstance();
    /**
     * Lets onDestroy unregister this activity from MinerManager's listener list.
     */
    private WeakReference<JewelFieldActivity> mWeakReferenceActivity = null;

    /**
     * Stays true until a resume finds a logged-in user, so with no user each resume reloads the
     * ranking again.
     */
    private boolean isFirstLoad = true;

    /**
     * Each progress dialog is created only when its field is null and nulled when it is dismissed
     * while showing, so a repeated trigger does not stack dialogs.
     */
    private XProgressDialog loadingDatadialog; // LoadingData Progress
    private XProgressDialog getTopListDialog;// getTopList Progress
    private XProgressDialog openMiningPlugdialog; // open mining plug Progress

    /**
     * Read from mainHeadLayout's top padding in initView; onScroll divides scrollY by it to set
     * the toolbar alpha.
     */
    private float mToolbarPaddingTop = 0;
    /**
     * Bottom of mainHeadLayout, captured when the window gains focus because layout positions are
     * not set before then; it is the scroll offset where the header bar switches parents.
     */
    private int searchLayoutTop;

    /**
     * Shared by the disk checks; checkUsbSize queries the list again itself instead of trusting
     * this value.
     */
    private List<TFCard> usableUsbList;

    /**
     * The status codes are chained by +1, so they run from 0 for running up to 7 for the last one.
     * Only the no-support, version, not-open and disk codes have a case in onClick, so tapping the
     * error bar for the other codes does nothing.
     */
    public static final int JEWEL_FIELD_IS_RUNNING = 0; // Jewel field run
    public static final int ACTIVITY_IS_CLOSE = JEWEL_FIELD_IS_RUNNING + 1; // Activity is close
    public static final int NEED_D1_OR_D2_CAN_DO = ACTIVITY_IS_CLOSE + 1; // need d1 or d2 can do
    public static final int ROUTER_VERSION_TOO_LOWER = NEED_D1_OR_D2_CAN_DO + 1; // Version too low
    public static final int NO_OPEN_JEWEL_FIELD = ROUTER_VERSION_TOO_LOWER + 1; // No open jewel field
    public static final int NO_DISK = NO_OPEN_JEWEL_FIELD + 1; //No disk
    public static final int THE_DISK_CANT_USED = NO_DISK + 1;// the disk cant used
    public static final int NOT_NEWIFI_DEVICE = THE_DISK_CANT_USED + 1;// not newifi device

    /**
     * No check in checkErrorStatus writes JEWEL_FIELD_IS_RUNNING; that value comes only from this
     * initial value and from a successful plug-in switch.
     */
    private int jewelFieldStatus = JEWEL_FIELD_IS_RUNNING;
    /**
     * Mirrors whether showErrorMessage last asked for the error bar, so onScroll only toggles a
     * bar that should be showing.
     */
    private boolean isShowErrorMsgLayout = false;
    /**
     * Masked name of the first-ranked account, rebuilt by showTopOneUI.
     */
    private String fullName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initEvent, because initEvent attaches listeners to the views
        // that initView looks up.
        setContentView(R.layout.activity_jewel_field_layout);
        mWeakReferenceActivity = new WeakReference<>(JewelFieldActivity.this);
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pulled again on every resume, so changes made on other screens, such as the settings
        // screen, show up when the user returns.
        miningActiveSwitchInfo = MinerManager.getInstance().getMiningActiveSwitchInfo();
        miningIncomeModel = MinerManager.getInstance().getMiningIncomeModel();
        showTodayPowerNumber();
        getUserGetHowMuchGold();

        // Only the first successful resume loads the ranking and updates the withdraw status;
        // isFirstLoad is cleared in the finally block even if the update call throws.
        if (isFirstLoad) {
            getAllData();
            //Update user withdraw status
            User user = Global.getInstance().getUser();
            if (user != null) {
                try {
                    MiningAPI.updateWithdrawStatus(user.getUserEmail());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    isFirstLoad = false;
                }
            }
        }

        // Runs on every resume, after the models are refreshed, so the error bar reflects the
        // latest switch info and disk state.
        checkErrorStatus();
    }

    /**
     * Init View
     */
    private void initView() {
        setToolbarTitle(R.string.jewel_field_txt);

        setToolbarRightImg(R.mipmap.the_jewel_setting_icon);
        showToolbarRightImg();

        hoveringLayout = (LinearLayout) findViewById(R.id.hoveringLayout);
        hoveringScrollview = (HoveringScrollview) findViewById(R.id.hoveringScrollview);
        // Starts the scroll view slightly below its top.
        hoveringScrollview.smoothScrollTo(0, 20);

        headLayout01 = (LinearLayout) findViewById(R.id.headLayout01);
        headLayout02 = (LinearLayout) findViewById(R.id.headLayout02);

        mainHeadLayout = (LinearLayout) findViewById(R.id.mainHeadLayout);
        jewelFieldUserInfoListView = (ListView) findViewById(R.id.jewelFieldUserInfoListView);
        jewelFieldUserInfoListView.setFocusable(false);
        howToJoinTop = (TextView) findViewById(R.id.howToJoinTop);
        balanceNumbLayout = (RelativeLayout) findViewById(R.id.balanceNumbLayout);

        lastDayHowMuchNumber = (TextView) findViewById(R.id.lastDayHowMuchNumber);
        howMuchTopScroll = (TextView) findViewById(R.id.howMuchTopScroll);
        balanceNumb = (TextView) findViewById(R.id.balanceNumb);
        theMultiplyingPower = (RotateTextView) findViewById(R.id.theMultiplyingPower);
        jewelFieldTopOneUserHead = (RoundImageView) findViewById(R.id.jewelFieldTopOneUserHead);
        jewelFieldTopOneUserName = (TextView) findViewById(R.id.jewelFieldTopOneUserName);
        jewelFieldTopOneMultiplyingNumb = (TextView) findViewById(R.id.jewelFieldTopOneMultiplyingNumb);
        jewelFieldTopOneBaseGetHowMuch = (TextView) findViewById(R.id.jewelFieldTopOneBaseGetHowMuch);

        topListExpirationDate = (TextView) findViewById(R.id.topListExpirationDate);

        lastDayHasNoNumber = (TextView) findViewById(R.id.lastDayHasNoNumber);
        lastDayHasNoNumberTips = (TextView) findViewById(R.id.lastDayHasNoNumberTips);
        jewelFieldTopListGetFialedLayout = (LinearLayout) findViewById(R.id.jewelFieldTopListGetFialedLayout);

        noWanTryAgain = (Button) findViewById(R.id.noWanTryAgain);

        errorMsgLayout = (RelativeLayout) findViewById(R.id.errorMessageShowTitle);
        errorMsg = (TextView) findViewById(R.id.errorMessageShowTvx);

        // The padding is used as the fade distance. If it is 0, onScroll takes the full-alpha
        // branch for any non-negative scrollY and never divides by it.
        mToolbarPaddingTop = mainHeadLayout.getPaddingTop();

        // The toolbar starts fully transparent over the header; onScroll raises it, and a failed
        // ranking load sets it opaque.
        toolbar_bg.setAlpha(0.0f);

    }

    /**
     * Init Event
     */

    private void initEvent() {
        hoveringScrollview.setOnScrollListener(this);
        errorMsgLayout.setOnClickListener(this);
        howToJoinTop.setOnClickListener(this);
        balanceNumbLayout.setOnClickListener(this);
        lastDayHasNoNumberTips.setOnClickListener(this);
        noWanTryAgain.setOnClickListener(this);

        // Paired with the unregister in onDestroy; through this registration MinerManager can call
        // updateUI.
        MinerManager.getInstance().registerShowMingActionListener(this);

        setToolbarRightImgEvent(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JewelFieldActivity.this, JewelFieldSetActivity.class);
                // Sends the current status code so the settings screen can react to the same
                // failure this screen found.
                intent.putExtra("jewelFieldStatus", jewelFieldStatus);
                startActivity(intent);
            }
        });
    }

    /**
     * check jewel field status
     */
    private void checkErrorStatus() {
        // The bar is hidden first, so if every check passes it stays hidden. Each failing branch
        // shows it again with its own message.
        showErrorMessage(false, "");
        // Order matters: missing switch info counts as an unsupported device, and the off switch
        // is checked before any device or disk test.
        if (miningActiveSwitchInfo == null) {//判断数据是否为空
            showRouterIsNeedNewifi2(true);
        } else if (!miningActiveSwitchInfo.getSwitchStatus()) {// 判断是否打开矿工游戏
            jewelFieldStatus = ACTIVITY_IS_CLOSE;
            showErrorMessage(true, getString(R.string.jewel_action_close));
        } else if (global.getRouterType() == 3) {//判断设备是否相同
            if (!isRouterVersionTooLow()) {// 判断版本号
                checkJewelFieldIsOpen();
            } else {
                theNewifi2RouterVersionToLow(true);
            }
        } else if (global.getRouterType() == 5 || global.getRouterType() == 6) {// 判断是否是newifi2设备
            checkJewelFieldIsOpen();
        } else {
            showRouterIsNeedNewifi2(true);
        }
    }


    @Override
    public void onClick(View v) {
        Intent intent = null;

        // Only the two navigation cases set intent; it is started after the switch, so the other
        // cases open nothing.
        switch (v.getId()) {
            case R.id.errorMessageShowTitle:
                // Tapping the error bar opens the overlay for the stored status. Both disk codes
                // share one overlay, and calls with false skip the "don't show again" preference
                // check.
                switch (jewelFieldStatus) {
                    case JewelFieldActivity.NEED_D1_OR_D2_CAN_DO:
                        showRouterIsNeedNewifi2(false);
                        break;
                    case JewelFieldActivity.ROUTER_VERSION_TOO_LOWER:
                        theNewifi2RouterVersionToLow(false);
                        break;
                    case JewelFieldActivity.NO_OPEN_JEWEL_FIELD:
                        showOpenJewelFieldWindows(false);
                        break;
                    case JewelFieldActivity.NO_DISK:// no disk
                    case JewelFieldActivity.THE_DISK_CANT_USED:// the disk size too low
                        showNeedDiskOrDiskSizeTooLow();
                        break;
                }
                break;
            case R.id.howToJoinTop:
                intent = new Intent(JewelFieldActivity.this, JewelFieldHowToGoingTopActivity.class);
                break;
            case R.id.balanceNumbLayout:
                intent = new Intent(JewelFieldActivity.this, JewelFieldDetailsActivity.class);
                break;
            case R.id.lastDayHasNoNumberTips:
                // The dialog cannot be cancelled by back or an outside touch, so its button is the
                // only way out. That button also clears the field, which allows the next tap to
                // open a new dialog.
                if (xAlertDialog == null) {
                    XAlertDialog.Builder mBuilder = new XAlertDialog.Builder(JewelFieldActivity.this);
                    mBuilder.setPositiveButton(getString(R.string.global_i_known_txt), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (xAlertDialog != null) {
                                xAlertDialog.dismiss();
                                xAlertDialog = null;
                            }
                        }
                    });
                    xAlertDialog = mBuilder.create();
                    xAlertDialog.setCancelable(false);
                    xAlertDialog.setMessage(getString(R.string.jewel_open_hint));
                    xAlertDialog.setCanceledOnTouchOutside(false);
                    xAlertDialog.show();
                }
                break;
            case R.id.noWanTryAgain:// try again
                // The retry dialog is dismissed by showLayoutWhenTopGetFaild, which runs after a
                // network result and not on the cached-list path of getAllData.
                if (getTopListDialog == null) {
                    getTopListDialog = new XProgressDialog(JewelFieldActivity.this);
                    getTopListDialog.setMessage(getString(R.string.global_loading));
                    getTopListDialog.setCanceledOnTouchOutside(false);
                    getTopListDialog.setTimeout(30);
                    getTopListDialog.setWindowSize(((int) ScreenUtils.dp2px(global.getCurActivity(), 100)), ((int) ScreenUtils.dp2px(global.getCurActivity(), 100)));
                    getTopListDialog.show();
                }
                // Runs whether or not a retry dialog was already open.
                getAllData();
                break;
            default:
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    /***
     * check disk
     */
    private void checkJewelFieldIsOpen() {
        // A stopped plug-in is reported before any disk check. Passing true shows the explanation
        // overlay only until the user has pressed its start button.
        if (!MinerManager.getInstance().isMiningPluginRun()) {// check jewel field status.
            // show open mining plug
            showOpenJewelFieldWindows(true);
        } else {
            // Only reached from checkErrorStatus after its null check, so miningActiveSwitchInfo
            // is non-null in the last branch below.
            usableUsbList = StorageManager.getInstance().getUseableTfcardList(false, false, true);
            if (usableUsbList == null || usableUsbList.isEmpty()) {// no disk
                showErrorMessage(true, getString(R.string.jewel_no_disk));
                jewelFieldStatus = NO_DISK;
            } else {
                // No disk and a too-small disk show the same message but store different codes;
                // onClick maps both to the same disk overlay.
                if (!checkUsbSize()) {// the disk size too low
                    showErrorMessage(true, getString(R.string.jewel_no_disk));
                    jewelFieldStatus = THE_DISK_CANT_USED;
                    // 判断是否是newifi设备
                } else if (!miningActiveSwitchInfo.isNewifiDev()) {
                    // Checked last, so this code only appears when a large enough disk exists and
                    // the plug-in is running.
                    jewelFieldStatus = NOT_NEWIFI_DEVICE;
                    showErrorMessage(true, getString(R.string.jewel_not_newifi_device));
                }
            }
        }
    }

    /**
     * show no usb disk or disk size too low
     */
    private void showNeedDiskOrDiskSizeTooLow() {
        // The overlay is part of the layout and is only made visible here. Both buttons just hide
        // it again, and the listeners are reattached on every call.
        final RelativeLayout viewGroup = (RelativeLayout) findViewById(R.id.itemJewelFieldDiskNotMountLayout);
        viewGroup.setVisibility(View.VISIBLE);
        AnimationHelper.showAlphaAnimation(JewelFieldActivity.this, viewGroup);

        viewGroup.findViewById(R.id.yesIKnowBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AnimationHelper.hideAlphaAnimation(global.getCurActivity(), viewGroup);
                viewGroup.setVisibility(View.GONE);
            }
        });

        viewGroup.findViewById(R.id.jewelFieldDiskNotMountBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AnimationHelper.hideAlphaAnimation(global.getCurActivity(), viewGroup);
                viewGroup.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Show open jewel field explain window
     *
     * @param isAutoCheck
     */
    private void showOpenJewelFieldWindows(boolean isAutoCheck) {
        // The not-open status and message are set even when the overlay itself is suppressed by
        // the preference.
        jewelFieldStatus = NO_OPEN_JEWEL_FIELD;
        showErrorMessage(true, getString(R.string.jewel_not_open));
        // A tap on the error bar passes false and always opens the overlay. The automatic check
        // opens it only while "show_mining_plug_not_open" is still true, which is its default.
        if (!isAutoCheck || global.getSharePreferceBooleanValue("show_mining_plug_not_open", true)) {

            final RelativeLayout viewGroup = (RelativeLayout) findViewById(R.id.itemJewelFieldActivityLayout);
            viewGroup.setVisibility(View.VISIBLE);
            AnimationHelper.showAlphaAnimation(JewelFieldActivity.this, viewGroup);

            viewGroup.findViewById(R.id.startJewelFieldBtn).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Runs the same device, version and disk checks as checkErrorStatus, but
                    // reports through toasts. Nothing happens on this tap if they fail.
                    if (checkErrorMsg()) {
                        if (openMiningPlugdialog == null) {
                            openMiningPlugdialog = new XProgressDialog(global.getCurActivity());
                            openMiningPlugdialog.setMessage(getString(R.string.global_opening));
                            openMiningPlugdialog.setCanceledOnTouchOutside(false);
                            openMiningPlugdialog.setTimeout(30);
                            openMiningPlugdialog.setWindowSize(((int) ScreenUtils.dp2px(global.getCurActivity(), 100)), ((int) ScreenUtils.dp2px(global.getCurActivity(), 100)));
                            openMiningPlugdialog.show();
                        }
                        // The preference is cleared before the switch result is known, so even a
                        // failed attempt stops the overlay from opening on its own later.
                        global.setSharePreferBoolen("show_mining_plug_not_open", false);
                        AnimationHelper.hideAlphaAnimation(global.getCurActivity(), viewGroup);
                        viewGroup.setVisibility(View.GONE);
                        // open jewel field plugin
                        ThreadManager.getInstance().excuteTask(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // Runs inside the task handed to ThreadManager, so every view
                                    // change below goes through runOnUiThread helpers or the toast
                                    // helper. An exception from the switch call is only printed.
                                    boolean isOpenStates = UBusAPI.setMiningPluginSwitch(true, 0);
                                    if (isOpenStates) {
                                        if (openMiningPlugdialog != null) {
                                            if (openMiningPlugdialog.isShowing()) {
                                                openMiningPlugdialog.dismiss();
                                                openMiningPlugdialog = null;
                                            }
                                        }
                                        // On success the bar is hidden and MinerManager is told
                                        // the plug-in runs. The status is reset to running, and
                                        // checkErrorStatus then re-runs the disk and device checks
                                        // against the new state.
                                        showErrorMessage(false, "");
                                        MinerManager.getInstance().setMiningPluginRun(true);
                                        XToast.showToast(R.string.jewel_open_success, Toast.LENGTH_SHORT);
                                        MinerManager.getInstance().pluginStateChanged();
                                        jewelFieldStatus = JEWEL_FIELD_IS_RUNNING;
                                        checkErrorStatus();
                                    } else {
                                        // A false result only dismisses the dialog and shows a
                                        // failure toast; the status stays not-open.
                                        if (openMiningPlugdialog != null) {
                                            if (openMiningPlugdialog.isShowing()) {
                                                openMiningPlugdialog.dismiss();
                                                openMiningPlugdialog = null;
                                            }
                                        }
                                        XToast.showToast(R.string.jewel_open_fail, Toast.LENGTH_SHORT);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            });

            // Cancel hides the overlay but keeps the preference, so the automatic check can open
            // it again.
            viewGroup.findViewById(R.id.jewelFieldActivityExplainCancelBtn).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AnimationHelper.hideAlphaAnimation(global.getCurActivity(), viewGroup);
                    viewGroup.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * check open jewel field need disk space
     */
    private boolean checkErrorMsg() {
        // Returns true only when the router type is allowed, the version passes for type 3, and at
        // least one disk passes checkUsbSize. Every other path shows a toast and returns false.
        if (global.getRouterType() == 3) {//判断机型是否正确
            if (!isRouterVersionTooLow()) {// 判断机型版本是否正确
                // This list only decides between the "no disk" toast and the size check;
                // checkUsbSize queries the list again itself.
                usableUsbList = StorageManager.getInstance().getUseableTfcardList(false, false, true);
                if (usableUsbList == null || usableUsbList.isEmpty()) {// 判断硬盘是否存在
                    XToast.showToast(R.string.jewel_field_need_up_64GB_can_do, Toast.LENGTH_LONG);
                } else {
                    if (!checkUsbSize()) {// 判断硬盘size是否足够
                        XToast.showToast(R.string.jewel_field_need_up_64GB_can_do, Toast.LENGTH_LONG);
                    } else {
                        return true;
                    }
                }
            } else {
                XToast.showToast(R.string.jewel_field_need_upgrade_router, Toast.LENGTH_LONG);
            }
        } else if (global.getRouterType() == 5 || global.getRouterType() == 6) {
            // Types 5 and 6 follow the same disk path without the version test.
            usableUsbList = StorageManager.getInstance().getUseableTfcardList(false, false, true);
            if (usableUsbList == null || usableUsbList.isEmpty()) {
                XToast.showToast(R.string.jewel_field_need_up_64GB_can_do, Toast.LENGTH_LONG);
            } else {
                if (!checkUsbSize()) {// 判断硬盘size是否足够
                    XToast.showToast(R.string.jewel_field_need_up_64GB_can_do, Toast.LENGTH_LONG);
                } else {
                    return true;
                }
            }
        } else {
            XToast.showToast(R.string.jewel_field_need_newifi2_newifi3_can_do, Toast.LENGTH_LONG);
        }

        // Reached after any toast, so a false result has always been explained to the user.
        return false;
    }

    /***
     * check disk size
     *
     * @return
     */
    private boolean checkUsbSize() {
        boolean isOk = false;
        // Queries the storage manager directly rather than using the cached field, so it sees
        // disks mounted since the last check.
        usableUsbList = StorageManager.getInstance().getUseableTfcardList(false, false, true);
        if (usableUsbList != null) {
            if (usableUsbList.size() > 0) {
                int count = usableUsbList.size();
                // One card above the limit is enough; the loop stops at the first match. A null or
                // empty list returns false.
                for (int i = 0; i < count; i++) {
                    TFCard item = usableUsbList.get(i);
                    // 1024 * 1024 * 55 is 57,671,680, computed in int and widened to long. The
                    // test is strict, so a card of exactly that size fails and one of 60,000,000
                    // passes.
                    long bit64Gsize = 1024 * 1024 * 55;
                    if (item.getSize() > bit64Gsize) {// large enough, can open jewel field plug
                        isOk = true;
                        break;
                    }
                }
            }
        }
        return isOk;
    }

    /**
     * show jewel field going to top tips
     *
     * @param howMuchToGoingToTop
     */
    private void showJewelFieldGoingTopPage(String howMuchToGoingToTop) {
        boolean isShow = MinerManager.getInstance().isShowUserIncomeTips();
        if (isShow) {
            final RelativeLayout viewGroup = (RelativeLayout) findViewById(R.id.itemJewelFieldJoinTopTipsLayout);
            viewGroup.setVisibility(View.VISIBLE);
            AnimationHelper.showAlphaAnimation(JewelFieldActivity.this, viewGroup);

            TextView getHowMuchToGoingToTop = (TextView) viewGroup.findViewById(R.id.getHowMuchToGoingToTop);
            // The raw extra-income string from the earnings model is put into the formatted
            // resource text.
            getHowMuchToGoingToTop.setText(String.format(getString(R.string.jewel_into_top_give), howMuchToGoingToTop));

            viewGroup.findViewById(R.id.yesIKnow).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AnimationHelper.hideAlphaAnimation(global.getCurActivity(), viewGroup);
                    viewGroup.setVisibility(View.GONE);
                    MinerManager.getInstance().setShowUserIncomeTips(false);
                }
            });
            viewGroup.findViewById(R.id.getHowMuchToGoingToTopCancelBtn).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AnimationHelper.hideAlphaAnimation(global.getCurActivity(), viewGroup);
                    viewGroup.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * show router not supported tips
     *
     * @param isAutoCheck
     */
    private void showRouterIsNeedNewifi2(boolean isAutoCheck) {
        // The status and bar text are set before the preference check, so the bar is shown even
        // when the overlay is not.
        jewelFieldStatus = NEED_D1_OR_D2_CAN_DO;
        showErrorMessage(true, getString(R.string.jewel_device_not_support));
        // An automatic call opens the overlay only while "show_mining_router_not_d1" is true; a
        // tap on the error bar always opens it.
        if (!isAutoCheck || global.getSharePreferceBooleanValue("show_mining_router_not_d1", true)) {
            final RelativeLayout viewGroup = (RelativeLayout) findViewById(R.id.itemJewelFieldJustNewifi2CanDoThisLayout);
            viewGroup.setVisibility(View.VISIBLE);
            AnimationHelper.showAlphaAnimation(JewelFieldActivity.this, viewGroup);

            viewGroup.findViewById(R.id.yesIKnowToo).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AnimationHelper.hideAlphaAnimation(global.getCurActivity(), viewGroup);
                    viewGroup.setVisibility(View.GONE);
                    // Only this button stops future automatic overlays; the other button below
                    // just hides this one.
                    global.setSharePreferBoolen("show_mining_router_not_d1", false);
                }
            });
            viewGroup.findViewById(R.id.justNewifi2CanDoLayoutIKnowBtn).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AnimationHelper.hideAlphaAnimation(global.getCurActivity(), viewGroup);
                    viewGroup.setVisibility(View.GONE);
                }
            });
        }

    }

    /**
     * 判断Router版本号是否过低
     *
     * @return
     */
    private boolean isRouterVersionTooLow() {
        // Dots are stripped and the digits padded with zeros to seven, so "3.2.19" reads 3219000;
        // below 3211100 is too old.
        // A release string with non-numeric parts throws NumberFormatException, and a missing
        // router version throws NullPointerException.
        return VersionUtil.getRouterReleaseNumber(global.getRouterVersion().getDistrib_release()) < 3211100;
    }

    /**
     * show Version too low tips
     *
     * @param isAutoCheck
     */
    private void theNewifi2RouterVersionToLow(boolean isAutoCheck) {
        // Same pattern as showRouterIsNeedNewifi2, but with its own overlay layout and its own
        // preference key, "show_mining_router_too_low".
        jewelFieldStatus = ROUTER_VERSION_TOO_LOWER;
        showErrorMessage(true, getString(R.string.jewel_device_version_too_lower));
        if (!isAutoCheck || global.getSharePreferceBooleanValue("show_mining_router_too_low", true)) {
            final RelativeLayout viewGroup = (RelativeLayout) findViewById(R.id.itemJewelTheRouterVersionTooLowLayout);
            viewGroup.setVisibility(View.VISIBLE);
            AnimationHelper.showAlphaAnimation(global.getCurActivity(), viewGroup);

            // yesIKnowToo is looked up inside this overlay's view group, so it finds this
            // overlay's own button even though the other overlay uses the same id.
            viewGroup.findViewById(R.id.yesIKnowToo).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AnimationHelper.hideAlphaAnimation(global.getCurActivity(), viewGroup);
                    viewGroup.setVisibility(View.GONE);
                    global.setSharePreferBoolen("show_mining_router_too_low", false);

                }
            });
            viewGroup.findViewById(R.id.justNewifi2CanDoLayoutCancelBtn).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AnimationHelper.hideAlphaAnimation(global.getCurActivity(), viewGroup);
                    viewGroup.setVisibility(View.GONE);

                }
            });
        }
    }

    /**
     * show Error tips
     *
     * @param flag
     * @param errorMessage
     */
    private void showErrorMessage(final boolean flag, final String errorMessage) {
        // Posting to the current activity's UI thread lets the plug-in task call this from a
        // worker thread. When called on the UI thread, runOnUiThread runs the code at once, so
        // calls made there take effect in order.
        global.getCurActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // isShowErrorMsgLayout is updated together with the visibility so onScroll knows
                // whether the bar should come back when scrolled up.
                if (flag) {
                    isShowErrorMsgLayout = true;
                    errorMsg.setText(errorMessage);
                    errorMsgLayout.setVisibility(View.VISIBLE);
                } else {
                    isShowErrorMsgLayout = false;
                    errorMsgLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * showTodayPowerNumber
     */
    private void showTodayPowerNumber() {
        // An empty rate leaves the previous text. A non-numeric rate throws NumberFormatException
        // from parseFloat.
        if (miningActiveSwitchInfo != null) {
            if (!TextUtils.isEmpty(miningActiveSwitchInfo.getRate())) {
                float theRate = Float.parseFloat(miningActiveSwitchInfo.getRate());
                // The rate goes through float, so "2" is shown as "X2.0" and "1.50" as "X1.5".
                theMultiplyingPower.setText("X" + theRate);
            }
        }
    }

    /**
     * Format a number string without fraction digits, "0" on empty or invalid input
     *
     * @param str
     * @return
     */
    private static String getFormaNumbtString(String str) {
        // Any parse failure is swallowed, so null, empty and non-numeric input all come back as
        // "0".
        try {
            if (!TextUtils.isEmpty(str)) {
                // The pattern has no fraction digits and grouping is turned off, so the result is
                // a plain whole number. DecimalFormat rounds half-even by default: "1234.6" gives
                // "1235", "2.5" gives "2", and "12345678" stays "12345678".
                DecimalFormat df = new DecimalFormat("###,###");
                df.setGroupingUsed(false);// 设置不使用逗号分割
                return df.format(Double.parseDouble(str));
            }
        } catch (Exception e) {
        }
        return "0";
    }

    /**
     * get user get how much gold
     */
    private void getUserGetHowMuchGold() {
        if (miningIncomeModel != null) {
            String email = miningIncomeModel.getEmail();
            // The balance and yesterday's income are formatted, which never yields an empty
            // string, so of the three checks below only the one on extra_income can stop the
            // update.
            String diamond = getFormaNumbtString(miningIncomeModel.getDiamond());
            String yesterday_income = getFormaNumbtString(miningIncomeModel.getYesterday_income());
            // Left unformatted, so the "0" test in showUserEarningsUI matches only the exact
            // string "0".
            String extra_income = miningIncomeModel.getExtra_income();
            boolean is_calc = miningIncomeModel.Is_calc();
            if (!TextUtils.isEmpty(diamond) && !TextUtils.isEmpty(yesterday_income) && !TextUtils.isEmpty(extra_income)) {
                showUserEarningsUI(email, diamond, yesterday_income, extra_income, is_calc);
            }
        }
    }

    /**
     * show User Earnings UI
     *
     * @param email
     * @param diamond
     * @param yesterday_income
     * @param extra_income
     */
    private void showUserEarningsUI(final String email, final String diamond, final String yesterday_income, final String extra_income, final boolean is_calc) {
        // Posted to the UI thread like the other view helpers, so it can be called from any
        // thread.
        global.getCurActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Compares the formatted value, so a raw income such as "0.4", which formats to
                // "0", also shows the no-income views.
                if (yesterday_income.equals("0")) {// last day no create jewel
                    lastDayHasNoNumberTips.setVisibility(View.VISIBLE);
                    lastDayHasNoNumber.setVisibility(View.VISIBLE);
                    lastDayHowMuchNumber.setVisibility(View.GONE);
                    howMuchTopScroll.setVisibility(View.GONE);
                    // The calculation flag only picks the text: income still being calculated
                    // versus no gain.
                    if (is_calc)
                        lastDayHasNoNumber.setText(R.string.jewel_cal);
                    else
                        lastDayHasNoNumber.setText(R.string.jewel_no_gain);
                } else {
                    lastDayHasNoNumberTips.setVisibility(View.GONE);
                    lastDayHasNoNumber.setVisibility(View.GONE);
                    lastDayHowMuchNumber.setVisibility(View.VISIBLE);
                    howMuchTopScroll.setVisibility(View.VISIBLE);
                }

                balanceNumb.setText(diamond);
                lastDayHowMuchNumber.setText(yesterday_income);
                // The bonus text is built by joining two resource strings around the raw extra
                // income.
                howMuchTopScroll.setText(getString(R.string.jewel_top_reward_hint) + extra_income + getString(R.string.jewel_top_reward_hint2));

                // Any value other than the exact string "0" may open the bonus overlay, as long as
                // MinerManager still allows the tips.
                if (!extra_income.equals("0")) {
                    // show tips to user
                    showJewelFieldGoingTopPage(extra_income);
                }
            }
        });
    }

    /**
     * 得到远程数据
     */
    private void getAllData() {
        // The loading dialog is reused if a previous load left it in place; it is dismissed either
        // on the cached-list path below or in showLayoutWhenTopGetFaild.
        if (loadingDatadialog == null) {
            loadingDatadialog = new XProgressDialog(JewelFieldActivity.this);
            loadingDatadialog.setMessage(getString(R.string.global_loading));
            loadingDatadialog.setWindowSize(((int) ScreenUtils.dp2px(global.getCurActivity(), 100)), ((int) ScreenUtils.dp2px(global.getCurActivity(), 100)));
            loadingDatadialog.show();
        }
        // A non-empty ranking cached in MinerManager is used without a network call; that cache is
        // filled by a successful fetch below.
        if (MinerManager.getInstance().getTheTopList() != null && MinerManager.getInstance().getTheTopList().size() > 0) {// 取缓存数据
            topList = MinerManager.getInstance().getTheTopList();
            showTopOneUI();
            if (loadingDatadialog != null) {
                if (loadingDatadialog.isShowing()) {
                    loadingDatadialog.dismiss();
                    loadingDatadialog = null;
                }
            }
        } else {
            // Exceptions thrown while starting the request are only printed; no failure layout is
            // shown for them.
            try {
                // 获取矿工排行版
                MiningAPI.getAsyncUserRanking(new HttpCallback<HttpBaseModel<List<MiningUserRankingModel>>>() {

                    @Override
                    public void onSuccess(HttpBaseModel<List<MiningUserRankingModel>> t) {
                        final HttpBaseModel<List<MiningUserRankingModel>> info = t;
                        // Called first so the dialogs close and the content shows; if the response
                        // has no data, the next branch switches to the failure layout.
                        showLayoutWhenTopGetFaild(true);
                        if (info != null && info.getData() != null) {
                            topList = info.getData();
                            // Caching here makes later getAllData calls, such as a retry or
                            // updateUI, take the cached path.
                            MinerManager.getInstance().setTheTopList(topList);
                            showTopOneUI();
                        } else {
                            showLayoutWhenTopGetFaild(false);
                        }

                    }

                    @Override
                    public void onFailure(Exception ex, String errMsg) {
                        // A request failure shows the retry layout; its button calls getAllData
                        // again.
                        showLayoutWhenTopGetFaild(false);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * show top get failed page
     *
     * @param flag:true is no get failed ,false is get failed
     */
    private void showLayoutWhenTopGetFaild(final boolean flag) {
        // Runs on the UI thread because the network callbacks may arrive elsewhere. Both progress
        // dialogs are closed on success and on failure.
        global.getCurActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (getTopListDialog != null) {// dismiss view
                    if (getTopListDialog.isShowing()) {
                        getTopListDialog.dismiss();
                        getTopListDialog = null;
                    }
                }
                if (loadingDatadialog != null) {// dismiss view
                    if (loadingDatadialog.isShowing()) {
                        loadingDatadialog.dismiss();
                        loadingDatadialog = null;
                    }
                }
                // True shows the header, the hovering bar and the ranking; false hides them behind
                // the failure layout.
                if (flag) {
                    headLayout02.setVisibility(View.VISIBLE);
                    hoveringLayout.setVisibility(View.VISIBLE);
                    mainHeadLayout.setVisibility(View.VISIBLE);
                    jewelFieldTopListGetFialedLayout.setVisibility(View.GONE);
                } else {
                    headLayout02.setVisibility(View.GONE);
                    hoveringLayout.setVisibility(View.GONE);
                    mainHeadLayout.setVisibility(View.GONE);
                    jewelFieldTopListGetFialedLayout.setVisibility(View.VISIBLE);
                    // While the failure layout is visible onScroll stops fading the toolbar, so it
                    // is set opaque here.
                    toolbar_bg.setAlpha(1.0f);
                }
            }
        });
    }

    /**
     * init top list
     */
    private void initTopList() {
        // An empty or null ranking leaves the current adapter in place.
        if (topList != null) {
            if (topList.size() > 0) {
                List<MiningUserRankingModel> otherTopList = new ArrayList<MiningUserRankingModel>();
                int count = topList.size();
                // Starts at 1 because index 0 is already shown in the top-one header; a one-entry
                // ranking gives an empty list.
                for (int i = 1; i < count; i++) {
                    MiningUserRankingModel item = topList.get(i);
                    otherTopList.add(item);
                }
                // A new adapter is built on every call instead of updating the old one.
                jewelFieldUserInfoAdapter = new JewelFieldUserInfoAdapter(JewelFieldActivity.this, otherTopList);
                jewelFieldUserInfoListView.setAdapter(jewelFieldUserInfoAdapter);
                // Gives the list a fixed height after the adapter is set, so all of its rows are
                // laid out at once.
                setListViewHeightBasedOnChildren(global.getCurActivity(), jewelFieldUserInfoListView);
            }
        }
    }

    /**
     * show top one ui
     */
    private void showTopOneUI() {
        // The list is read inside the posted runnable, so the check uses whatever topList holds
        // when it runs.
        global.getCurActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (topList == null || topList.isEmpty()) {
                    return;
                }
                MiningUserRankingModel MiningUserRankingModel = topList.get(0);
                String userName = MiningUserRankingModel.getAccount();
                // The account is masked to its first two and last two characters: "alice01"
                // becomes "al***01", and any name shorter than 4 characters becomes "***".
                if (userName.length() >= 4) {
                    fullName = userName.substring(0, 2) + "***" + userName.substring(userName.length() - 2, userName.length());
                } else {
                    fullName = "***";
                }
                // The insert time is passed as seconds; formatData scales it to milliseconds, and
                // a value of 0 gives an empty date after the label.
                topListExpirationDate.setText(getString(R.string.jewel_end_time) + formatData("MM/dd", Long.valueOf(MiningUserRankingModel.getInsert_time())));
                jewelFieldTopOneUserName.setText(fullName);
                // An empty total is shown as "0"; the rate is shown as given.
                if (!TextUtils.isEmpty(MiningUserRankingModel.getTotal_sy())) {
                    jewelFieldTopOneBaseGetHowMuch.setText(MiningUserRankingModel.getTotal_sy());
                } else {
                    jewelFieldTopOneBaseGetHowMuch.setText("0");
                }
                jewelFieldTopOneMultiplyingNumb.setText(MiningUserRankingModel.getRate());
                // An avatar URL is loaded through BitmapTools with the default head as
                // placeholder; without one the default head is set as the background.
                if (!TextUtils.isEmpty(MiningUserRankingModel.getAvatar())) {
                    BitmapTools.getInstance();
                    BitmapTools.display(global.getCurActivity(), MiningUserRankingModel.getAvatar(), jewelFieldTopOneUserHead, R.mipmap.jewel_field_defult_head_icon);
                } else {
                    jewelFieldTopOneUserHead.setBackgroundDrawable(getResources().getDrawable(R.mipmap.jewel_field_defult_head_icon));
                }
                // The list is rebuilt last, on the UI thread, after the header shows entry 0.
                initTopList();
            }
        });
    }

    /**
     * format date
     *
     * @param dataFormat
     * @param timeStamp
     * @return
     */
    public static String formatData(String dataFormat, long timeStamp) {
        // A zero timestamp returns an empty string instead of the epoch date.
        if (timeStamp == 0) {
            return "";
        }
        String result = "";
        SimpleDateFormat format = new SimpleDateFormat(dataFormat, Locale.getDefault());
        // The input is in seconds, so it is multiplied by 1000L for Date. It is formatted in the
        // default locale and time zone.
        result = format.format(new Date(timeStamp * 1000L));
        return result;
    }


    /**
     * View positions are only valid after layout, so the pin point is read here and not in
     * onCreate.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Read again on every focus gain, so a header whose height changed after data loaded
            // gives a new pin point.
            searchLayoutTop = mainHeadLayout.getBottom();
        }
    }

    /**
     * Called by HoveringScrollview with the current vertical offset; it drives the toolbar fade,
     * the pinning of the header bar and hiding the error bar.
     */
    @Override
    public void onScroll(int scrollY) {
        // Does nothing while the failure layout is visible, so the opaque toolbar and the hidden
        // views set by showLayoutWhenTopGetFaild stay as they are.
        if (jewelFieldTopListGetFialedLayout.getVisibility() != View.VISIBLE) {
            //sticky
            if (scrollY >= mToolbarPaddingTop) {
                toolbar_bg.setAlpha(1.0f);
            } else {
                // Alpha grows linearly with scroll: with a padding of 100, scrollY 40 gives 0.4,
                // and 100 or more takes the branch above with 1.0.
                toolbar_bg.setAlpha(scrollY / mToolbarPaddingTop);
            }
            // At or past the bottom of the main header the bar moves into headLayout01 and stays
            // visible; above that point it goes back into headLayout02.
            if (scrollY >= searchLayoutTop) {
                // The parent check keeps the bar from being moved again on every scroll event;
                // addView throws if the child still has a parent, so removal must come first.
                if (hoveringLayout.getParent() != headLayout01) {
                    headLayout02.removeView(hoveringLayout);
                    headLayout01.addView(hoveringLayout);
                }

            } else {
                if (hoveringLayout.getParent() != headLayout02) {
                    headLayout01.removeView(hoveringLayout);
                    headLayout02.addView(hoveringLayout);
                }
            }
            // Only a bar that should be showing is toggled: it hides 40 px before the pin point
            // and comes back when scrolled up.
            if (isShowErrorMsgLayout) {
                if (scrollY >= (searchLayoutTop - 40)) {
                    errorMsgLayout.setVisibility(View.GONE);
                } else {
                    errorMsgLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Both models are stored as Serializable; onRestoreInstanceState reads them back by the same
     * keys.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("miningActiveSwitchInfo", miningActiveSwitchInfo);
        outState.putSerializable("miningIncomeModel", miningIncomeModel);
    }

    /**
     * Android runs this before onResume, which then reassigns both fields from MinerManager.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        miningActiveSwitchInfo = (MiningActiveSwitchInfo) savedInstanceState.getSerializable("miningActiveSwitchInfo");
        miningIncomeModel = (MiningIncomeModel) savedInstanceState.getSerializable("miningIncomeModel");
    }


    /**
     * This method will be invoked when jewel field is start or not.
     *
     */
    @Override
    public void pluginStateChanged() {

    }

    @Override
    public void forceRefreshMiningInfo() {

    }


    /**
     * MinerManager callback; it reloads the ranking, from the cache when MinerManager holds a
     * non-empty list.
     */
    @Override
    public void updateUI() {
        getAllData();

    }

    /**
     * Removes the registration made in initEvent; the weak reference is still set because the
     * activity is the one being destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        JewelFieldActivity activity = mWeakReferenceActivity.get();
        if (activity != null) {
            MinerManager.getInstance().unRegisterShowMingActionListner(activity);
        }

    }


    /**
     * Sizes a ListView to the full height of its rows. It does nothing if the view or its adapter
     * is null.
     */
    public static void setListViewHeightBasedOnChildren(Context mContext, ListView listView) {
        if (listView == null)
            return;

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        // Each row is inflated fresh with a null convertView, so the cost grows with the item
        // count.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
            // Takes 3 dp off every row. For example, with density 2 that is 6 px, so three rows of
            // 60 px add up to 162.
            totalHeight -= JewelFieldActivity.dip2px(mContext, 3);
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows: continuing the example, a 2 px divider gives
        // 162 + 2 * 2 = 166.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Converts dp to pixels by the screen density and rounds by adding 0.5 before truncating: 3 dp
     * at density 2.75 is 8.25 + 0.5, so it truncates to 8.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
