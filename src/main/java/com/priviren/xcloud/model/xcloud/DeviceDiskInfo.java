/*
 * Disk capacity snapshot for a device: total and usable size, a second pair of router totals, a
 * string key and a DeviceDiskStatus. All sizes are doubles. equals compares all six of these
 * values, and toString lists them for logging.
 */
package com.priviren.xcloud.model.xcloud;

import com.priviren.xcloud.model.bases.Domain;
import com.priviren.xcloud.model.enumType.DeviceStateCode;

public class DeviceDiskInfo extends Domain {

	private static final long serialVersionUID = 1L;

	/**
	 * 磁盘总容量，单位Byte
	 */
	double diskSize;
	/**
	 * 磁盘可用容量，单位Byte
	 */
	double usableSize;

	/**
	 * 磁盘总容量，单位Byte
	 */
	double routerOptTotalSize;
	/**
	 * 磁盘可用容量，单位Byte
	 */
	double routerOptUsableSize;

	/**
	 * Starts as "" rather than null, because equals calls this.key.equals directly.
	 */
	String key = "";

	public double getDiskSize() {
		return diskSize;
	}

	public void setDiskSize(double diskSize) {
		this.diskSize = diskSize;
	}

	public double getUsableSize() {
		return usableSize;
	}

	public void setUsableSize(double usableSize) {
		this.usableSize = usableSize;
	}


	public double getRouterOptTotalSize() {
		return routerOptTotalSize;
	}

	public void setRouterOptTotalSize(double routerOptTotalSize) {
		this.routerOptTotalSize = routerOptTotalSize;
	}

	public double getRouterOptUsableSize() {
		return routerOptUsableSize;
	}

	public void setRouterOptUsableSize(double routerOptUsableSize) {
		this.routerOptUsableSize = routerOptUsableSize;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * No default, so it stays null until setDiskStatus is called.
	 */
	private DeviceStateCode.DeviceDiskStatus diskStatus;

	public DeviceStateCode.DeviceDiskStatus getDiskStatus() {
		return this.diskStatus;
	}

	public void setDiskStatus(DeviceStateCode.DeviceDiskStatus diskStatus) {
		this.diskStatus = diskStatus;
	}

	@Override
	public String toString() {
		return "DeviceDiskInfo [diskStatus=" + diskStatus + ", key=" + key + ", diskSize=" + diskSize + ", usableSize=" + usableSize + ", routerOptTotalSize=" + routerOptTotalSize
				+ ", routerOptUsableSize=" + routerOptUsableSize + "]";
	}

	@Override
	public boolean equals(Object o) {

		// A null argument skips every check and reaches the final return false.
		if (o != null) {
			if (o instanceof DeviceDiskInfo) {
				DeviceDiskInfo diskInfo = (DeviceDiskInfo) o;
				// The status is compared by reference, which fits enum constants. The key uses
				// String.equals, and the four sizes use exact double ==, so 1.0E9 and 1.0000001E9
				// count as different.
				return this.diskStatus == diskInfo.diskStatus && this.key.equals(diskInfo.key) && diskSize == diskInfo.diskSize && usableSize == diskInfo.usableSize
						&& routerOptTotalSize == diskInfo.routerOptTotalSize && routerOptUsableSize == diskInfo.routerOptUsableSize;
			}
			// Objects of other types are passed on to the parent class's equals.
			return super.equals(o);

		}

		return false;
	}
}
