/*
 * Writes and reads the mining CDN upload and download speed limit, each time inside a Runnable
 * handed to ThreadManager, so the synchronous UBusAPI call runs as a separate task. Results are
 * copied into the MinerManager singleton as a limit type (1 or 2) and two speeds. A successful
 * write is also saved through MiningLimitSpeedHelper under the current user id and device UUID.
 * Reading prefers the router's answer and falls back to that saved record when the query fails.
 * Outcomes go back through IMiningPlanSetting.
 */
package com.priviren.xcloud.app.presenter.miner;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.manager.MinerManager;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.presenter.interfaces.IMiningPlanSetting;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.datebases.MiningLimitSpeedHelper;
import com.priviren.xcloud.model.mining.MingingLimitSpeedDBModel;
import com.priviren.xcloud.model.routerubus.CDNSpeedLimitInfoModel;
import com.priviren.xcloud.model.routerubus.CDNSpeedLimitSetResultModel;
import com.lidroid.xutils.exception.DbException;

public class MiningPlanPresenter {
    private IMiningPlanSetting iMiningPlanSetting = null;

    public MiningPlanPresenter(IMiningPlanSetting miningPlan){
        iMiningPlanSetting = miningPlan;
    }

    /**
     * Type 1 clears the limit and any other type applies it; a negative speed is not copied into
     * MinerManager, but it is still written to the database as given.
     */
    public void setMiningSpeedLimit(final int type, final int upload_speed, final boolean upload_open, final int download_speed, final boolean download_open){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                CDNSpeedLimitSetResultModel result = UBusAPI.setCDNSpeed(upload_speed, download_speed, upload_open, download_open);

                // On success, MinerManager is updated and the record is saved only while a view is
                // attached; with a null view the result is dropped.
                if(result.getBasicResponseHeader().isSuccess()){
                    MiningLimitSpeedHelper helper = new MiningLimitSpeedHelper(Global.getInstance().getApplicationContext());
                    if (iMiningPlanSetting != null) {
                        // limit type 1: no speed limit, 2: speed limited
                        if (type == 1) {
                            MinerManager.getInstance().setLimitSpeedType(1);
                        } else {
                            // A negative speed leaves MinerManager's previous value in place; for
                            // example, upload -1 with download 512 changes only the download
                            // speed.
                            if (upload_speed >= 0) {
                                MinerManager.getInstance().setUpload_speed(upload_speed);
                            }

                            if (download_speed >= 0) {
                                MinerManager.getInstance().setDownload_speed(download_speed);
                            }

                            MinerManager.getInstance().setLimitSpeedType(2);
                        }

                        // The view is told of success before the record is saved, so a later
                        // DbException does not change what it was told.
                        iMiningPlanSetting.setCDNLimitSpeedSuccess(type);

                        try {
                            MingingLimitSpeedDBModel savedata = new MingingLimitSpeedDBModel();

                            savedata.setDevice_id(Global.getInstance().getCurLoginDevice().getUUID());
                            savedata.setUser_name(Global.getInstance().getUser().getUserId());
                            savedata.setLimitType(MinerManager.getInstance().getLimitSpeedType());
                            savedata.setDw_speed(download_speed);
                            savedata.setUp_speed(upload_speed);
                            helper.saveOrUpdate(savedata);
                        } catch (DbException e) {
                            e.printStackTrace();
                        } finally {
                            // Closed in finally, so the helper is released even when saveOrUpdate
                            // throws.
                            helper.close();
                        }
                    }
                } else {
                    if(iMiningPlanSetting != null  ){
                        iMiningPlanSetting.setCDNLimitSpeedFail(type, result.getBasicResponseHeader().getErrorMsg());
                    }
                }
            }
        };

        ThreadManager.getInstance().excuteTask(runnable);
    }

    /**
     * Nothing is queried while no view is attached, because the whole task body sits inside this
     * null check.
     */
    public void getMiningSpeedLimitInfo(){
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if(iMiningPlanSetting != null){
                    CDNSpeedLimitInfoModel cdnSpeedLimitInfoModel = UBusAPI.getCDNLimitSpeed();

                    // The router's answer is used only when the header succeeds and status is 0.
                    // Type 1 requires both limits to be closed; upload open with download closed
                    // gives type 2.
                    if(cdnSpeedLimitInfoModel.getBasicResponseHeader().isSuccess() && cdnSpeedLimitInfoModel.getStatus() == 0){
                        if (!cdnSpeedLimitInfoModel.isUploadOpen() && !cdnSpeedLimitInfoModel.isDownloadOpen()) {
                            MinerManager.getInstance().setLimitSpeedType(1);
                        } else{
                            MinerManager.getInstance().setLimitSpeedType(2);
                        }
                        MinerManager.getInstance().setUpload_speed(cdnSpeedLimitInfoModel.getUploadSpeed());
                        MinerManager.getInstance().setDownload_speed(cdnSpeedLimitInfoModel.getDownloadSpeed());
                    } else {
                        // Falls back to the record saved for the current user and device; when
                        // there is no record, MinerManager keeps its previous values.
                        MiningLimitSpeedHelper helper = new MiningLimitSpeedHelper(Global.getInstance().getApplicationContext());
                        try {
                            String username = Global.getInstance().getUser().getUserId();
                            String deviceid = Global.getInstance().getCurLoginDevice().getUUID();
                            MingingLimitSpeedDBModel dbModel = helper.getMiningLimitInfo(username, deviceid);
                            if (dbModel != null) {
                                MinerManager.getInstance().setUpload_speed(dbModel.getUp_speed());
                                MinerManager.getInstance().setDownload_speed(dbModel.getDw_speed());
                                // Any stored type other than 1, such as 0, becomes 2.
                                if (dbModel.getLimitType() == 1) {
                                    MinerManager.getInstance().setLimitSpeedType(1);
                                } else {
                                    MinerManager.getInstance().setLimitSpeedType(2);
                                }
                            }
                        } catch (Exception e) {

                        } finally {
                            helper.close();
                        }
                    }
                    // Reached on every path that has a view, whether the values came from the
                    // router, the database, or neither, since read exceptions are swallowed above.
                    iMiningPlanSetting.setCDNLimitSpeedInfo();
                }
            }
        };

        ThreadManager.getInstance().excuteTask(task);
    }
}
