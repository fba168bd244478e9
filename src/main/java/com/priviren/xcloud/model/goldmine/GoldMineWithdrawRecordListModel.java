/*
 * A read-only page of withdrawal records: there are no setters, so both fields stay null unless a
 * reflective parser fills them.
 */
package com.priviren.xcloud.model.goldmine;

import java.util.List;

/**
 * 数字金矿提现记录的一页，Gson 取自 recordlist 接口的 data
 * （totalPage、data[]）；总页数以字符串保存。
 */
public class GoldMineWithdrawRecordListModel {
    /** 总页数 */
    private String totalPage;
    /** 本页记录 */
    private List<GoldMineWithdrawRecordModel> data;

    /**
     * The total is returned as raw text, so callers must parse it and handle null or non-numeric
     * values.
     */
    public String getTotalPage() {
        return totalPage;
    }

    public List<GoldMineWithdrawRecordModel> getData() {
        return data;
    }
}
