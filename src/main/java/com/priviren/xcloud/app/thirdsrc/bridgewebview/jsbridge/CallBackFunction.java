/*
 * Reply channel a BridgeHandler calls with its result text.
 */
package com.priviren.xcloud.app.thirdsrc.bridgewebview.jsbridge;

/**
 * 把处理结果回复给发起调用的网页
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
