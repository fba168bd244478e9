package com.priviren.newifi.bridge.wechat;

/**
 * 微信授权登录结果回调
 */
public interface IWeChatMsgNotify {

    /**
     * 授权成功
     *
     * @param code 微信返回的授权码，用于换取 access_token
     */
    void notify(String code);

    /**
     * 用户取消或授权失败
     */
    void cancelLogin();
}
