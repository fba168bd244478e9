/*
 * String checks and conversions, plus router addresses built from the current Wi-Fi's DHCP
 * gateway. getUbusUrl and getInitRouterUrl share getGateway and return null when there is no
 * context, no WifiManager or no DHCP info.
 */
package com.priviren.xcloud.tools;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import java.nio.charset.Charset;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 字符串工具，以及由Wi-Fi网关拼出的路由器地址
 */
public class StringUtils {

    /** 路由器ubus的HTTP入口路径 */
    private static final String UBUS_PATH = "/ubus";

    /** 路由器初始化（设置向导）页面路径 */
    private static final String INIT_ROUTER_PATH = "/";

    /** 合法的设备别名：汉字、字母、数字、下划线、横线、点和空格 */
    private static final Pattern LEGALITY_INPUT = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_\\-. ]+$");

    /** 字幕文件的后缀 */
    private static final Pattern SUBTITLE_SUFFIX = Pattern.compile("\\.(srt|ass|ssa|sub|idx|smi|sup|vtt)$", Pattern.CASE_INSENSITIVE);

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /** 随机的UUID字符串 */
    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    /** 路由器ubus地址：http://网关/ubus，取不到Wi-Fi的DHCP信息时返回null */
    public static String getUbusUrl(Context context) {
        String gateway = getGateway(context);
        if (gateway == null) {
            return null;
        }
        return "http://" + gateway + UBUS_PATH;
    }

    /** 路由器初始化页面地址：http://网关/ ，取不到Wi-Fi的DHCP信息时返回null */
    public static String getInitRouterUrl(Context context) {
        String gateway = getGateway(context);
        if (gateway == null) {
            return null;
        }
        return "http://" + gateway + INIT_ROUTER_PATH;
    }

    /** 当前Wi-Fi的DHCP网关（点分十进制） */
    private static String getGateway(Context context) {
        if (context == null) {
            return null;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        if (dhcpInfo == null) {
            return null;
        }
        int addr = dhcpInfo.gateway;
        // gateway是小端序：最低字节是第一段
        return (addr & 0xFF) + "." + ((addr >>> 8) & 0xFF) + "." + ((addr >>> 16) & 0xFF) + "." + ((addr >>> 24) & 0xFF);
    }

    /** 输入是否只含允许的字符 */
    public static boolean isLegalityInput(String input) {
        // null or "" fails, since the pattern needs at least one character.
        return input != null && LEGALITY_INPUT.matcher(input).matches();
    }

    /** 字符串按UTF-8编码的字节数 */
    public static int getByteCount(String str) {
        if (str == null) {
            return 0;
        }
        // E.g. "中a" counts 3 + 1 = 4 bytes.
        return str.getBytes(UTF_8).length;
    }

    /** 去掉字幕文件名的后缀，用于显示 */
    public static String matches(String fileName) {
        if (fileName == null) {
            return "";
        }
        // Only one suffix at the very end is removed, ignoring case: "a.chs.SRT" gives "a.chs",
        // and a name with any other suffix comes back unchanged.
        return SUBTITLE_SUFFIX.matcher(fileName).replaceFirst("");
    }
}
