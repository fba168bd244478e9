/*
 * Groups a user's diamond balance with two lists: yesterday entries per device name
 * (YesterDayIncomeModel) and dated history entries (HistoryIncomeModel). The balance defaults to
 * "0". Both lists stay null until set, so null-check them before iterating.
 */
package com.priviren.xcloud.model.mining;

import java.util.List;

public class SevenDaysIncomesModel {
    private String user_diamond = "0";
    private List<YesterDayIncomeModel> yesterday_income;
    private List<HistoryIncomeModel> history_income;

    public String getUser_diamond() {
        return user_diamond;
    }

    /**
     * Accepts null, which replaces the "0" default.
     */
    public void setUser_diamond(String user_diamond) {
        this.user_diamond = user_diamond;
    }

    public List<YesterDayIncomeModel> getYesterday_income() {
        return yesterday_income;
    }

    public void setYesterday_income(List<YesterDayIncomeModel> yesterday_income) {
        this.yesterday_income = yesterday_income;
    }

    public List<HistoryIncomeModel> getHistory_income() {
        return history_income;
    }

    public void setHistory_income(List<HistoryIncomeModel> history_income) {
        this.history_income = history_income;
    }
}
