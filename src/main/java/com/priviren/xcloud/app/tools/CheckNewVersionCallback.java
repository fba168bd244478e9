package com.priviren.xcloud.app.tools;

/**
 * 检查更新回调
 */
public interface CheckNewVersionCallback {
	/**
	 * 回调
	 * 
	 * @param isNewVersion
	 *            是否有新版本
	 * @param isForceUpgrade
	 *            是否需要强制升级
	 */
	public void call(boolean isNewVersion, boolean isForceUpgrade);
}
