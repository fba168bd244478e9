/*
 * Runs the router home screen: a list whose header shows the connected-device count, WAN download
 * and upload rates, the main storage card and a mining card, and whose rows are video themes
 * fetched once from a web endpoint. Two polling threads, one for connected devices every minute
 * and one for WAN rates every 20 seconds, start in onResume and on reconnect, are tracked in
 * threads, and are all stopped in onPause. Connection, storage, network and mining events come in
 * through listeners registered in initEvent and removed in onDestroy, and most of them post their
 * view changes with runOnUiThread. The mining card answers taps with a wait toast until
 * registerOnClick switches it to the mining entry flow.
 */
package com.priviren.xcloud.app.widget.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.interfaces.MyThread;
import com.priviren.xcloud.app.interfaces.OnDeviceConnectChangedListener;
import com.priviren.xcloud.app.interfaces.OnNetWorkChangeListener;
import com.priviren.xcloud.app.interfaces.OnStorageListChangeListener;
import com.priviren.xcloud.app.interfaces.ProgressDialogTimeOutListener;
import com.priviren.xcloud.app.interfaces.ShowMingActionListener;
import com.priviren.xcloud.app.interfaces.StorageInfoChangeListener;
import com.priviren.xcloud.app.manager.MinerManager;
import com.priviren.xcloud.app.manager.StorageManager;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.manager.UMengManager;
import com.priviren.xcloud.app.mvp.headportrait.iview.IHeadPortraitUI;
import com.priviren.xcloud.app.mvp.headportrait.presenter.HeadPortraitPresenter;
import com.priviren.xcloud.app.presenter.interfaces.IMiningStatusView;
import com.priviren.xcloud.app.presenter.miner.MiningStatusPresenter;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.tools.UbusHelper;
import com.priviren.xcloud.app.widget.activity.GoldMineActivity;
import com.priviren.xcloud.app.widget.activity.LocalWebViewActivity;
import com.priviren.xcloud.app.widget.activity.RouterConnectDeviceListActivity;
import com.priviren.xcloud.app.widget.activity.RouterMyselfCenterActivity;
import com.priviren.xcloud.app.widget.activity.RouterStorageInfoListActivity;
import com.priviren.xcloud.app.widget.adapter.VideoThemeListAdapter;
import com.priviren.xcloud.app.widget.view.CircleImageView;
import com.priviren.xcloud.app.widget.view.CircleProgressBar;
import com.priviren.xcloud.app.widget.view.XAlertDialog;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.constant.ConnectionConstant;
import com.priviren.xcloud.correspondence.XCloudAPI;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.model.enumType.CommonCode;
import com.priviren.xcloud.model.enumType.RouterCommonCode;
import com.priviren.xcloud.model.goldmine.GoldMineIncomeModel;
import com.priviren.xcloud.model.mining.MiningIncomeModel;
import com.priviren.xcloud.model.routerubus.GetMaxPatitionResponse;
import com.priviren.xcloud.model.routerubus.RouterGetMaxSpeedAndSpeedResponse;
import com.priviren.xcloud.model.routerubus.RouterOtherSideDeviceListResponse;
import com.priviren.xcloud.model.routerubus.TFCard;
import com.priviren.xcloud.model.routerubus.UnDependabilyDevice;
import com.priviren.xcloud.model.routerubus.UsbPerformanceScoreResponse;
import com.priviren.xcloud.model.xcloud.Device;
import com.priviren.xcloud.model.xcloud.RouterOtherSideDevice;
import com.priviren.xcloud.model.xcloud.RouterPagerVideoThreme;
import com.priviren.xcloud.model.xcloud.RouterPagerVideoThremeResponse;
import com.priviren.xcloud.tools.FileUtil;
import com.priviren.xcloud.tools.NetWorkUtil;
import com.priviren.xcloud.tools.XLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * The fragment is itself the listener for every Global, StorageManager and MinerManager callback,
 * so the same instance is registered in initEvent and unregistered in onDestroy.
 */
public class Router_Fragment extends BaseFragment implements View.OnClickListener, OnStorageListChangeListener, OnDeviceConnectChangedListener, StorageInfoChangeListener, OnNetWorkChangeListener, IMiningStatusView, ShowMingActionListener {

    private View rootView;
    private ListView routerThemeListView;
    private CircleImageView headIntoSelfCenter;

    /**
     * Replaced on the UI thread with each successful device poll, then passed on to
     * updateOtherSideDeviceListView.
     */
    private List<RouterOtherSideDevice> routerOtherSideDevices = new ArrayList<RouterOtherSideDevice>();
    private View head;

    /**
     * At most one of these is alive at a time, because startGetWanRate starts a new one only when
     * this is null or finished.
     */
    private WanDownloadSpeedThread wanDownloadSpeedThread;
    private TextView toolbarNavTitle;
    private TextView connectDeviceCount, tfCardStatusTip;
    private View connDeviceLayout;
    private View tfCardStatusTipLayout;
    /**
     * Every poller started by startGetWanRate or startConnectDeviceInfo is added here so that
     * securityCloseAllThread can stop them together; the stop methods remove their own thread.
     */
    private List<MyThread> threads = new ArrayList<MyThread>();
    private ConnectDeviceInfoThread connectDeviceInfoThread;

    private Global global = Global.getInstance();
    private VideoThemeListAdapter videoThemeListAdapter;
    private List<RouterPagerVideoThreme> videoThremes = new ArrayList<RouterPagerVideoThreme>();
    /**
     * Created in initData and used in onResume, which depends on onCreateView having run first.
     */
    HeadPortraitPresenter headPortraitPresenter;
    /**
     * Stays null when there is no logged-in device or its OS version is 1; the mining callbacks
     * that query through it check for null first.
     */
    private MiningStatusPresenter mMiningStatusPresenter = null;
    /**
     * The frame below holds three alternative child layouts (income, large user, number-gold), and
     * the show methods make exactly one of them visible.
     */
    private View mMiningIncomeView = null;
    private View mMiningLargeUserView = null;
    private View mMiningNumberGoldLayout = null;
    private View mMiningFrameLayout = null;

    private CircleProgressBar disk_size_bar = null;
    /**
     * Written by the device poll thread and cleared on disconnect; onClick and isNewestDevice read
     * it, so both must handle null.
     */
    private List<UnDependabilyDevice> unDependabilyDevices;

    private ImageView img_storage_icon = null;

    /**
     * Intent extra key under which onClick passes the list of MAC addresses to the device list
     * screen.
     */
    public final static String MAC_TO_DEVICE_INFO_KEY = "2";

    RelativeLayout noNetWorkTip;
    /**
     * Set once in onCreateView and read in onDestroy to reach the instance that has to be
     * unregistered.
     */
    private WeakReference<Router_Fragment> mRouterFragmentWeakRefrence = null;

    /**
     * Intent extra key for the mount directory of the largest partition, sent to the storage list
     * screen.
     */
    public final static String XCLOUD_DOWN_STORAGE = "3";

    /**
     * Intent extra key for the storage speed tip text, sent together with the partition extra.
     */
    public final static String XCLOUD_DOWN_SPEED = "4";

    private TextView tfCardTipTitle;
    private TextView upMaxSpeedTip;
    private TextView downMaxSpeedTip;

    private ProgressBar downSpeedProgress;

    private ProgressBar upSpeedProgress;

    private TextView down_speed_txt;
    private TextView upload_speed_txt;

    private TextView down_speed_unit_txt, up_speed_unit_txt;

    /**
     * Top padding of the speed area, read once in initView; setToolbarAlpha treats a scroll of
     * this many pixels as full toolbar opacity.
     */
    private float listViewHeadPaddingTop = 0;

    private TextView tvDiskSize;

    private View tfcardLayout;

    /**
     * Written on the UI thread by useableStatusRefreshUI and read by the storage card click; a tap
     * is refused with a toast until it has been set true.
     */
    private volatile boolean isHasDisk = false;

    private View toolbar_bg;
    /**
     * Mount directory of the largest USB partition, set by the storage worker only when the query
     * succeeds, so a failed query keeps the previous value.
     */
    private String maxPatition = "";

    /**
     * Filled by the getUsbSpeed thread and reset to 0 by the storage worker when no matching USB
     * card is found.
     */
    private float speed = 0;
    /**
     * Empty unless the measured speed counts as low; it is passed as an intent extra when the
     * storage card is opened.
     */
    private String speedScore = "";

    /**
     * Threshold for the low-speed tip: a score strictly between 0 and 6 gets the tip, so 4.5 shows
     * it while 0 or 6 does not.
     */
    private float lowSpeed = 6;

    /**
     * Loop condition of the WAN poller; volatile so a stop issued on the UI thread is seen by the
     * worker on its next check.
     */
    private volatile boolean isRunWanDownloadSpeedThread = true;

    /**
     * Placeholder listener for the mining card, set in initEvent and again by
     * forceRefreshMiningInfo until registerOnClick replaces it.
     */
    private View.OnClickListener onClickWaitTips = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            XToast.showToast(R.string.please_wait_tips, Toast.LENGTH_SHORT);
        }
    };

    /**
     * Mining card tap: if income is already shown it opens the gold mine screen; for a user who is
     * not large it either asks the router for its base info, opens the gold mine screen, offers to
     * install the plugin or opens a web page; a large user's tap does nothing here.
     */
    private View.OnClickListener onClickEnterMining = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MinerManager minerManager = MinerManager.getInstance();
            // A visible income view means mining data has already loaded, so the other checks are
            // skipped.
            if (mMiningIncomeView.getVisibility() == View.VISIBLE) {
                Intent intent = new Intent(global.getCurActivity(), GoldMineActivity.class);
                startActivity(intent);
            } else {
                MiningIncomeModel miningIncomeModel = minerManager.getMiningIncomeModel();
                if (miningIncomeModel == null || !miningIncomeModel.IsLarge()) {
                    if (minerManager.isSupportNumberMining() && minerManager.isNewifiDevice()) {
                        // A custom device with no uuid cannot go ahead yet, so the user gets a
                        // wait toast while the router base info is requested again for a later
                        // tap.
                        if (!minerManager.isNotCustomEquipment() && TextUtils.isEmpty(minerManager.getUuid())) {
                            XToast.showToast(R.string.please_wait_tips, Toast.LENGTH_SHORT);
                            UbusHelper.getRouterBaseInfo();
                        } else {
                            if (minerManager.isInstallGoldPlugin()) {
                                Intent intent = new Intent(global.getCurActivity(), GoldMineActivity.class);
                                startActivity(intent);
                            } else {
                                // The plugin is missing, so a confirmation dialog is shown before
                                // the install request is sent.
                                XAlertDialog.Builder builder = new XAlertDialog.Builder(Global.getInstance().getCurActivity());
                                builder.setMessage(R.string.digital_gold_install_content);
                                builder.setTitle(R.string.digital_gold_install_dialog_title);
                                builder.setPositiveButton(R.string.global_ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                        final Activity activity = Global.getInstance().getCurActivity();
                                        final XProgressDialog xProgressDialog = new XProgressDialog(Global.getInstance().getCurActivity());
                                        // 设置ProgressDialog 提示文字
                                        xProgressDialog.setMessage(R.string.digital_installing_plugin);
                                        // Sizes the progress dialog from the screen: on a 1080 by
                                        // 1920 screen that is 1080 × 0.4 = 432 wide and 1920 ×
                                        // 0.18 = 345.6, cast to 345, high.
                                        xProgressDialog.setWindowSize((int) (ScreenUtils.getScreenWidth(activity) * 0.4f), (int) (ScreenUtils.getScreenHeigth(activity) * 0.18f));
                                        xProgressDialog.show();
                                        // Runs on the ThreadManager pool: it checks the WAN state
                                        // first and records the install only when the router is
                                        // online.
                                        Runnable installTask = new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    boolean result = UBusAPI.getWanState();
                                                    if (result) {
                                                        if (mMiningStatusPresenter != null) {
                                                            // After the install record call the task holds the
                                                            // progress dialog for a fixed 15 seconds before it
                                                            // decides between opening the gold mine screen and
                                                            // showing the error toast.
                                                            boolean instalResult = mMiningStatusPresenter.setPluginInstallRecord(minerManager.getUuid());
                                                            SystemClock.sleep(15000);
                                                            // The timeout listener is cleared before each
                                                            // dismiss so that the timeout can no longer cancel a
                                                            // task that has already reached its result.
                                                            xProgressDialog.setOnProgressDialogTimeOutListener(null);
                                                            xProgressDialog.dismiss();
                                                            if (instalResult) {
                                                                Intent intent = new Intent(global.getCurActivity(), GoldMineActivity.class);
                                                                startActivity(intent);
                                                            } else {
                                                                XToast.showToast(R.string.digital_installing_exception, Toast.LENGTH_SHORT);
                                                            }
                                                        }
                                                    } else {
                                                        xProgressDialog.setOnProgressDialogTimeOutListener(null);
                                                        xProgressDialog.dismiss();
                                                        XToast.showToast(R.string.digital_install_not_net, Toast.LENGTH_SHORT);
                                                    }
                                                } catch (Exception e) {
                                                    // Any exception thrown by the WAN check, the record
                                                    // call or the screen start ends in the same
                                                    // exception toast.
                                                    xProgressDialog.setOnProgressDialogTimeOutListener(null);
                                                    xProgressDialog.dismiss();
                                                    XToast.showToast(R.string.digital_installing_exception, Toast.LENGTH_SHORT);
                                                }
                                            }
                                        };
                                        // The Future is kept so the dialog's timeout listener can
                                        // cancel the task with interruption.
                                        final Future resultTask = ThreadManager.getInstance().submit(installTask);
                                        xProgressDialog.setOnProgressDialogTimeOutListener(new ProgressDialogTimeOutListener() {
                                            @Override
                                            public void onTimeOut(boolean isTimeOut) {
                                                resultTask.cancel(true);
                                            }
                                        });
                                    }
                                });
                                builder.setNegativeButton(R.string.global_cancel,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (dialog != null) {
                                                    dialog.dismiss();
                                                }
                                            }
                                        });
                                XAlertDialog install_dialog = builder.create();
                                install_dialog.show();
                            }
                        }
                    } else {
                        // Devices that do not support number mining, or are not that device type,
                        // get a web page instead; which page depends on MinerManager's new-user
                        // flag.
                        Intent intent = new Intent(global.getCurActivity(), LocalWebViewActivity.class);
                        intent.putExtra("title", R.string.gold_mine_detail);
                        if (minerManager.isNewUser()) {
                            intent.putExtra("url", "http://www.vendor.example/mine_data/newuser.html");
                        } else {
                            intent.putExtra("url", "http://www.vendor.example/mine_data/olduser.html");
                        }
                        startActivity(intent);
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is cached, so when the view is created again the same views come back
        // and init, including listener registration, runs only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment__router_new, null);
            mRouterFragmentWeakRefrence = new WeakReference<Router_Fragment>(this);
            initView(rootView);
            initData();
            initEvent();
        }
        return rootView;
    }

    private void initView(View rootView) {
        tfCardStatusTipLayout = findView(rootView, R.id.tfCardStatusTipLayout);
        tfCardStatusTip = findView(rootView, R.id.tfCardStatusTip);
        toolbarNavTitle = findView(rootView, R.id.toolbarNavTitle);
        headIntoSelfCenter = findView(rootView, R.id.headIntoSelfCenter);
        routerThemeListView = findView(rootView, R.id.routerThemeListView);
        noNetWorkTip = findView(rootView, R.id.noNetWorkTip);
        toolbar_bg = findView(rootView, R.id.toolbar_bg_view);

        // The header is added here, before initData calls setAdapter, because older platform
        // ListView versions accept header views only before an adapter is set.
        head = LayoutInflater.from(getActivity()).inflate(R.layout.item_router_list_head, null);
        routerThemeListView.addHeaderView(head);

        connectDeviceCount = findView(head, R.id.connectDeviceCount);
        connDeviceLayout = findView(head, R.id.connDeviceLayout);

        tfCardTipTitle = findView(head, R.id.tv_disk_name);
        tvDiskSize = findView(head, R.id.tv_disk_size);
        img_storage_icon = findView(head, R.id.img_storage_icon);
        disk_size_bar = findView(head, R.id.progressbar_disk_size);

        downMaxSpeedTip = findView(head, R.id.down_max_speed_txt);
        upMaxSpeedTip = findView(head, R.id.upload_max_speed_txt);

        downSpeedProgress = findView(head, R.id.down_progressbar);
        upSpeedProgress = findView(head, R.id.upload_progressbar);

        down_speed_txt = findView(head, R.id.down_speed_txt);
        upload_speed_txt = findView(head, R.id.upload_speed_txt);

        down_speed_unit_txt = findView(head, R.id.down_speed_unit_txt);
        up_speed_unit_txt = findView(head, R.id.upload_speed_unit_txt);

        tfcardLayout = findView(head, R.id.tfcardLayout);

        // Padding set in the layout is readable before the first layout pass, so this value is
        // valid at init time.
        listViewHeadPaddingTop = head.findViewById(R.id.speedShowArea).getPaddingTop();
        mMiningFrameLayout = head.findViewById(R.id.layout_frame_mining);
        mMiningIncomeView = mMiningFrameLayout.findViewById(R.id.layout_mining_income);
        mMiningLargeUserView = mMiningFrameLayout.findViewById(R.id.layout_large_user);
        mMiningNumberGoldLayout = mMiningFrameLayout.findViewById(R.id.layout_number_gold_mining);
    }

    private void initData() {
        // Starting state before any poll: no disk tip, device list not clickable, zero devices and
        // zero maximum speeds.
        tfCardStatusTipLayout.setVisibility(View.GONE);
        connDeviceLayout.setClickable(false);
        toolbarNavTitle.setText(R.string.router_home_page);
        connectDeviceCount.setText(getString(R.string.router_connect_device_count, 0));

        downMaxSpeedTip.setText(getString(R.string.router_history_speed_max, "0"));
        upMaxSpeedTip.setText(getString(R.string.router_history_speed_max, "0"));
        // A maximum of 100 matches the percentage that the WAN poller computes for each bar.
        downSpeedProgress.setMax(100);
        upSpeedProgress.setMax(100);

        noStorageAndRefreshUI(false);

        // The adapter starts with the current theme list, which getVideoList fills or replaces at
        // the end of initData.
        videoThemeListAdapter = new VideoThemeListAdapter(getActivity(), this, videoThremes, routerThemeListView);
        routerThemeListView.setAdapter(videoThemeListAdapter);
        headPortraitPresenter = new HeadPortraitPresenter();
        Device device = Global.getInstance().getCurLoginDevice();
        // Mining is enabled only for a logged-in device whose OS version is not 1; otherwise the
        // whole mining card is hidden and the presenter stays null.
        if (device != null && device.getOsVer() != 1) {
            mMiningStatusPresenter = new MiningStatusPresenter(this);
            loadMiningData();
        } else {
            mMiningFrameLayout.setVisibility(View.GONE);
        }
        getVideoList();
    }

    private void initEvent() {
        headIntoSelfCenter.setOnClickListener(this);
        global.registerOnDeviceConnetionBreakListener(this);
        global.registerOnStorageChangedListener(this);
        global.registerNetworkListener(this);
        tfCardStatusTipLayout.setOnClickListener(this);
        connDeviceLayout.setOnClickListener(this);
        tfcardLayout.setOnClickListener(this);

        StorageManager.getInstance().addStorageInfoChangeListener(this);
        MinerManager.getInstance().registerShowMingActionListener(this);
        // Until registerOnClick runs, a tap on the mining card only shows the wait toast.
        mMiningFrameLayout.setOnClickListener(onClickWaitTips);
    }

    /**
     * Asks the presenter for the user's mining state; any exception from the user lookup or the
     * query is printed and otherwise ignored.
     */
    private void loadMiningData() {
        try {
            mMiningStatusPresenter.queryMiningAction(global.getUser().getUserName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no network only the tip is shown and no poller is started; with a network the head
        // portrait reloads and the pollers start only while the router is connected.
        if (NetWorkUtil.getNetStatus(getActivity()) == CommonCode.NetworkType.NONE) {
            noNetWorkTip.setVisibility(View.VISIBLE);
        } else {
            noNetWorkTip.setVisibility(View.GONE);
            headPortraitPresenter.loadHeadPortrait(new HeadPortraitUI());
            if (global.isConnected()) {
                startGetWanRate();
                startConnectDeviceInfo();
                //全力查询一次新信息
                StorageManager.getInstance().forceStorageCheck();
            } else {
                clearUIafterDisConnect();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops every tracked poller; onResume restarts them, since the start methods create a new
        // thread once the old one has finished.
        securityCloseAllThread();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The weak reference gives the same instance that initEvent registered, so each of the
        // five listener registrations is removed here.
        if (mRouterFragmentWeakRefrence != null) {
            Router_Fragment fragment = mRouterFragmentWeakRefrence.get();
            if (fragment != null) {
                global.unRegisterDeviceConnetionBreakListener(fragment);
                global.unRegisterStorageChangedListener(fragment);
                StorageManager.getInstance().removeStorageInfoChangeListener(fragment);
                global.unRegisterNetworkListener(fragment);
                MinerManager.getInstance().unRegisterShowMingActionListner(fragment);
            }
        }
    }

    @Override
    public void deviceConnetionBreak() {
        // Resets the header to its disconnected state: zero devices, no disk, zero maximum speeds
        // and empty bars, and the device list stops taking clicks.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                clearUIafterDisConnect();
                connDeviceLayout.setClickable(false);
                // Dropping the list makes isNewestDevice false and makes the device list screen
                // receive an empty MAC list.
                unDependabilyDevices = null;
                downMaxSpeedTip.setText(getString(R.string.router_history_speed_max, "0"));
                upMaxSpeedTip.setText(getString(R.string.router_history_speed_max, "0"));
                downSpeedProgress.setProgress(0);
                upSpeedProgress.setProgress(0);
                noStorageAndRefreshUI(true);
            }
        });
    }

    @Override
    public void onDeviceConnected() {
        // Reconnect restarts both pollers; each start method keeps a thread that is still alive
        // instead of starting a second one.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startGetWanRate();
                startConnectDeviceInfo();
                restoreUIafterConnect();
            }
        });
    }

    @Override
    public void storageInfoChanged(List<TFCard> tfCards) {
        getXcloudStorageInfo();
    }

    @Override
    public void storageListChange(final List<TFCard> preList, final List<TFCard> curList) {
        // Compares the old and new card lists on the UI thread to decide whether the pulled-out
        // tip is shown.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tfCardDisconnectRefreshUI(preList, curList);
            }
        });
    }

    /**
     * Posts its work itself, so it can be called from any thread, including from inside another
     * UI-thread runnable as deviceConnetionBreak does.
     */
    public void clearUIafterDisConnect() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                connectDeviceCount.setText(getString(R.string.router_connect_device_count, 0));
                clearWanSpeedDataAndFreshUI();
                noStorageAndRefreshUI(true);
            }
        });

    }

    public void restoreUIafterConnect() {
    }

    /**
     * Shows the pulled-out tip only when StorageManager still reports a usable card and says a
     * card was removed between the two lists; in every other case the tip is hidden.
     */
    public void tfCardDisconnectRefreshUI(List<TFCard> hisToryTfList, List<TFCard> curTfList) {
        // 如果没有可用disk，隐藏
        boolean isUseableTfcard = StorageManager.getInstance().isUseableTfcard(false, false, true);
        if (!isUseableTfcard) {
            tfCardStatusTipLayout.setVisibility(View.GONE);
            return;
        }
        // 看是不是拔掉卡的
        boolean isTfcardDisConnect = StorageManager.getInstance().isTfcardDisConnect(hisToryTfList, curTfList);
        if (!isTfcardDisConnect) {
            tfCardStatusTipLayout.setVisibility(View.GONE);
            return;
        }
        tfCardStatusTip.setText(R.string.router_disk_pull_out);
        tfCardStatusTipLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Each tap on a header item is first reported through the statistics manager with a fixed
        // event pair and then handled.
        switch (v.getId()) {
            case R.id.connDeviceLayout:
                UMengManager.setUMengSatisticsOtherEvent(getActivity(), 80, 100);
                if (global.isConnected()) {
                    // The MACs come from the last successful device poll; if no poll has succeeded
                    // yet, an empty list is sent.
                    ArrayList<String> macs = new ArrayList<String>();
                    if (unDependabilyDevices != null) {
                        for (UnDependabilyDevice device : unDependabilyDevices) {
                            macs.add(device.getMac());
                        }
                    }
                    Intent intent = new Intent(getActivity(), RouterConnectDeviceListActivity.class);
                    intent.putExtra(MAC_TO_DEVICE_INFO_KEY, macs);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.headIntoSelfCenter:
                // 个人中心
                UMengManager.setUMengSatisticsOtherEvent(getActivity(), 80, 96);
                Intent intent = new Intent(getActivity(), RouterMyselfCenterActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.tfCardStatusTipLayout:
                // Tapping the pulled-out tip only hides it.
                tfCardStatusTipLayout.setVisibility(View.GONE);
                break;
            case R.id.tfcardLayout:
                UMengManager.setUMengSatisticsOtherEvent(getActivity(), 80, 97);
                if (global.isConnected()) {
                    // The storage screen opens only after a matching card has been shown, and gets
                    // the partition and speed tip found by the last storage query.
                    if (isHasDisk) {
                        Intent storageIntent = new Intent(getActivity(), RouterStorageInfoListActivity.class);
                        storageIntent.putExtra(XCLOUD_DOWN_STORAGE, maxPatition);
                        storageIntent.putExtra(XCLOUD_DOWN_SPEED, speedScore);
                        getActivity().startActivity(storageIntent);
                    } else {
                        XToast.showToast(R.string.main_page_nodisk_tips, Toast.LENGTH_SHORT);
                    }
                }
                break;

        }
    }

    // 获取小云精选视频列表
    public void getVideoList() {
        // The themes are fetched only while the list is empty; later calls hand the cached list to
        // the adapter again.
        if (videoThremes == null || videoThremes.isEmpty()) {
            new Thread() {
                @Override
                public void run() {
                    final RouterPagerVideoThremeResponse response = XCloudAPI.getRouterPagerVideoTheme("https://online-api.vendor.example/app/data/homearticle");
                    XLog.d(response.toString());
                    // The result is posted through Global's current activity rather than this
                    // fragment's; an unsuccessful response leaves the list unchanged.
                    global.getCurActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (response.isSucess()) {
                                videoThremes = response.getThems();
                                if (videoThemeListAdapter != null) {
                                    videoThemeListAdapter.setDataAndUpdateUI(videoThremes);
                                }
                            }
                        }
                    });

                }
            }.start();
        } else {
            videoThemeListAdapter.setDataAndUpdateUI(videoThremes);
        }
    }

    /**
     * A non-empty list shows its size, and null or empty shows 0; in both cases the device layout
     * becomes clickable.
     */
    private void updateOtherSideDeviceListView(List<RouterOtherSideDevice> routerOtherSideDevices) {
        if (routerOtherSideDevices != null && (routerOtherSideDevices == null || !routerOtherSideDevices.isEmpty())) {
            connDeviceLayout.setClickable(true);
            connectDeviceCount.setText(getString(R.string.router_connect_device_count, routerOtherSideDevices.size()));
        } else {
            connectDeviceCount.setText(getString(R.string.router_connect_device_count, 0));
            connDeviceLayout.setClickable(true);
        }
    }

    /**
     * Polls the router once a minute for connected devices and for the second device list used by
     * onClick and isNewestDevice.
     */
    private class ConnectDeviceInfoThread extends MyThread {
        @Override
        public void run() {
            while (isRunConnectDeviceInfo) {
                final RouterOtherSideDeviceListResponse response = UBusAPI.GetConnectedDeviceList(getActivity(),
                        ConnectionConstant.SESSIONID);
                if (response.isSuccess()) {
                    // Stored straight from the worker thread, while the connected list itself is
                    // applied on the UI thread below.
                    unDependabilyDevices = UBusAPI.getDependabilyDevices().getDependabilyDeviceList();
                    Activity activity = getActivity();
                    if (activity == null) {
                        continue;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            routerOtherSideDevices = response.getConnectedDeviceList();
                            updateOtherSideDeviceListView(routerOtherSideDevices);
                        }
                    });
                }
                try {
                    // Waits one minute between polls; stopThread's interrupt ends the wait early,
                    // and the cleared flag then ends the loop.
                    Thread.sleep(1 * 60 * 1000);
                } catch (InterruptedException e) {
                }
            }
        }

        @Override
        public void stopThread() {
            // The flag is cleared before the interrupt so that the woken loop finds it false at
            // once.
            isRunConnectDeviceInfo = false;
            interrupt();
        }
    }

    // 小云协议线程，不间断获取最大上传和下载数值
    private class WanDownloadSpeedThread extends MyThread {
        /**
         * Polls current and historical maximum WAN rates every 20 seconds and turns them into
         * texts and bar percentages on the UI thread.
         */
        @Override
        public void run() {
            while (isRunWanDownloadSpeedThread) {
                final RouterGetMaxSpeedAndSpeedResponse response = UBusAPI
                        .getMaxSpeedAndSpeed(ConnectionConstant.SESSIONID);
                if (response.isSuccess()) {
                    Activity activity = getActivity();
                    if (activity == null) {
                        continue;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            long downRate = response.getRouterDownLoadRate();
                            long maxDownRate = response.getHistoryMaxDownSpeed();
                            long upRate = response.getRouterUpLoadRate();
                            long maxUpRate = response.getHistoryMaxUpSpeed();
                            // When the current rate exceeds the stored maximum, the current rate
                            // is used as the maximum, so the bar reads 100 instead of going over.
                            if (maxDownRate < downRate) {
                                maxDownRate = downRate;
                            }
                            if (maxUpRate < upRate) {
                                maxUpRate = upRate;
                            }

                            // 小云协议是bytes/s要转换成K/M/G
                            String[] maxDownRates = FileUtil.getTransUnit(maxDownRate);
                            String[] maxUpRates = FileUtil.getTransUnit(maxUpRate);
                            downMaxSpeedTip.setText(getString(R.string.router_history_speed_max, maxDownRates[0] + maxDownRates[1]));
                            upMaxSpeedTip.setText(getString(R.string.router_history_speed_max, maxUpRates[0] + maxUpRates[1]));

                            int downProgress = 0;// 暂时显示0
                            int upProgress = 0;
                            // The bar shows the share of the maximum: 500,000 B/s out of 2,000,000
                            // B/s gives 25; a maximum of 0 leaves the bar at 0 and avoids dividing
                            // by zero.
                            if (maxDownRate > 0)
                                downProgress = (int) (((double) downRate / (double) maxDownRate) * 100);
                            if (maxUpRate > 0)
                                upProgress = (int) (((double) upRate / (double) maxUpRate) * 100);

                            // Each format result is a number and a unit, shown in separate views,
                            // and the unit gets "/s" appended.
                            String[] strDownRate = FileUtil.getDiskUnitFormat(downRate);
                            String[] strUpRate = FileUtil.getDiskUnitFormat(upRate);
                            down_speed_txt.setText(strDownRate[0]);
                            upload_speed_txt.setText(strUpRate[0]);

                            down_speed_unit_txt.setText(strDownRate[1] + "/s");
                            up_speed_unit_txt.setText(strUpRate[1] + "/s");

                            downSpeedProgress.setProgress(downProgress);
                            upSpeedProgress.setProgress(upProgress);
                        }
                    });
                }

                try {
                    // A 20-second interval; stopThread's interrupt ends the wait early.
                    Thread.sleep(20000);
                } catch (InterruptedException e) {
                }
            }
        }

        @Override
        public void stopThread() {
            // The flag is cleared before the interrupt so that the woken loop exits instead of
            // polling again.
            isRunWanDownloadSpeedThread = false;
            interrupt();
        }
    }

    /**
     * On a new thread: reads the largest partition, finds the usable card mounted there, starts a
     * speed check for a USB card on router type 4, and then posts the card to
     * useableStatusRefreshUI.
     */
    public void getXcloudStorageInfo() {
        new Thread() {
            @Override
            public void run() {
                final TFCard showCard;
                final boolean rshowNext;
                GetMaxPatitionResponse response = UBusAPI.GetUsbMaxPartition();
                if (response.isSuccess()) {
                    // A failed query keeps the partition from the previous call, so the same card
                    // can still match.
                    maxPatition = response.getPartition();
                }

                // 显示存储空间的规则与展示逻辑：获取有效的存储空间列表，遍历和maxPatition相同的存储空间展示；
                // 如果列表的长度大于等于1，显示条目并可点击。
                List<TFCard> list = StorageManager.getInstance().getUseableTfcardList(false, false, true);

                TFCard card = null;
                // Cards are matched by exact mount directory; if there is no partition name, no
                // card matches and the no-storage view is shown.
                if (!TextUtils.isEmpty(maxPatition)) {
                    for (TFCard model : list) {
                        if (model.getMountDir().equals(maxPatition)) {
                            card = model;
                            break;
                        }
                    }
                }

                if (card != null) {
                    //暂时去使用了是不是Esource判断是不是usb
                    if (card.getxSource() && Router_Fragment.this.global.getRouterType() == 4) {
                        // getUsbSpeed runs on its own thread, and this worker then waits 3 seconds
                        // so the score has time to arrive before the card is refreshed.
                        getUsbSpeed();

                        //速度 切换性能评分UI
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        speed = 0f;
                        speedScore = "";
                    }
                } else {

                    speed = 0f;
                    speedScore = "";
                }
                showCard = card;

                // Because card comes from list, this is true exactly when a card matched.
                rshowNext = card != null && list.size() >= 1;
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            useableStatusRefreshUI(showCard, rshowNext);
                        }
                    });
                }
            }
        }.start();
        // Runs at once on the caller's thread and does not wait for the storage worker above.
        updateMiningState();
    }

    /**
     * Card sizes are multiplied by 1024 before formatting, so a card reporting 1,000,000 with
     * 250,000 free shows totals in the 1,000,000 × 1024 byte range and a rate of 250,000 /
     * 1,000,000 × 100 = 25.
     */
    public void useableStatusRefreshUI(TFCard card, boolean showNext) {
        if (card != null) {
            long usednum = card.getSize() - card.getFree();
            String[] totalFormat = FileUtil.getDiskUnitFormat(card.getSize() * 1024);
            String[] freeFormat = FileUtil.getDiskUnitFormat(card.getFree() * 1024);
            String[] usedFormat = FileUtil.getDiskUnitFormat(usednum * 1024);
            String total = totalFormat[0] + totalFormat[1];
            String free = freeFormat[0] + freeFormat[1];
            String used = usedFormat[0] + usedFormat[1];
            double freeN = card.getFree();
            double totalN = card.getSize();
            double rate = 0;
            // The rate is the free share, not the used share; a size of 0 makes it NaN, and
            // casting NaN to int gives 0.
            rate = (freeN / totalN) * 100;

            int rrate = (int) rate;
            storageExistAndRefreshUI(card, total, used, free, rrate);
            // Only this branch changes the flag that gates opening the storage screen.
            isHasDisk = showNext;

        } else {
            noStorageAndRefreshUI(true);
        }

    }

    /**
     * Draws the storage card in one of three states: read-only with a warning colour, full at 100
     * percent, or normal with the rate and the free space text.
     */
    private void storageExistAndRefreshUI(TFCard card, String total, String used, String free, int rate) {
        tfCardTipTitle.setText(card.getName());
        img_storage_icon.setVisibility(View.GONE);
        disk_size_bar.setVisibility(View.VISIBLE);
        RouterCommonCode.StorageDeviceStatus status = card.getStorageDeviceStatus();
        if (status == RouterCommonCode.StorageDeviceStatus.REDONLY || status == RouterCommonCode.StorageDeviceStatus.FULL_AND_REDONLY) {
            disk_size_bar.setProgress(rate);
            disk_size_bar.setText(getString(R.string.text_readonly));
            disk_size_bar.setFgCircleColor(getResources().getColor(R.color.tips_exception_color));

            tvDiskSize.setText(getString(R.string.text_readonly_tips));
        } else if (status == RouterCommonCode.StorageDeviceStatus.FULL) {
            // A full card always shows 100, whatever rate was computed.
            disk_size_bar.setProgress(100);
            disk_size_bar.setFgCircleColor(getResources().getColor(R.color.tips_txt_orange_color));
            disk_size_bar.setText(getString(R.string.text_full));
            tvDiskSize.setText(getString(R.string.text_full_tips));
        } else {
            // 正常
            disk_size_bar.setProgress(rate);
            disk_size_bar.setText("%");
            disk_size_bar.setFgCircleColor(getResources().getColor(R.color.tips_txt_blue_color));
            tvDiskSize.setText(String.format(getString(R.string.router_home_usb_infor), free));
        }

    }

    /**
     * Shows the connect-a-disk prompt and icon in place of the usage ring.
     */
    private void noStorageAndRefreshUI(boolean isRequest) {
        tfCardTipTitle.setText(R.string.router_access_disk);
        tvDiskSize.setText(R.string.router_access_disk_tips);
        img_storage_icon.setVisibility(View.VISIBLE);
        disk_size_bar.setVisibility(View.GONE);
    }

    /**
     * Holds the last speed check thread so that getUsbSpeed does not start another one while it is
     * still running.
     */
    Thread cheakSpeedThread;

    /**
     * Starts a check only when none is running; the result lands in speed and speedScore, and an
     * exception leaves both unchanged.
     */
    private void getUsbSpeed() {
        if (cheakSpeedThread == null || !cheakSpeedThread.isAlive()) {
            cheakSpeedThread = new Thread() {
                @Override
                public void run() {
                    try {
                        UsbPerformanceScoreResponse usbPerformanceScore = UBusAPI.getUsbPerformanceScore("");
                        //成功
                        if (usbPerformanceScore.getErrorCode() == 0) {
                            speed = usbPerformanceScore.getSpeed();
                            // Applies the low-speed rule: for example a speed of 3 sets the tip,
                            // while 0 or 10 clears it.
                            if (speed < lowSpeed && speed > 0) {
                                speedScore = getResources().getString(R.string.string_sdcard_speed_low);
                            } else {
                                speedScore = "";
                            }
                        } else {
                            speed = 0f;
                            speedScore = "";
                            XLog.d("获取磁盘性能小云错误");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            };
            cheakSpeedThread.start();
        }
    }

    /**
     * True once a device poll has returned a non-empty second device list; a disconnect makes it
     * false again.
     */
    public boolean isNewestDevice() {
        return unDependabilyDevices != null && !unDependabilyDevices.isEmpty();
    }

    @Override
    public void onNetWorkChange(final CommonCode.NetworkType curType) {
        Activity activity = getActivity();
        if (activity != null) {
            // Only the no-network tip is toggled here; the pollers are started or stopped
            // elsewhere.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (curType == CommonCode.NetworkType.NONE) {
                        noNetWorkTip.setVisibility(View.VISIBLE);
                    } else {
                        noNetWorkTip.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void showDigitalGoldMining() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MinerManager minerManager = MinerManager.getInstance();
                    MiningIncomeModel incomeModel = minerManager.getMiningIncomeModel();
                    if (incomeModel != null && incomeModel.IsLarge()) {
                        mMiningFrameLayout.setBackgroundResource(R.drawable.card_blue_drawable);
                        mMiningIncomeView.setVisibility(View.GONE);
                        mMiningNumberGoldLayout.setVisibility(View.GONE);
                        mMiningLargeUserView.setVisibility(View.VISIBLE);
                    } else {
                        mMiningFrameLayout.setBackgroundResource(R.drawable.card_blue_drawable);
                        mMiningIncomeView.setVisibility(View.GONE);
                        mMiningLargeUserView.setVisibility(View.GONE);
                        mMiningNumberGoldLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void showUserIncome(final String coinCount) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MinerManager minerManager = MinerManager.getInstance();
                    MiningIncomeModel incomeModel = minerManager.getMiningIncomeModel();
                    if (incomeModel != null && incomeModel.IsLarge()) {
                        mMiningFrameLayout.setBackgroundResource(R.drawable.card_blue_drawable);
                        mMiningIncomeView.setVisibility(View.GONE);
                        mMiningNumberGoldLayout.setVisibility(View.GONE);
                        mMiningLargeUserView.setVisibility(View.VISIBLE);
                    } else {
                        mMiningFrameLayout.setBackgroundResource(R.drawable.card_white_drawable);
                        mMiningIncomeView.setVisibility(View.VISIBLE);
                        mMiningNumberGoldLayout.setVisibility(View.GONE);
                        mMiningLargeUserView.setVisibility(View.GONE);
                        ((TextView) mMiningIncomeView.findViewById(R.id.tv_income)).setText(getCoinTxt(coinCount, 16));
                        TextView tmpTv = ((TextView) mMiningIncomeView.findViewById(R.id.mining_status));
                        // The normal status text needs both a 0 result from the 64 GB card check
                        // and a running mining plugin; anything else shows the orange exception
                        // status with its icon.
                        if (StorageManager.getInstance().isHas64GbTfCard() == 0 &&
                                MinerManager.getInstance().isMiningPluginRun()) {
                            tmpTv.setText(R.string.mining_status_txt);
                            tmpTv.setTextColor(getResources().getColor(R.color.minor_txt_darken_color));
                            tmpTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        } else {
                            tmpTv.setText(R.string.mining_income_exception);
                            tmpTv.setTextColor(getResources().getColor(R.color.tips_txt_orange_color));
                            tmpTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.net_exception, 0, 0, 0);
                        }
                    }
                }
            });
        }
    }

    /**
     * Sizes the text from the first dot to the end: for "12.345" the span runs from index 2 to 6
     * and covers ".345"; text with no dot is returned unchanged.
     */
    private SpannableStringBuilder getCoinTxt(String text, int size) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        if (text.contains(".")) {
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan((int) ScreenUtils.sp2px(Global.getInstance().getCurActivity(), size));
            int start = text.indexOf(".");

            spannableStringBuilder.setSpan(absoluteSizeSpan, start, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return spannableStringBuilder;
    }

    private void updateMiningState() {
        // Updates the status line only while the income view is visible, using the same rule as
        // showUserIncome; exceptions inside are printed and ignored.
        if (Global.getInstance().getCurActivity() != null && Global.getInstance().getCurLoginDevice() != null) {
            Global.getInstance().getCurActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mMiningIncomeView.getVisibility() == View.VISIBLE) {
                            TextView tmpTv = ((TextView) mMiningIncomeView.findViewById(R.id.mining_status));
                            if (StorageManager.getInstance().isHas64GbTfCard() == 0 &&
                                    MinerManager.getInstance().isMiningPluginRun()) {
                                tmpTv.setText(R.string.mining_status_txt);
                                tmpTv.setTextColor(getResources().getColor(R.color.minor_txt_darken_color));
                                tmpTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            } else {
                                tmpTv.setText(R.string.mining_income_exception);
                                tmpTv.setTextColor(getResources().getColor(R.color.tips_txt_orange_color));
                                tmpTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.net_exception, 0, 0, 0);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    @Override
    public void registerOnClick() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MiningIncomeModel miningIncomeModel = MinerManager.getInstance().getMiningIncomeModel();
                    if (miningIncomeModel == null || !miningIncomeModel.IsLarge()) {
                        mMiningFrameLayout.setOnClickListener(onClickEnterMining);
                    }
                }
            });
        }
    }

    @Override
    public void pluginStateChanged() {
        if (mMiningStatusPresenter != null) {
            try {
                MinerManager minerManager = MinerManager.getInstance();
                if (minerManager.isSupportNumberMining()) {
                    GoldMineIncomeModel goldIncomeModel = MinerManager.getInstance().getGoldMineIncomeModel();
                    if (goldIncomeModel != null) {
                        if (MinerManager.getInstance().getType() == 1) {
                            if (MinerManager.getInstance().isMiningPluginRun()) {
                                showUserIncome(goldIncomeModel.getYesterday_coin());
                            } else {
                                showDigitalGoldMining();
                            }
                        } else {
                            showDigitalGoldMining();
                        }
                    } else {
                        mMiningStatusPresenter.queryMiningAction(global.getUser().getUserName());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void forceRefreshMiningInfo() {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mMiningFrameLayout.setBackgroundResource(R.drawable.card_blue_drawable);
                    mMiningIncomeView.setVisibility(View.GONE);
                    mMiningLargeUserView.setVisibility(View.GONE);
                    mMiningNumberGoldLayout.setVisibility(View.VISIBLE);
                    mMiningFrameLayout.setOnClickListener(onClickWaitTips);
                }
            });
        }
        if (mMiningStatusPresenter != null) {
            MinerManager.getInstance().resetData();
            mMiningStatusPresenter.queryMiningAction(global.getUser().getUserName());
        }
    }

    @Override
    public void updateUI() {
        pluginStateChanged();
    }

    /**
     * Receives head portrait results from the presenter and puts them into the header's round
     * image; the no-Wi-Fi callback does nothing.
     */
    public class HeadPortraitUI implements IHeadPortraitUI {

        @Override
        public void showHeadPortrait(String localpath) {
            headIntoSelfCenter.setImage(localpath);
        }

        @Override
        public void showNoWifiDialog() {
        }

        @Override
        public void showHeadPortrait(Bitmap srcHead, Bitmap gaosiHead) {
            // Only the source image is used; the second bitmap is ignored.
            headIntoSelfCenter.setImage(srcHead);
        }

        @Override
        public void showDefaultHeadPortrait() {
            headIntoSelfCenter.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default_head));
        }

        @Override
        public void showUnloginDialog() {
            XToast.showToast(R.string.myself_center_user_not_login, Toast.LENGTH_SHORT);
        }

    }

    /**
     * The flag is set before the alive check, so a thread that was asked to stop but is still
     * alive goes on looping instead of a second one being started.
     */
    public void startGetWanRate() {
        isRunWanDownloadSpeedThread = true;
        if (wanDownloadSpeedThread == null || !wanDownloadSpeedThread.isAlive()) {
            wanDownloadSpeedThread = new WanDownloadSpeedThread();
            threads.add(wanDownloadSpeedThread);
            wanDownloadSpeedThread.start();
        }
    }

    /**
     * Does nothing if the thread has already finished; otherwise it clears the flag, interrupts
     * and stops tracking the thread.
     */
    public void stopGetWanRate() {
        if (wanDownloadSpeedThread != null && wanDownloadSpeedThread.isAlive()) {
            isRunWanDownloadSpeedThread = false;
            wanDownloadSpeedThread.interrupt();
            threads.remove(wanDownloadSpeedThread);
        }
    }

    public void clearWanSpeedDataAndFreshUI() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }

    }

    /**
     * Loop condition of the device poller; volatile for the same reason as the WAN flag.
     */
    private volatile boolean isRunConnectDeviceInfo = true;

    public void startConnectDeviceInfo() {
        isRunConnectDeviceInfo = true;
        if (connectDeviceInfoThread == null || !connectDeviceInfoThread.isAlive()) {
            connectDeviceInfoThread = new ConnectDeviceInfoThread();
            threads.add(connectDeviceInfoThread);
            connectDeviceInfoThread.start();
        }
    }

    public void stopConnectDeviceInfo() {
        if (connectDeviceInfoThread != null && connectDeviceInfoThread.isAlive()) {
            isRunConnectDeviceInfo = false;
            connectDeviceInfoThread.interrupt();
            threads.remove(connectDeviceInfoThread);
        }
    }

    /**
     * Stops each tracked thread in index order; an exception from one is printed and the rest are
     * still stopped, and the list is then cleared.
     */
    public void securityCloseAllThread() {
        int size = threads.size();
        for (int i = 0; i < size; i++) {
            try {
                threads.get(i).stopThread();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        threads.clear();
    }

    /**
     * Fades the toolbar background with scrolling: with a padding of 200, a height of 50 gives
     * alpha 0.25 and anything over 200 gives 1.
     */
    public void setToolbarAlpha(float height) {
        if (height > listViewHeadPaddingTop) {
            toolbar_bg.setAlpha(1);
        } else {
            toolbar_bg.setAlpha(height / listViewHeadPaddingTop);
        }
    }
}
