package com.priviren.xcloud.interfaces;

import com.priviren.xcloud.model.enumType.UserCode;
import com.priviren.xcloud.model.xcloud.Device;
import com.priviren.xcloud.model.xcloud.User;

/**
 * 描述：app自动登录/登出和自动连接设备之后通知界面<br/>
 */
public interface OnUserAutoLoginAndConnectEndListener {
    /**
     * 自动登录/登出和连接设备之后通知界面刷新
     * @param result 登录状态
     * @param user 用户
     * @param device 设备
     */
    void onUserAutoLoginAndConnectEnd(UserCode.LoginResult result, User user, Device device);
}
