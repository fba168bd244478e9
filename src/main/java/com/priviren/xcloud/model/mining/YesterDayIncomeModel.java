/*
 * One yesterday income entry that pairs a diamond amount with a device name, both strings.
 * SevenDaysIncomesModel keeps a list of these.
 */
package com.priviren.xcloud.model.mining;

public class YesterDayIncomeModel {
    private String diamond;
    private String device_name;

    public String getDiamond() {
        return diamond;
    }

    public void setDiamond(String diamond) {
        this.diamond = diamond;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }
}
