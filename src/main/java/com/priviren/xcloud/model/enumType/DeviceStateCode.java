/*
 * Enums for device state: online status, remote storage mount state, device selection result,
 * connection state, auth type, disk state and device platform type. Lookups turn codes from the
 * device side into constants. Each lookup handles unknown codes differently: online status falls
 * back to BOOTING, device type to UNKONW, and the mount and disk lookups return null.
 */
package com.priviren.xcloud.model.enumType;

public class DeviceStateCode
{
    /** 设备在线状态枚举 */
    public enum DeviceOnlineStatus
    {
        /**
         * Matched by exact, case-sensitive string, so "Online" is not recognised.
         */
        ONLINE("online"),
        OFFLINE("offline"),
        BOOTING("booting");

        private String value;

        private DeviceOnlineStatus(String value)
        {
            this.value = value;
        }

        public String getValue()
        {
            return value;
        }

        public static DeviceOnlineStatus getObjectByValue(String value)
        {
            DeviceOnlineStatus result;
            DeviceOnlineStatus[] results = DeviceOnlineStatus.values();
            for (DeviceOnlineStatus temp : results)
            {
                if (temp.getValue().equals(value))
                {
                    result = temp;
                    return result;
                }
            }
            // Any string not matched, including null and differently cased text, is treated as
            // BOOTING rather than returning null.
            result = DeviceOnlineStatus.BOOTING;
            return result;
        }
    }

    public enum RemoteStorageMountStatus
    {
        STATUS_INIT_AND_CHECKING(99), STATUS_MOUNTED(1), STATUS_NOT_MOUNT(2);
        private int value;

        private RemoteStorageMountStatus(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return value;
        }

        public static RemoteStorageMountStatus getObject(int value)
        {
            // Both 0 and 1 give STATUS_MOUNTED. An unlisted code such as 3 leaves this null, so
            // callers must check for it.
            RemoteStorageMountStatus type = null;
            // 值为0时按已挂载处理
            if (value == 0)
            {
                type = STATUS_MOUNTED;
            }
            else
            {
                RemoteStorageMountStatus[] types = values();
                for (RemoteStorageMountStatus temp : types)
                {
                    if (temp.getValue() == value)
                    {
                        type = temp;
                        break;
                    }
                }
            }
            return type;
        }
    }

    /** 选择设备结果 */
    public enum SelectDeviceResult
    {
        SUCCESS, // 成功
        FAILED_NO_FREE_TIME, // 失败没有空闲
        FAILED;// 失败
    }

    /** 连接状态 */
    public enum DeviceConnectStatus
    {
        DISCONNECT, CONNECTING, CONNECTED, WAITING
    }

    /** 设备连接加密码验证类型 */
    public enum DeviceConnectedPermissionType
    {
        TYPE_AUTHENTICATION, // 密码
        TYPE_NOT_AUTHENTICATION // 非密码
    }

    /** 设备磁盘状态枚举 */
    public enum DeviceDiskStatus
    {
        /**
         * Codes 17 to 19 are the same numbers AskUploadCode uses for no storage, read-only and no
         * space.
         */
        STATUS_NORMAL(1), // 磁盘正常
        STATUS_NOT_MOUNT(17), // 磁盘未挂载
        STATUS_READONLY(18), // 磁盘挂载只读
        STATUS_NO_SPACE(19); // 磁盘空间不足;

        private int value;

        private DeviceDiskStatus(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return value;
        }

        public static DeviceDiskStatus getObject(int value)
        {
            // Stays null for any code other than 1, 17, 18 or 19.
            DeviceDiskStatus type = null;
            DeviceDiskStatus[] types = values();
            for (DeviceDiskStatus temp : types)
            {
                if (temp.getValue() == value)
                {
                    type = temp;
                    break;
                }
            }
            return type;
        }
    }

    public enum DeviceType
    {
        UNKONW(-1), IOS(0), MAC(1), WIN(2), LINUX(3),
        IPHONE(4), ANDROID(5), SYNOLOGY(6), QNAP(7), ASUS(8),
        THECUS(9), XROUTER(10), DRAGON(11), DOWNLOADER(12);

        /**
         * The -1 initializer is always replaced by the constructor argument.
         */
        private int value = -1;

        private DeviceType(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return value;
        }

        public static DeviceType getTypeByValue(int value)
        {
            // Starts as UNKONW, so an unlisted code such as 13 gives UNKONW rather than null.
            DeviceType type = UNKONW;
            DeviceType[] types = values();
            for (DeviceType temp : types)
            {
                if (temp.value == value)
                {
                    type = temp;
                    break;
                }
            }
            return type;
        }
    }
}
