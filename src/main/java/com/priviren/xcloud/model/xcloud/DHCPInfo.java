/*
 * Holds the DHCP details of the phone's current Wi-Fi as dotted-decimal strings plus a lease in
 * seconds; setters fill it, and only the IP address and netmask have getters, so the DNS, gateway,
 * server and lease values cannot be read back through this class.
 */
package com.priviren.xcloud.model.xcloud;

/**
 * 手机当前 Wi-Fi 的 DHCP 信息，地址均为点分十进制字符串，租期单位为秒。
 */
public class DHCPInfo {
    /** 本机IP */
    private String ipAddress;
    /** 首选DNS */
    private String dns1;
    /** 备用DNS */
    private String dns2;
    /** 网关 */
    private String gateway;
    /** 子网掩码 */
    private String netmask;
    /** DHCP服务器地址 */
    private String serverAddress;
    /** 租期 */
    private int leaseDuration;

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setDns1(String dns1) {
        this.dns1 = dns1;
    }

    public void setDns2(String dns2) {
        this.dns2 = dns2;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getNetmask() {
        return netmask;
    }

    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    /**
     * Stored as given with no range check, so zero or a negative number is kept unchanged.
     */
    public void setLeaseDuration(int leaseDuration) {
        this.leaseDuration = leaseDuration;
    }
}
