/*
 * Device record that Gson fills from JSON and xUtils stores in the device_info table. Several
 * values come in two copies: a stored one and a transient backup from a second JSON key. The
 * getters for name, UUID, IP, MAC, port and type fall back to the backup and write it into the
 * stored field, and setRedundancyValue does all six at once. The port and OS type use -100 to mean
 * unset.
 */
package com.priviren.xcloud.model.xcloud;

import android.text.TextUtils;

import com.priviren.xcloud.model.bases.Domain;
import com.priviren.xcloud.model.enumType.DeviceStateCode;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Table(name = "device_info")
public class Device extends Domain {

	/**
	 * Primary key column of the device_info table.
	 */
	@Id(column = "id")
	private int id;

	@SerializedName("ACNetWorkName")
	@Column(column = "device_name")
	private String deviceName = "";

	@SerializedName("Uuid")
	@Column(column = "device_key")
	private String uuid = "";

	@Column(column = "device_account")
	private String deviceAccout = "";

	@Column(column = "device_pwd")
	private String devicePwd = "";

	@SerializedName("IP")
	@Column(column = "ip")
	private String ip = "";

	@Column(column = "mac")
	private String mac = "";

	/**
	 * Persisted as the port column; -100 marks it unset, so getPort and setRedundancyValue replace
	 * it with the PubPort value.
	 */
	@SerializedName("USInnerPort")
	@Column(column = "port")
	private int secondPort = -100;

	/**
	 * -100 means unset; the fallback copies the transient PCtype value, which is then mapped to a
	 * DeviceType enum.
	 */
	@SerializedName("OsType")
	@Column(column = "device_type")
	private int osType = -100;

	@Column(column = "device_last_login_date")
	private java.util.Date lastLoginDate;

	@Column(column = "user_id")
	private String user_id;

	/**
	 * Transient fields such as this one are not written to the table, so they hold only runtime
	 * state.
	 */
	@Transient
	private boolean isCurDevice;

	@Transient
	private String deviceOnlineStatus;

	@Column(column = "lan_device")
	private boolean isLanDevice = false;

	/**
	 * Backup values read from JSON but not stored; they are used only to fill empty stored fields.
	 */
	@SerializedName("WorkName")
	@Transient
	private String workName;
	@SerializedName("ACUUID")
	@Transient
	private String acuuid;
	@SerializedName("PCtype")
	@Transient
	private int deviceType;
	@SerializedName("PubPort")
	@Transient
	private int port;
	@SerializedName("ULInnerIP")
	@Transient
	private String secondIP;
	@SerializedName("ACMac")
	@Transient
	private String secondMac = "";

	@Transient
	private int OsVer = 0;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	/**
	 * Mutates state: when deviceName is null or "", workName is copied in. For example "" with
	 * workName "Office" returns "Office" and keeps it, and if workName is also empty the result
	 * can be null.
	 */
	public String getName() {
		if (TextUtils.isEmpty(deviceName)) {
			deviceName = workName;
		}
		return deviceName;
	}

	public void setName(String name) {
		this.deviceName = name;
	}

	public String getUUID() {
		if (TextUtils.isEmpty(uuid)) {
			uuid = acuuid;
		}
		return uuid;
	}

	public void setUUID(String UUID) {
		this.uuid = UUID;
	}

	public String getDeviceAcount() {
		return deviceAccout;
	}

	public String getDevicePassword() {
		return devicePwd;
	}

	public void setDevicePassword(String devicePassword) {
		this.devicePwd = devicePassword;
	}

	public String getIp() {
		if (TextUtils.isEmpty(ip)) {
			ip = secondIP;
		}
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getMac() {
		if (TextUtils.isEmpty(mac)) {
			mac = secondMac;
		}
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	/**
	 * Uses the same fallback as the other getters but tests the -100 sentinel instead of
	 * emptiness: with secondPort -100 and port 8080 it returns 8080 and stores it. A real port of
	 * 0 is kept.
	 */
	public int getPort() {

		if (secondPort == -100) {
			secondPort = port;
		}
		return secondPort;
	}

	public void setPort(int port) {
		secondPort = port;
	}

	/**
	 * After the fallback the int goes through getTypeByValue, so the stored osType wins whenever
	 * it is not -100.
	 */
	public DeviceStateCode.DeviceType getDeviceType() {
		if (osType == -100) {
			osType = deviceType;
		}
		return DeviceStateCode.DeviceType.getTypeByValue(osType);
	}

	public void setDeviceType(int OsType) {
		this.osType = OsType;
	}

	public java.util.Date getLastLoginDate() {
		return lastLoginDate;
	}

	public void setLastLoginDate(java.util.Date lastLoginDate) {
		this.lastLoginDate = lastLoginDate;
	}

	// 是否为当前设备
	public boolean isCurDevice() {
		return this.isCurDevice;
	}

	public void setIsCurDevice(boolean isCurDevice) {
		this.isCurDevice = isCurDevice;
	}

	// 设备在线状态
	public DeviceStateCode.DeviceOnlineStatus getDeviceOnlineStatus() {
		return DeviceStateCode.DeviceOnlineStatus.getObjectByValue(this.deviceOnlineStatus);
	}

	/**
	 * Stores the enum's string value; the argument must not be null, since getValue is called on
	 * it.
	 */
	public void setDeviceOnlineStatus(DeviceStateCode.DeviceOnlineStatus deviceOnlineStatus) {
		this.deviceOnlineStatus = deviceOnlineStatus.getValue();
	}

	public boolean isLanDevice() {
		return this.isLanDevice;
	}

	public void setIsLanDevice(boolean isLanDevice) {
		this.isLanDevice = isLanDevice;
	}

	// 未填的字段用备用字段补齐
	public void setRedundancyValue() {
		// Each step runs only when the stored value is empty or -100, so values set earlier are
		// never overwritten, and running it twice changes nothing more.
		if (TextUtils.isEmpty(uuid)) {
			uuid = acuuid;
		}
		if (TextUtils.isEmpty(deviceName)) {
			deviceName = workName;
		}
		if (TextUtils.isEmpty(ip)) {
			ip = secondIP;
		}
		if (TextUtils.isEmpty(mac)) {
			mac = secondMac;
		}
		if (secondPort == -100) {
			secondPort = port;
		}
		if (osType == -100) {
			osType = deviceType;
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getOsVer() {
		return OsVer;
	}

	/**
	 * Source-only retention, so this annotation is gone from compiled classes.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface OS_VER {

	}

	/**
	 * The two flag values are 0 and 1; OsVer defaults to 0, the same value as NORMAL.
	 */
	public static final int NORMAL = 0x00000000;
	public static final int BESPOKE = 0x00000001;

}
