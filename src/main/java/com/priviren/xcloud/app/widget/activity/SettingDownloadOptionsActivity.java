/*
 * Shows and lets the user pick two download locations, a Xunlei path and an xcloud path, from the
 * storage cards the router reports. On the first resume it shows a blocking progress dialog and
 * starts a background thread. Every six seconds that thread loads saved paths from the settings
 * database into Global, rebuilds the Xunlei list when the intent says so, and fetches usable
 * cards. It then asks the router for the largest USB partition and posts adapter and label updates
 * to the UI thread. Global listener callbacks replace the card lists and rerun the same refreshes,
 * and onPause stops the loop.
 */
package com.priviren.xcloud.app.widget.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.interfaces.OnStorageListChangeListener;
import com.priviren.xcloud.app.interfaces.OnXunleipathListChangeListener;
import com.priviren.xcloud.app.manager.StorageManager;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.widget.adapter.SettingXcloudDownloadPathChooseAdapter;
import com.priviren.xcloud.app.widget.adapter.SettingXunleiDownloadPathChooseAdapter;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.datebases.SettingDBHelper;
import com.priviren.xcloud.model.SettingModel;
import com.priviren.xcloud.model.routerubus.GetMaxPatitionResponse;
import com.priviren.xcloud.model.routerubus.TFCard;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 下载设置.
 */
public class SettingDownloadOptionsActivity extends BaseActivity implements
        OnXunleipathListChangeListener, OnStorageListChangeListener {

    /**
     * Each list view gets its adapter in initData, and the adapter is refilled through
     * setDataAndUpdateUI on the UI thread.
     */
    private ListView xunleiDownloadPathList, xcloudDownloadPathList;
    private TextView curXunleiDownloadPath, curXcloudDownloadPath;

    private SettingXunleiDownloadPathChooseAdapter xunleiDownloadPathChooseAdapter;
    private SettingXcloudDownloadPathChooseAdapter xcloudDownloadPathChooseAdapter;
    private LinearLayout xunleiDownloadPathLayout, xCloudDownloadPathLayout;
    /**
     * Guards onResume so polling starts only once. A resume after onPause has stopped the thread
     * does not start it again.
     */
    private boolean isFirstIn = true;
    private ScrollView optionsScrollView;

    private final Global global = Global.getInstance();

    /**
     * Holds the last successful max-partition reply, or null after a failed one. It is overwritten
     * on every xcloud refresh.
     */
    GetMaxPatitionResponse response;
    /**
     * State codes passed to refreshXunleiUI: 1 hides the Xunlei path after a toast, and 2 rebuilds
     * the Xunlei card list.
     */
    public static final int UNBIND_XUNLEI = 1;

    public static final int SHOW_LIST_XUNLEI_PATH = 2;

    private XProgressDialog downLoadCheckDialog;

    /**
     * Stays null when the intent has no "isXunlei" extra. In that case the check loop skips both
     * Xunlei branches and only handles xcloud storage.
     */
    private String isXunlei;

    /**
     * Compared with isXunlei by the check loop: NO_XUN_LEI hides the Xunlei section, and
     * YES_XUN_LEI loads Xunlei cards from Global.
     */
    public static String NO_XUN_LEI = "noXunlei";
    public static String YES_XUN_LEI = "yesXunlei";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_download_options);
        setToolbarTitle(getResources().getString(R.string.setting_download_options));
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getStringExtra("isXunlei") != null) {
                isXunlei = intent.getStringExtra("isXunlei");
            }
        }
        // Order matters: initEvent hides the scroll view found by initView, and initData needs the
        // list views.
        initView();
        initEvent();
        initData();
    }

    private TextView txtPathTip;

    private void initView() {
        xunleiDownloadPathList = (ListView) findViewById(R.id.xunleiDownloadPathList);
        curXunleiDownloadPath = (TextView) findViewById(R.id.curXunleiDownloadPath);

        xcloudDownloadPathList = (ListView) findViewById(R.id.xcloudDownloadPathList);
        curXcloudDownloadPath = (TextView) findViewById(R.id.curXcloudDownloadPath);

        xunleiDownloadPathLayout = (LinearLayout) findViewById(R.id.xunleiDownloadPathLayout);
        xCloudDownloadPathLayout = (LinearLayout) findViewById(R.id.xCloudDownloadPathLayout);
        optionsScrollView = (ScrollView) findViewById(R.id.optionsScrollView);
        optionsScrollView.smoothScrollTo(0, 0);

        txtPathTip = (TextView) findViewById(R.id.txtPathTip);

    }

    private void initEvent() {
        // Callbacks can arrive before initData creates the adapters, which is why the refresh
        // methods check the adapters for null.
        global.registerXunleiPathChangedListener(this);
        global.registerOnStorageChangedListener(this);
        // Stays hidden until closeCheckDialog dismisses the loading dialog.
        optionsScrollView.setVisibility(View.GONE);
    }

    /**
     * Both lists start null, so the adapters are built with null data. They are later assigned by
     * CheckThread or by the listener callbacks and read inside UI-thread runnables.
     */
    private List<TFCard> useableXunleiTfList;
    private List<TFCard> useableXcloudTfList;

    private void initData() {

        xunleiDownloadPathChooseAdapter = new SettingXunleiDownloadPathChooseAdapter(this,
                useableXunleiTfList, xunleiDownloadPathList);
        xunleiDownloadPathList.setAdapter(xunleiDownloadPathChooseAdapter);

        xcloudDownloadPathChooseAdapter = new SettingXcloudDownloadPathChooseAdapter(this,
                useableXcloudTfList, xcloudDownloadPathList);
        xcloudDownloadPathList.setAdapter(xcloudDownloadPathChooseAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Later resumes do nothing, so the thread stopped in onPause stays stopped.
        if (isFirstIn) {
            isFirstIn = false;
            getPathList();

        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Clearing flag ends the loop at its next check, and interrupt wakes the six-second sleep.
        // The caught InterruptedException then lets the loop test the now-false flag and exit.
        closeCheckDialog();
        if (checkThread != null) {
            if (checkThread.isAlive()) {
                flag = false;
                checkThread.interrupt();
            }
        }

    }

    /** Closes the loading dialog, if it shows, and shows the options below it. */
    private void closeCheckDialog() {
        // Only a dialog that is still showing is dismissed. Nulling it lets getPathList build a
        // fresh one, and the options become visible at that moment.
        if (downLoadCheckDialog != null) {
            if (downLoadCheckDialog.isShowing()) {
                downLoadCheckDialog.dismiss();
                downLoadCheckDialog = null;
                optionsScrollView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        global.unRegisterXunleiPathChangedListener(this);
        global.unRegisterStorageChangedListener(this);
    }

    /**
     * 刷新迅雷地址的UI
     *
     * @param path
     *            显示的地址,为空则隐藏.
     */
    public void refreshXunleiPathUI(final String path) {
        // Posted because the check thread calls this too. Views may only be touched on the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 迅雷的路径是根目录下的/TDDOWNLOAD文件夹
                if (!TextUtils.isEmpty(path)) {
                    // The label is the prefix, the name or path, then "/TDDOWNLOAD". For example,
                    // "USB1" gives prefix + "USB1/TDDOWNLOAD".
                    curXunleiDownloadPath.setText(getResources().getString(
                            R.string.setting_default_xunlei_download_path)
                            + path + "/TDDOWNLOAD");
                    curXunleiDownloadPath.setVisibility(View.VISIBLE);
                    xunleiDownloadPathLayout.setVisibility(View.VISIBLE);
                } else {
                    xunleiDownloadPathLayout.setVisibility(View.GONE);
                    curXunleiDownloadPath.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 从数据库读取下载地址
     */
    private void readDownloadPathInfo() {
        // Reads the current user's settings. With no user, settings stays null and both Global
        // paths are cleared to null.
        SettingDBHelper settingHlper = new SettingDBHelper(SettingDownloadOptionsActivity.this);
        SettingModel settings = null;
        try {
            if (global.getUser() != null) {
                settings = settingHlper.getSettingInfo(global.getUser().getUserId());
            }
            // Both paths are set inside one lock on global, so other code that locks global sees
            // them change together.
            synchronized (global) {
                if (settings != null) {
                    global.setXunleiDownloadPath(settings.getThunder_download_path());
                    global.setXcloudDownloadPath(settings.getTransmision_download_path());
                } else {
                    global.setXunleiDownloadPath(null);
                    global.setXcloudDownloadPath(null);
                }
            }

        } catch (DbException e) {
            // A database error leaves both Global paths unchanged, and the helper is still closed
            // in finally.
            e.printStackTrace();
        } finally {
            settingHlper.close();
        }
    }

    /**
     * 刷新下载路径显示
     *
     * @param path
     *            显示的地址,为空则隐藏.
     */
    public void refreshXcloudPathUI(final String path) {

        // Posted through Global's current activity rather than this one.
        global.getCurActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (!TextUtils.isEmpty(path)) {
                    // Router type 4 chooses a different tip and prefix. Both branches append
                    // "/XDOWNLOAD" to the shown name.
                    if (global.getRouterType() == 4) {
                        txtPathTip.setText(R.string.setting_download_path_set);
                        curXcloudDownloadPath.setText(getResources().getString(
                                R.string.setting_default_download_path)
                                + path + "/XDOWNLOAD");
                    } else {
                        txtPathTip.setText(R.string.setting_xcloud_download_path_set);
                        curXcloudDownloadPath.setText(getResources().getString(
                                R.string.setting_default_xcloud_download_path)
                                + path + "/XDOWNLOAD");
                    }

                    curXcloudDownloadPath.setVisibility(View.VISIBLE);
                    xCloudDownloadPathLayout.setVisibility(View.VISIBLE);

                } else {
                    xCloudDownloadPathLayout.setVisibility(View.GONE);
                    curXcloudDownloadPath.setVisibility(View.GONE);
                }
            }
        });

    }

    public boolean isSetXunleiPath() {
        return !TextUtils.isEmpty(global.getXunleiDownloadPath());
    }

    public boolean isSetXcloudPath() {
        return !TextUtils.isEmpty(global.getXcloudDownloadPath());
    }

    public void getPathList() {

        // The dialog is built only when none is showing. It is 100dp square and can't be
        // cancelled, so the user waits until closeCheckDialog runs.
        if (downLoadCheckDialog == null || !downLoadCheckDialog.isShowing()) {
            downLoadCheckDialog = new XProgressDialog(SettingDownloadOptionsActivity.this);
            downLoadCheckDialog.setWindowSize(
                    (int)ScreenUtils.dp2px(global.getCurActivity(), 100),
                    (int)ScreenUtils.dp2px(global.getCurActivity(), 100));
            downLoadCheckDialog.setCanceledOnTouchOutside(false);
            downLoadCheckDialog.setCancelable(false);
            downLoadCheckDialog.setMessage(getResources().getString(R.string.global_loading));
            downLoadCheckDialog.show();
        }

        // Starts a thread only if none is alive. flag is reset to true first, because onPause may
        // have left it false.
        if (checkThread == null || !checkThread.isAlive()) {
            flag = true;
            checkThread = new CheckThread();
            checkThread.start();
        }

    }

    /**
     * 更新迅雷界面
     *
     * @param State
     *            UNBIND_XUNLEI 或 SHOW_LIST_XUNLEI_PATH
     */
    private void refreshXunleiUI(final int State) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                switch (State) {
                    case UNBIND_XUNLEI:
                        // 迅雷解绑
                        XToast.showToast(R.string.setting_unbinding_xunlei, Toast.LENGTH_SHORT);
                        refreshXunleiPathUI(null);
                        break;
                    case SHOW_LIST_XUNLEI_PATH:
                        // 列出迅雷地址
                        if (xunleiDownloadPathChooseAdapter != null) {
                            // An empty or missing list is replaced with an empty one, so the
                            // adapter never receives null, and the Xunlei section is hidden.
                            if (useableXunleiTfList == null || useableXunleiTfList.isEmpty()) {
                                useableXunleiTfList = new ArrayList<TFCard>();
                                refreshXunleiPathUI(null);
                            } else {
                                // Sorting uses TFCard's natural order, so get(0) below is the
                                // first card after sorting.
                                Collections.sort(useableXunleiTfList);
                                // Marks the card whose Xunlei path equals Global's path, ignoring
                                // case. Every other card is unmarked, so at most the matching
                                // cards stay selected.
                                for (TFCard tfCard : useableXunleiTfList) {
                                    String xunleiPath = tfCard.getXunleiPath();
                                    if (xunleiPath.equalsIgnoreCase(global.getXunleiDownloadPath())) {
                                        tfCard.setIsXunleiDownloadPath(true);
                                    } else {
                                        tfCard.setIsXunleiDownloadPath(false);
                                    }
                                }
                                // 刷新UI
                                if (isSetXunleiPath()) {
                                    // 数据库中保存了地址
                                    String xunleiPath = global.getXunleiDownloadPath();
                                    // 根据地址获取USB名字
                                    List<TFCard> useableUsbList = StorageManager.getInstance()
                                            .getUseableTfcardList(false, false, true);
                                    int size = useableUsbList.size();
                                    for (int i = 0; i < size; i++) {
                                        // 需要防止路由器端路径 为空
                                        if (useableUsbList.get(i).getXunleiPath() != null
                                                && useableUsbList.get(i).getXunleiPath()
                                                        .equalsIgnoreCase(xunleiPath)) {
                                            xunleiPath = useableUsbList.get(i).getName();
                                            break;
                                        }
                                    }

                                    refreshXunleiPathUI(xunleiPath);
                                } else {
                                    // 数据库中没有保存地址，取第一个地址作为下载地址和迅雷绑定
                                    refreshXunleiPathUI(useableXunleiTfList.get(0).getName());
                                    useableXunleiTfList.get(0).setIsXunleiDownloadPath(true);
                                }
                            }
                            // 更新列表UI
                            xunleiDownloadPathChooseAdapter
                                    .setDataAndUpdateUI(useableXunleiTfList);
                        }
                        break;
                    default:
                        break;
                }

            }
        });

    }

    /**
     * 更新下载盘的UI
     */
    private void refreshXloudUI() {
        // The router query runs on the calling thread before any UI work is posted. On success its
        // partition overwrites Global's xcloud path, replacing any value loaded from the database.
        response = getUsbMaxPartition();
        if (response != null) {
            global.setXcloudDownloadPath(response.getPartition());
        }
        global.getCurActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (xcloudDownloadPathChooseAdapter != null) {
                    // Same empty handling as the Xunlei list: the adapter gets an empty list and
                    // the xcloud section is hidden.
                    if (useableXcloudTfList == null || useableXcloudTfList.isEmpty()) {
                        useableXcloudTfList = new ArrayList<TFCard>();
                        refreshXcloudPathUI(null);
                    } else {
                        for (TFCard tfCard : useableXcloudTfList) {
                            String xlcoudPath = tfCard.getMountDir();
                            // Cards are marked by mount directory, while the name lookup below
                            // matches on getXcloudPath. The two fields play different roles here.
                            if (xlcoudPath.equalsIgnoreCase(global.getXcloudDownloadPath())) {
                                tfCard.setXcloudDownloadPath(true);
                            } else {
                                tfCard.setXcloudDownloadPath(false);
                            }
                        }
                        // With no path from the database or router, the first card is shown and
                        // marked but not saved to Global.
                        if (!isSetXcloudPath()) {
                            // 默认选择第一个USB设备进行下载.
                            refreshXcloudPathUI(useableXcloudTfList.get(0).getName());
                            useableXcloudTfList.get(0).setXcloudDownloadPath(true);
                        } else {
                            String xcloudPath = global.getXcloudDownloadPath();
                            // If the fresh storage query returns nothing, the xcloud section is
                            // hidden. Otherwise the path is swapped for the matching card's name,
                            // and the raw path is kept when nothing matches.
                            List<TFCard> useableUsbList = StorageManager.getInstance()
                                    .getUseableTfcardList(false, false, true);
                            if (useableUsbList == null || useableUsbList.isEmpty()) {
                                refreshXcloudPathUI(null);
                            } else {
                                int size = useableUsbList.size();
                                for (int i = 0; i < size; i++) {
                                    if (useableUsbList.get(i).getXcloudPath()
                                            .equalsIgnoreCase(xcloudPath)) {
                                        xcloudPath = useableUsbList.get(i).getName();
                                        break;
                                    }
                                }
                                refreshXcloudPathUI(xcloudPath);
                            }
                        }
                    }
                    // The adapter is updated and the dialog closed at the end of each xcloud
                    // refresh. The first completed pass reveals the options.
                    xcloudDownloadPathChooseAdapter.setDataAndUpdateUI(useableXcloudTfList);
                    closeCheckDialog();
                }
            }
        });
    }

    private CheckThread checkThread;

    /**
     * Polling worker. Each pass refreshes Xunlei, then xcloud, then sleeps six seconds. It exits
     * when flag is false, when Xunlei cards are expected but missing, or when no storage card is
     * usable.
     */
    class CheckThread extends Thread {
        @Override
        public void run() {

            while (flag) {
                // 循环检查下载地址
                if (TextUtils.isEmpty(global.getXunleiDownloadPath())) {
                    readDownloadPathInfo();
                }

                if (NO_XUN_LEI.equals(isXunlei)) {
                    // 意味着没有迅雷盘
                    refreshXunleiPathUI(null);
                } else if (YES_XUN_LEI.equals(isXunlei)) {
                    // 有迅雷盘的情况走
                    useableXunleiTfList = global.getXunleiTfCardList();
                    // Returning here ends the thread for good, so the xcloud section is not
                    // refreshed on this path.
                    if (useableXunleiTfList == null || useableXunleiTfList.isEmpty()) {
                        // 未获取到迅雷盘信息,提示并结束检查.
                        XToast.showToast(R.string.setting_cant_get_xunlei_disk, Toast.LENGTH_SHORT);
                        // 关闭加载对话框
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeCheckDialog();
                            }
                        });
                        return;
                    }
                    refreshXunleiUI(SHOW_LIST_XUNLEI_PATH);
                }

                // Storage cards are read fresh on every pass, with the same arguments used
                // elsewhere for the USB list.
                useableXcloudTfList = StorageManager.getInstance().getUseableTfcardList(false,
                        false, true);
                // With no usable card, the dialog is closed, the xcloud section hidden, and the
                // loop left for good.
                if (useableXcloudTfList == null || useableXcloudTfList.isEmpty()) {
                    // 没有可用的存储盘,关闭加载对话框并结束检查.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeCheckDialog();
                        }
                    });
                    refreshXcloudPathUI(null);
                    break;
                }
                refreshXloudUI();
                try {
                    // An interrupt from onPause lands in this sleep. Any other interrupt only
                    // logs, and the loop continues while flag is true.
                    Thread.sleep(6000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * 重置下载路径，迅雷
     *
     * @param curList
     *            当前的变化路径列表
     */
    @Override
    public void xunleiPathListChange(List<TFCard> preList, List<TFCard> curList) {
        // Only the new list is used, and preList is ignored. The refresh is posted to the UI
        // thread.
        useableXunleiTfList = curList;
        refreshXunleiUI(SHOW_LIST_XUNLEI_PATH);
    }

    /**
     * Returns null for any reply not marked successful, so callers keep Global's current xcloud
     * path.
     */
    private GetMaxPatitionResponse getUsbMaxPartition() {
        GetMaxPatitionResponse response = null;
        response = UBusAPI.GetUsbMaxPartition();
        if (!response.isSuccess()) {
            response = null;
        }

        return response;
    }

    /**
     * 重置下载路径，存储盘
     *
     * @param preList
     *            变化之前的路径列表
     * @param curList
     *            当前的路径列表
     */
    @Override
    public void storageListChange(List<TFCard> preList, List<TFCard> curList) {
        // Both arguments are ignored. The list is re-queried from StorageManager and the refresh
        // runs on whatever thread delivers this callback.
        useableXcloudTfList = StorageManager.getInstance().getUseableTfcardList(false, false, true);
        refreshXloudUI();
    }

    /**
     * Loop condition read by CheckThread on each pass. getPathList sets it to true and onPause
     * sets it to false, from the UI thread.
     */
    private boolean flag = true;

}
