/*
 * Holds the devices the router has saved that are not currently online, each as a
 * RouterOtherSideDevice, along with a ubus error enum, extending BasicResponseHeader.
 */
package com.priviren.xcloud.model.routerubus;

import com.priviren.xcloud.model.bases.BasicResponseHeader;
import com.priviren.xcloud.model.enumType.RouterCommonCode;
import com.priviren.xcloud.model.xcloud.RouterOtherSideDevice;

import java.util.List;

/**
 * 二代路由已保存未在线设备列表response
 * 
 */
public class RouterOffLineDeviceListResponse extends BasicResponseHeader {

	private RouterCommonCode.UbusErrorCode errorType;
	/**
	 * Starts null, so callers must check before iterating; the setter stores the given list
	 * itself.
	 */
	private List<RouterOtherSideDevice> offLineDeviceList;//设备对象实体（来自RouterOtherSideDevice类）

	public RouterCommonCode.UbusErrorCode getErrorType() {
		return errorType;
	}

	public void setErrorType(RouterCommonCode.UbusErrorCode errorType) {
		this.errorType = errorType;
	}

	public List<RouterOtherSideDevice> getOffLineDeviceList() {
		return offLineDeviceList;
	}

	public void setOffLineDeviceList(List<RouterOtherSideDevice> offLineDeviceList) {
		this.offLineDeviceList = offLineDeviceList;
	}
}
