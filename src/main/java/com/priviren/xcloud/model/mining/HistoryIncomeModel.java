/*
 * One history income entry that pairs a diamond amount with a date, both as strings.
 * SevenDaysIncomesModel keeps a list of these.
 */
package com.priviren.xcloud.model.mining;

public class HistoryIncomeModel {
    private String diamond;
    private String date;

    public String getDiamond() {
        return diamond;
    }

    public void setDiamond(String diamond) {
        this.diamond = diamond;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
