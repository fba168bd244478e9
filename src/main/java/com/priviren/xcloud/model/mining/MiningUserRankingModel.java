/*
 * Domain model for one entry of a mining user ranking: id, account, rank, basic and total amounts,
 * avatar, insert time and rate, all as strings. Each field is declared right after its accessors.
 * There is no logic, so unset fields read as null.
 */
package com.priviren.xcloud.model.mining;

import com.priviren.xcloud.model.bases.Domain;

public class MiningUserRankingModel extends Domain {

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String id;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    private String account;

    /**
     * Rank is a string, so sorting on it compares text: "10" sorts before "9" unless the caller
     * parses it as a number first.
     */
    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    private String rank;

    /**
     * basic_sy and total_sy are two separate strings, and nothing here relates one to the other.
     */
    public String getBasic_sy() {
        return basic_sy;
    }

    public void setBasic_sy(String basic_sy) {
        this.basic_sy = basic_sy;
    }

    private String basic_sy;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    private String avatar;

    public String getInsert_time() {
        return insert_time;
    }

    public void setInsert_time(String insert_time) {
        this.insert_time = insert_time;
    }

    private String insert_time;

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    private String rate;

    public String getTotal_sy() {
        return total_sy;
    }

    public void setTotal_sy(String total_sy) {
        this.total_sy = total_sy;
    }

    private String total_sy;
}
