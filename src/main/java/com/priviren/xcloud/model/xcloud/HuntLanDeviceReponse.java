/*
 * Result model for a LAN device search, adding a device list to BaseModel. The field is named
 * List, the same as the java.util type it holds.
 */
package com.priviren.xcloud.model.xcloud;

import com.priviren.xcloud.model.bases.BaseModel;

import java.util.List;

/**
 * @category 寻找局域网设备返回结果Model
 */
public class HuntLanDeviceReponse extends BaseModel {

    /**
     *  局域网设备列表
     */
    private List<Device> List;

    /**
     * 局域网设备列表
     */
    public List<Device> getList() {
        return List;
    }

    /**
     * 局域网设备列表
     */
    public void setList(List<Device> deviceList) {
        List = deviceList;
    }
}
