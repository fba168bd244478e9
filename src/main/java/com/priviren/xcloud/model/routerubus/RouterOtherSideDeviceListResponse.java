/*
 * Holds the devices currently connected to the router as RouterOtherSideDevice entries, the same
 * type the offline list uses, plus a ubus error enum, on top of BasicResponseHeader.
 */
package com.priviren.xcloud.model.routerubus;

import com.priviren.xcloud.model.bases.BasicResponseHeader;
import com.priviren.xcloud.model.enumType.RouterCommonCode;
import com.priviren.xcloud.model.xcloud.RouterOtherSideDevice;

import java.util.List;

/**
 * 二代路由当前连接设备列表RouterOtherSideDeviceListResponse类
 * 
 * 数据实体类也是RouterOtherSideDevice
 * 
 */
public class RouterOtherSideDeviceListResponse extends BasicResponseHeader {

	private RouterCommonCode.UbusErrorCode errorType;
	/**
	 * Null until setConnectedDeviceList is called; the getter returns the stored list itself.
	 */
	private List<RouterOtherSideDevice> connectedDeviceList;

	public RouterCommonCode.UbusErrorCode getErrorType() {
		return errorType;
	}

	public void setErrorType(RouterCommonCode.UbusErrorCode errorType) {
		this.errorType = errorType;
	}

	public List<RouterOtherSideDevice> getConnectedDeviceList() {
		return connectedDeviceList;

	}

	public void setConnectedDeviceList(List<RouterOtherSideDevice> connectedDeviceList) {
		this.connectedDeviceList = connectedDeviceList;
	}
}
