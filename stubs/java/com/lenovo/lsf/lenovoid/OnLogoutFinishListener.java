// Stand-in for the Lenovo ID SDK, which no registry serves: written from its callers; a sign-in service is not rebuilt.
package com.lenovo.lsf.lenovoid;

/**
 * 账号注销完成后的回调。
 */
public interface OnLogoutFinishListener {
    void onLogoutFinish();
}
