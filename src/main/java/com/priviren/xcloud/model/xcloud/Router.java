/*
 * Extends Device with router details: OS type, ROM version, 2.4G and 5G WiFi names, system name
 * and version, upload and download rates, and the cloud connection status. Apart from the plain
 * accessors, isCurDevice overrides Device's accessors to use a flag declared in Router itself.
 * toString lists the router fields but leaves out isCurDevice and anything inherited from Device.
 */
package com.priviren.xcloud.model.xcloud;

import com.priviren.xcloud.model.enumType.DeviceStateCode;

/**
 * @category 路由Model
 */
public class Router extends Device {

    /**
     * 操作系统
     */
    private String Ostype;

    /**
     * ROM版本
     */
    private String ROMVersion;

    /**
     * 路由器WiFi名称2.4G
     */
    private String SSID2_4G;

    /**
     * 路由器WiFi名称5G
     */
    private String SSID5G;

    /**
     * 路由器名称
     */
    private String system;

    /**
     *  路由器版本
     */
    private String systemVersion;

	/**
	 * 上传速率
	 */
	private long UploadRate;
	
	/**
	 * 下载速率
	 */
	private long DownloadRate;
	
	/**
	 * 与云连接状态
	 */
	private DeviceStateCode.DeviceConnectStatus connectStatus;

    /**
     * Option!是否是远程访问的当前设备
     */
    private boolean isCurDevice;

	/**
	 * 设备与云连接状态
	 * @return 设备与云连接状态
	 */
	public DeviceStateCode.DeviceConnectStatus getConnectStatus() {
		// Null until setConnectStatus is called, since no default value is assigned.
		return connectStatus;
	}
	
	/**
	 * 设备与云连接状态
	 * @param connectStatus 设备与云连接状态
	 */
	public void setConnectStatus(DeviceStateCode.DeviceConnectStatus connectStatus) {
		this.connectStatus = connectStatus;
	}

    /**
     * 操作系统
     */
    public String getOstype() {
        return Ostype;
    }

    /**
     * 操作系统
     */
    public void setOstype(String ostype) {
        this.Ostype = ostype;
    }

    /**
     * Option!是否是远程访问的当前设备
     */
    @Override
    public boolean isCurDevice() {
        // Overrides Device's accessor to read the isCurDevice field declared in Router.
        return isCurDevice;
    }

    /**
     * Option!是否是远程访问的当前设备
     */
    @Override
    public void setIsCurDevice(boolean isCurDevice){
        // Paired with isCurDevice(): both overrides must stay together. If only one remained,
        // reads and writes could reach different storage, since Device cannot see Router's private
        // field.
        this.isCurDevice = isCurDevice;
    }

    /**
     * 获取rom版本号
     */
    public String getROMVersion() {
        return ROMVersion;
    }

    /**
     * 设置rom版本号
     */
    public void setROMVersion(String ROMVersion) {
        this.ROMVersion = ROMVersion;
    }

    /**
     * 路由器wifi名称2.4G
     */
    public String getSSID2_4G() {
        return SSID2_4G;
    }

    /**
     * 路由器wifi名称2.4G
     */
    public void setSSID2_4G(String SSID2_4G) {
        this.SSID2_4G = SSID2_4G;
    }

    /**
     * 路由器wifi名称5G
     */
    public String getSSID5G() {
        return SSID5G;
    }

    /**
     * 路由器wifi名称5G
     */
    public void setSSID5G(String SSID5G) {
        this.SSID5G = SSID5G;
    }

    /**
     * 获取路由器操作系统名称
     */
    public String getSystem() {
        return system;
    }

    /**
     * 设置路由器操作系统名称
     */
    public void setSystem(String system) {
        this.system = system;
    }

    /**
     * 获取路由器操作系统版本号
     */
    public String getSystemVersion() {
        return systemVersion;
    }

    /**
     * 设置路由器操作系统版本号
     */
    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    /**
     * Get 上传速率.
     * @return 上传速率
     */
	public long getUploadRate() {
		// Returned as the raw long that was set; this class does no unit conversion.
		return UploadRate;
	}

    /**
     * Set 上传速率.
     * @param uploadRate 上传速率
     */
	public void setUploadRate(long uploadRate) {
		// Stores the value as given with no validation, so negative or zero rates are kept.
		UploadRate = uploadRate;
	}

    /**
     * Get 下载速率.
     * @return 下载速率
     */
	public long getDownloadRate() {
		return DownloadRate;
	}

    /**
     * Set 下载速率.
     * @param downloadRate 下载速率
     */
	public void setDownloadRate(long downloadRate) {
		DownloadRate = downloadRate;
	}

	/**
	 * Prints every Router-declared field except isCurDevice; nothing inherited from Device is
	 * included.
	 */
	@Override
	public String toString() {
		return "Router{" +
				"Ostype='" + Ostype + '\'' +
				", ROMVersion='" + ROMVersion + '\'' +
				", SSID2_4G='" + SSID2_4G + '\'' +
				", SSID5G='" + SSID5G + '\'' +
				", system='" + system + '\'' +
				", systemVersion='" + systemVersion + '\'' +
				", UploadRate=" + UploadRate +
				", DownloadRate=" + DownloadRate +
				", connectStatus=" + connectStatus +
				'}';
	}
}
