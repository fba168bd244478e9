/*
 * One page of cash-withdrawal history: the page number, the page count and the entries, all as
 * parsed text. The list is null when the reply omits it, so check it before iterating.
 */
package com.priviren.xcloud.model.mining;

import java.util.List;

/**
 * 宝石矿场提现记录的一页，Gson 取自 withdrawList 接口解密后的 data
 * （page、totalpage、data[]）；页码以字符串保存，totalpage 为 "0" 表示没有记录。
 */
public class WithdrawCashHistoryModel {
    /** 当前页 */
    private String page;
    /** 总页数 */
    private String totalpage;
    /** 本页记录 */
    private List<WithdrawCashHistoryInfoModel> data;

    public String getPage() {
        return page;
    }

    /**
     * Compare this value with equals, not ==, because parsed strings are separate objects.
     */
    public String getTotalpage() {
        return totalpage;
    }

    public List<WithdrawCashHistoryInfoModel> getData() {
        return data;
    }
}
