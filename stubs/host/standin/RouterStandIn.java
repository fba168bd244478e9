// Host side of the stand-ins (not part of the app): the home router, a device that can't be had here.
// It answers the router's ubus JSON-RPC calls in the shapes the app parses and keeps what the app sets;
// it computes nothing the app should compute.
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/** The router: its settings, its connected devices and a storage folder under target/. */
public final class RouterStandIn {

    public static final String IP = "127.0.0.1";
    public static final String MAC = "20:76:93:00:00:01";
    public static final String UUID = "router-standin-0001";
    public static final String SN = "SN0000000001";

    /** The router's name as its owner's device list shows it. */
    public String name = "客厅路由器";
    /** false: the first-time setup has not been run yet (get_guide_status reports 0). */
    public boolean setUp = true;
    public String adminPassword = "admin123";
    /** The xcloud account pushed into the router by binding; null: nobody. */
    public String owner = "xc10001";
    public String firmware = "newifi";
    public String release = "3.2.18.300";
    public final File storage;
    /** What the app set, by "object.method", for later reading back. */
    public final Map<String, JSONObject> lastSet = new LinkedHashMap<>();

    private final JSONArray wifi = new JSONArray();
    private final JSONArray devices = new JSONArray();
    private final JSONArray blackList = new JSONArray();
    private boolean cdnSwitch;

    RouterStandIn(File storage) {
        this.storage = storage;
        try {
            wifi.put(new JSONObject().put("ssid", "家里的WiFi").put("type", 1).put("enable", "1")
                    .put("encryption", "psk2").put("key", "12345678").put("channel", "auto")
                    .put("txpower", "100").put("hidessid", "0"));
            wifi.put(new JSONObject().put("ssid", "家里的WiFi-5G").put("type", 2).put("enable", "1")
                    .put("encryption", "psk2").put("key", "12345678").put("channel", "auto")
                    .put("txpower", "100").put("hidessid", "0"));
            devices.put(device("我的手机", "192.168.99.101", StandIns.PHONE_MAC, "rai0"));
            devices.put(device("笔记本电脑", "192.168.99.102", "AA:BB:CC:00:00:02", "lan"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        storage.mkdirs();
    }

    private static JSONObject device(String name, String ip, String mac, String type) throws JSONException {
        return new JSONObject().put("device_name", name).put("ip", ip).put("mac", mac).put("newmac", 0)
                .put("connect_type", type).put("downstream", 1024).put("upstream", 256).put("max_speed", 0)
                .put("min_speed", 0).put("time", 600).put("producer_info", "");
    }

    /** HTTP: POST /ubus is JSON-RPC, POST /setup the setup form; any other path is the router's own setup page. */
    void handle(HttpExchange exchange) throws IOException {
        byte[] body = Servers.body(exchange);
        String path = exchange.getRequestURI().getPath();
        if ("POST".equals(exchange.getRequestMethod()) && path.startsWith("/ubus")) {
            Servers.sendJson(exchange, ubus(new String(body, StandardCharsets.UTF_8)));
        } else if ("POST".equals(exchange.getRequestMethod()) && path.equals("/setup")) {
            Map<String, String> form = Servers.params(exchange, body);
            Servers.sendJson(exchange, setUp(form.get("ssid"), form.get("pwd")));
        } else {
            Servers.send(exchange, 200, "text/html; charset=utf-8", setupPage().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The setup form: its script posts the form, and once the router took it hands the new Wi-Fi to the app's bridge. */
    private String setupPage() {
        return "<html><head><meta charset=\"utf-8\"><title>路由器设置向导</title></head><body><h1>" + name + " 设置向导</h1>"
                + "<form id=\"setup\" action=\"/setup\" method=\"post\">"
                + "<p>WiFi名称 <input name=\"ssid\" id=\"ssid\"></p><p>WiFi密码 <input name=\"pwd\" id=\"pwd\" type=\"password\"></p>"
                + "<p id=\"msg\"></p><button type=\"submit\">完成</button></form>\n<script>\n"
                + "document.getElementById('setup').onsubmit = function (e) {\n"
                + "  e.preventDefault();\n"
                + "  var ssid = document.getElementById('ssid').value, pwd = document.getElementById('pwd').value;\n"
                + "  var xhr = new XMLHttpRequest();\n"
                + "  xhr.open('POST', '/setup');\n"
                + "  xhr.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');\n"
                + "  xhr.onload = function () {\n"
                + "    var r = JSON.parse(xhr.responseText);\n"
                + "    if (r.status != 0) { document.getElementById('msg').textContent = r.msg; return; }\n"
                + "    XBridge.callHandler('CallBackSSIDAndPwd', JSON.stringify({ssid: ssid, pwd: pwd}), '');\n"
                + "  };\n"
                + "  xhr.send('ssid=' + encodeURIComponent(ssid) + '&pwd=' + encodeURIComponent(pwd));\n"
                + "};\n</script></body></html>";
    }

    /** The first-time setup: both bands get the new name and WPA2 key; a key must have 8 to 63 characters. */
    synchronized String setUp(String ssid, String pwd) {
        try {
            if (ssid == null || ssid.trim().isEmpty()) {
                return new JSONObject().put("status", 1).put("msg", "请输入WiFi名称").toString();
            }
            if (pwd == null || pwd.length() < 8 || pwd.length() > 63) {
                return new JSONObject().put("status", 1).put("msg", "WiFi密码须为8到63位").toString();
            }
            for (int i = 0; i < wifi.length(); i++) {
                JSONObject w = wifi.getJSONObject(i);
                w.put("ssid", w.optInt("type") == 2 ? ssid + "-5G" : ssid).put("key", pwd).put("encryption", "psk2");
            }
            setUp = true;
            return new JSONObject().put("status", 0).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The 2.4 GHz network's name, which the phone joins. */
    public synchronized String ssid() {
        return wifi.optJSONObject(0).optString("ssid");
    }

    /** One JSON-RPC call; a plain reply {"jsonrpc","id","result":[code,payload]} or {"error":…}. */
    public synchronized String ubus(String request) {
        try {
            JSONObject call = new JSONObject(request);
            JSONArray params = call.getJSONArray("params");
            String object = params.getString(1);
            String method = params.getString(2);
            JSONObject args = params.optJSONObject(3);
            if (args == null) {
                args = new JSONObject();
            }
            JSONObject payload = call(object, method, args);
            JSONObject reply = new JSONObject().put("jsonrpc", "2.0").put("id", call.opt("id"));
            if (payload == null) {
                // ubus: no such object or method
                reply.put("result", new JSONArray().put(3));
            } else {
                reply.put("result", new JSONArray().put(0).put(payload));
            }
            return reply.toString();
        } catch (JSONException e) {
            return "{\"jsonrpc\":\"2.0\",\"error\":{\"code\":-32700,\"message\":\"Parse error\"}}";
        }
    }

    private JSONObject call(String object, String method, JSONObject args) throws JSONException {
        String key = object + "." + method;
        JSONObject ok = new JSONObject().put("status", 0);
        switch (key) {
            case "xapi.basic.get_version":
                return ok.put("distrib_id", firmware).put("distrib_release", release)
                        .put("distrib_codename", "standin").put("distrib_platform", "newifi-d2");
            case "xapi.basic.get_guide_status":
                return new JSONObject().put("status", setUp ? 1 : 0);
            case "xapi.basic.get_lan_ip":
                return ok.put("ipaddr", IP).put("netmask", "255.255.255.0").put("macaddr", MAC);
            case "xapi.basic.get_lan_mac":
                return ok.put("macaddr", MAC).put("sn", SN).put("uuid", UUID);
            case "xapi.basic.get_device_info":
                return ok.put("info", devices);
            case "xapi.basic.get_offline_device_info":
                return ok.put("info", new JSONArray());
            case "xapi.basic.get_max_rate":
                return ok.put("down_rate", 2048000L).put("up_rate", 512000L)
                        .put("max_down_rate", 12500000L).put("max_up_rate", 2500000L);
            case "xapi.basic.get_max_partition":
                return ok.put("partition", storage.getAbsolutePath());
            case "xapi.basic.get_usb_speed_wr":
                return ok.put("usb_speed_wr", "20.5");
            case "xapi.basic.get_state_of_storage_device":
                return ok.put("all_state", new JSONArray().put(storageState())).put("xunlei_part", new JSONArray());
            case "xapi.basic.get_wifi_info":
                return ok.put("data", wifi);
            case "xapi.basic.set_wifi":
                setWifi(args);
                return ok;
            case "xapi.basic.get_macfilter_info":
                return ok.put("macpolicy", "reject").put("maclist", "").put("info", blackList.toString());
            case "xapi.basic.set_macfilter":
                setMacFilter(args);
                return ok;
            case "xapi.basic.get_cdn_status":
                return ok.put("switch", cdnSwitch ? "1" : "0");
            case "xapi.basic.set_cdn_switch":
                cdnSwitch = "1".equals(args.optString("switch"));
                return new JSONObject().put("status", "0");
            case "xapi.adv.auto_upgrade_info":
                return ok.put("upgrade", 0).put("exist", 0).put("distrib_release", release)
                        .put("distrib_id", firmware).put("distrib_condename", "standin").put("distrib_log", "")
                        .put("distrib_platform", "newifi-d2").put("distrib_size", 0).put("distrib_md5", "");
            case "xapi.adv.get_server_function":
                return ok.put("function", new JSONArray());
            case "xapi.net.get_wan_connection_status":
                return new JSONObject().put("status", 1);
            case "xapi.system.reboot":
            case "xapi.basic.reset_start":
                lastSet.put(key, args);
                return ok;
            case "xapi.system.password_set":
                adminPassword = args.optString("password");
                return ok;
            default:
                // the methods of the areas kept in their own files (StandIns.areas); null: no such method
                return StandIns.areaUbus(key, args);
        }
    }

    private JSONObject storageState() throws JSONException {
        long total = 121307136L;
        long free = 98566144L;
        return new JSONObject().put("ID", "1").put("UUID", "disk-standin-1").put("LABEL", "存储卡")
                .put("MOUNT_DIR", storage.getAbsolutePath()).put("SIZE", String.valueOf(total))
                .put("FREE", String.valueOf(free)).put("TYPE", "ext4").put("VENDOR", "standin")
                .put("X_SOURCE", "1").put("STATE", 1).put("USED_STATE", -1)
                .put("TIME", "0").put("S_CHANGE_TIME", "0");
    }

    private void setWifi(JSONObject args) throws JSONException {
        for (int i = 0; i < wifi.length(); i++) {
            JSONObject w = wifi.getJSONObject(i);
            if (w.optInt("type") == args.optInt("type")) {
                for (String k : new String[]{"enable", "ssid", "encryption", "key", "channel", "txpower", "hidessid"}) {
                    if (args.has(k)) {
                        w.put(k, args.get(k));
                    }
                }
            }
        }
        lastSet.put("xapi.basic.set_wifi", args);
    }

    private void setMacFilter(JSONObject args) throws JSONException {
        String mac = args.optString("macaddr");
        for (int i = blackList.length() - 1; i >= 0; i--) {
            if (mac.equalsIgnoreCase(blackList.getJSONObject(i).optString("mac"))) {
                blackList.remove(i);
            }
        }
        if ("1".equals(args.optString("mod"))) {
            blackList.put(new JSONObject().put("mac", mac).put("name", "").put("number", blackList.length() + 1));
        }
    }

    /** A path the app names on the router, if it lies in the storage folder. */
    public File file(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        try {
            String root = storage.getCanonicalPath();
            String canonical = file.getCanonicalPath();
            return canonical.equals(root) || canonical.startsWith(root + File.separator) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    private static final String[] VIDEO = {"mp4", "mkv", "avi", "rmvb", "mov", "flv", "ts", "wmv"};
    private static final String[] SUBTITLE = {"srt", "ass", "ssa"};

    /** Video files and (one level down) folders holding videos, as the native file listing gives them. */
    static JSONArray videos(File folder, boolean withFolders) throws JSONException {
        JSONArray list = new JSONArray();
        File[] entries = folder.listFiles();
        if (entries == null) {
            return list;
        }
        java.util.Arrays.sort(entries);
        java.text.SimpleDateFormat time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA);
        for (File entry : entries) {
            JSONObject item = new JSONObject().put("Name", entry.getAbsolutePath())
                    .put("ModifyTime", time.format(new java.util.Date(entry.lastModified())));
            if (entry.isDirectory() && withFolders) {
                JSONArray inside = videos(entry, false);
                if (inside.length() > 0) {
                    // a folder's name ends with a slash
                    list.put(item.put("Name", entry.getAbsolutePath() + "/").put("Type", 0).put("Size", "0")
                            .put("Files", inside));
                }
            } else if (entry.isFile() && suffix(entry.getName(), VIDEO)) {
                JSONArray subtitles = new JSONArray();
                String base = entry.getName().substring(0, entry.getName().lastIndexOf('.'));
                for (File other : entries) {
                    if (other.getName().startsWith(base + ".") && suffix(other.getName(), SUBTITLE)) {
                        subtitles.put(new JSONObject().put("Name", other.getName()));
                    }
                }
                list.put(item.put("Type", 3).put("Size", String.valueOf(entry.length())).put("SubTitles", subtitles));
            }
        }
        return list;
    }

    private static boolean suffix(String name, String[] suffixes) {
        String lower = name.toLowerCase(java.util.Locale.ROOT);
        for (String s : suffixes) {
            if (lower.endsWith("." + s)) {
                return true;
            }
        }
        return false;
    }

    /** Port 8080: photo backup, GET and PUT under /pic/ and /.backup_data/pic/ of the storage folder. */
    void handlePhotos(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = path.startsWith("/pic/") || path.startsWith("/.backup_data/pic/") ? file(new File(storage, path).getPath()) : null;
        if (file == null) {
            Servers.send(exchange, 404, "text/plain", new byte[0]);
        } else if ("PUT".equals(exchange.getRequestMethod())) {
            byte[] body = Servers.body(exchange);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), body);
            Servers.send(exchange, 201, "text/plain", new byte[0]);
        } else {
            sendFile(exchange, file, "image/jpeg");
        }
    }

    /** Port 8200: the video stream, /xCloudPlay followed by the file's path on the router. */
    void handleVideo(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        sendFile(exchange, path.startsWith("/xCloudPlay") ? file(path.substring("/xCloudPlay".length())) : null, "video/mp4");
    }

    private static void sendFile(HttpExchange exchange, File file, String type) throws IOException {
        if (file == null || !file.isFile()) {
            Servers.send(exchange, 404, "text/plain", new byte[0]);
        } else {
            Servers.send(exchange, 200, type, Files.readAllBytes(file.toPath()));
        }
    }

    /** The text of a file in the storage folder, for checks. */
    public String read(String relative) throws IOException {
        return new String(Files.readAllBytes(new File(storage, relative).toPath()), StandardCharsets.UTF_8);
    }
}
