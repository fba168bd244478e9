/*
 * Reports the result of a firmware upgrade on the router: an upgrade status enum, a ubus error
 * enum and a public flag for whether both download and upgrade succeeded. UpGradeErrorType links
 * each status constant to its integer code, and getTypeByValue converts a code back.
 */
package com.priviren.xcloud.model.routerubus;

import com.priviren.xcloud.model.bases.RouterBaseResponse;
import com.priviren.xcloud.model.enumType.RouterCommonCode;

/**
 * 二代路由固件升级
 * 
 */
public class RouterFwUpGradeResponse extends RouterBaseResponse {//继承路由器响应基类

	private UpGradeErrorType status;//定义升级相关错误类型
	private RouterCommonCode.UbusErrorCode errorType;//定义二代路由UBUS错误码的错误类型
	public boolean isDLAndUGSuccess;//定义是否下载并升级成功的数据对象

	/**
	 * 固件升级时返回的错误码
	 */
	public static enum UpGradeErrorType {
		UPGRADE_SUCCESS(0),//升级成功，也是一个错误类型0
		MD5_ERROR(1),//MD5校验出错
		CHECK_ERROR(2);//固件升级前对固件的校验出错

		private int value;

		private UpGradeErrorType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public void setValue(int value) {
			this.value = value;
		}

		/**
		 * Searches the three constants in order; a code outside 0 to 2, for example 5, matches
		 * none and returns null.
		 */
		public static UpGradeErrorType getTypeByValue(int type) {
			for (UpGradeErrorType upGradeErrorType : UpGradeErrorType.values()) {
				if (upGradeErrorType.getValue() == type) {
					return upGradeErrorType;
				}
			}
			return null;
		}

	}// UpGradeErrorType

	public RouterCommonCode.UbusErrorCode getErrorType() {
		return errorType;
	}

	public void setErrorType(RouterCommonCode.UbusErrorCode errorType) {
		this.errorType = errorType;
	}

	public UpGradeErrorType getStatus() {
		return status;
	}

	public void setStatus(UpGradeErrorType status) {
		this.status = status;
	}

	/**
	 * Reads the public field directly, so it also reflects writes made to the field without the
	 * setter.
	 */
	public boolean isDLAndUGSuccess() {
		return isDLAndUGSuccess;
	}

	public void setIsDLAndUGSuccess(boolean isDLAndUGSuccess) {
		this.isDLAndUGSuccess = isDLAndUGSuccess;
	}

}
