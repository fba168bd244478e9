// Stand-in for the Lenovo ID SDK, which no registry serves: written from its callers; a sign-in service is not rebuilt.
package com.lenovo.lsf.lenovoid;

/**
 * 用户资料（头像）查询结果的回调。
 */
public interface OnUkiInfoListener {
    void onResult(UkiInfo info);
}
