package com.priviren.xcloud.interfaces;

/**
 * 描述：http请求回调<br/>
 */
public interface OnHttpPost {
    /**
     * 处理结果
     * @param result 结果
     */
    void onSuccess(String result);
}
