package com.priviren.xcloud.constant;

import java.text.SimpleDateFormat;

/**
 * 公共常量
 */
public class PublicConstant {

    /** 调试模式 */
    public static final boolean DEBUGABLE = false;

    /** 消息时间的显示格式 */
    public static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
}
