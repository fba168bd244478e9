package com.priviren.xcloud.model.enumType;

/**
 * Error and task-state codes returned from the router side.
 */
public class TransmisionCode {


    public enum DownloadType {
        BtType,//bt类型
        MAGNET,//磁力链接
        HTTP_URL, //URL地址
        ED2K,//电驴下载
        FILE,
        XUNLEI//XUNLEI地址
    }

    /**
     * 路由器端各错误码
     */
    public enum ErrorCode {
        /**
         * Each declared value has a case in getObjValue; any other raw code decodes as UNKNOWN.
         */
        SUCCESS(0), //成功
        OPERATION_FAILED(1), //操作失败
        NOT_ENOUTH_SPACE(2), //空间不足
        PATH_NOT_EXIST(3), //路路不存在
        INTERFACE_USED(4),//文件占用
        TASK_ALREADY_EXIST(5), //任务已经存在
        DISK_EXCEPTION(6), //磁盘异常
        PARAMTER_ERROR(7), //参数错误
        PARTITION(8),//磁盘分区遇到问题
        TASK_EXCEEDS_LIMIT(9), //任务超过了路由器上限
        UNKNOWN(-1);//未知错误

        private ErrorCode(int value) {
            this.value = value;
        }

        int value = -1;//默认是未知错误

        /**
         * Switch-based decode; any value without a case yields UNKNOWN. Adding
         * a constant requires adding a case here too.
         */
        public static ErrorCode getObjValue(int value) {
            switch (value) {
            case 0:
                return SUCCESS;
            case 1:
                return OPERATION_FAILED;
            case 2:
                return NOT_ENOUTH_SPACE;
            case 3:
                return PATH_NOT_EXIST;
            case 4:
                return INTERFACE_USED;
            case 5:
                return TASK_ALREADY_EXIST;
            case 6:
                return DISK_EXCEPTION;
            case 7:
                return PARAMTER_ERROR;
            case 8:
                return PARTITION;
            case 9:
                return TASK_EXCEEDS_LIMIT;
            default:
                return UNKNOWN;
            }
        }
    }

    /**
     * 路由器下载的任务状态
     */
    public enum TaskState {
        /**
         * Values are sparse (0, 4, 6, 99, 100 to 105, 200); getObjValue must list each one
         * explicitly.
         */
        PAUSE(0), //暂停
        DOWNLOADING(4), //正在下载中
        WAITING(99), // 已经加入任务，等待路由器下载解析
        COMPLETE(6), //下载完成
        LOWDISK(100), //磁盘空间不足
        FATERROR(101),//父目录错误
        URLERROR(102), //url错误
        INTERFACETAKE(103), //文件占用
        RETASK(104), //任务已存在
        READONLYDISK(105),//文件夹只读
        DOWNFAIL(200),//下载失败 ；
        UNKNOWN(-1); //表示状态未知

        private int value;

        private TaskState(int i) {
            value = i;
        }

        public int getValue() {
            return value;
        }

        /**
         * 根据值获取任务状态，未匹配时返回UNKNOWN
         * @param value
         * the value to get obj.
         */
        public static TaskState getObjValue(int value) {
            // Starts as UNKNOWN so the default branch needs no assignment; for example 5 returns
            // UNKNOWN.
            TaskState re = UNKNOWN;
            switch (value) {
            case 0:
                re = PAUSE;
                break;
            case 4:
                re = DOWNLOADING;
                break;
            case 99:
                re = WAITING;
                break;
            case 6:
                re = COMPLETE;
                break;
            case 100:
                re = LOWDISK;
                break;
            case 101:
                re = FATERROR;
                break;
            case 102:
                re = URLERROR;
                break;
            case 103:
                re = INTERFACETAKE;
                break;
            case 104:
                re = RETASK;
                break;
            case 105:
                re = READONLYDISK;
                break;
            case 200:
                re = DOWNFAIL;
                break;
            default:
                break;
            }
            return re;
        }
    }
}
