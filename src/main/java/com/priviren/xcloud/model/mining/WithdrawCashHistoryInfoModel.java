/*
 * One cash-withdrawal entry held as three raw strings with getters only. The amount is text, so
 * any sum or comparison must parse it and cope with null.
 */
package com.priviren.xcloud.model.mining;

import com.priviren.xcloud.model.bases.Domain;

/**
 * 一条宝石矿场提现记录，Gson 取自 data[] 的一项（amount、insert_time、status）；
 * status 是服务器给出的中文状态，如 "已领取"。
 */
public class WithdrawCashHistoryInfoModel extends Domain {
    /**
     * Fixed at 1, so edits to the fields keep the same stream version id instead of a computed
     * one.
     */
    private static final long serialVersionUID = 1L;

    /** 提现金额（元） */
    private String amount;
    /** 提现时间 */
    private String insert_time;
    /** 状态文字 */
    private String status;

    public String getAmount() {
        return amount;
    }

    public String getInsert_time() {
        return insert_time;
    }

    public String getStatus() {
        return status;
    }
}
