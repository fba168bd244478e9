/*
 * Callbacks that report the results of setting and reading the speed limit.
 */
package com.priviren.xcloud.app.presenter.interfaces;

public interface IMiningPlanSetting {
    void setCDNLimitSpeedSuccess(int type);
    void setCDNLimitSpeedFail(int type, String reason);
    void setCDNLimitSpeedInfo();
}
