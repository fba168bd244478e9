/*
 * Holds the router's LAN MAC, serial number, uuid and status as filled by setters. The status
 * starts at -1 and has no getter.
 */
package com.priviren.xcloud.model.routerubus;

import com.priviren.xcloud.model.bases.BaseModel;

/**
 * 描述：路由器基本信息（get_lan_mac）：LAN 口 MAC、序列号和 uuid（uuid 可能没有）。
 */
public class RouterBaseInfoModel extends BaseModel {
    /** LAN 口 MAC */
    private String macaddr;
    /** 序列号 */
    private String sn;
    /** 设备 uuid */
    private String uuid;
    /** 状态，-1 表示还没有拿到路由器的回复 */
    private int status = -1;

    public String getMacaddr() {
        return macaddr;
    }

    public void setMacaddr(String macaddr) {
        this.macaddr = macaddr;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    /**
     * This is null when the reply had no uuid, so check it before using it as a key or comparing
     * it.
     */
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
