/*
 * Fallback that ignores the call's data and always answers with an empty reply, skipping a null
 * callback.
 */
package com.priviren.xcloud.app.thirdsrc.bridgewebview.jsbridge;

/**
 * 没有注册对应名字的处理器时使用：回复空字符串
 */
public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("");
        }
    }
}
