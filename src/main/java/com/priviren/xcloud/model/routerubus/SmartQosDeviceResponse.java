/*
 * Bundles a smart QoS answer: the QoS switch as a string, a per-device list of SmartQosDeviceModel
 * entries and an integer status.
 */
package com.priviren.xcloud.model.routerubus;

import com.priviren.xcloud.model.bases.Domain;

import java.util.List;

public class SmartQosDeviceResponse extends Domain {
    // qos开关 1开  0关
    private String qosEnable;
    /**
     * Not initialized, so getSmartQosDeviceList returns null until the setter is called; the
     * setter keeps the caller's list reference rather than a copy.
     */
    private List<SmartQosDeviceModel> smartQosDeviceList;
    //0成功，其他失败
    private int status;

    public String getQosEnable() {
        return qosEnable;
    }

    public void setQosEnable(String qosEnable) {
        this.qosEnable = qosEnable;
    }

    public List<SmartQosDeviceModel> getSmartQosDeviceList() {
        return smartQosDeviceList;
    }

    public void setSmartQosDeviceList(List<SmartQosDeviceModel> smartQosDeviceList) {
        this.smartQosDeviceList = smartQosDeviceList;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
