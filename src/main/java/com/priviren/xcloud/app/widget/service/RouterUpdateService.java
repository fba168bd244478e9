/*
 * Drives a router firmware upgrade from an IntentService worker thread and publishes each stage to
 * Global as both a RouterUpgradeStatus and a RouterUpgradeResponse. A DOWNLOAD intent polls the
 * router's auto-upgrade state over UBusAPI until the download succeeds, fails or stops, or the
 * network drops. A successful download, or an INSTALL intent, leads to routerStartInstall, which
 * issues the upgrade call and maps its result. The routerUpgradeStatus response object is shared
 * by both paths and changed in place before each routerUpgradeHasChange call. Because
 * IntentService handles intents one at a time, the long sleeps here hold back any queued intent.
 */
package com.priviren.xcloud.app.widget.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.text.TextUtils;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.domain.RouterUpgradeResponse;
import com.priviren.xcloud.constant.ConnectionConstant;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.model.enumType.CommonCode;
import com.priviren.xcloud.model.enumType.RouterCommonCode.RouterUpgradeStatus;
import com.priviren.xcloud.model.routerubus.RouterFwUpGradeResponse;
import com.priviren.xcloud.model.routerubus.RouterFwUpGradeResponse.UpGradeErrorType;
import com.priviren.xcloud.model.routerubus.RouterUbusAutoUpGradestate;
import com.priviren.xcloud.tools.XLog;

/**
 *路由升级
 */
public class RouterUpdateService extends IntentService{

    Global global = Global.getInstance();

    /**
     * Five minutes in milliseconds (5 * 60 * 1000 = 300000), the wait after a successful install
     * before completion is reported.
     */
    private static final int LONG_SLEEP_TIME = 5 * 60 * 1000;
    /**
     * Passed as the device address to the state query and to the download-and-upgrade call.
     */
    private String deviceIp = null;

    public static final String DOWNLOAD = "1";
    public static final String INSTALL = "2";

    /**
     * Progress travels as strings from "0" to "100", the same range the router reports in
     * download_progress.
     */
    public static final String DOWNLOAD_PROGRESS_MIN_NUMBER = "0";
    public static final String DOWNLOAD_PROGRESS_MAX_NUMBER = "100";
    public static final String DOWNLOAD_ONGOING = "DOWNLOAD_ONGOING";
    public static final String DOWNLOAD_STOP = "DOWNLOAD_STOP";
    public static final String DOWNLOAD_FAILED = "DOWNLOAD_FAILED";
    public static final String DOWNLOAD_SUCCESS = "DOWNLOAD_SUCCESS";
    public static final String UPGRADE_START = "UPGRADE_START";
    public static final String UPGRADE_UNSTART = "UPGRADE_UNSTART";
    public static final String UPGRADE_SUCCESS = "UPGRADE_SUCCESS";
    public static final String UPGRADE_MD5_ERROR = "UPGRADE_MD5_ERROR";
    public static final String UPGRADE_CHECK_ERROR = "UPGRADE_CHECK_ERROR";
    /**
     * Set once an install reports UPGRADE_SUCCESS; a later poll in this instance that finds the
     * network down then reports success instead of failure.
     */
    private boolean isUpdateSuccess = false;

    RouterUpgradeResponse routerUpgradeStatus;

    /**
     * Cleared by the first DOWNLOAD intent, after which this instance ignores every further
     * intent, DOWNLOAD and INSTALL alike.
     */
    public boolean isServiceOngoing = true;

    /**
     * IntentService needs a name for its worker thread.
     */
    public RouterUpdateService(){
        super("RouterUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if(intent == null || !isServiceOngoing){
            return;
        }

        String action = intent.getAction();
        if(DOWNLOAD.equals(action)){
            isServiceOngoing = false;
            SystemClock.sleep(2000);
            getDownloadStatus();
        }else if(INSTALL.equals(action)){
            // INSTALL reports the download as complete at 100 and the install as started, without
            // querying the router's download state first.
            routerUpgradeStatus = new RouterUpgradeResponse();
            routerUpgradeStatus.setDownloadProgressNumber(DOWNLOAD_PROGRESS_MAX_NUMBER);
            routerUpgradeStatus.setDownloadResult(DOWNLOAD_SUCCESS);
            routerUpgradeStatus.setInstallResult(UPGRADE_START);
            global.routerUpgradeHasChange(routerUpgradeStatus);
            routerStartInstall();
        }
    }

    private void getDownloadStatus(){
        routerUpgradeStatus = new RouterUpgradeResponse();
        // flag turns false only in the success, failure and stop cases; the network-down and
        // failed-query paths leave through break instead.
        boolean flag = true;
        while(flag){
            // Status is reset to DOWNLOADING on every pass, before the network check and the poll.
            global.setRouterUpgradeStatus(RouterUpgradeStatus.DOWNLOADING);
            // Network loss ends polling: success is reported when an earlier install in this
            // instance succeeded, otherwise a download failure with a check error.
            if(global.getNetworkType() == CommonCode.NetworkType.NONE || !global.isConnected()){
                if(isUpdateSuccess){
                    routerUpgradeStatus.setInstallResult(UPGRADE_SUCCESS);
                    global.setRouterUpgradeStatus(RouterUpgradeStatus.UPGRADECOMPLETE);
                    global.routerUpgradeHasChange(routerUpgradeStatus);
                } else{
                    //网络断开   或者连接设备断开
                    XLog.d("网络或设备连接断开");
                    routerUpgradeStatus.setDownloadResult(DOWNLOAD_FAILED);
                    routerUpgradeStatus.setInstallResult(UPGRADE_CHECK_ERROR);
                    global.setRouterUpgradeStatus(RouterUpgradeStatus.DOWNLOADFAILURE);
                    global.routerUpgradeHasChange(routerUpgradeStatus);
                }
                break;
            }

            RouterUbusAutoUpGradestate result = autoUpGradestate();
            // A null status means the state query itself failed, which the else branch reports.
            if(result.getStatus() != null){
                RouterUbusAutoUpGradestate.AutoUpGradestateErrorType resultCode = result.getStatus();
                switch (resultCode) {
                    //Return download progress, min is 0, max is 100
                    case UPGRADE_ONGOING:
                        String numbs = result.getDownload_progress();
                        // Only a positive progress is published; for example "37" sends
                        // DOWNLOAD_ONGOING at 37, while "0" or an empty value sends nothing.
                        if(!TextUtils.isEmpty(numbs)){
                            int downloadProgress = Integer.parseInt(numbs);
                            if(downloadProgress > 0) {
                                routerUpgradeStatus.setDownloadProgressNumber(numbs);
                                routerUpgradeStatus.setDownloadResult(DOWNLOAD_ONGOING);
                                routerUpgradeStatus.setInstallResult(UPGRADE_UNSTART);
                                global.setRouterUpgradeStatus(RouterUpgradeStatus.DOWNLOADING);
                                global.routerUpgradeHasChange(routerUpgradeStatus);
                            }
                        }
                        // continue returns to the top of the loop without the 5 s sleep below.
                        continue;
                    case UPGRADE_SUCCESS:
                        // upgrade router
                        routerUpgradeStatus.setDownloadProgressNumber(DOWNLOAD_PROGRESS_MAX_NUMBER);
                        routerUpgradeStatus.setDownloadResult(DOWNLOAD_SUCCESS);
                        routerUpgradeStatus.setInstallResult(UPGRADE_START);
                        // Setting UPGRADEING here means the routerStartInstall call that follows
                        // takes the download-and-upgrade call rather than the forecast one.
                        global.setRouterUpgradeStatus(RouterUpgradeStatus.UPGRADEING);
                        global.routerUpgradeHasChange(routerUpgradeStatus);
                        routerStartInstall();
                        // The break below leaves only the switch; the 5 s sleep still runs before
                        // the cleared flag ends the loop.
                        flag = false;
                        break;
                    case UPGRADE_FAILED:
                        // download error
                        routerUpgradeStatus.setDownloadProgressNumber(DOWNLOAD_PROGRESS_MIN_NUMBER);
                        routerUpgradeStatus.setDownloadResult(DOWNLOAD_FAILED);
                        routerUpgradeStatus.setInstallResult(UPGRADE_UNSTART);
                        global.setRouterUpgradeStatus(RouterUpgradeStatus.DOWNLOADFAILURE);
                        global.routerUpgradeHasChange(routerUpgradeStatus);
                        flag = false;
                        break;
                    case UPGRADE_STOP:
                        // download stop
                        routerUpgradeStatus.setDownloadProgressNumber(DOWNLOAD_PROGRESS_MIN_NUMBER);
                        routerUpgradeStatus.setDownloadResult(DOWNLOAD_STOP);
                        routerUpgradeStatus.setInstallResult(UPGRADE_UNSTART);
                        global.setRouterUpgradeStatus(RouterUpgradeStatus.DOWNLOADFAILURE);
                        global.routerUpgradeHasChange(routerUpgradeStatus);
                        flag = false;
                        break;
                    default:
                        // Unrecognised states publish nothing; the loop sleeps and polls again.
                        break;
                }
                try {
                    // Poll interval of 5 s between state queries.
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }else{
                //路由升级查询失败
                routerUpgradeStatus.setDownloadResult(DOWNLOAD_FAILED);
                routerUpgradeStatus.setInstallResult(UPGRADE_CHECK_ERROR);
                global.setRouterUpgradeStatus(RouterUpgradeStatus.DOWNLOADFAILURE);
                global.routerUpgradeHasChange(routerUpgradeStatus);
                break;
            }
        }
    }

    private RouterUbusAutoUpGradestate autoUpGradestate() {
        // Uses the shared session ID from ConnectionConstant.
        return UBusAPI.getRouterFwAutoUpgrageState(ConnectionConstant.SESSIONID, deviceIp);
    }

    /**
     * Returns true for an active network that is connected or connecting and false when there is
     * no active network; the polling loop checks Global's state instead of calling this.
     */
    public boolean isNetworkConnected(){
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null) {
            return ni.isConnectedOrConnecting();
        }
        return false;
    }

    private void routerStartInstall() {
        SystemClock.sleep(2000);
        RouterFwUpGradeResponse result;
        // NEEDUPGRADEACTION selects the forecast call, which takes only the session ID; any other
        // status, such as the UPGRADEING set by the download loop, selects download-and-upgrade.
        if (RouterUpgradeStatus.NEEDUPGRADEACTION == global.getRouterUpgradeStatus()) {
            global.setRouterUpgradeStatus(RouterUpgradeStatus.UPGRADEING);
            result = fwUpGradeForecastResponse();
        } else {
            result = fwUpGradeResponse();
        }

        UpGradeErrorType resultType = result.getStatus();
        // A missing status or an unsuccessful response counts as an install check error and ends
        // the method here, before the switch.
        if (null == resultType || !result.isSuccess()) {
            //路由升级失败
            routerUpgradeStatus.setInstallResult(UPGRADE_CHECK_ERROR);
            global.setRouterUpgradeStatus(RouterUpgradeStatus.UPGRADEFAILURE);
            global.routerUpgradeHasChange(routerUpgradeStatus);
            return;
        }
        switch (resultType) {
            case UPGRADE_SUCCESS:
                isUpdateSuccess = true;
                // Records when the install succeeded, then blocks this worker thread for
                // LONG_SLEEP_TIME before announcing UPGRADECOMPLETE.
                global.setRouterUpgradeTime(System.currentTimeMillis());
                try {
                    Thread.sleep(LONG_SLEEP_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                routerUpgradeStatus.setInstallResult(UPGRADE_SUCCESS);
                global.setRouterUpgradeStatus(RouterUpgradeStatus.UPGRADECOMPLETE);
                global.routerUpgradeHasChange(routerUpgradeStatus);
                break;
            case MD5_ERROR:
                //Router upgrade MD5 check failure
                routerUpgradeStatus.setInstallResult(UPGRADE_MD5_ERROR);
                global.setRouterUpgradeStatus(RouterUpgradeStatus.UPGRADEFAILURE);
                global.routerUpgradeHasChange(routerUpgradeStatus);
                break;
            case CHECK_ERROR:
                //Router upgrade check failure
                routerUpgradeStatus.setInstallResult(UPGRADE_CHECK_ERROR);
                global.setRouterUpgradeStatus(RouterUpgradeStatus.UPGRADEFAILURE);
                global.routerUpgradeHasChange(routerUpgradeStatus);
                break;
            // Other result types publish nothing further.
            default:
                break;
        }
    }

    private RouterFwUpGradeResponse fwUpGradeResponse() {
        return UBusAPI.routerFwDownLoadAndUpGrade(ConnectionConstant.SESSIONID, deviceIp);
    }

    private RouterFwUpGradeResponse fwUpGradeForecastResponse() {
        return UBusAPI.routerFwDownLoadAndUpGradeForecast(ConnectionConstant.SESSIONID);
    }
}
