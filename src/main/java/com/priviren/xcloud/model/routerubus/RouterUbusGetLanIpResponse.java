/*
 * Extends the router reply base with the LAN address, netmask, MAC and a ubus error type, all set
 * by the parser. Only the MAC has a getter, so the other values are stored but not exposed.
 */
package com.priviren.xcloud.model.routerubus;

import com.priviren.xcloud.model.bases.RouterBaseResponse;
import com.priviren.xcloud.model.enumType.RouterCommonCode;

/**
 * 二代路由获取 LAN 口地址（get_lan_ip）的返回结果
 */
public class RouterUbusGetLanIpResponse extends RouterBaseResponse {//继承路由器基类

    private static final long serialVersionUID = 1L;

    /**
     * This is null until setErrorType is called, so a fresh object carries no error type at all.
     */
    private RouterCommonCode.UbusErrorCode errorType;   //ubus 错误类型
    private String ipaddr;                              //LAN 口 IP
    private String netmask;                             //子网掩码
    private String macaddr;                             //LAN 口 MAC

    public void setErrorType(RouterCommonCode.UbusErrorCode errorType) {
        this.errorType = errorType;
    }

    public void setIpaddr(String ipaddr) {
        this.ipaddr = ipaddr;
    }

    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }

    public String getMacaddr() {
        return macaddr;
    }

    public void setMacaddr(String macaddr) {
        this.macaddr = macaddr;
    }
}
