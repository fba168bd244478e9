/*
 * Generic holder for one parsed WeChat answer; callers check getModelInfo for null before using
 * it.
 */
package com.priviren.newifi.bridge.wechat.Model;

/**
 * 微信开放接口的一次请求结果；modelInfo 为解析出的数据，请求失败或微信返回错误时为 null。
 */
public class WeChatResponse<T> {
    private T modelInfo;

    public T getModelInfo() {
        return modelInfo;
    }

    public void setModelInfo(T modelInfo) {
        this.modelInfo = modelInfo;
    }
}
