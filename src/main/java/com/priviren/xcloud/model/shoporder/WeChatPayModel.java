/*
 * Holds our order number and the pre-signed WeChat Pay request parameters sent by the server. All
 * values are read-only strings, meant to be copied unchanged into the payment request.
 */
package com.priviren.xcloud.model.shoporder;

import com.google.gson.annotations.SerializedName;

/**
 * 充值下单返回的数据，Gson 取自 recharge/createorders 的 data：
 * orderno 是本方订单号（查询支付结果时使用），其余是服务端为微信支付请求准备好的参数。
 */
public class WeChatPayModel {
    /** 本方订单号 */
    private String orderno;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    @SerializedName("package")
    private String packageValue;
    private String sign;

    public String getOrderno() {
        return orderno;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getSign() {
        return sign;
    }
}
