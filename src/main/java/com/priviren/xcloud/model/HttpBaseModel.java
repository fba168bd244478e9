/*
 * Generic holder for the errorcode, errormsg and data of one response, with plain getters and
 * setters.
 */
package com.priviren.xcloud.model;

/**
 * 公司 HTTP 接口的通用返回，JSON 形如
 * {"errorcode":"0","errormsg":"ok","data":{...}}。
 * errorcode 以字符串保存，"0" 表示成功；Gson 会把数字形式的 errorcode 也转成字符串。
 * data 的类型由调用方的 TypeToken 决定，直接用 HttpBaseModel.class 解析时 data 不可直接强转。
 */
public class HttpBaseModel<T> {

    /** 错误码，"0" 为成功 */
    private String errorcode;
    /** 错误信息 */
    private String errormsg;
    /** 业务数据 */
    private T data;

    /**
     * Compare as a string against "0"; the value is null when the field is absent.
     */
    public String getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

    /**
     * Null when the response has no data.
     */
    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
