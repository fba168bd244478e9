/*
 * Static network helpers that classify the active connection, probe whether an outside host is
 * reachable by TCP connect or by ping, and close sockets. getNetStatus is what the device code
 * uses to decide whether LAN discovery can run. The reachability probe reads a static check
 * address and timeout. setInternetCheckIp and setTimeOut change these for every later caller, and
 * neither setter is synchronized.
 */
package com.priviren.xcloud.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.priviren.xcloud.model.enumType.CommonCode;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.security.Security;

public class NetWorkUtil {
    private static final String SERVER_NAME = "www.baidu.com";
    private static final String SERVER_IP = "115.29.190.215";
    /** 检查外网时连接的地址，可用 setInternetCheckIp 改设 */
    private static String SERVER_BAIDU_IP = "180.97.33.108";
    private static final int SERVER_PORT = 80;
    private static final int SERVER_BAIDU_PORT = 443;
    private static final String ERROR_IP = "10.0.0.1";
    /**
     * Connect timeout in milliseconds, used by isInternet only; netTest uses its own one-second
     * timeout.
     */
    private static int TIMEOUT = 5000;

    public static boolean isInternet() {
        return isInternet(NetWorkUtil.SERVER_NAME);
    }

    /**
     * 设置无网络的超时时间
     *
     * @param timeOut 毫秒
     */
    public static void setTimeOut(int timeOut) {
        NetWorkUtil.TIMEOUT = timeOut;
    }

    /**
     * 设置检查外网时连接的IP
     */
    public static void setInternetCheckIp(String ip) {
        NetWorkUtil.SERVER_BAIDU_IP = ip;
    }

    /**
     * 检查internet是否连通<br>
     * 注意：该函数调用后会持续阻塞，使用一个 Thread来操作
     *
     * @param host 未使用，固定连接百度的IP和端口
     * @return
     */
    public static synchronized boolean isInternet(String host) {
        boolean isConnection = false;

        Socket socket = null;
        try {
            // Setting the JVM security property networkaddress.cache.ttl to 0 asks for successful
            // name lookups not to be cached. The setting is process-wide, not limited to this
            // call.
            Security.setProperty("networkaddress.cache.ttl", "0");// 清除DNS缓存
            socket = new Socket();
            SocketAddress sa = new InetSocketAddress(NetWorkUtil.SERVER_BAIDU_IP, NetWorkUtil.SERVER_BAIDU_PORT);
            socket.connect(sa, NetWorkUtil.TIMEOUT);// 连接
            // One urgent byte is sent after connecting. If the connection can't carry data, the
            // IOException is caught below and the result is false.
            socket.sendUrgentData(0xFF);
            if (socket.isConnected() && !socket.isClosed())
                isConnection = true;
        } catch (IOException e) {
            isConnection = false;
        } finally {
            // This runs on every path, so the probe socket is closed whether or not the connect
            // succeeded.
            NetWorkUtil.close(socket);
        }

        return isConnection;
    }

    private static boolean ping(String host) {
        boolean result = false;
        // -c 1 sends a single echo request and -w 2 caps the run at two seconds, so waitFor
        // returns within about that time. Exit status 0 means a reply came back.
        final String ipAdress = "ping -c 1 -w 2  " + host;
        try {
            Process process = Runtime.getRuntime().exec(ipAdress);
            int status = process.waitFor();
            if (status == 0) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }

        return result;
    }

    public static void netTest() {
        try {
            Security.setProperty("networkaddress.cache.ttl", "0");// 清除DNS缓存
            InetAddress inet = InetAddress.getByName(NetWorkUtil.SERVER_NAME);
            String ipAddress = inet.getHostAddress();
            // The connect attempt is skipped when the name resolves to ERROR_IP.
            if (!NetWorkUtil.ERROR_IP.equals(ipAddress)) {
                Socket s = null;
                try {
                    s = new Socket();
                    SocketAddress sa = new InetSocketAddress(ipAddress, NetWorkUtil.SERVER_PORT);
                    // The outcome isn't reported to the caller; on failure, the socket is closed
                    // in the catch below.
                    s.connect(sa, 1000);// 连接
                } catch (Exception e) {
                    // 拒绝，由于端口没有打开（如果80不对，有其他打开的port就会返回AcceptThread异常）
                    if (s != null)
                        s.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void close(Socket closeable) {
        // Null-safe; a failing close is logged and not rethrown.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获得当前网络状态 —— 网络类型（WiFi，GPRS，无网络）
     *
     * @param context
     * @return
     */
    public static CommonCode.NetworkType getNetStatus(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();
        // No active network, or one that isn't available, gives NONE right away.
        if (info != null && info.isAvailable()) {
            // Mobile is checked first, so GPRS is returned whenever mobile is connected, even if
            // WiFi is connected too. A missing mobile NetworkInfo goes straight on to the WiFi
            // check.
            NetworkInfo rgpsType = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo.State state = rgpsType == null ? null : rgpsType.getState();
            if (state == NetworkInfo.State.CONNECTED) {
                return CommonCode.NetworkType.GPRS;
            }

            NetworkInfo wifiType = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            state = rgpsType == null ? null : rgpsType.getState();
            // A missing WiFi NetworkInfo gives NONE here. A WiFi one that is not in CONNECTED
            // state falls through to the final return, which also gives NONE.
            if (wifiType == null) {
                return CommonCode.NetworkType.NONE;
            }
            state = wifiType.getState();
            if (state == NetworkInfo.State.CONNECTED) {
                return CommonCode.NetworkType.WIFI;
            }
        } else {
            return CommonCode.NetworkType.NONE;
        }
        return CommonCode.NetworkType.NONE;
    }

    public static WifiInfo getCurrentWifiInfo(Context context) {
        WifiManager wifi_service = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifi_service.getConnectionInfo();
        return wifiInfo;
    }
}
