/*
 * Decides whether automatic photo sync may run now, from Global state, the saved backup settings
 * and, as the last check, the router's photo status. It has side effects: it may rewrite the
 * stored backup device name and sets Global's low-battery stop flag.
 */
package com.priviren.xcloud.app.tools;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.model.SettingModel;
import com.priviren.xcloud.model.enumType.CommonCode;
import com.priviren.xcloud.model.routerubus.PhotoMtdInforResponse;

public class CameraUploadUtil {
    /**
     * 相片同步需要验证的条件[同步模式、步不同步状态、是否需要充电]
     * @return
     */
    public synchronized static boolean isCanExecuteSync(){
        Global mGlobal = Global.getInstance();
        // Requires a logged-in device, a Wi-Fi connection and a device on the LAN; otherwise
        // returns false without touching settings.
        if(mGlobal.getCurLoginDevice() != null && mGlobal.getNetworkType() == CommonCode.NetworkType.WIFI && mGlobal.getCurLoginDevice().isLanDevice()){
            SettingModel mSettingModel = BackAblumUtil.getSettingInfor(mGlobal.getApplicationContext());
            if(mSettingModel!=null){
                // 若备份设备名称与当前登录设备名称不一致，自动升级修正错误数据
                if(mSettingModel.getBackup_device_uuid().equals(mGlobal.getCurLoginDevice().getUUID())){
                    if(!mSettingModel.getBackup_device_name().equals(mGlobal.getCurLoginDevice().getName())){
                        mSettingModel.setBackup_device_name(mGlobal.getCurLoginDevice().getName());
                        BackAblumUtil.saveSettingInfor(mGlobal.getApplicationContext(), mSettingModel);
                    }
                }
                // Sync also needs Wi-Fi auto sync on and the backup target to be this device by
                // UUID.
                if(mSettingModel.isWifi_autosync() && mSettingModel.getBackup_device_uuid().equals(mGlobal.getCurLoginDevice().getUUID())){
                    //是否启用充电开启同步
                    if(mSettingModel.isCharge_open_sync()){
                        // The flag is set before the battery check, so it reflects the setting
                        // even when this returns false.
                        mGlobal.setBatterylevelLowStopAsync(true);
                        //判断电量是否过低
                        if(isBatteryLow() && !mGlobal.isCharge()){
                            return false;
                        }
                    }else{
                        mGlobal.setBatterylevelLowStopAsync(false);
                    }
                    PhotoMtdInforResponse responses = UBusAPI.getPicMtd();
                    // Only a status of 0 from the router lets sync proceed.
                    if(responses.getPic_status() == 0){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 判断当前电量是否低于Global.lowBatteryLevel
     * @return
     */
    public static synchronized boolean isBatteryLow(){
        int batteryLevel = Global.getInstance().getBatteryLevel();
        // Strictly less: a level equal to the threshold is not low.
        if(batteryLevel < Global.lowBatteryLevel){
            return true;
        }else{
            return false;
        }
    }
}
