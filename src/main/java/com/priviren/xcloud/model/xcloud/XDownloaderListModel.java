/*
 * Gson target for the devices bound to an account. It reuses the header handling of
 * UbusBaseResponseHeader and adds the BindInfo array, each entry of which becomes a DeviceInfo.
 */
package com.priviren.xcloud.model.xcloud;

import com.priviren.xcloud.model.bases.UbusBaseResponseHeader;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 账号绑定的全部设备（GetXcUidBindInfo），Gson 解析，JSON 形如
 * {"BasicResponseHeader":{...},"BindInfo":[{"DeviceId","DevMac","DevName","DevType","OnLineStatus"}]}。
 * 没有 BasicResponseHeader 键时消息头为 null。
 */
public class XDownloaderListModel extends UbusBaseResponseHeader {

    /**
     * Stays null when the reply has no BindInfo key, so null-check it before iterating.
     */
    @SerializedName("BindInfo")
    private List<DeviceInfo> bindInfo;

    public List<DeviceInfo> getBindInfo() {
        return bindInfo;
    }

    /**
     * 一台绑定设备。OnLineStatus 为 0 表示离线；DevType 与 DeviceStateCode.DeviceType 的值对应。
     */
    public static class DeviceInfo {
        @SerializedName("DeviceId")
        private String deviceId;

        @SerializedName("DevMac")
        private String devMac;

        @SerializedName("DevName")
        private String devName;

        @SerializedName("DevType")
        private int devType;

        @SerializedName("OnLineStatus")
        private int onLineStatus;

        public String getDeviceId() {
            return deviceId;
        }

        public String getDevMac() {
            return devMac;
        }

        public String getDevName() {
            return devName;
        }

        /**
         * Compare with the DeviceStateCode.DeviceType values; an unknown number is kept as it is.
         */
        public int getDevType() {
            return devType;
        }

        /**
         * Compare with 0, the only value the class comment defines, which means offline.
         */
        public int getOnLineStatus() {
            return onLineStatus;
        }
    }
}
