/*
 * Response to a bind-info check. Gson reads it through the SerializedName keys into one
 * DeviceInfo, which holds online state, bound manager, name, type, MAC and the list of bound
 * users. Raw JSON numbers are kept as ints, and the getters turn them into a boolean or a
 * DeviceType enum.
 */
package com.priviren.xcloud.model.xcloud;

import com.priviren.xcloud.model.bases.UbusBaseResponseHeader;
import com.priviren.xcloud.model.enumType.DeviceStateCode;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CheckBindInfoResponse extends UbusBaseResponseHeader {

    @SerializedName("DeviceInfo")
    private DeviceInfo deviceInfo;

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * One entry of the BindXcUid array; it keeps only the XcUid value.
     */
    public static class UserInfo {
        @SerializedName("XcUid")
        private String userId;
    }

    /**
     * Device details under the DeviceInfo key; any key missing from the JSON leaves its field at
     * the Java default, such as 0 for online or null for strings.
     */
    public static class DeviceInfo {
        @SerializedName("OnlineStatus")
        private int online;

        @SerializedName("BindManager")
        private String managerID;

        @SerializedName("DeviceName")
        private String deviceName;

        @SerializedName("DeviceType")
        private int deviceType;

        @SerializedName("DeviceMac")
        private String devMac;

        /**
         * Null when the JSON has no BindXcUid array.
         */
        @SerializedName("BindXcUid")
        private List<UserInfo> userInfoLst;

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        /**
         * Each call maps the stored int through getTypeByValue, so setDeviceType takes the raw
         * number, not the enum.
         */
        public DeviceStateCode.DeviceType getDeviceType() {
            return DeviceStateCode.DeviceType.getTypeByValue(deviceType);
        }

        public void setDeviceType(int deviceType) {
            this.deviceType = deviceType;
        }

        public String getDevMac() {
            return devMac;
        }

        public void setDevMac(String devMac) {
            this.devMac = devMac;
        }

        /**
         * True only for OnlineStatus 1; 0, a missing key or any other number reads as offline.
         */
        public boolean isOnline() {
            return online == 1;
        }

        public String getManagerID() {
            return managerID;
        }

        public void setManagerID(String managerID) {
            this.managerID = managerID;
        }

        public List<UserInfo> getUserInfoLst() {
            return userInfoLst;
        }

        public void setUserInfoLst(List<UserInfo> userInfoLst) {
            this.userInfoLst = userInfoLst;
        }
    }
}
