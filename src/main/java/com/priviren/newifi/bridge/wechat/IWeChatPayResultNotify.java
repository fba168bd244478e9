package com.priviren.newifi.bridge.wechat;

/**
 * 微信支付结果回调
 */
public interface IWeChatPayResultNotify {

    /**
     * @param errCode 0 为支付成功，其他为失败或取消（取值同微信 BaseResp.ErrCode）
     */
    void payResult(int errCode);
}
