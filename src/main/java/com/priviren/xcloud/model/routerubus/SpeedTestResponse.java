/*
 * Holds a speed test result as upstream and downstream integer values, a string companion for each
 * with the _bak suffix, and an integer state. Every member is a plain accessor, and nothing here
 * links each integer to its string field, so the two can hold unrelated values.
 */
package com.priviren.xcloud.model.routerubus;

import com.priviren.xcloud.model.bases.Domain;

public class SpeedTestResponse extends Domain {
    private int downband;
    private String downband_bak;
    private int state;
    private int upband;
    private String upband_bak;

    public int getDownband() {
        return downband;
    }

    public void setDownband(int downband) {
        this.downband = downband;
    }

    public String getDownband_bak() {
        return downband_bak;
    }

    public void setDownband_bak(String downband_bak) {
        this.downband_bak = downband_bak;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getUpband() {
        return upband;
    }

    public void setUpband(int upband) {
        this.upband = upband;
    }

    public String getUpband_bak() {
        return upband_bak;
    }

    public void setUpband_bak(String upband_bak) {
        this.upband_bak = upband_bak;
    }

}
