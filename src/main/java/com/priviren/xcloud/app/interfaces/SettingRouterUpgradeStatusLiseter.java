/*
 * One no-argument callback, isNeedUPgrade, that returns nothing.
 */
package com.priviren.xcloud.app.interfaces;

public interface SettingRouterUpgradeStatusLiseter {
    public void isNeedUPgrade();
}
