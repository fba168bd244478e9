/*
 * Supplies router-device data: the current device from Global, a server-built device list for the
 * stored user, and a reset of global data after a device switch. The list joins DeviceManager's
 * online devices with bound downloaders from XCloudAPI.
 */
package com.priviren.xcloud.app.mvp.routerdevicemanager.mode.modeimpl;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.manager.DeviceManager;
import com.priviren.xcloud.app.mvp.routerdevicemanager.mode.imode.IRouterDviceMode;
import com.priviren.xcloud.correspondence.XCloudAPI;
import com.priviren.xcloud.model.enumType.DeviceStateCode;
import com.priviren.xcloud.model.xcloud.Device;
import com.priviren.xcloud.model.xcloud.User;
import com.priviren.xcloud.model.xcloud.XDownloaderListModel;

import java.util.ArrayList;
import java.util.List;

public class RouterDeviceImpl implements IRouterDviceMode {
    private Global global = Global.getInstance();
    private DeviceManager deviceManager;
    public RouterDeviceImpl() {
        deviceManager = DeviceManager.getInstance();
    }
    @Override
    public Device getCurDeviceFromGlobal(){
        Device curDevice = null;
        if (global.isConnected()) {
            curDevice = global.getCurLoginDevice();
            if (curDevice != null) {
            } else {
                curDevice = null;
            }
        }
        return curDevice;
    }
    public List<Device> getOnLineRouterFromServer(){
        List<Device> deviceList = new ArrayList<Device>();
        User user = global.getUser();
        // With no stored user the result is an empty list.
        if (user != null) {
            String userName = user.getUserName();
            String password = user.getPassword();
            // DeviceManager's list replaces the empty one, and bound downloaders are then appended
            // to it.
            deviceList = deviceManager.getOnlineDeviceListByUser(global.getApplicationContext(), user.getUserId(), user.getUserName(), user.getPassword(), null,true);
            try {
                // Any exception here is printed, and the list built so far is returned.
                XDownloaderListModel allBindDevModel = XCloudAPI.getAllBindDevice(user.getUserId());
                if (allBindDevModel != null && allBindDevModel.getBasicResponseHeader().isSuccess()) {
                    List<XDownloaderListModel.DeviceInfo> devLst = allBindDevModel.getBindInfo();
                    if (devLst != null) {
                        for (XDownloaderListModel.DeviceInfo item : devLst) {
                            // Adds only entries with online status 0 and the downloader type, as
                            // OFFLINE devices with id, MAC, name and type. Entries with any other
                            // status are skipped.
                            if (item.getOnLineStatus() == 0 && item.getDevType() == DeviceStateCode.DeviceType.DOWNLOADER.getValue()) {
                                Device device = new Device();
                                device.setUUID(item.getDeviceId());
                                device.setMac(item.getDevMac());
                                device.setName(item.getDevName());
                                device.setDeviceType(item.getDevType());
                                device.setDeviceOnlineStatus(DeviceStateCode.DeviceOnlineStatus.OFFLINE);
                                deviceList.add(device);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return deviceList;
    }
    /**
     * Empties the TF card history before the managers' data is reset.
     */
    public void clearGlobalDataAfterSwitchSucess(){
        Global.getInstance().setHistoryTfCardList(new ArrayList<>());

        Global.ResetManagersData();
    
    }
}
