/*
 * Loads the router's installed plugins on a background thread through UBusAPI, then fetches the
 * full plugin catalog from an HTTP service and merges the two. Each installed item found in the
 * catalog by id gets the catalog icon URL as its large icon. That catalog entry is then removed
 * from the fetched list before the catalog model is handed to SettingToolsActivity.sendObject; the
 * installed list goes to this fragment's adapter. Network and device connection events either
 * reload (dataLoad) or switch to the error text and send null. The single loader thread in
 * mThread, the lazily built progress dialog and the weak activity reference are shared by all
 * these paths.
 */
package com.priviren.xcloud.app.widget.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.interfaces.OnDeviceConnectChangedListener;
import com.priviren.xcloud.app.interfaces.OnNetWorkChangeListener;
import com.priviren.xcloud.app.interfaces.ProgressDialogTimeOutListener;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.tools.ThreadUtils;
import com.priviren.xcloud.app.widget.activity.SettingToolsActivity;
import com.priviren.xcloud.app.widget.adapter.SettingInstalledPluginAdapter;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.interfaces.HttpCallback;
import com.priviren.xcloud.model.enumType.CommonCode;
import com.priviren.xcloud.model.routerubus.InstalledPluginListModel;
import com.priviren.xcloud.model.routerubus.PluginInfoModel;
import com.priviren.xcloud.model.routerubus.PluginListModel;
import com.priviren.xcloud.model.routerubus.RouterUbusGetVersionResponse;
import com.priviren.xcloud.model.routerubus.UbusPluginInfoModel;
import com.priviren.xcloud.tools.XLog;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 我的路由器中的已安装插件列表
 */
public class Setting_Installed_Plugin_lst_Fragment extends Fragment implements OnNetWorkChangeListener, OnDeviceConnectChangedListener, AbsListView.OnScrollListener{

    /**
     * Cached root view; onCreateView returns it on later calls, so initView, listener registration
     * and the first load run once per fragment instance.
     */
    private View rootView;

    //当前Activity的弱引用，防止内存泄露
    private WeakReference<SettingToolsActivity> weakActivity = null;
    private SettingInstalledPluginAdapter mSettingPluginAdapter;
    private ListView lstView_installed_plugin;
    private TextView tvError;
    private XProgressDialog progressDialog;
    /**
     * Background loader; dataLoad starts a new thread only when none is alive, and onDestroy
     * interrupts a running one.
     */
    private Thread mThread = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, listener registration and the first load happen only while no root view is
        // cached.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_plugin_lst, container, false);
            initView(rootView);
            // The cast requires the host activity to be a SettingToolsActivity, otherwise a
            // ClassCastException is thrown here.
            weakActivity = new WeakReference<SettingToolsActivity>((SettingToolsActivity)getActivity());
            Global.getInstance().registerNetworkListener(this);
        }
        return rootView;
    }

    /**
     * Binds the list and error text, registers this fragment for device connection callbacks and
     * scroll events, then starts the first load.
     */
    private void initView(View view) {
        lstView_installed_plugin = (ListView) view.findViewById(R.id.lstView_installed_plugin);
        mSettingPluginAdapter = new SettingInstalledPluginAdapter(getActivity(), this);
        lstView_installed_plugin.setAdapter(mSettingPluginAdapter);

        tvError = (TextView) view.findViewById(R.id.tv_error_propmt);
        Global.getInstance().registerOnDeviceConnetionBreakListener(this);
        lstView_installed_plugin.setOnScrollListener(this);
        dataLoad();
    }

    /**
     * Listeners are removed here rather than on view destruction, matching the once-per-instance
     * registration in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Global.getInstance().unRegisterNetworkListener(this);
        Global.getInstance().unRegisterDeviceConnetionBreakListener(this);

        if(mThread != null && mThread.isAlive()) {
            mThread.interrupt();
        }
    }

    /**
     * Returns without any UI change unless logged in and connected. Every result path dismisses
     * the dialog and shows either the list or the error text; each path except catalog success
     * with a non-empty app list also sends null to the other fragment.
     */
    private void dataLoad() {
        if (!Global.getInstance().isLogin() || !Global.getInstance().isConnected()) {
            return;
        }

        // The dialog is built once, the first time a load runs while attached, as a 100 by 100 dp
        // window that the user can cancel.
        if (progressDialog == null){
            if (getActivity() != null) {
                progressDialog = new XProgressDialog(getActivity());
                progressDialog.setWindowSize((int) ScreenUtils.dp2px(Global.getInstance().getCurActivity(), 100),
                        (int) ScreenUtils.dp2px(Global.getInstance().getCurActivity(), 100));
                progressDialog.setMessage(getActivity().getResources()
                        .getString(R.string.global_loading));
                progressDialog.setCancelable(true);
                progressDialog.setTimeout(120);
                progressDialog.setOnProgressDialogTimeOutListener(new ProgressDialogTimeOutListener() {
                    @Override
                    public void onTimeOut(boolean isTimeOut) {
                        // Only a real timeout with a live activity switches to the error text, and
                        // the work is posted to the UI thread because the callback thread is not
                        // specified.
                        if (isTimeOut && weakActivity.get() != null) {
                            weakActivity.get().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        lstView_installed_plugin.setVisibility(View.INVISIBLE);
                                        tvError.setVisibility(View.VISIBLE);

                                        updateOtherFragmentData(null);
                                    } catch (Exception e) {
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }

        progressDialog.show();
        // When a loader thread is still alive, only the dialog is shown again and no second
        // request is started.
        if (mThread == null || !mThread.isAlive()){
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 加载路由器中已安装的插件列表
                        final InstalledPluginListModel installedPluginListModel = UBusAPI.getInstalledPluginInfo("all");
                        // The router answer counts as valid only when it reports success, has an
                        // empty error message and a non-null app list; anything else falls to the
                        // error branch below.
                        if (installedPluginListModel.isSuccess() && TextUtils.isEmpty(installedPluginListModel.getErr_msg())
                                && installedPluginListModel.getAppinfo() != null) {
                            // A router with no installed plugins shows the error text and skips
                            // the catalog request entirely.
                            if (installedPluginListModel.getAppinfo().size() == 0) {
                                if (weakActivity.get() != null) {
                                    weakActivity.get().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            cancelProgressDialog();
                                            lstView_installed_plugin.setVisibility(View.INVISIBLE);
                                            tvError.setVisibility(View.VISIBLE);
                                            updateOtherFragmentData(null);
                                        }
                                    });
                                }
                            } else {
                                //加载全部数据
                                String httpUrl = "http://api.router-service.example/router/getAppList?to=50";

                                // No cached router version goes to the error branch further down
                                // instead of fetching the catalog.
                                RouterUbusGetVersionResponse response = Global.getInstance().getRouterVersion();
                                if (response != null) {
                                    String routerVer = response.getDistrib_release();
                                    // Only the first character is read as the major version: "3.1"
                                    // gives 3 and builds the newer query URL, while "2.9" keeps
                                    // the default list URL. A non-digit first character throws
                                    // NumberFormatException, which the outer catch turns into the
                                    // error view.
                                    if (!TextUtils.isEmpty(routerVer) && Integer.parseInt(routerVer.substring(0, 1)) >= 3) {
                                        StringBuilder sb = new StringBuilder();
                                        sb.append("https://api.router-service.example/router/plugins/getPlugins?");
                                        sb.append("firmware=");
                                        sb.append(routerVer);
                                        sb.append("&");
                                        sb.append("version=");
                                        sb.append(routerVer);
                                        sb.append("&");
                                        sb.append("mac=");
                                            // With no current login device the mac parameter is an
                                            // empty string.
                                            String mac = Global.getInstance().getCurLoginDevice() != null ?
                                                    Global.getInstance().getCurLoginDevice().getMac() : "";
                                            // Dashes are stripped, so "AA-BB-CC" becomes "AABBCC"
                                            // in the query.
                                            mac = mac.replace("-", "");
                                        sb.append(mac);
                                        sb.append("&");
                                        sb.append("os=");
                                        sb.append(response.getDistrib_id());
                                        sb.append("&");
                                        sb.append("force=false");
                                        sb.append("&");
                                        sb.append("platform=");
                                        sb.append(response.getDistrib_platform());
                                        sb.append("&");
                                        sb.append("pagesize=0&p=0");

                                        httpUrl = sb.toString();
                                    }

                                    // The callback runs on a thread chosen by UBusAPI; onFailure
                                    // posts its view changes to the UI thread.
                                    UBusAPI.getAllPluginLst(new HttpCallback<PluginListModel>() {
                                        @Override
                                        public void onSuccess(PluginListModel pluginListModel) {
                                            if (pluginListModel != null) {
                                                // When getErrorcode is false nothing is sent to the
                                                // other fragment, but the installed list below is
                                                // still shown.
                                                if (pluginListModel.getErrorcode()) {
                                                    List<PluginInfoModel> tempDatas = pluginListModel.getApps();
                                                    if (tempDatas != null && !tempDatas.isEmpty()) {
                                                        if (installedPluginListModel != null && installedPluginListModel.getAppinfo() != null) {
                                                            boolean isExist = false;
                                                            PluginInfoModel tempItem = null;
                                                            // For each installed plugin the catalog is scanned
                                                            // for the first entry with the same id. For example,
                                                            // installed {A, B} against catalog {A, C, B} leaves
                                                            // tempDatas as {C}, with A and B given their catalog
                                                            // icon URLs.
                                                            for (UbusPluginInfoModel item : installedPluginListModel.getAppinfo()) {
                                                                for (PluginInfoModel item1 : tempDatas) {
                                                                    if (item.getPlugin_ID().equals(item1.getApp_id())) {
                                                                        isExist = true;
                                                                        tempItem = item1;

                                                                        //获取大图标图片地址
                                                                        item.setPlugin_Largeicon(item1.getIcon_url());
                                                                        // Leaving the inner loop before removing keeps the
                                                                        // removal outside the iteration over tempDatas,
                                                                        // avoiding a ConcurrentModificationException.
                                                                        break;
                                                                    }
                                                                }

                                                                // isExist is reset for each installed item, so an
                                                                // unmatched item does not remove the previous
                                                                // match's tempItem again.
                                                                if (isExist) {
                                                                    tempDatas.remove(tempItem);
                                                                    isExist = false;
                                                                }
                                                            }
                                                            // The whole catalog model is sent after the matched
                                                            // entries were removed from the list its getApps
                                                            // returned.
                                                            updateOtherFragmentData(pluginListModel);
                                                        } else {
                                                            // A null or empty catalog app list counts as no data
                                                            // for the other fragment.
                                                            updateOtherFragmentData(null);
                                                        }
                                                    }
                                                }
                                            } else {
                                                updateOtherFragmentData(null);
                                            }

                                            // The installed list is shown whatever the catalog
                                            // outcome, because installedPluginListModel was
                                            // already validated above.
                                            lstView_installed_plugin.setVisibility(View.VISIBLE);
                                            tvError.setVisibility(View.INVISIBLE);
                                            mSettingPluginAdapter.setDataAndUpdateUI(installedPluginListModel.getAppinfo());
                                            cancelProgressDialog();
                                        }

                                        @Override
                                        public void onFailure(Exception e, String msg) {
                                            // A failed catalog request still shows the installed
                                            // plugins, only without large icons, and the other
                                            // fragment receives null.
                                            if (weakActivity.get() != null) {
                                                weakActivity.get().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        lstView_installed_plugin.setVisibility(View.VISIBLE);
                                                        tvError.setVisibility(View.INVISIBLE);
                                                        mSettingPluginAdapter.setDataAndUpdateUI(installedPluginListModel.getAppinfo());
                                                        cancelProgressDialog();

                                                        updateOtherFragmentData(null);
                                                    }
                                                });
                                            }
                                        }
                                    }, httpUrl);
                                } else {
                                    // This is posted to the UI thread like the other error paths.
                                    if (weakActivity.get() != null) {
                                        weakActivity.get().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                cancelProgressDialog();
                                                lstView_installed_plugin.setVisibility(View.INVISIBLE);
                                                tvError.setVisibility(View.VISIBLE);
                                                updateOtherFragmentData(null);
                                            }
                                        });
                                    }
                                }
                            }
                        } else {
                            // Reached when the router answer failed validation at the check above.
                            if (weakActivity.get() != null) {
                                weakActivity.get().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        cancelProgressDialog();
                                        lstView_installed_plugin.setVisibility(View.INVISIBLE);
                                        tvError.setVisibility(View.VISIBLE);
                                        updateOtherFragmentData(null);
                                    }
                                });
                            }
                        }
                    } catch (InterruptedException e) {

                    } catch (Exception e) {
                        // Any other exception, including a parse failure of the router version,
                        // shows the error text and is logged below.
                        if (weakActivity.get() != null) {
                            weakActivity.get().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    cancelProgressDialog();
                                    lstView_installed_plugin.setVisibility(View.INVISIBLE);
                                    tvError.setVisibility(View.VISIBLE);
                                    updateOtherFragmentData(null);
                                }
                            });
                        }

                        XLog.d("获取已安装插件列表发生异常：" + e.getMessage());
                    }
                }
            });

            // The thread is started only after mThread is assigned, so the isAlive guard sees it
            // on the next call.
            mThread.start();
        }
    }

    /**
     * description：在UI线程中重新加载已安装插件列表
     */
    public void UpdatePluginLst() {
        // Does nothing while the fragment is detached; dataLoad is posted to the UI thread because
        // it builds and shows the dialog.
        Activity a = getActivity();
        if (a != null){
            a.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dataLoad();
                }
            });
        }
    }

    /**
     * description:取消加载
     */
    public void cancelProgressDialog() {
        // Checking isShowing lets every result path call this even when the dialog was already
        // dismissed or cancelled.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onNetWorkChange(final CommonCode.NetworkType curType) {
        // The network callback may arrive off the UI thread, so all handling is posted. NONE shows
        // the error text, WIFI and GPRS reload, and any other type is ignored.
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                switch (curType) {
                    case NONE:
                        lstView_installed_plugin.setVisibility(View.INVISIBLE);
                        tvError.setVisibility(View.VISIBLE);

                        updateOtherFragmentData(null);
                    break;
                    case WIFI:
                    case GPRS:
                        dataLoad();
                    break;
                    default:
                    break;
                }
            }
        });
    }

    /**
     * description:将插件列表通过Activity发送给另一个Fragment
     */
    private void updateOtherFragmentData(PluginListModel datas) {
        // weakActivity is still null before onCreateView, and its referent may be gone later; both
        // cases send nothing.
        if (weakActivity != null) {
            SettingToolsActivity activity = weakActivity.get();
            if (activity != null) {
                activity.sendObject(datas);
            }
        }
    }

    @Override
    public void deviceConnetionBreak() {
        // A dropped device connection keeps the last loaded data in the adapter but hides the list
        // behind the error text.
        Activity a = weakActivity.get();
        if (a != null) {
            a.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lstView_installed_plugin.setVisibility(View.INVISIBLE);
                    tvError.setVisibility(View.VISIBLE);

                    updateOtherFragmentData(null);
                }
            });
        }
    }

    @Override
    public void onDeviceConnected() {
        // A reconnect reloads through dataLoad, which returns early if the login or connection
        // check fails.
        Activity a = weakActivity.get();
        if (a != null) {
            a.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dataLoad();
                }
            });
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Idle clears the adapter's scroll flag and redraws the rows; touch scrolling and fling
        // only set the flag and do not refresh.
        switch (scrollState) {
            //空闲状态
            case SCROLL_STATE_IDLE:
                if (mSettingPluginAdapter != null) {
                    mSettingPluginAdapter.setScrollState(false);
                    mSettingPluginAdapter.notifyDataSetChanged();
                }
            break;
            //滚动状态
            case SCROLL_STATE_TOUCH_SCROLL:
                //惯性滑动状态
            case SCROLL_STATE_FLING:
                if (mSettingPluginAdapter != null) {
                    mSettingPluginAdapter.setScrollState(true);
                }
            break;
            default:
            break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }
}
