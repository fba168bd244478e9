/*
 * Maps transfer-task codes onto enum constants: task-add results, string-keyed connection states,
 * task types and per-task transfer statuses. TransmissionResult sits alongside them and has no
 * code. Each coded enum keeps its code in a constructor-set field and finds a constant by scanning
 * values() for the first equal code. Every one of these lookups returns null when nothing matches,
 * so callers must handle null.
 */
package com.priviren.xcloud.model.enumType;

public class TransmissionCode {

    /**
     * 添加传输任务的操作结果
     */
    public enum AddTransmissionTaskResult {
        SUCCESS(0),//成功
        FAILED_USER_OFFINE(1),//pc离线
        FAILED_FILE_NOT_EXISTS(2),//文件不存在
        FAILED_FILE_SIZE_ZERO(3),//0字节文件
        FAILED_NOT_AVAILABLE_SDCARD(4),//不存在可用SD卡
        FAILED_TASK_EXISTS(5),//任务已经存在
        FAILED(6);//失败

        private int value;

        private AddTransmissionTaskResult(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Only 0 to 6 match, so 7 or -1 yields null.
         */
        public static AddTransmissionTaskResult getObjectByValue(int value) {
            for (AddTransmissionTaskResult popObj : AddTransmissionTaskResult.values()) {
                if (popObj.getValue() == value) {
                    return popObj;
                }
            }
            return null;
        }
    }

    /**
     * 连接传输状态
     */
    public enum ConnectionTransmissionStatus {
        /**
         * These codes are strings, and "1" and "2" are not used, so "1" finds no constant.
         */
        INITIALIZATION("0"), // 未知错误
        READWRONG("3"), // 文件读取错误
        PCWRONG("4"), // PC文件打开错误
        BEFTRANS("5"), // 任务重复启动错误
        TRANSSTOP("6"), // 用户停止传输错误
        TRANSCHECK("7"), // 传输结束验证错误
        SOCKBROK("8"), // 套接字错误
        TRANSOVER("9"),// 传输结束
        TRANSON("10"),// 传输中
        NO_JOB("100");// 没有启动任务
        private String value;

        private ConnectionTransmissionStatus(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Calls equals on each constant's stored code, so a null argument matches nothing and
         * returns null instead of throwing. Matching is exact, so "09" does not find TRANSOVER.
         */
        public static ConnectionTransmissionStatus getObjectByValue(String value) {
            for (ConnectionTransmissionStatus jobCode : ConnectionTransmissionStatus.values()) {
                if (jobCode.getValue().equals(value)) {
                    return jobCode;
                }
            }
            return null;
        }
    }

    /**
     * Declares no code or lookup method, so a result is identified only by the constant itself.
     */
    public enum TransmissionResult {
        SUCCESS,
        FAILED_PAUSE,
        FAILED_SERVER_REFUSE,
        FAILED_NO_TRAN,
        FAILED_ALREADY_TRAN,
        FAILED_STORAGE_DEVICE_NOT_MOUNT,
        FAILED_STORAGE_DEVICE_READONLY,
        FAILED_STORAGE_DEVICE_NO_SPACE,
        FAILED_NO_JURISDICTION,
        FAILED_FILE_NOT_EXIST,
        FAILED_ERROR_USER_INFO
    }

    /**
     * 传输任务类型
     */
    public enum TransmissionTaskType {
        TASK_TYPE_ORDINARY(0), // 普通外网任务
        TASK_TYPE_SYNCHRONIZATION_IMAGE(1),// 同步生成的图片
        TASK_TYPE_INSTANT_TAKE_PHOTO(2),// 实时拍照
        TASK_TYPE_FOLDER(3),// 文件夹
        TASK_XCLOUD_SHARE_DOWNLOAD(4),// xcloud网页用户下载任务
        TASK_HIDDEN(5),//隐藏的任务
        TASK_TYPE_SYNCHRONIZATION_MSG(6), // 同步信息文件
        TASK_TYPE_SYNCHRONIZATION_ADDRESSLIST(7),// 同步地址列表文件
        TASK_TYPE_SYNCHRONIZATION_FOLDER_FILE(8);// 同步app从路由器的下载文件夹中取出来的多媒体文件

        private int value;

        private TransmissionTaskType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Returns null for anything outside 0 to 8.
         */
        public static TransmissionTaskType getObjectByValue(int value) {
            for (TransmissionTaskType tansmissionTaskType : TransmissionTaskType.values()) {
                if (tansmissionTaskType.getValue() == value) {
                    return tansmissionTaskType;
                }
            }
            return null;
        }

        /**
         * True only for codes 1, 6, 7 and 8. TASK_HIDDEN, TASK_TYPE_FOLDER and the other non-sync
         * types give false. A null argument also gives false, because only == comparisons are
         * made.
         */
        public static boolean isSynTask(TransmissionTaskType transmissionTaskType) {
            return transmissionTaskType == TASK_TYPE_SYNCHRONIZATION_IMAGE || transmissionTaskType == TASK_TYPE_SYNCHRONIZATION_MSG || transmissionTaskType == TASK_TYPE_SYNCHRONIZATION_ADDRESSLIST
                    || transmissionTaskType == TASK_TYPE_SYNCHRONIZATION_FOLDER_FILE;
        }
    }

    /**
     * Codes count down from 100 to 87, with UNKNOW at 0.
     */
    public enum TransmissionStatus {
        SUCCESS(100),// 传送成功
        TRANSMITING(99),//传送中
        WAITING(98),//排队
        FAILED_NET_ERROR(97),// 网络错误
        FAILED_PAUSED_BY_USER(96),// 用户暂停
        FAILED_NOT_TRANSFER_AGAIN(95),// 已传送，不再传送
        FAILED_LOCAL_STORAGE_DEVICE_NO_SPACE(94),//本地存储设备空间不足
        FAILED_REMOTE_STORAGE_DEVICE_NO_SPACE(93),// 远程存储设备空间不足
        FAILED_REMOTE_STORAGE_DEVICE_NOT_MOUNT(92),// 远程存储设备未挂载
        FAILED_REMOTE_STORAGE_DEVICE_READONLY(91),// 远程存储设备只读
        FAILED_REMOTE_FILE_NOT_EXIST(90),// 远程文件不存在
        FAILED_USER_ERROR(89),// 用户错误
        FAILED_NO_JURISDICTION(88),// 无此权限
        FAILED_LOCAL_FILE_NOT_EXIST(87),//本地文件不存在
        UNKNOW(0);// 未知

        private int value;

        private TransmissionStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * An unmatched code returns null rather than UNKNOW: 0 finds UNKNOW, but 86 finds nothing.
         */
        public static TransmissionStatus getObjectByValue(int value) {
            for (TransmissionStatus transmissionStatus : TransmissionStatus.values()) {
                if (transmissionStatus.getValue() == value) {
                    return transmissionStatus;
                }
            }
            return null;
        }
    }
}
