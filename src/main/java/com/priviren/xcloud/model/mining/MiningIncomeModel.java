/*
 * Domain model for mining income in which only the diamond amount has a setter. The defaults ("0"
 * for amounts, "--" for yesterday income and ranking, an empty email) mean an unfilled instance
 * still returns text rather than null.
 */
package com.priviren.xcloud.model.mining;

import android.text.TextUtils;

import com.priviren.xcloud.model.bases.Domain;

public class MiningIncomeModel extends Domain {
    private String email = "";
    private String diamond = "0";
    private String yesterday_income = "--";
    private String extra_income = "0";
    private String ranking = "--";
    private int is_calc = 0;
    private int large = 0;

    public String getEmail() {
        return email;
    }

    public String getDiamond() {
        return diamond;
    }

    public void setDiamond(String diamond) {
        // Null or empty input is ignored and the previous value is kept, so this setter never
        // leaves diamond empty.
        if (!TextUtils.isEmpty(diamond)) {
            this.diamond = diamond;
        }
    }

    public String getYesterday_income() {
        return yesterday_income;
    }

    public String getExtra_income() {
        return extra_income;
    }

    public String getRanking() {
        return ranking;
    }

    /**
     * Both flags are stored as ints and count as true only when they equal exactly 1.
     */
    public boolean Is_calc() {
        return is_calc == 1;
    }

    public boolean IsLarge() {
        return large == 1;
    }
}
