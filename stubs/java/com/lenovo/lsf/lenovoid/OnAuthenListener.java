// Stand-in for the Lenovo ID SDK, which no registry serves: written from its callers; a sign-in service is not rebuilt.
package com.lenovo.lsf.lenovoid;

/**
 * 取 ST 的结果回调：成功时 desc 为 ST，失败时为错误码。
 */
public interface OnAuthenListener {
    void onFinished(boolean result, String desc);
}
