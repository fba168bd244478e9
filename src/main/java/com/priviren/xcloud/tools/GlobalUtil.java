/*
 * Static access to phone details and network state, partly passed on to SystemUtil and
 * VersionUtil, plus the password hashing used before calling the server. The IP and Wi-Fi name
 * helpers read WifiManager and never throw: they log a failure and fall back to null or "".
 */
package com.priviren.xcloud.tools;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.priviren.xcloud.model.xcloud.DHCPInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;

/**
 * 全局用到的手机信息：序列号、机型、网络、版本，以及发给小云服务端的密码
 */
public class GlobalUtil {

    /**
     * Lookup table of lowercase hex digits, indexed by a 4-bit value.
     */
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * 发给小云服务端的密码：明文的MD5（32位小写十六进制）
     *
     * @param password 明文密码
     * @return 加密后的密码；传入空时原样返回
     */
    public static String getRealEncryptionPassword(String password) {
        if (password == null || password.length() == 0) {
            return password;
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // Hashes the UTF-8 bytes, so the same password gives the same 32-character result on
            // every device.
            byte[] digest = md5.digest(password.getBytes("UTF-8"));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // The shift and mask split each byte into two nibbles, and the mask also drops the
                // sign bits Java adds to negative bytes, so 0xAB gives 'a' then 'b'.
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0F];
                out[i * 2 + 1] = HEX[digest[i] & 0x0F];
            }
            return new String(out);
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the input comes back as it was given.
            return password;
        }
    }

    /** 手机设备序列号 */
    public static String getDeviceSerNum(Context context) {
        return SystemUtil.getDeviceSerNum(context);
    }

    /** 当前Wi-Fi的DHCP信息 */
    public static DHCPInfo getDHCPInfo(Context context) {
        return SystemUtil.getDHCPInfo(context);
    }

    /** 手机机型名称 */
    public static String getPhoneName() {
        return SystemUtil.getPhoneName();
    }

    /**
     * 手机本机IPv4地址：先取Wi-Fi的地址，取不到再找第一个非回环网卡的地址
     *
     * @return IP地址，都取不到时返回null
     */
    public static String getLocalIpAddress(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
            // An address of 0 means Wi-Fi has no IP, so the interface scan below is tried instead.
            if (wifiInfo != null && wifiInfo.getIpAddress() != 0) {
                int ip = wifiInfo.getIpAddress();
                // The int is little-endian, with the lowest byte as the first octet, so 0x0100A8C0
                // reads as 192.168.0.1.
                return (ip & 0xFF) + "." + ((ip >>> 8) & 0xFF) + "." + ((ip >>> 16) & 0xFF) + "." + ((ip >>> 24) & 0xFF);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Returns the first non-loopback IPv4 address in the order the system lists
            // interfaces; IPv6 addresses are skipped.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 当前连接的Wi-Fi名称（SSID，去掉引号）
     *
     * @return 没有连接Wi-Fi时返回空串
     */
    public static String getNetworkName(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
            if (wifiInfo != null && wifiInfo.getSSID() != null) {
                String ssid = wifiInfo.getSSID();
                // The SSID is reported inside double quotes; they are stripped only when both ends
                // have one.
                if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                    ssid = ssid.substring(1, ssid.length() - 1);
                }
                // 系统取不到SSID时给出的占位名
                if (!"<unknown ssid>".equals(ssid)) {
                    return ssid;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when Wi-Fi gives no SSID, the SSID is the placeholder, or a lookup threw.
        return "";
    }

    /** 应用的versionCode */
    public static int getVersionCode(Context context) {
        return VersionUtil.getVersionCode(context);
    }
}
