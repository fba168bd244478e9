/*
 * Domain subclass for gold-mine income: total and yesterday coin amounts, a wallet address, a
 * nested notice and an unbind tip text. Amounts are kept as strings, so any arithmetic needs
 * parsing by the caller.
 */
package com.priviren.xcloud.model.goldmine;

import com.priviren.xcloud.model.bases.Domain;

public class GoldMineIncomeModel extends Domain {
    private String total_coin;
    private String yesterday_coin;
    private String wallet_addr;
    /**
     * This stays null until set, so check it before reading its content or jump URL.
     */
    private GoldMineNoticeInfo notice;
    private String unbindtip;

    public String getTotal_coin() {
        return total_coin;
    }

    public void setTotal_coin(String total_coin) {
        this.total_coin = total_coin;
    }

    public String getYesterday_coin() {
        return yesterday_coin;
    }

    public void setYesterday_coin(String yesterday_coin) {
        this.yesterday_coin = yesterday_coin;
    }

    public String getWallet_addr() {
        return wallet_addr;
    }

    public void setWallet_addr(String wallet_addr) {
        this.wallet_addr = wallet_addr;
    }

    public GoldMineNoticeInfo getNotice() {
        return notice;
    }

    public void setNotice(GoldMineNoticeInfo notice) {
        this.notice = notice;
    }

    public String getUnbindtip() {
        return unbindtip;
    }

    public void setUnbindtip(String unbindtip) {
        this.unbindtip = unbindtip;
    }
}
