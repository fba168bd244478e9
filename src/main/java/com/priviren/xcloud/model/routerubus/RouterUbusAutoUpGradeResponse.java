/*
 * Holds the router's description of an available firmware upgrade. This covers version and model
 * strings, detailed version text, MD5 checksum, platform, full release name and size. It also
 * holds a status code, flags for whether upgrading to this version is allowed and whether the
 * firmware already exists on the router, a ubus error enum and an auto-upgrade success flag. Every
 * field except errorType is public and also has accessors, so writing directly or through a setter
 * has the same effect.
 */
package com.priviren.xcloud.model.routerubus;

import com.priviren.xcloud.model.bases.RouterBaseResponse;
import com.priviren.xcloud.model.enumType.RouterCommonCode;

/**
 * 二代路由的自动升级BaseModel
 * 
 */
public class RouterUbusAutoUpGradeResponse extends RouterBaseResponse {

	public String distrib_condename; // 待升级的版本号
	public String distrib_id;        // 型号
	public String distrib_log;       // 待升级的详细version
	public String distrib_md5;       // MD5校验码
	public String distrib_platform;  // 镜像类型
	public String distrib_release;   // 要升级固件的完整名称
	/**
	 * Held as an int, so the largest size it can carry is Integer.MAX_VALUE, 2147483647.
	 */
	public int distrib_size;         // 固件文件原始大小
	public int status;               // 状态
	/**
	 * Defaults to 1, and exist defaults to 0, so a reply that omits both reads as upgrade allowed
	 * and no local copy. Both stay plain ints with no conversion to boolean.
	 */
	public int upgrade = 1;          // 标记是否允许升级到此版本
	public int exist = 0;            // 标记本地路由器是否存在这个版本的固件
	private RouterCommonCode.UbusErrorCode errorType;
	public boolean isAutoUpGradeSuccess;//定义自动升级是否成功

	public RouterCommonCode.UbusErrorCode getErrorType() {
		return errorType;
	}

	public void setErrorType(RouterCommonCode.UbusErrorCode errorType) {
		this.errorType = errorType;
	}

	public String getDistrib_condename() {
		return distrib_condename;
	}

	public void setDistrib_condename(String distrib_condename) {
		this.distrib_condename = distrib_condename;
	}

	public String getDistrib_id() {
		return distrib_id;
	}

	public void setDistrib_id(String distrib_id) {
		this.distrib_id = distrib_id;
	}

	public String getDistrib_log() {
		return distrib_log;
	}

	public void setDistrib_log(String distrib_log) {
		this.distrib_log = distrib_log;
	}

	public String getDistrib_md5() {
		return distrib_md5;
	}

	public void setDistrib_md5(String distrib_md5) {
		this.distrib_md5 = distrib_md5;
	}

	public String getDistrib_platform() {
		return distrib_platform;
	}

	public void setDistrib_platform(String distrib_platform) {
		this.distrib_platform = distrib_platform;
	}

	public String getDistrib_release() {
		return distrib_release;
	}

	public void setDistrib_release(String distrib_release) {
		this.distrib_release = distrib_release;
	}

	public int getDistrib_size() {
		return distrib_size;
	}

	public void setDistrib_size(int distrib_size) {
		this.distrib_size = distrib_size;
	}

	public boolean isAutoUpGradeSuccess() {
		return isAutoUpGradeSuccess;
	}

	public void setIsAutoUpGradeSuccess(boolean isAutoUpGradeSuccess) {
		this.isAutoUpGradeSuccess = isAutoUpGradeSuccess;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getUpgrade() {
		return upgrade;
	}

	public void setUpgrade(int upgrade) {
		this.upgrade = upgrade;
	}

	public int getExist() {
		return exist;
	}

	public void setExist(int exist) {
		this.exist = exist;
	}
}
