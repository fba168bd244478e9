/*
 * One withdrawal record kept as three raw strings with getters only. Values are never parsed or
 * checked here, so a key missing from the reply leaves its field null.
 */
package com.priviren.xcloud.model.goldmine;

/**
 * 一条数字金矿提现记录，Gson 取自 data[] 的一项（create_time、value、status）；
 * status 是服务器给出的显示文字，不是数字码。
 */
public class GoldMineWithdrawRecordModel {
    /** 提现时间 */
    private String create_time;
    /** 提现数量 */
    private String value;
    /** 提现状态文字 */
    private String status;

    public String getCreate_time() {
        return create_time;
    }

    public String getValue() {
        return value;
    }

    public String getStatus() {
        return status;
    }
}
