/*
 * Wraps an advertisement reply as a success flag, an error message and the ad list. succeed
 * defaults to false and data stays null until setData, so check both before use.
 */
package com.priviren.xcloud.model.xcloud;

import java.util.List;

/**
 * 广告接口的返回：errorcode 为 "0" 时 succeed 为 true，data 为广告列表。
 */
public class AdvertisementPushResponse {
    /** 是否成功 */
    private boolean succeed;
    /** 错误信息 */
    private String errormsg;
    /** 广告列表 */
    private List<AdvertisementPushModel> data;

    public boolean isSucceed() {
        return succeed;
    }

    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

    public List<AdvertisementPushModel> getData() {
        return data;
    }

    public void setData(List<AdvertisementPushModel> data) {
        this.data = data;
    }
}
