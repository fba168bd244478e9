package com.priviren.xcloud.interfaces;

import com.priviren.xcloud.model.xcloud.User;

/**
 * 描述：登录信息发生变化时监听接口<br/>
 */
public interface OnLoginSessionChangedListener {
    /**
     * 登录成功回调
     * @param oldUser 老用户
     * @param newUser 新用户
     */
    void onLogin(User oldUser, User newUser);

    /**
     * 登出成功回调
     * @param oldUser 老用户
     * @param newUser 新用户
     */
    void onUnLogin(User oldUser, User newUser);
}
