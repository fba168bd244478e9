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
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** The router: its settings, its connected devices and a storage folder under target/. */
public final class RouterStandIn {

    public static final String IP = "127.0.0.1";
    public static final String MAC = "20:76:93:00:00:01";
    public static final String UUID = "router-standin-0001";
    public static final String SN = "SN0000000001";

    /** This router's own address and ids (the second router of the account has others). */
    public final String ip;
    public final String mac;
    public final String uuid;
    public final String sn;

    /** The router's name as its owner's device list shows it. */
    public String name = "客厅路由器";
    /** false: the first-time setup has not been run yet (get_guide_status reports 0). */
    public boolean setUp = true;
    public String adminPassword = "admin123";
    /** The xcloud account pushed into the router by binding; null: nobody. */
    public String owner = "xc10001";
    public String firmware = "newifi";
    public String release = "3.2.18.300";
    /** false: no disk is plugged into the router (its storage reports none). */
    public boolean disk = true;
    /** The router's model (get_version's platform; the app tells the router types by it). */
    public String platform = "newifi-d2";
    /** The disk's partitions as the router mounts them: the first is the storage folder, the second its sub-folder
     * sda2; their sizes in KB, their used space counted from the files in them. */
    public static final String[] MOUNTS = {"/mnt/sda1", "/mnt/sda2"};
    public final long[] sizeKb = {121307136L, 61440000L};
    /** The first partition's file system ("vfat": FAT32), and whether the disk is mounted read-only. */
    public String diskType = "ext4";
    public boolean readOnly;
    public final File storage;
    /** What the app set, by "object.method", for later reading back. */
    public final Map<String, JSONObject> lastSet = new LinkedHashMap<>();

    private final JSONArray wifi = new JSONArray();
    private final JSONArray devices = new JSONArray();
    private final JSONArray blackList = new JSONArray();
    private boolean cdnSwitch;

    /** Devices that were connected and left; deleted by del_offline_mac. */
    private final JSONArray offline = new JSONArray();
    /** The MACs of the devices the owner trusts (admit_strange_device). */
    private final Set<String> trusted = new HashSet<>();
    /** The partition downloads go to (set_max_partition). */
    public String maxPartition;
    /** Smart QoS: the switch, the per-device rules by IP, and the WAN bandwidth in kbit/s (1024 = 1 Mbit/s). */
    public boolean qosEnable;
    private final Map<String, JSONObject> qos = new LinkedHashMap<>();
    /** The line's real speed, which a speed test measures; the bandwidth QoS works with (0: not known yet). */
    public int lineUpKbit = 20 * 1024;
    public int lineDownKbit = 100 * 1024;
    public int upband;
    public int downband;
    /** Speed test: 0 never run, 1 running, 5 done (or the bandwidth set by hand); polls left until a running test ends. */
    private int speedTestState;
    private int speedTestPolls;
    /** The firmware the vendor offers this router (null: it runs the newest), with its change log. */
    public String offeredRelease = "3.2.19.000";
    public String offeredLog = "1. 提升无线信号稳定性\n2. 修复设备列表显示问题";
    /** Firmware download: -1 not started, 0..100 progress; each auto_upgrade_stat poll moves it on by this step. */
    private int downloadProgress = "downloaded".equals(System.getProperty("router.firmware")) ? 100 : -1;
    public int downloadStep = 25;
    private boolean downloadStopped;
    /** Until this time (ms) the router is rebooting and answers nothing; a reboot takes rebootMillis. */
    private volatile long downUntil;
    // longer than the app's 20-s heartbeat, as a router's reboot is, so the app notices it
    public long rebootMillis = Long.getLong("router.reboot.ms", 30000L);
    /** Plugins installed on the router, by id; install_status polls left by id while installing. */
    private final Map<String, JSONObject> plugins = new LinkedHashMap<>();
    private final Map<String, Integer> installing = new LinkedHashMap<>();

    RouterStandIn(File storage) {
        this(storage, IP, MAC, UUID, SN);
    }

    RouterStandIn(File storage, String ip, String mac, String uuid, String sn) {
        this.storage = storage;
        this.ip = ip;
        this.mac = mac;
        this.uuid = uuid;
        this.sn = sn;
        maxPartition = MOUNTS[0];
        try {
            wifi("家里的WiFi", "psk2", "12345678");
            devices.put(device("我的手机", "192.168.99.101", StandIns.PHONE_MAC, "rai0").put("time", 172800));
            devices.put(device("笔记本电脑", "192.168.99.102", "AA:BB:CC:00:00:02", "lan").put("time", 90000)); // since yesterday: only its strangeness tags it 新设备
            devices.put(device("智能电视", "192.168.99.104", "AA:BB:CC:00:00:04", "ra0").put("time", 7200));
            for (JSONObject gone : new JSONObject[]{device("平板电脑", "192.168.99.103", "AA:BB:CC:00:00:03", "ra0"),
                    device("旧手机", "192.168.99.105", "AA:BB:CC:00:00:05", "rai0")}) {
                gone.remove("newmac");
                offline.put(gone.put("downstream", 0).put("upstream", 0));
            }
            trusted.add(StandIns.PHONE_MAC);
            plugins.put("1001", plugin("1001", "网络加速", "加速访问常用网站", "1.0.2", 1));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        storage.mkdirs();
    }

    /** The three networks with one name and key; type 0: 2.4 GHz, 1: the guest network (off), 2: 5 GHz. */
    private void wifi(String ssid, String encryption, String key) throws JSONException {
        while (wifi.length() > 0) {
            wifi.remove(0);
        }
        for (int type = 0; type < 3; type++) {
            wifi.put(new JSONObject().put("ssid", ssid + new String[]{"", "-访客", "-5G"}[type]).put("type", type)
                    .put("enable", type == 1 ? "0" : "1").put("encryption", encryption).put("key", key)
                    .put("channel", "auto").put("txpower", "100").put("hidessid", "0"));
        }
    }

    private static JSONObject device(String name, String ip, String mac, String type) throws JSONException {
        return new JSONObject().put("device_name", name).put("ip", ip).put("mac", mac).put("newmac", 0)
                .put("connect_type", type).put("downstream", 1024).put("upstream", 256).put("max_speed", 0)
                .put("min_speed", 0).put("time", 600).put("producer_info", "");
    }

    static JSONObject plugin(String id, String name, String info, String version, int source) throws JSONException {
        return new JSONObject().put("plugin_ID", id).put("plugin_Author", "standin").put("plugin_Info", info)
                .put("plugin_Largeicon", "").put("plugin_Name", name).put("plugin_Source", source)
                .put("plugin_Space", "1024").put("plugin_VersionName", version);
    }

    /** The catalogue's plugin of that id, as the vendor's plugin service lists it; null: none. */
    static JSONObject catalogue(String id) throws JSONException {
        switch (id) {
            case "1001":
                return plugin("1001", "网络加速", "加速访问常用网站", "1.0.2", 1);
            case "1002":
                return plugin("1002", "家长控制", "按时段限制孩子上网", "2.1.0", 1);
            case "1003":
                return plugin("1003", "广告过滤", "过滤网页中的广告", "1.4.5", 1);
            default:
                return null;
        }
    }

    /** The catalogue's plugin ids. */
    static final String[] CATALOGUE = {"1001", "1002", "1003"};

    /** The firmware offered if newer than the running one (releases read as their digits, as the app reads them); else null. */
    String offered() {
        if (offeredRelease == null) {
            return null;
        }
        String a = offeredRelease.replace(".", "");
        String b = release.replace(".", "");
        int n = Math.max(a.length(), b.length());
        a = (a + "0".repeat(n)).substring(0, n);
        b = (b + "0".repeat(n)).substring(0, n);
        return a.compareTo(b) > 0 ? offeredRelease : null;
    }

    /** Reboots: nothing answers for rebootMillis. */
    public void reboot() {
        downUntil = System.currentTimeMillis() + rebootMillis;
    }

    /** false while the router reboots. */
    public boolean reachable() {
        return System.currentTimeMillis() >= downUntil;
    }

    /** HTTP: POST /ubus is JSON-RPC, POST /setup the setup form; any other path is the router's own setup page. */
    void handle(HttpExchange exchange) throws IOException {
        byte[] body = Servers.body(exchange);
        String path = exchange.getRequestURI().getPath();
        if (!reachable()) {
            // rebooting: the connection drops without an answer
            exchange.close();
        } else if ("POST".equals(exchange.getRequestMethod()) && path.startsWith("/ubus")) {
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
                if (w.optInt("type") == 1) {
                    continue; // the guest network keeps its own
                }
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
        for (int i = 0; i < wifi.length(); i++) {
            if (wifi.optJSONObject(i).optInt("type") == 0) {
                return wifi.optJSONObject(i).optString("ssid");
            }
        }
        return wifi.optJSONObject(0).optString("ssid");
    }

    /** One JSON-RPC call; a plain reply {"jsonrpc","id","result":[code,payload]} or {"error":…}. */
    public synchronized String ubus(String request) {
        try {
            JSONObject call = new JSONObject(request);
            JSONArray params = call.getJSONArray("params");
            // params[0], the session id, is never read, so every caller gets an answer. The
            // router's ubus HTTP gateway checks the session against its access rules before it
            // runs a call.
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
            // Every JSONException gives -32700, including a request that parses but has no params
            // array, or a failure inside call(). JSON-RPC 2.0 keeps -32700 for text that cannot be
            // parsed and uses -32600 or -32602 for bad requests and params. This reply also leaves
            // out the "id": null that the standard requires on errors.
            return "{\"jsonrpc\":\"2.0\",\"error\":{\"code\":-32700,\"message\":\"Parse error\"}}";
        }
    }

    private JSONObject call(String object, String method, JSONObject args) throws JSONException {
        String key = object + "." + method;
        JSONObject ok = new JSONObject().put("status", 0);
        switch (key) {
            case "xapi.basic.get_version":
                return ok.put("distrib_id", firmware).put("distrib_release", release)
                        .put("distrib_codename", "standin").put("distrib_platform", platform);
            case "xapi.basic.get_guide_status":
                return new JSONObject().put("status", setUp ? 1 : 0);
            case "xapi.basic.get_lan_ip":
                return ok.put("ipaddr", ip).put("netmask", "255.255.255.0").put("macaddr", mac);
            case "xapi.basic.get_lan_mac":
                return ok.put("macaddr", mac).put("sn", sn).put("uuid", uuid);
            case "xapi.basic.get_device_info":
                return ok.put("info", online());
            case "xapi.basic.get_offline_device_info":
                return ok.put("info", offline);
            case "xapi.sys.set_device_nickname":
                // kept as sent (Base64); 1: no device with that MAC
                return new JSONObject().put("status", setNickname(args.optString("mac"), args.optString("nickname")) ? 0 : 1);
            case "xapi.sys.del_offline_mac":
                return new JSONObject().put("status", remove(offline, args.optString("mac")) ? 0 : 1);
            case "xapi.basic.get_info_of_strange_device":
                return ok.put("info", strangeDevices());
            case "xapi.basic.admit_strange_device":
                for (String m : args.optString("mac_list").split(";")) {
                    if (!m.isEmpty()) {
                        trusted.add(m.toUpperCase(java.util.Locale.ROOT));
                    }
                }
                return ok;
            case "xapi.basic.get_max_rate":
                // bytes/s: what the connected devices move now, and the line's measured or set bandwidth
                long down = 0;
                long up = 0;
                JSONArray online = online();
                for (int i = 0; i < online.length(); i++) {
                    down += online.getJSONObject(i).optLong("downstream") * 1024;
                    up += online.getJSONObject(i).optLong("upstream") * 1024;
                }
                return ok.put("down_rate", down).put("up_rate", up)
                        .put("max_down_rate", (downband > 0 ? downband : lineDownKbit) * 1024L / 8)
                        .put("max_up_rate", (upband > 0 ? upband : lineUpKbit) * 1024L / 8);
            case "xapi.basic.get_max_partition":
                return ok.put("partition", disk ? maxPartition : "");
            case "xapi.basic.set_max_partition":
                // named by its mount path or its device (/dev/sda2)
                int partition = java.util.Arrays.asList(MOUNTS).indexOf(args.optString("storage_name").replaceFirst("^/dev/", "/mnt/"));
                if (!disk || partition < 0) {
                    return new JSONObject().put("status", 1);
                }
                maxPartition = MOUNTS[partition];
                return ok;
            case "xapi.basic.refresh_usb_info":
                return ok;
            case "xapi.basic.get_usb_speed_wr":
                return ok.put("usb_speed_wr", usbSpeed());
            case "xapi.basic.get_state_of_storage_device": {
                JSONArray parts = disk ? new JSONArray().put(partition(0)).put(partition(1)) : new JSONArray();
                // the Xunlei downloader names each partition by a drive letter: {"C:": mount dir}
                JSONArray xunlei = new JSONArray();
                for (int i = 0; i < parts.length(); i++) {
                    xunlei.put(new JSONObject().put((char) ('C' + i) + ":", parts.getJSONObject(i).getString("MOUNT_DIR")));
                }
                return ok.put("all_state", parts).put("xunlei_part", xunlei);
            }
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
                // upgrade 0: a newer firmware is offered (exist 1: already downloaded), 1: this is the newest
                boolean offer = offered() != null;
                return ok.put("upgrade", offer ? 0 : 1).put("exist", offer && downloadProgress == 100 ? 1 : 0)
                        .put("distrib_release", offer ? offeredRelease : release)
                        .put("distrib_id", firmware).put("distrib_condename", "standin").put("distrib_log", offer ? offeredLog : "")
                        .put("distrib_platform", platform).put("distrib_size", offer ? 8388608 : 0)
                        .put("distrib_md5", offer ? CloudStandIn.md5(firmware + offeredRelease) : "");
            case "xapi.basic.auto_upgrade_download":
                // 2: already the newest
                if (offered() == null) {
                    return new JSONObject().put("status", 2);
                }
                if (downloadProgress < 0 || downloadStopped) {
                    downloadProgress = 0;
                    downloadStopped = false;
                }
                return ok;
            case "xapi.basic.auto_upgrade_stat":
                // 4 not started, 1 downloading, 0 downloaded, 3 stopped
                if (downloadStopped) {
                    return new JSONObject().put("status", 3).put("download_progress", String.valueOf(downloadProgress));
                }
                if (downloadProgress < 0) {
                    return new JSONObject().put("status", 4).put("download_progress", "0");
                }
                if (downloadProgress < 100) {
                    downloadProgress = Math.min(100, downloadProgress + downloadStep);
                    return new JSONObject().put("status", 1).put("download_progress", String.valueOf(downloadProgress));
                }
                return new JSONObject().put("status", 0).put("download_progress", "100");
            case "xapi.basic.auto_upgrade_stop":
                downloadStopped = downloadProgress >= 0 && downloadProgress < 100;
                return ok;
            case "xapi.basic.auto_upgrade_action":
            case "xapi.adv.distribute_firmware_upgrade":
                // 2: nothing downloaded to check; else the new firmware is written and the router restarts
                if (offered() == null || downloadProgress != 100) {
                    return new JSONObject().put("status", 2);
                }
                release = offeredRelease;
                offeredRelease = null;
                downloadProgress = -1;
                lastSet.put(key, args);
                reboot();
                return ok;
            case "xapi.adv.get_server_function":
                // the functions the firmware offers are kept by the video area (quickbird)
                return StandIns.areaUbus(key, args);
            case "xapi.net.get_wan_connection_status":
                return new JSONObject().put("status", 1);
            case "xapi.system.reboot":
            case "xapi.basic.reset_start":
                lastSet.put(key, args);
                if (key.equals("xapi.basic.reset_start")) {
                    reset();
                } else {
                    reboot();
                }
                return ok;
            case "xapi.adv.smartqos_enable":
                qosEnable = args.optInt("enable") == 1;
                return ok;
            case "xapi.adv.smartqos":
                JSONArray rules = new JSONObject(args.optString("device", "{}")).optJSONArray("info");
                for (int i = 0; rules != null && i < rules.length(); i++) {
                    JSONObject rule = rules.getJSONObject(i);
                    qos.put(rule.optString("ip"), new JSONObject().put("enable", rule.optString("enable"))
                            .put("ip", rule.optString("ip")).put("upercent", rule.optString("uceil"))
                            .put("dpercent", rule.optString("dceil")));
                }
                return new JSONObject().put("status", rules == null ? "1" : "0");
            case "xapi.adv.get_smartqos":
                // every connected device, with its rule or none (no limit: 100 %)
                JSONArray qosInfo = new JSONArray();
                for (int i = 0; i < devices.length(); i++) {
                    String deviceIp = devices.getJSONObject(i).optString("ip");
                    JSONObject rule = qos.get(deviceIp);
                    qosInfo.put(rule != null ? rule : new JSONObject().put("enable", "0").put("ip", deviceIp)
                            .put("upercent", "100").put("dpercent", "100"));
                }
                return ok.put("info", qosInfo).put("qosenable", qosEnable ? "1" : "0");
            case "xapi.adv.set_smartqos_bandwidth":
                upband = args.optInt("upband");
                downband = args.optInt("downband");
                if (speedTestState != 1) {
                    speedTestState = 5; // the bandwidth is known now, as after a test
                }
                return ok;
            case "xapi.adv.speedtest":
                if (args.optInt("on_off") == 1) {
                    speedTestState = 1;
                    speedTestPolls = 1;
                }
                return ok;
            case "xapi.adv.get_speedtest_state":
                if (speedTestState == 1 && --speedTestPolls <= 0) {
                    // the test measured the line; QoS works with it from now on
                    speedTestState = 5;
                    upband = lineUpKbit;
                    downband = lineDownKbit;
                }
                return ok.put("state", speedTestState).put("upband", upband).put("upband_bak", String.valueOf(upband))
                        .put("downband", downband).put("downband_bak", String.valueOf(downband));
            case "xipk.get_info":
                JSONArray installed = new JSONArray();
                for (JSONObject p : plugins.values()) {
                    installed.put(p);
                }
                return ok.put("appinfo", installed);
            case "xipk.update":
                JSONObject wanted = catalogue(args.optString("id"));
                if (wanted == null) {
                    return new JSONObject().put("status", 1).put("err_msg", "插件不存在");
                }
                installing.put(args.optString("id"), 2);
                return ok.put("err_msg", "");
            case "xipk.uninstall":
                if (plugins.remove(args.optString("id")) == null) {
                    return new JSONObject().put("status", 1).put("err_msg", "插件未安装");
                }
                return ok.put("err_msg", "");
            case "xipk.install_status":
                String id = args.optString("type");
                Integer left = installing.get(id);
                if (left == null && !plugins.containsKey(id)) {
                    return new JSONObject().put("status", 1).put("err_msg", "插件未安装");
                }
                if (left != null && left > 1) {
                    installing.put(id, left - 1);
                } else if (left != null) {
                    installing.remove(id);
                    plugins.put(id, catalogue(id).put("plugin_Source", 0)); // installed by the user: it can be uninstalled
                    left = 0;
                }
                // install_status.status 0: installed, 1: installing
                return ok.put("err_msg", "").put("install_status", new JSONObject().put("id", id)
                        .put("status", left != null && left > 0 ? 1 : 0));
            case "xapi.system.password_set":
                adminPassword = args.optString("password");
                return ok;
            default:
                // the methods of the areas kept in their own files (StandIns.areas); null: no such method
                return StandIns.areaUbus(key, args);
        }
    }

    /** A partition as the router reports it (sizes in KB): USED_STATE -1 in use, 3 read-only, 4 full, 5 both. */
    private JSONObject partition(int i) throws JSONException {
        long free = freeKb(i);
        int state = free == 0 ? (readOnly ? 5 : 4) : readOnly ? 3 : -1;
        return new JSONObject().put("ID", String.valueOf(i + 1)).put("UUID", "disk-standin-" + (i + 1))
                .put("LABEL", i == 0 ? "存储卡" : "移动硬盘").put("MOUNT_DIR", MOUNTS[i]).put("SIZE", String.valueOf(sizeKb[i]))
                .put("FREE", String.valueOf(free)).put("TYPE", i == 0 ? diskType : "ntfs").put("VENDOR", "standin")
                .put("X_SOURCE", "1").put("STATE", 1).put("USED_STATE", state)
                .put("TIME", "0").put("S_CHANGE_TIME", "0");
    }

    /** The folder of a partition (0 or 1). */
    private File folder(int i) {
        File dir = i == 0 ? storage : new File(storage, "sda2");
        dir.mkdirs();
        return dir;
    }

    /** The free KB of a partition: its size less the files in its folder (the first leaves out the second's folder). */
    public long freeKb(int i) {
        java.nio.file.Path second = folder(1).toPath();
        long bytes = 0;
        try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(folder(i).toPath())) {
            bytes = files.filter(p -> i == 1 || !p.startsWith(second)).filter(Files::isRegularFile)
                    .mapToLong(p -> p.toFile().length()).sum();
        } catch (IOException | java.io.UncheckedIOException e) {
            // a file went while counting: what was counted stands
        }
        return Math.max(0, sizeKb[i] - (bytes + 1023) / 1024);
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
            blackList.put(new JSONObject().put("mac", mac).put("name", deviceName(mac)).put("number", blackList.length() + 1));
        }
    }

    /** The connected devices but the blacklisted ones, which the router keeps off while they are on the list. */
    private JSONArray online() throws JSONException {
        JSONArray list = new JSONArray();
        next:
        for (int i = 0; i < devices.length(); i++) {
            for (int j = 0; j < blackList.length(); j++) {
                if (devices.getJSONObject(i).optString("mac").equalsIgnoreCase(blackList.getJSONObject(j).optString("mac"))) {
                    continue next;
                }
            }
            list.put(devices.getJSONObject(i));
        }
        return list;
    }

    /** The host name a device gave the router, from the online or offline list; "" if never seen. */
    private String deviceName(String mac) throws JSONException {
        for (JSONArray list : new JSONArray[]{devices, offline}) {
            for (int i = 0; i < list.length(); i++) {
                if (mac.equalsIgnoreCase(list.getJSONObject(i).optString("mac"))) {
                    return list.getJSONObject(i).optString("device_name");
                }
            }
        }
        return "";
    }

    private boolean setNickname(String mac, String nickname) throws JSONException {
        boolean found = false;
        for (JSONArray list : new JSONArray[]{devices, offline}) {
            for (int i = 0; i < list.length(); i++) {
                if (mac.equalsIgnoreCase(list.getJSONObject(i).optString("mac"))) {
                    list.getJSONObject(i).put("device_nickname", nickname);
                    found = true;
                }
            }
        }
        return found;
    }

    private static boolean remove(JSONArray list, String mac) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (mac.equalsIgnoreCase(list.getJSONObject(i).optString("mac"))) {
                list.remove(i);
                return true;
            }
        }
        return false;
    }

    /** The online devices with their trust: STRANGE "1" for the ones the owner admitted (the app reads it as trusted). */
    private JSONArray strangeDevices() throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray online = online();
        for (int i = 0; i < online.length(); i++) {
            JSONObject d = online.getJSONObject(i);
            String m = d.optString("mac");
            list.put(new JSONObject().put("ID", String.valueOf(i + 1)).put("MAC", m).put("IP", d.optString("ip"))
                    .put("NEWEST", "0").put("STRANGE", trusted.contains(m.toUpperCase(java.util.Locale.ROOT)) ? "1" : "0")
                    .put("TYPE", d.optString("connect_type")).put("NAME", d.optString("device_name"))
                    .put("KEEP_CONN_TIME", d.optLong("time")));
        }
        return list;
    }

    /** The storage folder's write speed in MB/s, measured with a 4 MB file. */
    private String usbSpeed() {
        File probe = new File(storage, ".speed_probe");
        try {
            byte[] block = new byte[4 << 20];
            long start = System.nanoTime();
            Files.write(probe.toPath(), block);
            double seconds = Math.max(1e-3, (System.nanoTime() - start) / 1e9);
            return String.format(java.util.Locale.ROOT, "%.1f", 4 / seconds);
        } catch (IOException e) {
            return "0";
        } finally {
            probe.delete();
        }
    }

    /** Factory reset: the settings go back to the first-time state (an open Wi-Fi named by the MAC, the admin password
     * admin, not set up) and the account is cleared; the app's reboot follows. */
    private void reset() throws JSONException {
        setUp = false;
        owner = null;
        wifi("Router_" + mac.replace(":", "").substring(8), "none", "");
        adminPassword = "admin";
        maxPartition = MOUNTS[0];
        plugins.values().removeIf(p -> p.optInt("plugin_Source") == 0);
        upband = 0;
        downband = 0;
        speedTestState = 0;
        for (JSONArray list : new JSONArray[]{devices, offline}) {
            for (int i = 0; i < list.length(); i++) {
                list.getJSONObject(i).remove("device_nickname");
            }
        }
        while (blackList.length() > 0) {
            blackList.remove(0);
        }
        qos.clear();
        qosEnable = false;
        trusted.clear();
    }

    /** The file at a path the app names on the router (under a mount path), if it lies in the storage folder. */
    public File file(String path) {
        int i = path == null || !disk ? -1 : path.startsWith(MOUNTS[1]) ? 1 : path.startsWith(MOUNTS[0]) ? 0 : -1;
        String rest = i < 0 ? null : path.substring(MOUNTS[i].length());
        if (rest == null || !rest.isEmpty() && !rest.startsWith("/")) {
            return null;
        }
        File file = new File(folder(i), rest);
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

    /** The router's own path of a file in its storage folder. */
    public String path(File file) {
        String rel = storage.getAbsoluteFile().toPath().normalize().relativize(file.getAbsoluteFile().toPath().normalize()).toString();
        int i = rel.equals("sda2") || rel.startsWith("sda2/") ? 1 : 0;
        rel = i == 1 ? rel.substring(4) : rel.isEmpty() ? "" : "/" + rel;
        return MOUNTS[i] + rel;
    }

    private static final String[] VIDEO = {"mp4", "mkv", "avi", "rmvb", "mov", "flv", "ts", "wmv"};
    private static final String[] SUBTITLE = {"srt", "ass", "ssa"};

    /** Video files and (one level down) folders holding videos, as the native file listing gives them. */
    JSONArray videos(File folder, boolean withFolders) throws JSONException {
        JSONArray list = new JSONArray();
        File[] entries = folder.listFiles();
        if (entries == null) {
            return list;
        }
        java.util.Arrays.sort(entries);
        java.text.SimpleDateFormat time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA);
        for (File entry : entries) {
            JSONObject item = new JSONObject().put("Name", path(entry))
                    .put("ModifyTime", time.format(new java.util.Date(entry.lastModified())));
            if (entry.isDirectory() && withFolders) {
                JSONArray inside = videos(entry, false);
                if (inside.length() > 0) {
                    // a folder's name ends with a slash
                    list.put(item.put("Name", path(entry) + "/").put("Type", 0).put("Size", "0")
                            .put("Files", inside));
                }
            } else if (entry.isFile() && suffix(entry.getName(), VIDEO)) {
                JSONArray subtitles = new JSONArray();
                String base = entry.getName().substring(0, entry.getName().lastIndexOf('.'));
                for (File other : entries) {
                    if (other.getName().startsWith(base + ".") && suffix(other.getName(), SUBTITLE)) {
                        subtitles.put(new JSONObject().put("Name", path(other))); // the router's path, as the video's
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
        File file = path.startsWith("/pic/") || path.startsWith("/.backup_data/pic/") ? file(MOUNTS[0] + path) : null;
        if (file == null) {
            Servers.send(exchange, 404, "text/plain", new byte[0]);
        } else if ("PUT".equals(exchange.getRequestMethod())) {
            byte[] body = Servers.body(exchange);
            // the photo backup area takes uploads into the folders it made, with their thumbnails
            boolean stored = false;
            for (StandIns.Area area : StandIns.areas()) {
                stored |= area instanceof PhotoBackupStandIn && ((PhotoBackupStandIn) area).store(path, body);
            }
            Servers.send(exchange, stored ? 201 : 403, "text/plain", new byte[0]);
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
