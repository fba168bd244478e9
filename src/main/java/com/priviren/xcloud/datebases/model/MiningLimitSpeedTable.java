/*
 * Column name constants for mining_limit_speed_info, holding per user and device the download and
 * upload speed limits for a given limit type.
 */
package com.priviren.xcloud.datebases.model;

public class MiningLimitSpeedTable {
    /**表名 */
    public static final String TABLE_NAME = "mining_limit_speed_info";


    public static final String USER_ID = "user_id"; // 主键

    public static final String DEVICE_ID = "deviceId";
    public static final String LIMIT_SPEED_TYPE = "limitSpeedType";// 限速类型   0-普通限速   1-睡眠限速
    public static final String DW_SPEED = "dw_speed";//下载限速速率K
    public static final String UP_SPEED = "up_speed";//上传限速速率K
}// end MiningLimitSpeedTable
