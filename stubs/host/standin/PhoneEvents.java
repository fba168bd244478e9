// Host side of the stand-ins (not part of the app): what happens to the phone while the app runs, played for the
// launcher's -Dclick as Android reports it to the app: the network changes (with its broadcast), the camera takes
// a photo, the battery level and the charger change (with their broadcasts), a file lands on the phone's storage.
package standin;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.robolectric.Shadows.shadowOf;

/**
 * {@code @network:wifi|mobile|none}, {@code @photo:IMG_yyyyMMdd_HHmmss.jpg}, {@code @battery:<level>|charging|unplugged},
 * {@code @file:<path on the phone's storage>[=<file of this machine>]} (a .torrent without one: a torrent of a film).
 */
public final class PhoneEvents {

    private static int level = 100;
    private static boolean charging;

    private PhoneEvents() {
    }

    public static void send(String event, String arg) throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        switch (event) {
            case "network":
                network(context, arg);
                break;
            case "photo":
                System.out.println("photo taken: " + Camera.takePhoto(arg));
                break;
            case "battery":
                battery(context, arg);
                break;
            case "file":
                file(arg);
                break;
            default:
                throw new IllegalArgumentException(event);
        }
        Phone.idle();
    }

    /** The phone joins the router's Wi-Fi, leaves it for the mobile network, or loses both; the broadcast follows. */
    private static void network(Context context, String type) {
        System.out.println("network: " + type);
        if (type.equals("wifi")) {
            StandIns.rejoinRouterWifi();
            return;
        }
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo left = ShadowWifiInfo.newInstance();
        shadowOf(left).setSupplicantState(SupplicantState.DISCONNECTED);
        shadowOf(left).setNetworkId(-1);
        shadowOf(left).setMacAddress(StandIns.PHONE_MAC);
        shadowOf(wifi).setConnectionInfo(left);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        boolean mobile = type.equals("mobile");
        if (!mobile && !type.equals("none")) {
            throw new IllegalArgumentException("@network:" + type);
        }
        NetworkInfo cell = ShadowNetworkInfo.newInstance(
                mobile ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, mobile ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, cell);
        shadowOf(connectivity).setActiveNetworkInfo(mobile ? cell : null);
        // The broadcast carries no extras. Android's CONNECTIVITY_ACTION also reports the
        // network's state, for example EXTRA_NO_CONNECTIVITY when no network is left.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The battery's level (the sticky ACTION_BATTERY_CHANGED) or the charger plugged in or out (and its broadcast). */
    @SuppressWarnings("deprecation")
    private static void battery(Context context, String arg) {
        if (arg.equals("charging") || arg.equals("unplugged")) {
            charging = arg.equals("charging");
            context.sendBroadcast(new Intent(charging ? Intent.ACTION_POWER_CONNECTED : Intent.ACTION_POWER_DISCONNECTED));
        } else {
            level = Integer.parseInt(arg);
        }
        BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        shadowOf(manager).setIsCharging(charging);
        shadowOf(manager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, level);
        // Only level, scale, plugged and status go into the sticky intent. Android's
        // ACTION_BATTERY_CHANGED also carries extras such as EXTRA_HEALTH, EXTRA_PRESENT,
        // EXTRA_VOLTAGE and EXTRA_TEMPERATURE, which read as their defaults here.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, charging ? BatteryManager.BATTERY_PLUGGED_AC : 0)
                .putExtra(BatteryManager.EXTRA_STATUS, charging ? BatteryManager.BATTERY_STATUS_CHARGING
                        : BatteryManager.BATTERY_STATUS_DISCHARGING));
        System.out.println("battery: " + level + "%, " + (charging ? "charging" : "not charging"));
    }

    /** A file on the phone's storage, copied from this machine or, for a .torrent, a torrent of a 12 MiB film. */
    private static void file(String arg) throws IOException {
        String[] kv = arg.split("=", 2);
        File file = new File(Environment.getExternalStorageDirectory(), kv[0]);
        file.getParentFile().mkdirs();
        if (kv.length == 2) {
            Files.copy(Paths.get(kv[1]), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } else {
            String name = file.getName().replaceFirst("\\.[^.]*$", "");
            byte[] film = (name + ".mp4").getBytes(StandardCharsets.UTF_8);
            try (OutputStream out = Files.newOutputStream(file.toPath())) {
                if (file.getName().endsWith(".torrent")) {
                    out.write(("d8:announce31:http://tracker.example/announce4:infod6:lengthi12582912e4:name"
                            + film.length + ":").getBytes(StandardCharsets.UTF_8));
                    out.write(film);
                    out.write("12:piece lengthi262144e6:pieces20:".getBytes(StandardCharsets.UTF_8));
                    out.write(new byte[20]);
                    out.write("ee".getBytes(StandardCharsets.UTF_8));
                } else {
                    out.write(film);
                }
            }
        }
        System.out.println("file on the phone: " + file + " (" + file.length() + " bytes)");
    }
}
