// Host side of the stand-ins (not part of the app): starts the router and cloud stand-ins and points
// the phone (Robolectric) at them.
package standin;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.priviren.xcloud.app.tools.MagnetSearcherUtils;
import com.priviren.xcloud.tools.NetWorkUtil;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The router answers on 127.0.0.1 port 80 (ubus and its setup page), 8080 (photo backup) and 8200 (video
 * stream), the clouds on port 80 and 443 under their own host names, which the JVM's hosts file maps to
 * 127.0.0.1.
 */
public final class StandIns {

    /** The phone's Wi-Fi MAC address; the router lists the phone under it. */
    public static final String PHONE_MAC = "AA:BB:CC:00:00:01";

    /** One area of the stand-ins: its ubus methods on the router and its HTTP routes on the clouds. */
    interface Area {
        /** The reply payload to ubus "object.method"; null: not a method of this area. */
        JSONObject ubus(String key, JSONObject args) throws JSONException;

        /** Answers the request and returns true, or returns false when the route is not this area's. */
        boolean http(HttpExchange exchange, String host, String path, Map<String, String> params, byte[] body)
                throws IOException;
    }

    private static List<Area> areas;
    private static RouterStandIn router;
    private static CloudStandIn cloud;

    private StandIns() {
    }

    /** Fresh stand-in state, the servers listening, and the phone on the router's Wi-Fi. */
    public static synchronized void start() {
        startServers();
        joinRouterWifi();
    }

    /** Fresh stand-in state and the servers listening; needs no application yet. */
    public static synchronized void startServers() {
        router = new RouterStandIn(new File("target/router-storage"));
        cloud = new CloudStandIn(router);
        areas = null;
        try {
            Servers.http(80, exchange -> {
                if (Servers.host(exchange).matches("[0-9.]+")) {
                    router().handle(exchange);
                } else {
                    cloud().handle(exchange);
                }
            });
            Servers.https(443, exchange -> cloud().handle(exchange));
            Servers.http(8080, exchange -> router().handlePhotos(exchange));
            Servers.http(8200, exchange -> router().handleVideo(exchange));
            Servers.http(185, exchange -> video().handleMagnet(exchange));
        } catch (Exception e) {
            throw new IllegalStateException("stand-in servers could not start", e);
        }
        NetWorkUtil.setInternetCheckIp("127.0.0.1");
        MagnetSearcherUtils.setServerAddress("127.0.0.1:185");
    }

    public static synchronized RouterStandIn router() {
        if (router == null) {
            router = new RouterStandIn(new File("target/router-storage"));
        }
        return router;
    }

    /** The areas of the router and the clouds kept in their own files, with fresh state for each start. */
    static synchronized List<Area> areas() {
        if (areas == null) {
            areas = Arrays.asList(new AccountStandIn(router(), cloud()), new MiningStandIn(router(), cloud()),
                    new PhotoBackupStandIn(router(), cloud()), new VideoStandIn(router(), cloud()),
                    new AppServicesStandIn(router(), cloud()));
        }
        return areas;
    }

    /** The video area: the router's downloader, the video clouds, the magnet search and Xunlei. */
    public static VideoStandIn video() {
        for (Area area : areas()) {
            if (area instanceof VideoStandIn) {
                return (VideoStandIn) area;
            }
        }
        throw new IllegalStateException("no video area");
    }

    /** The router's ubus method "object.method" as the first area that has it answers; null: none has it. */
    static JSONObject areaUbus(String key, JSONObject args) throws JSONException {
        for (Area area : areas()) {
            JSONObject reply = area.ubus(key, args);
            if (reply != null) {
                return reply;
            }
        }
        return null;
    }

    /** An HTTP request to the clouds, answered by the first area that has its route; false: none has it. */
    static boolean areaHttp(HttpExchange exchange, String host, String path, Map<String, String> params, byte[] body)
            throws IOException {
        for (Area area : areas()) {
            if (area.http(exchange, host, path, params, body)) {
                return true;
            }
        }
        return false;
    }

    public static synchronized CloudStandIn cloud() {
        if (cloud == null) {
            cloud = new CloudStandIn(router());
        }
        return cloud;
    }

    /** The phone's first join of the router's Wi-Fi ({@link #rejoinRouterWifi}); the phone has no SIM. */
    public static void joinRouterWifi() {
        rejoinRouterWifi();
        // and no SIM, unless a run gives it one (Phone.sim)
        Phone.sim(null);
    }

    /** Joins the router's Wi-Fi as a phone does: Wi-Fi connected with the phone's MAC and address, DHCP gateway
     * 127.0.0.1 (the router), and the CONNECTIVITY_CHANGE broadcast delivered; the SIM stays as it is. */
    static void rejoinRouterWifi() {
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = ip(127, 0, 0, 1);
        dhcp.ipAddress = ip(127, 0, 0, 1);
        dhcp.netmask = ip(255, 0, 0, 0);
        dhcp.dns1 = ip(127, 0, 0, 1);
        shadowOf(wifi).setDhcpInfo(dhcp);
        wifi.setWifiEnabled(true);
        WifiInfo joined = ShadowWifiInfo.newInstance();
        shadowOf(joined).setSSID(router().ssid());
        shadowOf(joined).setBSSID(RouterStandIn.MAC);
        shadowOf(joined).setMacAddress(PHONE_MAC);
        try {
            shadowOf(joined).setInetAddress(InetAddress.getByName(RouterStandIn.IP));
        } catch (UnknownHostException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(joined).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(joined);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setActiveNetworkInfo(info);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.DISCONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An IPv4 address as DhcpInfo keeps it (first octet in the lowest byte). */
    private static int ip(int a, int b, int c, int d) {
        return a | (b << 8) | (c << 16) | (d << 24);
    }
}
