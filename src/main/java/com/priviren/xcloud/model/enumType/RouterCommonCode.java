/*
 * Maps raw integer result codes onto enum constants, and also declares three state enums that
 * carry no number. Each coded enum stores its number in a field set by its constructor. Each one
 * has a static lookup that scans values() in declaration order and returns the first constant
 * whose number equals the argument. The lookups differ when nothing matches: RouterStateCode falls
 * back to UNKONW and QueryLoginAccountInRouterResult falls back to PARAM_ERROR. The other two
 * lookups return null, so their callers must check for null.
 */
package com.priviren.xcloud.model.enumType;

public class RouterCommonCode {

    /**
     * 路由器当前状态
     */
    public enum RouterStateCode {

        UNKONW(-1),//未知状态
        NOMETHOD(3),//路由器未提供该功能
        SUCCESS(1),//成功
        FAILED(0),//失败
        EXCEPTION(-2),//异常
        FAILED_CANT_CONNECT(-3),//无法连接
        FAILED_SPACE_NOT_ENOUGH(-4),//空间不足
        FAILED_MEMERY_NOT_ENOUGH( -5),//内存不足
        TIMEOUT(-6),//请求超时
        FAILED_AUTHENTICATION(-7),//授权失败
        FIALED_PARAMS_ERROR(-8),//参数错误
        FAILED_LOCAL_VERSION_TOO_LOW(-9),//当前版本过低
        FAILED_LOCAL_VERSION_TOO_HIGH(-10),//当前版本仅支持路由器3.0，请升级。
        FAILED_DISK_NOT_MOUNT(-11),//磁盘没挂载到路径/mnt/my_disk。
        FAILED_ARIA2_NOT_INSTALL(-12),//路由器未安装aria2插件
        FAILED_ARIA2_INVALIDATE_BIT_TORRENT_OR_LINK(-13),//bt下载失败。原因：不是checksum 或 种子文件，解析失败
        FAILED_FILE_NOT_EXISTS(-14),//实际下载文件不存在
        FAILED_ARIA2_MIDDLE_SERVICE_NOT_RUNNING(-15),//路由器的aria2-script.sh启动失败!
        FAILED_ARIA2_NOT_RUNNING(-16),//路由器中的aria2没有启动!
        FAILED_PLUGIN_MANAGER_PLUGIN_NOT_INSTALLED(-30),//路由器plugin插件未安装
        FAILED_PLUGIN_MANAGER_PLUGIN_EXISTS(-31),//路由器plugin插件已存在
        FAILED_PLUGIN_MANAGER_PLUGIN_NOT_RUNNING(-32);//路由器plugin插件未启用
        private RouterStateCode(int value) {
            this.value = value;
        }

        /**
         * The -1 initializer never survives, because field initializers run before the constructor
         * body, and the body always assigns the argument.
         */
        private int value = -1;

        public int getValue() {
            return value;
        }

        /**
         * A linear scan over all 22 constants. An unmatched number, such as -20 in the gap between
         * -16 and -30, returns UNKONW rather than null.
         */
        public static RouterStateCode getTypeByValue(int value) {
            for (RouterStateCode routerStateCode : RouterStateCode.values()) {
                if (routerStateCode.getValue() == value) {
                    return routerStateCode;
                }
            }
            return RouterStateCode.UNKONW;
        }
    }

    public enum UbusErrorCode {

        UBUS_STATUS_OK(0),//成功
        UBUS_STATUS_INVALID_COMMAND(1),//无效命令
        UBUS_STATUS_INVALID_ARGUMENT(2),//无效参数
        UBUS_STATUS_METHOD_NOT_FOUND(3),//方法名称没找到
        UBUS_STATUS_NOT_FOUND(4),//没找到
        UBUS_STATUS_NO_DATA(5),//没有数据
        UBUS_STATUS_PERMISSION_DENIED(6),//权限拒绝
        UBUS_STATUS_TIMEOUT(7),//超时
        UBUS_STATUS_NOT_SUPPORTED(8),//不支持
        UBUS_STATUS_UNKNOWN_ERROR(9),//未知错误
        UBUS_STATUS_CONNECTION_FAILED(10);//连接失败

        private UbusErrorCode(int value) {
            this.value = value;
        }

        private int value;

        public int getValue() {
            return value;
        }
        public void setValue(int value){
            this.value = value;
        }

        /**
         * Returns null, not UBUS_STATUS_UNKNOWN_ERROR (9), for any number outside 0 to 10.
         * Matching reads the current value field, so the result depends on what setValue has
         * stored.
         */
        public static UbusErrorCode getRouterUbusErrorTypeByValue(int value) {
            for (UbusErrorCode routerUbusErrorCode : UbusErrorCode.values()) {
                if (routerUbusErrorCode.getValue() == value) {
                    return routerUbusErrorCode;
                }
            }
            return null;
        }
    }

    /**
     * 验证路由器帐号远程返回结果
     */
    public enum VertifyRouterAccountRemoteResult {

        RESULT_SUCCESS(0),//验证通过
        RESULT_FAILED(1),//验证失败
        RESULT_NET_ERROR(-1),//网络错误
        RESULT_PARAMS_ERROR(-5);//参数错误

        private int value;

        private VertifyRouterAccountRemoteResult(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Only 0, 1, -1 and -5 match, so anything else, such as -2, yields null.
         */
        public static VertifyRouterAccountRemoteResult getObject(int value) {
            for (VertifyRouterAccountRemoteResult popObj : VertifyRouterAccountRemoteResult.values()) {
                if (popObj.getValue() == value) {
                    return popObj;
                }
            }
            return null;
        }
    }

    /**
     * 请求远程返回结果查询路由器登陆帐号
     */
    public enum QueryLoginAccountInRouterResult {

        /**
         * Constants are declared out of numeric order (2 before 1), but the lookup matches by
         * value, so the order does not change results.
         */
        NOT_LOGIN(0),//未登录
        LOGIN_WITH_THIS(2),//登录的认账用户为本app用户
        LOGIN_WITH_OTHER(1),//登录的用户为其他旋转云用户
        NET_ERROR(-1),//网络错误
        PARAM_ERROR(3);//参数错误

        int value;

        private QueryLoginAccountInRouterResult(int v) {
            value = v;
        }

        public int getValue() {
            return value;
        }

        /**
         * An unmatched number falls back to PARAM_ERROR, so a caller cannot tell a raw 3 from,
         * say, 7.
         */
        public static QueryLoginAccountInRouterResult getObject(int value) {
            for (QueryLoginAccountInRouterResult popObj : QueryLoginAccountInRouterResult.values()) {
                if (popObj.getValue() == value) {
                    return popObj;
                }
            }
            return PARAM_ERROR;
        }
    }

    /**
     * Declares no number or lookup method, unlike the coded enums above, so each state is
     * identified only by the constant itself.
     */
    public enum StorageDeviceStatus {
        WORKING, OFFLINE, BROKEN, REDONLY, FULL, FULL_AND_REDONLY, OTHER, NOMAXPATION, UBUSERROR
    }

    public enum RouterUpgradeStatus {
        /**
         * 需要升级
         */
        NEEDUPGRADE,
        /**
         * 最新版本
         */
        UPGRADENEWST,
        /**
         * 正在下载升级文件
         */
        DOWNLOADING,
        /**
         * 下载升级文件失败
         */
        DOWNLOADFAILURE,
        /**
         * 需要通知升级
         */
        NEEDUPGRADEACTION,
        /**
         * 正在升级
         */
        UPGRADEING,
        /**
         * 升级完成
         */
        UPGRADECOMPLETE,
        /**
         * 升级失败
         */
        UPGRADEFAILURE
    }

    /**
     * A plain list of constants with no number or lookup, like StorageDeviceStatus and
     * RouterUpgradeStatus.
     */
    public enum NetSpeedTestType {
        UN_START_TEST,
        START_TEST_SUCESS,
        RESTART_TEST,
        TEST_EXCEPTION,
        TEST_ONGOING,
        GET_NET_DELAY,
        GET_ALL_DATA,
        TEST_OVER
    }
}
