/*
 * Runs the settings screen: it builds the option list once, keeps the app and router version rows
 * current, and sends each tap to another screen or to a router action. The app row is filled from
 * an UpdateUtil callback. The router row is filled from the upgrade status held in Global. When
 * that status is null, checkRouterUpdate fetches upgrade info on a worker thread, stores the
 * status back in Global, and calls refreshRouterUpgradeUI, which turns it into one of three
 * display states. Restart and reset both start with a confirm dialog and are paced by Timer tasks.
 * Those tasks, like the worker threads, change fields here and post every view change through
 * runOnUiThread on Global's current activity.
 */
package com.priviren.xcloud.app.widget.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.domain.RouterUpgradeResponse;
import com.priviren.xcloud.app.interfaces.OnDeviceConnectChangedListener;
import com.priviren.xcloud.app.interfaces.OnRouterUpgradeListener;
import com.priviren.xcloud.app.interfaces.SettingRouterUpgradeStatusLiseter;
import com.priviren.xcloud.app.manager.PhotoBackManager;
import com.priviren.xcloud.app.manager.StorageManager;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.manager.UMengManager;
import com.priviren.xcloud.app.tools.CheckNewVersionCallback;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.tools.UpdateUtil;
import com.priviren.xcloud.app.widget.activity.BtToolActivity;
import com.priviren.xcloud.app.widget.activity.LocalWebViewActivity;
import com.priviren.xcloud.app.widget.activity.PasswordSetActivity;
import com.priviren.xcloud.app.widget.activity.PhotoBackupGuideOneActivity;
import com.priviren.xcloud.app.widget.activity.PhotoBackupOperaActivity;
import com.priviren.xcloud.app.widget.activity.RouterConncetActivity;
import com.priviren.xcloud.app.widget.activity.SettingBlacklistManageActivity;
import com.priviren.xcloud.app.widget.activity.SettingBroadbandSpeedActivity;
import com.priviren.xcloud.app.widget.activity.SettingDownloadOptionsActivity;
import com.priviren.xcloud.app.widget.activity.SettingFeedbackActivity;
import com.priviren.xcloud.app.widget.activity.SettingMsgNtfActivity;
import com.priviren.xcloud.app.widget.activity.SettingRouterUpgradeActivity;
import com.priviren.xcloud.app.widget.activity.SettingToolsActivity;
import com.priviren.xcloud.app.widget.activity.WifiSettingActivity;
import com.priviren.xcloud.app.widget.view.UpgradeBaiduDialog;
import com.priviren.xcloud.app.widget.view.XAlertDialog;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.constant.ConnectionConstant;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.model.enumType.CommonCode;
import com.priviren.xcloud.model.enumType.RouterCommonCode;
import com.priviren.xcloud.model.routerubus.RouterUbusAutoUpGradeResponse;
import com.priviren.xcloud.model.routerubus.RouterUbusGetVersionResponse;
import com.priviren.xcloud.model.routerubus.TFCard;
import com.priviren.xcloud.model.xcloud.DHCPInfo;
import com.priviren.xcloud.tools.GlobalUtil;
import com.priviren.xcloud.tools.VersionUtil;
import com.priviren.xcloud.tools.XLog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 设置Fragment
 * @Package com.priviren.xcloud.app.widget.fragment
 */
public class Setting_Fragment extends BaseFragment implements View.OnClickListener, OnRouterUpgradeListener , SettingRouterUpgradeStatusLiseter, OnDeviceConnectChangedListener {
    /**
     * The shared singleton that supplies the current activity, connection and login state, and the
     * cached router data, and that delivers the listener callbacks registered in initEvent.
     */
    private Global global = Global.getInstance();
    /**
     * The inflated root is kept for the life of the fragment, so inflation, view lookup and
     * listener registration happen only on the first onCreateView call; later calls return the
     * same view.
     */
    private View view;

    private RelativeLayout layoutRouterVerCheck;
    private RelativeLayout layoutAppVerCheck;

    private TextView settingRouterUpdateText;
    private TextView settingAppUpdateText;
    private ImageView settingRouterUpdateImg;
    private RelativeLayout downloadSettingBtn;
    private ImageView settingAppsUpdateImg;
    private RelativeLayout blacklistManageBtn;

    private RelativeLayout btnFeedback;
    private ImageView setting_arrow_right;
    private ImageView setting_arrow_right2;
    private TextView settingRouterNoUpdateText;
    private TextView settingAppNoUpdateText;

    /**
     * Holds the installed app version name, read afresh on each checkAppUpdate call; the posted
     * runnables read it later to build the "V" label.
     */
    private String strLocalVersion;
    /**
     * Set only when the user taps the app version row, so the "already newest" dialog appears for
     * a manual check and not for the automatic one; it is cleared once that dialog is shown.
     */
    private boolean m_bPressCheck = false;
    private RelativeLayout mPluginTools;

    private RelativeLayout btnRestartRouter;
    private RelativeLayout btnResetRouter;
    private LinearLayout routerRestartLayout;
    private ProgressBar routerRestartProgressBar;
    private RelativeLayout msgNtfyBtn;
    private RelativeLayout btnPhotoBackup;
    private RelativeLayout btnWifiSetting;
    private RelativeLayout btnBt;
    private RelativeLayout btnAlterAdminPassword;
    private RelativeLayout btnBr;
    /**
     * Cached upgrade answer, taken from Global or fetched by checkRouterUpdate;
     * upDateRouterVersion reads its log, release and exist flag when the router row is tapped, and
     * isNeedUPgrade clears it.
     */
    private RouterUbusAutoUpGradeResponse routerUbusAutoUpGradeResponse;
    /**
     * Router version set by checkRouterUpdate; routerUpdateUI needs its release string to be
     * non-empty before it can show either version state.
     */
    private RouterUbusGetVersionResponse routerUbusGetVersionResponse;
    private RelativeLayout btnHelp;
    /**
     * The three display states for the router row; refreshRouterUpgradeUI maps every upgrade
     * status onto one of them and routerUpdateUI draws it.
     */
    private final int ROUTER_NEED_UPDATE = 0;
    private final int ROUTER_NEWEST = 1;
    private final int ROUTER_UPDATING = 2;

    private XProgressDialog xunleiInfoCheckDialog;
    /**
     * Written by refreshRouterUpgradeUI just before it posts the redraw; the posted runnable reads
     * the field when it runs, so a second refresh in between decides what is drawn.
     */
    private int updateStatusNumber;
    private Timer timer;
    private Timer restartTimer;
    private XAlertDialog restartAlertDialog,noTfcardTipDialog;
    private XAlertDialog resetAlertDialog;
    private MyTimerTask myTimerTask;
    private RestartTimeTask restartTimeTask;
    /**
     * Seconds left on the restart progress; excReStartRouter resets it to 300 and RestartTimeTask
     * counts it down, drawing 300 minus this value as progress.
     */
    private int timeRestart = 10;
    /**
     * Seconds before the reset OK button unlocks; routerReset resets it to 5 and MyTimerTask
     * lowers it by one per tick.
     */
    private int timeEnd = 5;
    /**
     * Type codes passed to userLoginOut to choose between the reset call and the reboot call.
     */
    private int RE_SET = 0;
    private int RE_START = 1;

    /**
     * The reset dialog's OK button, kept so that MyTimerTask can update its countdown label and
     * unlock it from the timer.
     */
    private Button positiveButton;
    private View line1;
    private View line2;
    private View line4;
    private View line5;
    private View line6;
    private View line7;
    private View line8;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null view means this is the first creation, so inflating, wiring and registering
        // happen together and only once.
        if(view == null) {
            view = inflater.inflate(R.layout.fragment__setting, container, false);
            initView(view);
            initEvent();
        }
        // Runs on every view creation, without a dialog, so that returning to the screen refreshes
        // the app version row.
        checkAppUpdate(false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the status Global already holds; a null status makes refreshRouterUpgradeUI start
        // a new router check.
        refreshRouterUpgradeUI(global.getRouterUpgradeStatus());
    }
    
    /**
     * Asks UpdateUtil whether a newer app exists. Its callback may arrive off the UI thread, so
     * both branches post their view changes to the activity. abShowDialog is passed straight
     * through to UpdateUtil.
     */
    private void checkAppUpdate(boolean abShowDialog)
    {
        // Read before the check starts, because the runnables posted from the callback use this
        // value for the label.
        strLocalVersion = VersionUtil.getVersionName(global.getCurActivity());
        
        //版本更新
        UpdateUtil update = new UpdateUtil();
        Activity activity = getActivity();
        // Without an attached activity no check runs, and the row keeps its current state, which
        // is disabled after initView.
        if(activity != null)
        {
        	update.CheckNewVersionFunc(activity, abShowDialog, new CheckNewVersionCallback()
            {
                @Override
                public void call(boolean bHaveUpdate, boolean bForceUpdate)
                {
                    // Only bHaveUpdate is used here; bForceUpdate is not read by this callback.
                    if(bHaveUpdate)
                    {
                    	Activity activity = Setting_Fragment.this.getActivity();
                    	if(activity != null)
                    	{
                    		activity.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // The views are still null if initView has not run, so the
                                    // whole update is skipped in that case.
                                    if(settingAppUpdateText != null)
                                    {
                                        settingAppUpdateText.setVisibility(View.VISIBLE);
                                        settingAppNoUpdateText.setVisibility(View.GONE);
                                        setting_arrow_right.setVisibility(View.VISIBLE);
                                        settingAppsUpdateImg.setVisibility(View.VISIBLE);
                                        settingAppUpdateText.setText("V"+strLocalVersion);
                                        // Enabling the row lets a tap run checkAppUpdate(true),
                                        // which passes the show-dialog flag on to UpdateUtil.
                                        layoutAppVerCheck.setEnabled(true);
                                    }
                                }
                            });
                    	}
                    }
                    else
                    {
                    	Activity activity = Setting_Fragment.this.getActivity();
                    	if(activity != null)
                    	{
                    		activity.runOnUiThread(new Runnable()
                            {

                                @Override
                                public void run()
                                {
                                	if(settingAppUpdateText != null)
                                	{
                                        settingAppUpdateText.setVisibility(View.GONE);
                                        settingAppNoUpdateText.setVisibility(View.VISIBLE);
                                        setting_arrow_right.setVisibility(View.GONE);
                                        settingAppsUpdateImg.setVisibility(View.GONE);
                                        // Resources are read only while the fragment is added;
                                        // otherwise the "newest" text keeps its previous value
                                        // while the visibility changes still apply.
                                        if(isAdded())
                                        {
                                        	settingAppNoUpdateText.setText("V"+strLocalVersion + " " + global.getCurActivity().getResources().getString(R.string.setting_version_newest));
                                        }
                                        // With no update the row is disabled, so taps on it do
                                        // nothing until a later check finds one.
                                        layoutAppVerCheck.setEnabled(false);
                                        // The dialog appears only for a user-started check, and
                                        // the flag is reset before building it so that it shows
                                        // once.
                                        if(m_bPressCheck)
                                        {
                                            m_bPressCheck = false;
                                            XAlertDialog.Builder dialog = new XAlertDialog.Builder(global.getCurActivity());
                                            dialog.setTitle(R.string.setting_check_update);
                                            dialog.setMessage(R.string.setting_version_newest);
                                            dialog.setPositiveButton(R.string.global_ok, new DialogInterface.OnClickListener()
                                            {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which)
                                                {
                                                    dialog.dismiss();
                                                }
                                            });
                                            dialog.create().show();
                                        }
                                	}
                                }
                            });
                    	}
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both dialogs are dismissed and dropped when the screen is paused, so none is left
        // showing; a new one is created when needed.
        if(noTfcardTipDialog != null && noTfcardTipDialog.isShowing()) {
            noTfcardTipDialog.dismiss();
            noTfcardTipDialog = null;
        }
        if(xunleiInfoCheckDialog != null && xunleiInfoCheckDialog.isShowing()) {
            xunleiInfoCheckDialog.dismiss();
            xunleiInfoCheckDialog = null;
        }
    }

    @Override
    public void onDestroy()
    {
        // Removes every listener that initEvent registered with Global, so Global does not call
        // this fragment after it is destroyed; it also clears Global's image cut-out listener.
        super.onDestroy();
        if (this != null)
        {
            Global.getInstance().unRegisterOnRouterUpgradeListener(this);
            Global.getInstance().removeImageCutOutStateChangeListener();
            global.unRegisterSettingRouterUpgradeStatusLister(this);
            global.unRegisterDeviceConnetionBreakListener(this);
        }
    }


    /**
     * Called once together with inflation. The three Global registrations made here are matched by
     * the removals in onDestroy.
     */
    private void initEvent()
    {
        layoutRouterVerCheck.setOnClickListener(this);
        layoutAppVerCheck.setOnClickListener(this);
        downloadSettingBtn.setOnClickListener(this);
        blacklistManageBtn.setOnClickListener(this);
        msgNtfyBtn.setOnClickListener(this);
        btnFeedback.setOnClickListener(this);
        btnHelp.setOnClickListener(this);
        global.registerOnRouterUpgradeListener(this);
        mPluginTools.setOnClickListener(this);
        btnRestartRouter.setOnClickListener(this);
        btnResetRouter.setOnClickListener(this);
        btnPhotoBackup.setOnClickListener(this);
        btnWifiSetting.setOnClickListener(this);
        btnAlterAdminPassword.setOnClickListener(this);
        btnBt.setOnClickListener(this);
        btnBr.setOnClickListener(this);
        global.registerSettingRouterUpgradeStatusLiseter(this);
        global.registerOnDeviceConnetionBreakListener(this);
    }

    /**
     * Both version rows start disabled and the router update text starts invisible, until an
     * update check or a status refresh shows what to display.
     */
    private void initView(View view)
    {
        layoutAppVerCheck = (RelativeLayout) view.findViewById(R.id.layoutAppVerCheck);
        settingAppsUpdateImg = (ImageView) view.findViewById(R.id.settingAppsUpdateImg);
        settingAppUpdateText = (TextView) view.findViewById(R.id.settingAppUpdateText);
        layoutRouterVerCheck = (RelativeLayout) view.findViewById(R.id.layoutRouterVerCheck);
        layoutRouterVerCheck.setEnabled(false);
        settingRouterUpdateText = (TextView) view.findViewById(R.id.settingRouterUpdateText);
        settingRouterUpdateText.setVisibility(View.INVISIBLE);
        settingRouterUpdateImg = (ImageView) view.findViewById(R.id.settingRouterUpdateImg);
        downloadSettingBtn = (RelativeLayout) view.findViewById(R.id.downloadSettingBtn);
        blacklistManageBtn = (RelativeLayout) view.findViewById(R.id.blacklistManageBtn);
        msgNtfyBtn = (RelativeLayout) view.findViewById(R.id.msgNtfyBtn);
        layoutAppVerCheck.setEnabled(false);
        setting_arrow_right = (ImageView) view.findViewById(R.id.setting_arrow_right);
        setting_arrow_right2 = (ImageView) view.findViewById(R.id.setting_arrow_right2);
        settingRouterNoUpdateText = (TextView) view.findViewById(R.id.settingRouterNoUpdateText);
        settingAppNoUpdateText = (TextView) view.findViewById(R.id.settingAppNoUpdateText);
        btnFeedback = (RelativeLayout) view.findViewById(R.id.btnFeedback);
        btnHelp = (RelativeLayout) view.findViewById(R.id.btnHelp);
        mPluginTools = (RelativeLayout) view.findViewById(R.id.btnTools);
        btnRestartRouter = (RelativeLayout) view.findViewById(R.id.btnRestartRouter);
        btnResetRouter = (RelativeLayout) view.findViewById(R.id.btnResetRouter);
        btnWifiSetting = (RelativeLayout) view.findViewById(R.id.wifiSettingBtn);
        btnAlterAdminPassword = (RelativeLayout) view.findViewById(R.id.alterAdminPassword);
        btnPhotoBackup = (RelativeLayout) view.findViewById(R.id.btnPhotoBackup);
        btnBt = (RelativeLayout) view.findViewById(R.id.btnBt);
        btnBr = (RelativeLayout) view.findViewById(R.id.btnBr);
        line1 = view.findViewById(R.id.line1);
        line2 = view.findViewById(R.id.line2);
        line4 = view.findViewById(R.id.line4);
        line5 = view.findViewById(R.id.line5);
        line6 = view.findViewById(R.id.line6);
        line7 = view.findViewById(R.id.line7);
        line8 = view.findViewById(R.id.line8);
    }
    
    @Override
    public void onClick(View v)
    {
    	// The activity comes from Global's current activity rather than getActivity; it is used
    	// for statistics and for starting whatever intent a case leaves behind.
    	Activity activity = Global.getInstance().getCurActivity();
	    // Cases that open a screen directly set this intent and it is started at the end. Cases
	    // that work through a dialog or a background task leave it null.
	    Intent intent = null;
        switch(v.getId()) {
            // 版本更新按钮
            case R.id.layoutAppVerCheck:
                // The flag must be set before the check so that the callback knows to show the
                // "newest" dialog.
                m_bPressCheck = true;
                checkAppUpdate(true);
                break;
            case R.id.layoutRouterVerCheck:
                if (activity != null)
                {
                    UMengManager.setUMengSatisticsCount(activity, 48, 64);
                }
                // A null status makes the tap do nothing. Downloading or upgrading opens the
                // progress screen. Any other status shows the upgrade dialog built from the cached
                // response.
                if (global.getRouterUpgradeStatus() != null) {
                    if (global.getRouterUpgradeStatus().equals(RouterCommonCode.RouterUpgradeStatus.DOWNLOADING) || global.getRouterUpgradeStatus().equals(RouterCommonCode.RouterUpgradeStatus.UPGRADEING)) {
                    	intent = new Intent(activity, SettingRouterUpgradeActivity.class);
                    } else {
                        upDateRouterVersion();
                    }
                }
                break;
            case R.id.downloadSettingBtn:
                if(netCheck()) {
                    if (activity != null)
                    {
                        UMengManager.setUMengSatisticsCount(activity, 48, 67);
                    }
                    // Download options need at least one usable storage device; a null or empty
                    // list ends with a toast and no screen.
                    List<TFCard> useableUsbList = StorageManager.getInstance().getUseableTfcardList(false,false,true);
                    if(useableUsbList==null || useableUsbList.isEmpty()){
                        if (xunleiInfoCheckDialog != null && xunleiInfoCheckDialog.isShowing()) {
                            xunleiInfoCheckDialog.dismiss();
                            xunleiInfoCheckDialog = null;
                        }
                        XToast.showToast(R.string.setting_get_disk_info_failed, Toast.LENGTH_SHORT);
                    }else {
                    	intent = new Intent(global.getCurActivity(), SettingDownloadOptionsActivity.class);
                    	// Passes the option constant that SettingDownloadOptionsActivity defines
                    	// for this entry point under the "isXunlei" key.
                    	intent.putExtra("isXunlei", SettingDownloadOptionsActivity.NO_XUN_LEI);
                    }
                }
                break;
            case R.id.blacklistManageBtn:
                if(netCheck()) {
                	intent = new Intent(activity, SettingBlacklistManageActivity.class);
                }
                break;
            case R.id.msgNtfyBtn:
            	intent = new Intent(activity, SettingMsgNtfActivity.class);
                break;
            case R.id.btnBr:
                if(netCheck()) {
                    // The function list query runs on a worker thread, and its result is handled
                    // on the UI thread.
                    ThreadManager.getInstance().excuteTask(new Runnable() {
                        @Override
                        public void run() {
                            final List<String> funcList = UBusAPI.getServerFunction();
                            final DHCPInfo inf = GlobalUtil.getDHCPInfo(global.getApplicationContext());
                            global.getCurActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The speed screen opens only when "quickbird" is in the
                                    // router's function list and DHCP info is present. With the
                                    // function listed but no DHCP info, nothing happens and no
                                    // toast is shown. With it missing, a toast is shown.
                                    boolean hasQucik = false;
                                    if(funcList != null && funcList.size() >0){
                                        for(int i= 0; i<funcList.size();i++){
                                            if(funcList.get(i).equals("quickbird")){
                                                hasQucik = true;
                                                if(inf!=null){
                                                    Intent intentB = new Intent(global.getCurActivity(), SettingBroadbandSpeedActivity.class);
                                                    global.getCurActivity().startActivity(intentB);
                                                }
                                                break;
                                            }
                                        }
                                    }
                                    if (!hasQucik) {
                                        XToast.showToast(R.string.photo_backup_low_os, Toast.LENGTH_SHORT);
                                    }
                                }
                            });

                        }
                    });

                }
                break;
            case R.id.wifiSettingBtn:
                if(netCheck()) {
                	intent = new Intent(global.getCurActivity(), WifiSettingActivity.class);
                }
                break;
            case R.id.btnFeedback:
            	intent = new Intent(activity, SettingFeedbackActivity.class);
                break;
            case R.id.btnHelp:
                if (activity != null)
                {
                    UMengManager.setUMengSatisticsCount(activity, 48, 69);
                }
                // The help page opens in the in-app web view, with the title given as a string
                // resource id and a fixed page address.
                intent = new Intent(global.getCurActivity(), LocalWebViewActivity.class);
                intent.putExtra("title", R.string.setting_help);
                intent.putExtra("url","http://www.router-help.example/support/faq.html");
                break;
            case R.id.btnTools:
                if(netCheck()) {
                    intent = new Intent(activity, SettingToolsActivity.class);
                }
                break;
            case R.id.btnRestartRouter:
                if(netCheck()) {
                    // The tap is counted in statistics before the confirm dialog opens; the reset
                    // case below does the same with its own code.
                    UMengManager.setUMengSatisticsCount(global.getCurActivity(), 16, 20);
                    routerRestart();
                }
                break;

            case R.id.btnResetRouter:
                if(netCheck()) {
                    UMengManager.setUMengSatisticsCount(global.getCurActivity(), 16, 21);
                    routerReset();
                }
                break;
            case R.id.btnPhotoBackup:
                // Photo backup does its own network check inside doPhotoBackup.
                doPhotoBackup();
                break;

            case R.id.alterAdminPassword:
                if (netCheck()) {
                    intent = new Intent(global.getCurActivity(), PasswordSetActivity.class);
                }
                break;

            case R.id.btnBt:

                intent = new Intent(activity, BtToolActivity.class);
                break;
            default:
                break;
        }
        // The screen opens only when both an intent and a current activity exist; a null activity
        // drops the tap without notice.
        if(intent != null && activity != null)
        {
    		activity.startActivity(intent);
        }
    }

    /**
     * Photo backup depends on router firmware. The lookup runs off the UI thread. The dots are
     * removed from the release string and the digits padded with zeros to seven before it is read
     * as an integer, so "1.2.3" becomes 1230000.
     */
    private void doPhotoBackup() {
        if (netCheck()) {
            ThreadManager.getInstance().excuteTask(new Runnable() {
                @Override
                public void run() {
                    // The router type and version are both read on the worker thread before the
                    // firmware checks run.
                    int type = Global.getInstance().getRouterType();
                    RouterUbusGetVersionResponse response = global.getRouterVersion();
                    // With no known or readable router version, nothing happens: no toast and no screen.
                    if(response != null){
                        // Router firmware below these versions does not support photo backup
                        int  theRouterVersion;
                        try {
                            theRouterVersion = VersionUtil.getRouterReleaseNumber(response.getDistrib_release());
                        } catch (NumberFormatException e) {
                            // A release string that cannot be read as a number ends the task
                            // quietly, the same as having no version.
                            return;
                        }
                        boolean islow = false;
                        // Router type 5 counts as too old below 3216700, type 6 never does, and
                        // every other type counts as too old below 3218300. For example, 3217000
                        // passes for type 5 but fails for any type other than 5 and 6.
                        if (type == 5) {
                            if (theRouterVersion < 3216700) {
                                islow = true;
                            }
                        } else if (type == 6) {
                            islow = false;
                        } else if (theRouterVersion < 3218300) {
                            islow = true;
                        }
                        // Copied to a final local so that the UI-thread runnable can use it.
                        final boolean isLowOs = islow;
                        Global.getInstance().getCurActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (isLowOs) {
                                    XToast.showToast(R.string.photo_backup_low_os, Toast.LENGTH_SHORT);
                                } else {
                                    PhotoBackManager photoBackManager = PhotoBackManager.getInstance();
                                    Intent intent;
                                    // If backup is already switched on, the operations screen
                                    // opens; otherwise the setup guide opens.
                                    if (photoBackManager.getIsOpenPhotoBack()) {
                                        intent = new Intent(getActivity(), PhotoBackupOperaActivity.class);
                                    } else {
                                        intent = new Intent(getActivity(), PhotoBackupGuideOneActivity.class);
                                    }
                                    startActivity(intent);
                                }
                            }
                        });
                    }

                }
            });
        }
    }

    /**
     * The conditions are checked in order, so a missing network gives only the no-network toast.
     * It returns true only when a network exists and a login device is set.
     */
    private boolean netCheck() {
        boolean passOk = false;
        if (Global.getInstance().getNetworkType() == CommonCode.NetworkType.NONE) {
            XToast.showToast(R.string.global_no_net, Toast.LENGTH_SHORT);
        } else if (global.getCurLoginDevice() == null) {
            XToast.showToast(R.string.setting_need_connect_device_try_again, Toast.LENGTH_SHORT);
        } else {
            passOk = true;
        }
        return passOk;
    }

    public void refreshRouterUpgradeUI(final RouterCommonCode.RouterUpgradeStatus upgradeStatus) {
        if (global.getCurActivity() != null) {
            // A null status means none is known yet. checkRouterUpdate looks one up and then calls
            // back here with a non-null value, so nothing is drawn on this pass.
            if (upgradeStatus == null) {
                checkRouterUpdate();
            } else {
                // ROUTER_NEWEST is the default, so UPGRADENEWST and any status not listed below
                // are drawn as up to date.
                updateStatusNumber = ROUTER_NEWEST;
                switch (upgradeStatus) {
                    case NEEDUPGRADE:
                        updateStatusNumber = ROUTER_NEED_UPDATE;
                        break;
                    case NEEDUPGRADEACTION:
                        updateStatusNumber = ROUTER_NEED_UPDATE;
                        break;
                    case DOWNLOADING:
                        updateStatusNumber = ROUTER_UPDATING;
                        break;
                    case UPGRADEING:
                        updateStatusNumber = ROUTER_UPDATING;
                        break;
                    // After a failed download or upgrade the row shows "needs update", and a new
                    // check is started to refresh the cached data.
                    case DOWNLOADFAILURE:
                        updateStatusNumber = ROUTER_NEED_UPDATE;
                        checkRouterUpdate();
                        break;
                    case UPGRADEFAILURE:
                        updateStatusNumber = ROUTER_NEED_UPDATE;
                        checkRouterUpdate();
                    default:
                        break;
                }

                // This method is also called from checkRouterUpdate's worker thread, so the redraw
                // is always posted to the UI thread.
                global.getCurActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        routerUpdateUI(updateStatusNumber);
                    }
                });
            }
        }
    }

    /**
     * Both the newest and need-update states need a known version string. Without a version
     * response a lookup runs again; with an empty release string the views are left unchanged.
     */
    private void routerUpdateUI(int status) {
        String routerVersionCode;
        switch (status) {
            case ROUTER_NEWEST:
                // The row is disabled in this state, so tapping an up-to-date router does nothing.
                if (routerUbusGetVersionResponse != null && !TextUtils.isEmpty(routerUbusGetVersionResponse.getDistrib_release())) {
                    routerVersionCode = routerUbusGetVersionResponse.getDistrib_release();
                    layoutRouterVerCheck.setEnabled(false);
                    setting_arrow_right2.setVisibility(View.GONE);
                    settingRouterUpdateImg.setVisibility(View.GONE);
                    settingRouterNoUpdateText.setVisibility(View.VISIBLE);
                    settingRouterUpdateText.setVisibility(View.GONE);
                    if(isAdded())
                    {
                    	settingRouterNoUpdateText.setText("V" + routerVersionCode + " " + global.getCurActivity().getResources().getString(R.string.setting_version_newest));
                    }
                } else if (routerUbusGetVersionResponse == null) {
                    // Only a missing response starts a new lookup; a response with an empty
                    // release leaves the row as it is, as the method note says.
                    checkRouterUpdate();
                }
                break;
            case ROUTER_NEED_UPDATE:

                if (routerUbusGetVersionResponse != null && !TextUtils.isEmpty(routerUbusGetVersionResponse.getDistrib_release())) {
                    routerVersionCode = routerUbusGetVersionResponse.getDistrib_release();
                    // The row is enabled and shows the installed version with the update icon, so
                    // a tap leads to upDateRouterVersion.
                    layoutRouterVerCheck.setEnabled(true);
                    setting_arrow_right2.setVisibility(View.VISIBLE);
                    settingRouterUpdateImg.setVisibility(View.VISIBLE);
                    settingRouterNoUpdateText.setVisibility(View.GONE);
                    settingRouterUpdateText.setVisibility(View.VISIBLE);
                    settingRouterUpdateText.setText("V" + routerVersionCode);
                } else if (routerUbusGetVersionResponse == null) {
                    checkRouterUpdate();
                }
                break;
            case ROUTER_UPDATING:
                // Unlike the other states, this one needs no version; it always shows the
                // "updating" text, and a tap opens the upgrade progress screen.
                layoutRouterVerCheck.setEnabled(true);
                settingRouterNoUpdateText.setVisibility(View.GONE);
                settingRouterUpdateText.setVisibility(View.VISIBLE);
                settingRouterUpdateText.setText(R.string.setting_updating_router);
                settingRouterUpdateImg.setVisibility(View.GONE);
                setting_arrow_right2.setVisibility(View.VISIBLE);
                break;
            default:
                break;

        }
    }

    /**
     * Works only from the cached auto-upgrade response; with no cached response or an empty log, a
     * tap does nothing. Both dialog kinds ignore touches outside them, so the user must use a
     * button.
     */
    private void upDateRouterVersion() {
        if (routerUbusAutoUpGradeResponse != null && !TextUtils.isEmpty(routerUbusAutoUpGradeResponse.getDistrib_log())) {
            String log = routerUbusAutoUpGradeResponse.getDistrib_log();
            String version = routerUbusAutoUpGradeResponse.getDistrib_release();
            // When exist is 1, the status becomes NEEDUPGRADEACTION and the pre-update dialog
            // opens the upgrade screen without checking the connection.
            if (routerUbusAutoUpGradeResponse.getExist() == 1) {
                global.setRouterUpgradeStatus(RouterCommonCode.RouterUpgradeStatus.NEEDUPGRADEACTION);
                UpgradeBaiduDialog.Builder builder = new UpgradeBaiduDialog.Builder(global.getCurActivity(), true,log);
                builder.setCloseListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Closing this dialog also clears Global's show-upgrade-dialog flag; the
                        // other dialog's close button leaves that flag alone.
                        global.setIsShowUpgradeDialog(false);
                    }
                });
                builder.setUpgradeListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(global.getCurActivity(), SettingRouterUpgradeActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });

                final UpgradeBaiduDialog dialog = builder.createOSPreUpdate(log,version);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } else {
                UpgradeBaiduDialog.Builder builder = new UpgradeBaiduDialog.Builder(global.getCurActivity(), true,log);
                builder.setCloseListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
                builder.setUpgradeListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // This path checks the connection only when the upgrade button is pressed,
                        // and shows a toast instead of opening the screen when disconnected.
                        if (global.isConnected()) {
                            Intent intent = new Intent(global.getCurActivity(), SettingRouterUpgradeActivity.class);
                            startActivity(intent);
                        } else {
                            XToast.showToast(R.string.setting_need_connect_device_try_again, Toast.LENGTH_SHORT);
                        }
                    }
                });

                final UpgradeBaiduDialog dialog = builder.createOSUpdate(log,version);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }

    private void checkRouterUpdate() {
        if (global.isConnected()) {
            // The version comes from Global's cache. When it is null or there is no connection, no
            // check runs and the status stays as it was.
            routerUbusGetVersionResponse = Global.getInstance().getRouterVersion();
            if (routerUbusGetVersionResponse != null) {
                ThreadManager.getInstance().excuteTask(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Global's cached upgrade answer is used first; the network call runs
                            // only when none is cached, and its result is stored back in Global
                            // for later checks.
                            routerUbusAutoUpGradeResponse = global.getRouterUbusAutoUpGradeResponse();
                            if (routerUbusAutoUpGradeResponse == null) {
                                routerUbusAutoUpGradeResponse = UBusAPI.getRouterAutoUpGradeInfo(ConnectionConstant.SESSIONID,
                                        Global.getInstance().getCurLoginDevice().getIp());
                                Global.getInstance().setRouterUbusAutoUpGradeResponse(routerUbusAutoUpGradeResponse);
                            }
                            // DOWNLOADING is the starting value and stays only when a successful
                            // response reports an upgrade value other than 0 or 1.
                            RouterCommonCode.RouterUpgradeStatus pgradeStatusType = RouterCommonCode.RouterUpgradeStatus.DOWNLOADING;
                            if (routerUbusAutoUpGradeResponse != null && routerUbusAutoUpGradeResponse.isSuccess()) {
                                // upgrade 1 means up to date. upgrade 0 means an update exists,
                                // and exist then chooses between NEEDUPGRADEACTION (1) and
                                // NEEDUPGRADE. For example, upgrade 0 and exist 0 gives
                                // NEEDUPGRADE, which is drawn as ROUTER_NEED_UPDATE.
                                if (routerUbusAutoUpGradeResponse.getUpgrade() == 1) {
                                    pgradeStatusType = RouterCommonCode.RouterUpgradeStatus.UPGRADENEWST;
                                } else if (routerUbusAutoUpGradeResponse.getUpgrade() == 0) {
                                    if (routerUbusAutoUpGradeResponse.getExist() == 1) {
                                        pgradeStatusType = RouterCommonCode.RouterUpgradeStatus.NEEDUPGRADEACTION;
                                    } else {
                                        pgradeStatusType = RouterCommonCode.RouterUpgradeStatus.NEEDUPGRADE;
                                    }
                                    // The row is enabled right away on the UI thread, ahead of the
                                    // full redraw done by refreshRouterUpgradeUI.
                                    global.getCurActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            layoutRouterVerCheck.setEnabled(true);
                                        }
                                    });
                                }
                            } else {
                                // A null or unsuccessful response is treated as up to date, so the
                                // row shows the newest state rather than an error.
                                pgradeStatusType = RouterCommonCode.RouterUpgradeStatus.UPGRADENEWST;
                            }
                            // The status is saved in Global before the redraw, so onResume and
                            // other listeners read the same value.
                            global.setRouterUpgradeStatus(pgradeStatusType);
                            refreshRouterUpgradeUI(pgradeStatusType);
                        } catch (Exception e) {
                            // Any exception ends the task here, without a status being stored or
                            // the row being redrawn.
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * The response payload is ignored; the redraw uses whatever status Global holds now.
     */
    @Override
    public void onRouterUpgradeStatusChange(RouterUpgradeResponse routerUpgradeResponse) {
        refreshRouterUpgradeUI(global.getRouterUpgradeStatus());
    }

    @Override
    public void isNeedUPgrade() {
        // Clearing Global's status makes the refresh below take the null path and run
        // checkRouterUpdate again.
        global.setRouterUpgradeStatus(null);
        routerUbusAutoUpGradeResponse = null;
        refreshRouterUpgradeUI(global.getRouterUpgradeStatus());
    }

    private void routerRestart() {
        if (global.getCurLoginDevice() == null) {
            XToast.showToast(R.string.setting_need_connect_device_try_again, Toast.LENGTH_SHORT);
        } else {
            // A new confirm dialog is built only when none is showing, so repeated taps cannot
            // stack dialogs.
            if (restartAlertDialog == null || (restartAlertDialog != null && !restartAlertDialog.isShowing())) {
                restartAlertDialog = new XAlertDialog.Builder(global.getCurActivity())
                .setMessage(R.string.setting_config_restart_label)
                .setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton(R.string.global_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (restartAlertDialog != null && restartAlertDialog.isShowing()) {
                            restartAlertDialog.dismiss();
                        }
                        // Confirming goes straight to the reboot overlay and the reboot request;
                        // this path does not log out.
                        excReStartRouter();
                    }
                })
                .create();
                restartAlertDialog.show();
            }

        }
    }

    /**
     * Shows a full-screen progress overlay in the current activity and sends the reboot request on
     * a worker thread. The overlay is closed by RestartTimeTask once the count ends, by
     * onDeviceConnected when the router comes back, or right away if the reboot call fails.
     */
    private void excReStartRouter() {
        restartTimer = new Timer();
        if (restartTimer != null) {
            if (restartTimeTask != null) {
                restartTimeTask.cancel();
            }
            restartTimeTask = new RestartTimeTask();
            // A new Timer is created on each restart and any earlier task is cancelled first.
            // Ticks start after 1 second and repeat every second.
            restartTimer.schedule(restartTimeTask, 1000, 1000);
            // This is set right after scheduling; the first tick comes a second later and still
            // sees 300, so the count runs for about 300 seconds.
            timeRestart = 300;
        }
        // The overlay is looked up in the current activity's view tree, not in this fragment's
        // view.
        routerRestartLayout = (LinearLayout) global.getCurActivity().findViewById(R.id.itemRouterRestartDialogLayout);
        routerRestartProgressBar = (ProgressBar) routerRestartLayout.findViewById(R.id.routerRestartProgressBar);
        routerRestartProgressBar.setProgress(0);
        // The maximum matches the 300-second count, so each tick moves the bar by one step.
        routerRestartProgressBar.setMax(300);
        routerRestartLayout.setVisibility(View.VISIBLE);
        routerRestartLayout.findViewById(R.id.routerRestartExitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                routerRestartLayout.setVisibility(View.GONE);
                // The exit button ends the whole app process, not only this screen.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        ThreadManager.getInstance().excuteTask(new Runnable() {
            @Override
            public void run() {
                // The UI is changed only when the reboot call reports failure; on success the
                // timer and the reconnect callback take over.
                if (!UBusAPI.routerReboot()) {
                    global.getCurActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (routerRestartLayout.getVisibility() == View.VISIBLE) {
                                routerRestartLayout.setVisibility(View.GONE);
                                XToast.showToast(R.string.router_config_restart_failed, Toast.LENGTH_SHORT);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Loss of connection needs no handling on this screen.
     */
    @Override
    public void deviceConnetionBreak() {
    }

    /**
     * Reacts only while the restart overlay is showing; reconnecting at any other time does
     * nothing here.
     */
    @Override
    public void onDeviceConnected() {
        if(routerRestartLayout != null && routerRestartLayout.getVisibility() == View.VISIBLE) {
            try {

                // The count task is stopped so that it cannot redraw the bar after it has been
                // filled.
                if (restartTimeTask != null) {
                    restartTimeTask.cancel();
                }
                global.getCurActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        routerRestartProgressBar.setProgress(300);
                    }
                });
                // Waits 3 seconds on whichever thread Global uses for this callback, so the full
                // bar stays in view before the overlay closes.
                Thread.sleep(3000);
                global.getCurActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        routerRestartLayout.setVisibility(View.GONE);
                        Toast.makeText(global.getCurActivity(), R.string.router_config_restart_success, Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reset is offered only for a LAN login device; other devices get a toast that depends on the
     * router type. The confirm dialog keeps its OK button locked for 5 seconds.
     */
    private void routerReset() {
        timer = new Timer();
        if (global.getCurLoginDevice() == null) {
            XToast.showToast(R.string.setting_need_connect_device_try_again, Toast.LENGTH_SHORT);
        } else if (!Global.getInstance().getCurLoginDevice().isLanDevice()) {
            if (Global.getInstance().getRouterType() == 4) {
                XToast.showToast(R.string.download_can_re_set_by_wan, Toast.LENGTH_SHORT);
            } else {
                XToast.showToast(R.string.wifi_not_lan_label, Toast.LENGTH_SHORT);
            }
        } else {
            if (resetAlertDialog == null || (resetAlertDialog != null && !resetAlertDialog.isShowing())) {
                resetAlertDialog = new XAlertDialog.Builder(global.getCurActivity())
                .setMessage(R.string.router_config_reboot_label)
                .setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton(R.string.global_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (resetAlertDialog != null && resetAlertDialog.isShowing()) {
                            resetAlertDialog.dismiss();
                        }
                        userLoginOut(RE_SET);
                    }
                })
                .create();

                // Any earlier countdown task is cancelled before a new one is scheduled on this
                // call's Timer, ticking every second after 1 second.
                if (timer != null) {
                    if (myTimerTask != null) {
                        myTimerTask.cancel();
                    }
                    myTimerTask = new MyTimerTask();
                    timer.schedule(myTimerTask, 1000, 1000);
                    // Set after scheduling; the first tick comes a second later and lowers it from
                    // 5 to 4.
                    timeEnd = 5;
                }
                resetAlertDialog.show();
                // The button is fetched after show() and starts disabled, with a label built from
                // the global_ok_time format and 5.
                positiveButton = resetAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (isAdded()) {
                    positiveButton.setTextColor(global.getCurActivity().getResources().getColor(R.color.white));
                }
                positiveButton.setText(String.format(getString(R.string.global_ok_time), 5));
                positiveButton.setEnabled(false);
                positiveButton.setBackgroundResource(R.drawable.dialog_disabled_btn_bg);
            }
        }
    }

    /**
     * Requires a logged-in session. It shows a blocking progress dialog, sends the reset or reboot
     * call on a worker thread, and on success clears all data and returns to the connect screen.
     */
    private void userLoginOut(final int type) {
        if (global.isLogin()) {
            final XProgressDialog dialog = new XProgressDialog(global.getCurActivity());
            dialog.setCancelable(false);
            // The dialog is sized to 33% of the screen width and 18% of the height; on a 1080 by
            // 1920 screen that gives 356 by 345 after the casts drop the fractions.
            dialog.setWindowSize((int) (ScreenUtils.getScreenWidth(global.getCurActivity()) * 0.33f), (int) (ScreenUtils.getScreenHeigth(global.getCurActivity()) * 0.18f));
            dialog.setTimeout(40);
            if (type == RE_SET) {
                dialog.setMessage(R.string.router_reboot_label_ing);
            } else if (type == RE_START) {
                dialog.setMessage(R.string.setting_restart_label_ing);
            }

            dialog.show();
            ThreadManager.getInstance().excuteTask(new Runnable() {
                @Override
                public void run() {
                    // The type chooses the router call. An unknown type returns right away, and in
                    // that case the progress dialog is not dismissed here.
                    if (type == RE_SET) {
                        // On failure the dialog is dismissed and a toast is shown from the worker
                        // thread, and the data reset is skipped.
                        if(!UBusAPI.routerReSetStart()){
                            if (dialog.isShowing()){
                                dialog.dismiss();
                            }
                            XToast.showToast(R.string.router_config_reset_failed, Toast.LENGTH_SHORT);
                            return;
                        }
                    } else if (type == RE_START) {
                        if(!UBusAPI.routerReboot()){
                            if (dialog.isShowing()){
                                dialog.dismiss();
                            }
                            XToast.showToast(R.string.router_config_restart_failed, Toast.LENGTH_SHORT);
                            return;
                        }
                    } else {
                        return;
                    }
                    try {
                        // Clearing all shared data comes before the screen change, so the connect
                        // screen starts without any earlier session state.
                        Global.getInstance().resetAllData();
                        global.getCurActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                Intent intent = new Intent(global.getCurActivity(), RouterConncetActivity.class);
                                // This extra is passed to the connect screen together with the
                                // intent; both confirm dialogs are closed first so that neither is
                                // left showing.
                                intent.putExtra("isClearActivity", true);
                                if (restartAlertDialog != null && restartAlertDialog.isShowing()) {
                                    restartAlertDialog.dismiss();
                                    restartAlertDialog = null;
                                }
                                if (resetAlertDialog != null && resetAlertDialog.isShowing()) {
                                    resetAlertDialog.dismiss();
                                    resetAlertDialog = null;
                                }
                                if (type == RE_SET) {
                                    XToast.showToast(R.string.router_config_reset, Toast.LENGTH_SHORT);
                                } else if (type == RE_START) {
                                    XToast.showToast(R.string.setting_config_restart, Toast.LENGTH_SHORT);
                                }

                                startActivity(intent);

                            }
                        });
                    } catch (Exception e) {
                        // Only the exception message is logged; the progress dialog stays until
                        // its own timeout.
                        XLog.d("LoginOut", e.getMessage());
                    }
                }
            });
        } else {
            XToast.showToast(R.string.setting_need_login_try_again, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Runs on the Timer thread, but every button change is posted to the UI thread. Ticks go 4, 3,
     * 2, 1, 0; at 0, 5 seconds after start, the timer stops and the button is unlocked.
     */
    class MyTimerTask extends TimerTask {

        public void run() {
            // Changed on the Timer thread and read later by the posted runnable, so the label
            // shows the value as it is when the runnable runs.
            timeEnd = timeEnd - 1;
            global.getCurActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    positiveButton.setText(String.format(getString(R.string.global_ok_time), timeEnd));
                    // Reaching 0 cancels the whole reset Timer and restores the button's normal
                    // label, background and text color.
                    if (timeEnd <= 0) {
                        timer.cancel();
                        positiveButton.setEnabled(true);
                        positiveButton.setBackgroundResource(R.drawable.dialog_right_btn_bg);
                        positiveButton.setText(R.string.global_ok);
                        if (isAdded()) {
                            positiveButton.setTextColor(global.getCurActivity().getResources().getColor(R.color.minor_txt_blue_color));
                        }

                    }
                }
            });

        }
    }

    /**
     * Advances the restart progress once per second. The bar shows 300 minus the remaining
     * seconds, kept within 1 to 300. For example, after 10 ticks the remaining time is 290, so the
     * progress is 10.
     */
    private class RestartTimeTask extends TimerTask {
        public void run() {
            timeRestart = timeRestart - 1;
            global.getCurActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Once the count reaches 0 the timer is cancelled; the progress is still drawn
                    // on this pass.
                    if (timeRestart <= 0) {
                        restartTimer.cancel();
                    }
                    int restartProgress = 300 - timeRestart;
                    // Values below 1 are shown as 1 and values above 300 as 300, so the bar never
                    // looks empty or overfull.
                    if (restartProgress < 1) {
                        routerRestartProgressBar.setProgress(1);
                    } else if (restartProgress > 300) {
                        routerRestartProgressBar.setProgress(300);
                    } else {
                        routerRestartProgressBar.setProgress(restartProgress);
                        // The success steps run only when progress lands exactly on 300 while the
                        // overlay is still showing.
                        if (restartProgress == 300 && routerRestartLayout.getVisibility() == View.VISIBLE) {
                            routerRestartProgressBar.setProgress(300);
                            RestartTimeTask.this.cancel();
                            // The overlay is hidden 3 seconds after the bar fills, with the same
                            // success toast used by onDeviceConnected.
                            routerRestartLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    routerRestartLayout.setVisibility(View.GONE);
                                    Toast.makeText(global.getCurActivity(), R.string.router_config_restart_success, Toast.LENGTH_SHORT).show();
                                }
                            }, 3000);
                        }
                    }
                }
            });
        }
    }
}
