/*
 * Carries a router upgrade reply as three strings: download result, install result and download
 * progress.
 */
package com.priviren.xcloud.app.domain;

/**
 * 用户设置路由器的升级或者校验升级是否成功相关请求后路由器的返回结果封装类
 */

public class RouterUpgradeResponse {
	public String downloadResult;
	public String installResult;
	public String downloadProgressNumber;

	public String getDownloadResult() {
		return downloadResult;
	}

	public void setDownloadResult(String downloadResult) {
		this.downloadResult = downloadResult;
	}

	public String getInstallResult() {
		return installResult;
	}

	public void setInstallResult(String installResult) {
		this.installResult = installResult;
	}

	public String getDownloadProgressNumber() {
		// An empty progress becomes "0" and is written back, so later reads also return "0"; the
		// field must be set first, since equals is called on it.
		if(downloadProgressNumber.equals("")){
			downloadProgressNumber = "0";
		}
		return downloadProgressNumber;
	}

	public void setDownloadProgressNumber(String downloadProgressNumber) {
		this.downloadProgressNumber = downloadProgressNumber;
	}
	
}
