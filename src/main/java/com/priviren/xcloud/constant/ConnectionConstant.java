package com.priviren.xcloud.constant;

/**
 * 连接相关的常量
 */
public class ConnectionConstant {

    /** ubus匿名会话，与各ubus请求里写死的会话相同 */
    public static final String SESSIONID = "00000000000000000000000000000000";

    /** 是否使用测试服务器（海报、字幕地址走http） */
    public static boolean isTest = false;

    /** 是否过滤TF卡 */
    public static boolean isFilterTFCard = false;

    /** 存储卡上需要扫描视频的特殊目录，相对挂载目录 */
    public static final String[] SPECIALLIST = {"xcloud/TDDOWNLOAD", "xcloud/xDownload", "xcloud/video"};

    /** 传输失败后允许重试的最大次数 */
    public static final int TRANSMISSION_ALLOW_FAILED_MAX_TIMES = 3;
}
