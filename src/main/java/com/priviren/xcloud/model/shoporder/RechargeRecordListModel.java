/*
 * A read-only page of recharge records with two page counters kept as text. data is null when
 * absent, and the counters must be parsed before comparing, because "10" sorts before "9" as text.
 */
package com.priviren.xcloud.model.shoporder;

import java.util.List;

/**
 * 充值记录的一页，Gson 取自 recharge/orderlist 的 data
 * （data[]、totalpage、nowpage）；页码以字符串保存。
 */
public class RechargeRecordListModel {
    private List<RechargeRecordModel> data;
    private String totalpage;
    private String nowpage;

    public List<RechargeRecordModel> getData() {
        return data;
    }

    public String getTotalpage() {
        return totalpage;
    }

    public String getNowpage() {
        return nowpage;
    }
}
