package com.priviren.xcloud.app.thirdsrc.bridgewebview.jsbridge;

/**
 * 处理网页通过 JS 桥发来的一次调用
 */
public interface BridgeHandler {

    /**
     * @param data     网页传来的数据（通常是 JSON 字符串）
     * @param function 回复网页用的回调
     */
    void handler(String data, CallBackFunction function);
}
