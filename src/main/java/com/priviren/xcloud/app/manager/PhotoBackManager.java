/*
 * Answers questions for photo auto-backup: whether it is turned on, whether the current device and
 * battery allow it, and which local camera photos the router already holds. Settings are read
 * through BackAblumUtil on every call, local photos come from ScanAblumManager and the backed-up
 * list comes from UBusAPI.getBackupPics. Local and remote photos are matched by file name only.
 * calCanOptimizedSpace stores its matches in backupPhotos, which getReleaseData later returns.
 */
package com.priviren.xcloud.app.manager;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.tools.BackAblumUtil;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.model.SettingModel;
import com.priviren.xcloud.model.routerubus.NetPhotoInfo;
import com.priviren.xcloud.model.routerubus.PhotoBackupedPicResponse;
import com.priviren.xcloud.tools.SystemUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoBackManager {

    private static PhotoBackManager photoBackManager = new PhotoBackManager();
    private Global global = Global.getInstance();
    /**
     * Filled as a side effect of getIsDeviceOk and stays empty until that runs with saved
     * settings.
     */
    private String bDeviceName = "";
    /**
     * Null until calCanOptimizedSpace runs.
     */
    private List<File> backupPhotos;

    private PhotoBackManager(){

    }

    public static PhotoBackManager getInstance(){
        if(photoBackManager == null){
            photoBackManager = new PhotoBackManager();
        }
        return photoBackManager;
    }

    public SettingModel getPhotoSetting(){
        SettingModel model = BackAblumUtil.getSettingInfor(global.getApplicationContext());
        return model;
    }

    public String getbDeviceName() {
        return bDeviceName;
    }

    public boolean getIsOpenPhotoBack(){
        SettingModel model = getPhotoSetting();
        return model != null && model.isWifi_autosync();
    }

    public boolean isBatteryLow(){
        return global.getBatteryLevel() < Global.lowBatteryLevel;
    }

    public boolean getIsDeviceOk(){

        boolean result = true;
        SettingModel setModel = getPhotoSetting();
        // With no saved settings, or no logged-in device, the result is true. It is false only
        // when the saved backup device UUID differs from the logged-in one.
        if (setModel != null) {
            bDeviceName = setModel.getBackup_device_name();
            if (global.getCurLoginDevice() != null){
                if(setModel.getBackup_device_uuid().equals(global.getCurLoginDevice().getUUID())){
                    // Same device under a new name: the stored name is updated and saved, while
                    // bDeviceName keeps the old name read above.
                    if(!bDeviceName.equals(global.getCurLoginDevice().getName())){
                        setModel.setBackup_device_name(global.getCurLoginDevice().getName());
                        BackAblumUtil.saveSettingInfor(global.getApplicationContext(), setModel);
                    }
                    result = true;
                }else{
                    result = false;
                }
            }

        }
        return result;
    }

    public boolean getIsBatteryOk(){
        boolean result = true;
        SettingModel setModel = getPhotoSetting();
        if (setModel != null) {
            // Also records in Global whether low battery should stop syncing. The result is false
            // only when this option is on, the level is below Global.lowBatteryLevel and the phone
            // is not charging.
            if(setModel.isCharge_open_sync()){
                global.setBatterylevelLowStopAsync(true);
                //非充电状态并低电量
                if(photoBackManager.isBatteryLow() && !global.isCharge()){
                    result = false;
                }
            }else{
                global.setBatterylevelLowStopAsync(false);
            }
        }
        return result;
    }


    /**
     * 获取本地照片中已经备份的照片
     */
    public List<File> getBackupPhotos(){
        List<File> files = new ArrayList<>();
        /** 1:遍历所有的照片*/
        List<File> filelist = ScanAblumManager.getInstance().getCameraFiles();
        if(filelist == null || filelist.size() < 1){ return files; }
        /** 2:取出所有已经备份的照片*/
        PhotoBackupedPicResponse response = UBusAPI.getBackupPics(global.getApplicationContext());
        List<NetPhotoInfo> backedList = new ArrayList<>();

        if (response.isxCloudSuccess()) {
            backedList = response.getPiclist();
        }
        // A failed response or an empty remote list yields an empty result.
        if(backedList == null || backedList.size() < 1){
            return files;
        }
        /** 3:循环匹配本地照片,达到过滤备份的目录下已经备份的照片*/
        for(int i = 0; i < filelist.size(); i++){
            for(int j = 0; j < backedList.size(); j++){
                if (filelist.get(i).getName().equals(backedList.get(j).getPicName())){
                    files.add(filelist.get(i));
                    break;
                }
            }
        }
        return files;
    }


    /**
     * 计算当备份已经备份的照片时,
     * 手机可以释放的空间
     */
    public String calCanOptimizedSpace(){

        // Kept in the field so getReleaseData can return the same matches later.
        backupPhotos = getBackupPhotos();
        long size = 0;
        // Sums the byte lengths of the matched files before formatting with SystemUtil.turnUntil.
        for(int i = 0; i < backupPhotos.size(); i++){
            size += backupPhotos.get(i).length();
        }
        return SystemUtil.turnUntil(size);
    }


    /**
     * 获取未备份照片的张数
     */
    public int getNeedBackPicsNum(){
        /** 1:取出本地所有照片*/
        List<File> images = ScanAblumManager.getInstance().getCameraFiles();
        /** 2:取出已经备份的照片名*/
        PhotoBackupedPicResponse response = UBusAPI.getBackupPics(global.getApplicationContext());
        // Starts from the number of local photos and subtracts each remote name found locally; a
        // failed response leaves the full count. For example, 5 local photos and 3 remote names, 2
        // of them matching, gives 3.
        int count = images.size();
        if (response.isxCloudSuccess()){
            List<NetPhotoInfo> nameList = response.getPiclist();

            if (nameList != null && nameList.size() > 0){

                /** 3:循环匹配本地照片,达到过滤备份的目录下已经备份的照片*/
                for(int i= 0; i < nameList.size(); i++ ){
                    for(int j = 0; j< images.size(); j++){
                        if (nameList.get(i).getPicName().equals(images.get(j).getName())){
                            count--;
                            break;
                        }
                    }
                }
            }
        }
        return count;
    }

    public List<File> getReleaseData(){
        return backupPhotos;
    }

}
