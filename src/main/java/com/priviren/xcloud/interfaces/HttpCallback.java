package com.priviren.xcloud.interfaces;

/**
 * 描述：执行http请求处理结果回调<br/>
 */
public interface HttpCallback<T> {

    /**
     * 执行成功回调
     * @param obj 处理的结果
     */
    void onSuccess(T obj);

    /**
     * 执行失败回调
     * @param ex 异常
     * @param msg 提示消息
     */
    void onFailure(Exception ex, String msg);
}
