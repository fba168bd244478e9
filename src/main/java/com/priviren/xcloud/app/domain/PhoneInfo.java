/*
 * Holds one row of a Wi-Fi device list: an icon, a name, whether it is the current device and a
 * net speed, filled by the four-argument constructor or by setters after the empty one.
 */
package com.priviren.xcloud.app.domain;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Wifi手机设备列表参数封装类
 */
public class PhoneInfo implements Serializable, Cloneable {
    private Bitmap icon;          // Wifi连接设备列表项前面圆形的默认图标（可能是IOS也可能是Android设备）
    private String name;        // 设备的名称（比如用户某PC名称，可能是手机名称，某IOS或Android设备）
    private boolean isCurDevice;   // 标志是否是本地设备，只有是本地手机设备才允许修改设备名称
    /**
     * No unit is fixed here; the value is kept as given.
     */
    private float netSpeed;       // 上传或下载的最大速度

    public PhoneInfo(Bitmap icon, String name, boolean isCurDevice, float netSpeed) {
        this.icon = icon;
        this.name = name;
        this.isCurDevice = isCurDevice;
        this.netSpeed = netSpeed;
    }

    /**
     * Leaves icon and name null, isCurDevice false and netSpeed 0 until they are set.
     */
    public PhoneInfo() {
    }

    public Bitmap getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public boolean isCurDevice() {
        return isCurDevice;
    }

    public float getNetSpeed() {
        return netSpeed;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIsCurDevice(boolean isCurDevice) {
        this.isCurDevice = isCurDevice;
    }

    public void setNetSpeed(float netSpeed) {
        this.netSpeed = netSpeed;
    }

    /**
     * Leaves out the icon, printing only name, isCurDevice and netSpeed.
     */
    @Override
    public String toString() {
        return "PhoneInfo{" +
                "name='" + name + '\'' +
                ", isCurDevice=" + isCurDevice +
                ", netSpeed=" + netSpeed +
                '}';
    }
}
