package com.priviren.xcloud.model.shoporder;

import com.google.gson.annotations.SerializedName;

/**
 * 充值下单返回的数据，Gson 取自 recharge/createorders 的 data：
 * orderno 是本方订单号（查询支付结果时使用），其余是调起微信支付所需的参数，
 * 由 WeChatAPI.payByWeChat 读取。
 */
public class WeChatPayModel {
    /** 本方订单号 */
    private String orderno;
    /** 微信开放平台应用ID */
    private String appid;
    /** 商户号 */
    private String partnerid;
    /** 预支付交易会话ID */
    private String prepayid;
    /** 扩展字段，固定为 "Sign=WXPay"；JSON 键 package 是 Java 关键字 */
    @SerializedName("package")
    private String packageValue;
    /** 随机字符串 */
    private String noncestr;
    /** 时间戳（秒） */
    private String timestamp;
    /** 签名 */
    private String sign;

    public String getOrderno() {
        return orderno;
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
