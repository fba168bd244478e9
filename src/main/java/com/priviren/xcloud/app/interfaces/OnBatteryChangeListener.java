/*
 * Three callbacks: two carrying boolean flags and one an integer level.
 */
package com.priviren.xcloud.app.interfaces;

public interface  OnBatteryChangeListener{
    void onDeviceOpenCharging(boolean isOpen);
    void onBatteryIsCharging(boolean arg);
    void onBatteryLevelChange(int level);
}
