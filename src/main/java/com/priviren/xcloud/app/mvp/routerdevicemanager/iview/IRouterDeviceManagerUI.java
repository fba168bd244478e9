/*
 * Callbacks a router device screen implements: listing devices, showing the current one, switch
 * loading and failure, and refresh prompts.
 */
package com.priviren.xcloud.app.mvp.routerdevicemanager.iview;

import com.priviren.xcloud.model.xcloud.Device;

import java.util.List;

public interface IRouterDeviceManagerUI {
    public void showAllDevice(List<Device> deviceList);
    public void showSwitchLoading();
    public void cancleSwitchLoading();
    public void switchDeviceFail(List<Device> deviceList);
    public void showCurrDevice(Device device);
    public void showRefreshBtn();
    public void showRefreshDialog();
}
