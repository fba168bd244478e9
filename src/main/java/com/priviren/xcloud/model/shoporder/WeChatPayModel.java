package com.priviren.xcloud.model.shoporder;

/**
 * 充值下单返回的数据，Gson 取自 recharge/createorders 的 data：
 * orderno 是本方订单号（查询支付结果时使用）。
 */
public class WeChatPayModel {
    /** 本方订单号 */
    private String orderno;

    public String getOrderno() {
        return orderno;
    }
}
