// Stand-in for the Lenovo ID SDK, which no registry serves: written from its callers; a sign-in service is not rebuilt.
package com.lenovo.lsf.lenovoid.utility;

/**
 * 一键登录短信的发送方（界面只持有它的引用）。
 */
public interface SmsSendCallback {
}
