/*
 * Serializable settings for a mining activity switch: on/off status, a rate string, a description
 * and a new-router flag. The defaults are off, "1.0", empty and 0, so an instance that was never
 * filled reads as switched off with rate 1.0.
 */
package com.priviren.xcloud.model.mining;

import java.io.Serializable;

public class MiningActiveSwitchInfo implements Serializable{
    public boolean getSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(boolean switchStatus) {
        this.switchStatus = switchStatus;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    private boolean switchStatus = false;
    private String rate = "1.0";
    private String describe = "";

    /**
     * True only when is_newifi is exactly 1. The default 0, and any other number, gives false.
     */
    public boolean isNewifiDev() {
        return is_newifi == 1;
    }

    /**
     * Unlike the boolean getter, this takes the raw int, so pass 1 to set the flag.
     */
    public void setNewifiDev(int newifiDev) {
        is_newifi = newifiDev;
    }

    /**
     * 是否是新路由器标记，1 表示是
     */
    private int is_newifi = 0;

    @Override
    public String toString() {
        // Quotes switchStatus as if it were a string, so the output looks like
        // switchStatus='false'.
        return "MiningActiveSwitchInfo{" +
                "switchStatus='" + switchStatus + '\'' +
                ", rate='" + rate + '\'' +
                ", describe='" + describe + '\'' +
                ", is_newifi=" + is_newifi +
                '}';
    }
}
