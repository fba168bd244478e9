/*
 * Static helpers about the phone itself: identifiers (serial or build ID, MAC address, Google
 * account), the WiFi IP and DHCP settings, system language, keyboard hiding, size formatting and
 * removal of old cache files. Most methods swallow or log exceptions and fall back to a default or
 * null instead of throwing. getDeviceMac keeps the last MAC string in static fields, and
 * getPhotoBackDirName builds on it, so that cache is shared across the process.
 */
package com.priviren.xcloud.tools;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.priviren.xcloud.model.enumType.CommonCode;
import com.priviren.xcloud.model.enumType.DeviceVendorCode;
import com.priviren.xcloud.model.xcloud.DHCPInfo;

import java.io.File;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class SystemUtil {
    /**
     * Last MAC read through getDeviceMac, with its colons already replaced by spaceMarkPre. It
     * stays empty until a read succeeds.
     */
    private static String mac = "";
    /**
     * The separator that mac was formatted with. A different separator on the next call forces a
     * fresh read.
     */
    private static String spaceMarkPre = "";
    private static Map<String, DeviceVendorCode> deviceTypeMap = new HashMap<String, DeviceVendorCode>();

    public static void hideSoftInputMethod(Activity context) {
        // Any failure is ignored, including the NullPointerException thrown when no view in the
        // activity has focus.
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    /**
     * 获取手机设备序列号,获取不到的时候获取设备标志,再获取不到返回默认值
     *
     * @param context 上下文
     * @return 手机设备序列号
     */
    public static String getDeviceSerNum(Context context) {
        String deviceSerNum = "";
        if (context != null) {
            TelephonyManager mTelephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (mTelephonyManager != null)
                deviceSerNum = mTelephonyManager.getDeviceId();
        }

        // Fallback chain: the telephony device ID, then Build.ID, then the first 30 of the 36
        // characters of a random UUID. The UUID differs on every call.
        if (TextUtils.isEmpty(deviceSerNum)) {
            deviceSerNum = Build.ID;
        }
        if (TextUtils.isEmpty(deviceSerNum)) {
            deviceSerNum = UUID.randomUUID().toString().substring(0, 30);
        }
        return deviceSerNum;
    }

    /**
     * 获取手机机型名称
     *
     * @return
     */
    public static final String getPhoneName() {
        String phoneName = Build.BRAND + " " + Build.MODEL;
        if (TextUtils.isEmpty(phoneName)) {
            phoneName = "unknow";
        }
        return phoneName;
    }

    /**
     * 取得Wifi连接当前IP地址。
     *
     * @param context 上下文
     * @return Wifi连接当前IP地址
     */
    private static String getLocalIpAddress2(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Turns WiFi on as a side effect when it is off, before reading the connection info.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        int ipAddress = wifiInfo.getIpAddress();

        String ip = intToIp(ipAddress);

        return ip;
    }

    private static String intToIp(int i) {

        // The int holds the IPv4 address lowest byte first, so the first octet is i & 0xFF.
        // Example: 0x0100A8C0 gives 192.168.0.1.
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "."
                + (i >> 24 & 0xFF);
    }

    /**
     * 获取DHCP信息
     *
     * @param context 上下文
     * @return DHCP信息
     */
    public static final DHCPInfo getDHCPInfo(Context context) {
        // Returns null when WifiManager has no DHCP info or anything throws. Otherwise, each
        // address is converted with convertDHCPInfo and the lease duration is copied unchanged.
        DHCPInfo result = null;
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            DhcpInfo dhcpInfo = wifi.getDhcpInfo();
            if (dhcpInfo != null) {
                result = new DHCPInfo();
                result.setIpAddress(convertDHCPInfo(dhcpInfo.ipAddress));
                result.setDns1(convertDHCPInfo(dhcpInfo.dns1));
                result.setDns2(convertDHCPInfo(dhcpInfo.dns2));
                result.setGateway(convertDHCPInfo(dhcpInfo.gateway));
                result.setNetmask(convertDHCPInfo(dhcpInfo.netmask));
                result.setServerAddress(convertDHCPInfo(dhcpInfo.serverAddress));
                result.setLeaseDuration(dhcpInfo.leaseDuration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String convertDHCPInfo(int addr) {
        StringBuilder builder = new StringBuilder();
        // Uses the same byte order as intToIp, lowest byte first. The unsigned shift and the 0xFF
        // mask keep each octet in 0..255 even when addr is negative.
        builder.append(0xFF & addr).append('.');
        addr >>>= 8;
        builder.append(0xFF & addr).append('.');
        addr >>>= 8;
        builder.append(0xFF & addr).append('.');
        addr >>>= 8;
        builder.append(0xFF & addr);
        return builder.toString();
    }

    /**
     * 获取当前手机Mac地址<br>
     * 调用 {@link SystemUtil#getMac()}
     *
     * @param context 上下文
     * @return 当前手机Mac地址
     */
    public static String getDeviceMac(String spaceMark, Context context) {
        // Re-reads the MAC when nothing is cached yet or the separator differs from the one last
        // used; otherwise returns the cached string. context is only checked for null. If getMac
        // returns empty, neither field changes, so any previously cached value is returned with
        // its old separator.
        if (TextUtils.isEmpty(SystemUtil.mac) || !SystemUtil.spaceMarkPre.equals(spaceMark)) {
            if (context != null) {
                String curDeviceMac = SystemUtil.getMac();
                if (!TextUtils.isEmpty(curDeviceMac)) {
                    // Example: if getMac gives "0a:1b:2c:3d:4e:5f", spaceMark "-" caches
                    // "0a-1b-2c-3d-4e-5f" and spaceMark "" caches "0a1b2c3d4e5f".
                    SystemUtil.mac = curDeviceMac;
                    SystemUtil.spaceMarkPre = spaceMark;
                    if (!TextUtils.isEmpty(SystemUtil.mac))
                        SystemUtil.mac = SystemUtil.mac.replaceAll(":", spaceMark);
                }
            }
        }
        return SystemUtil.mac;
    }

    /**
     * 获取当前手机Mac地址<br>
     * 运行时。有些时候获取不到 -- 在wifi状态改变时，做相关判断时
     */
    public static String getMac() {
        String macSerial = "";
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0 (in any letter case) is read. If there is no such
                // interface, or on any exception, the result is the empty string.
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }

                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte is masked to 0..255 and printed as two lower-case hex digits
                        // plus a colon. The trailing colon is dropped below.
                        res1.append(String.format("%02x:", b & 0xFF));
                    }

                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    macSerial = res1.toString();
                }
            }
        } catch (Exception ex) {
        }
        return macSerial;
    }

    /**
     * 获得系统语言
     *
     * @return 如果获取到系统语言，就会给你返回对应枚举值，否则返回传入的默认语言
     */
    public static CommonCode.Language getSystemLanguage(CommonCode.Language defaultLanguage) {
        Locale locale = Locale.getDefault();
        // Returns defaultLanguage, which may itself be null, when the default locale maps to no
        // Language value.
        CommonCode.Language resultLanguage = CommonCode.Language.getLanguageByLocal(locale);
        if (resultLanguage == null) {
            resultLanguage = defaultLanguage;
        }
        return resultLanguage;
    }

    /**
     * 获取谷歌账号
     *
     * @return 如果没有用户返回null,否则返回第一个账户
     */
    public static String getGooglePlayAccount(Context context) {
        String email = null;
        // Takes the name of the first account of type com.google, or null when there is none.
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        if (accounts.length > 0)
            email = accounts[0].name;
        return email;
    }

    /**
     * 天朝单位单位转换
     *
     * @param size 由外部提供的速度数据
     * @return
     */
    public static String turnUntil(double size) {
        String s = "";
        // Unit steps are powers of 1024. Example: 1536 is at least kb and below mb, so it becomes
        // 1.5 with unit K, giving "1.5K". 500 gives "500.0B", and a negative size gives the empty
        // string.
        double kb = 1024;
        double mb = kb * kb;
        double gb = mb * kb;
        if (size < 0)
            return s;
        else {
            String value = "B";
            if (size >= 0 && size < kb)
                value = "B";
            else if (size >= kb && size < mb) {
                size /= (kb);
                value = "K";
            } else if (size >= mb && size < gb) {
                size /= mb;
                value = "M";
            } else if (size >= gb) {
                size /= gb;
                value = "G";
            }
            // The pattern prints at least one integer digit and exactly one decimal, without
            // grouping separators.
            DecimalFormat df = new DecimalFormat("######0.0");
            df.setGroupingUsed(false);
            s = df.format(size) + value;
        }
        return s;
    }

    /**
     * Recurses into each subdirectory first, so its old contents are removed before the directory
     * itself is tried; a non-empty directory fails to delete and isn't counted. numDays is
     * compared directly with File.lastModified(), so it acts as a cutoff time in milliseconds
     * since the epoch. Returns how many files and directories were actually deleted. An exception
     * stops the walk at that level and keeps the count so far.
     */
    public static int clearCacheFolder(File dir, long numDays) {
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, numDays);
                    }
                    if (child.lastModified() < numDays) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

    /**
     * 得到当前手机的MAC信息
     *
     * @return
     */
    public static String getPhoneMacAddress(Context mContext) {
        // Twelve zeros is returned when WifiManager, its connection info or the MAC string is
        // missing, or when anything throws. Otherwise the result is the MAC with its colons
        // removed.
        String macAddress = "000000000000";
        try {
            WifiManager wifiMgr = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
            if (null != info) {
                if (!TextUtils.isEmpty(info.getMacAddress()))
                    macAddress = info.getMacAddress().replace(":", ""); //去掉中间相隔符
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return macAddress;
    }

    /**
     * 获取手机备份目录名称：用来备份照片时手机上的目录名：手机型号_mac地址的前4位
     */
    public static String getPhotoBackDirName(Context context) {
        // Spaces are removed from the phone name, and the MAC is read without separators, so
        // substring(0, 4) takes its first four hex digits. Example: "Brand Model" with MAC
        // 0a1b2c3d4e5f gives "BrandModel_0a1b".
        String phoneName = SystemUtil.getPhoneName().replace(" ", "");
        String phoneMac = SystemUtil.getDeviceMac("", context);
        if (!TextUtils.isEmpty(phoneMac))
            phoneName = phoneName + "_" + phoneMac.substring(0, 4);
        return phoneName;
    }
}
