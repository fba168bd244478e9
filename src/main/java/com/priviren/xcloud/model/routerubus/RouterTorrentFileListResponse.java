/*
 * Collects torrent files found on the router as name and path pairs. It also holds a success flag,
 * a numeric ubus error code with its message, a ubus error enum and a flag for whether ubus
 * answered with ok. Entries can be appended one at a time through addPathAndName, which builds
 * each inner RouterTorrentInfo. The list starts empty, and setLstTorrentInfoList replaces it
 * wholesale.
 */
package com.priviren.xcloud.model.routerubus;

import com.priviren.xcloud.model.enumType.RouterCommonCode;

import java.util.ArrayList;
import java.util.List;

/**
 * 二代路由中种子文件的response
 * it's base class is {@link UBusBaseModel}
 */
public class RouterTorrentFileListResponse extends UBusBaseModel {

	//种子文件信息（名字和路径）
	public class RouterTorrentInfo {
		/**
		 * RouterTorrentInfo is a non-static inner class, so every instance is bound to an
		 * enclosing RouterTorrentFileListResponse. Outside code needs outer.new
		 * RouterTorrentInfo() to create one.
		 */
		public String name;
		public String path;
		
	}
	
	private boolean success = false; // 是否操作成功
	private int errorCode; // ubus错误码
	private String errorMsg; // 错误信息
	private RouterCommonCode.UbusErrorCode errorType;
	private List<RouterTorrentInfo> lstTorrentInfoList = new ArrayList<RouterTorrentInfo>();//创建一个新的对象实体
	private boolean bUbusOK;//定义一个布尔变量，判断是否得到ubus返回的ok信息

	public RouterCommonCode.UbusErrorCode getErrorType() {
		return errorType;
	}

	public void setErrorType(RouterCommonCode.UbusErrorCode errorType) {
		this.errorType = errorType;
	}

	public List<RouterTorrentInfo> getLstTorrentInfoList() {
		return lstTorrentInfoList;
	}

	public void setLstTorrentInfoList(List<RouterTorrentInfo> lstTorrentInfoList) {
		this.lstTorrentInfoList = lstTorrentInfoList;
	}

    /**
     * 是否操作成功
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * 设置是否操作成功
     *
     * @param success
     */
    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * 错误码
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * 设置错误码
     *
     * @param errorCode
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * 错误信息
     */
    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * 设置错误信息
     *
     * @param errorMsg
     */
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
	
	/**
	 * 
	 * @param strPath
	 *            路径
	 * @param strName
	 *            文件名
	 */
	//添加种子文件的名字和路径
	public void addPathAndName(String strPath, String strName) {
		// Appends to whatever list is current, including one passed to setLstTorrentInfoList;
		// adding the same path and name twice yields two entries.
		RouterTorrentInfo routerTorrentInfo = new RouterTorrentInfo();//添加文件信息（名字和路径）
		routerTorrentInfo.path = strPath;//设置文件路径
		routerTorrentInfo.name = strName;//设置名字
		this.lstTorrentInfoList.add(routerTorrentInfo);
		
	}

	//判断是否是得到ubus返回的ok信息
	public boolean isbUbusOK() {
		return bUbusOK;
	}

	public void setbUbusOK(boolean bUbusOK) {
		this.bUbusOK = bUbusOK;
	}
	
	

}
