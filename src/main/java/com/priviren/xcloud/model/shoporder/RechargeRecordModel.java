/*
 * One recharge record of title, order number, amount and time as read-only strings. It extends
 * Domain and fixes serialVersionUID at 1.
 */
package com.priviren.xcloud.model.shoporder;

import com.priviren.xcloud.model.bases.Domain;

/**
 * 一条充值记录，Gson 取自 data[] 的一项（title、orderno、amount、creatime）；
 * all values are kept as strings.
 */
public class RechargeRecordModel extends Domain {
    private static final long serialVersionUID = 1L;

    /** 充值项名称 */
    private String title;
    /** 订单号 */
    private String orderno;
    /** 金额（元） */
    private String amount;
    /** 充值时间 */
    private String creatime;

    public String getTitle() {
        return title;
    }

    public String getOrderno() {
        return orderno;
    }

    /**
     * The amount is text; parse it with BigDecimal rather than float so that sums do not pick up
     * rounding error.
     */
    public String getAmount() {
        return amount;
    }

    public String getCreatime() {
        return creatime;
    }
}
