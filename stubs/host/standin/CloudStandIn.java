// Host side of the stand-ins (not part of the app): the company clouds, servers that command other
// machines and are not rebuilt. A plain stand-in: it keeps accounts and bindings, answers the HTTP APIs
// in the shapes the app parses, keeps what the app sends, and computes nothing the app should compute.
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The xcloud account service behind the native client, and the company HTTP APIs. */
public final class CloudStandIn {

    /** One xcloud account, found by the sign-in SDK's user id. */
    public static final class Account {
        public final String lenovoUserId;
        public final String xcUid;
        public final String xcPwd;
        public String userName;
        public final List<String> boundDevices = new ArrayList<>();

        Account(String lenovoUserId, String xcUid, String xcPwd, String userName) {
            this.lenovoUserId = lenovoUserId;
            this.xcUid = xcUid;
            this.xcPwd = xcPwd;
            this.userName = userName;
        }
    }

    /** The sign-in SDK stand-in hands out tickets "ST-<userId>-<hex>". */
    private static final Pattern TICKET = Pattern.compile("^ST-([^-]+)-([0-9a-f]+)$");

    public final Map<String, Account> accounts = new LinkedHashMap<>();
    /** Requests the app sent to the HTTP APIs, "host/path" → parameters, for later reading back. */
    public final Map<String, Map<String, String>> received = new LinkedHashMap<>();
    /** The app version the update service offers; null: no update. */
    public String newAppVersionUrl;
    public boolean torrentSwitch = true;

    private final RouterStandIn router;
    /** The account's second router, elsewhere (reached through the cloud only), and a downloader box on the LAN. */
    public final RouterStandIn second;
    public final RouterStandIn downloader;
    /** The downloader box is on the phone's LAN: only once the account has it (-Daccount.routers=2). */
    public boolean downloaderAtHome;

    CloudStandIn(RouterStandIn router) {
        this.router = router;
        second = new RouterStandIn(new java.io.File("target/router-storage-2"), "127.0.0.2", "20:76:93:00:00:02",
                "router-standin-0002", "SN0000000002");
        second.name = "书房路由器";
        downloader = new RouterStandIn(new java.io.File("target/downloader-storage"), "127.0.0.3", "20-76-93-00-00-03",
                "xzb-standin-0001", "SN0000000003");
        downloader.name = "下载宝";
        // Each start opens with this fixed account, already bound to the main router, with a
        // password built from its uid; a real account service would hold only the accounts its
        // users created.
        Account owner = new Account("10001", "xc10001", "pw-xc10001", "13800000000");
        owner.boundDevices.add(RouterStandIn.UUID);
        accounts.put(owner.lenovoUserId, owner);
        // -Daccount.routers=2: the account also has the second router and the downloader box (sign-in then
        // asks which device to connect, as it does for any account with several)
        if ("2".equals(System.getProperty("account.routers"))) {
            bindOthers();
        }
    }

    /** Binds the second router and the downloader box to the first account as well. */
    public synchronized void bindOthers() {
        Account owner = accounts.get("10001");
        downloaderAtHome = true;
        for (RouterStandIn device : new RouterStandIn[]{second, downloader}) {
            if (!owner.boundDevices.contains(device.uuid)) {
                owner.boundDevices.add(device.uuid);
            }
        }
    }

    /** The routers and the box the cloud knows. */
    public List<RouterStandIn> devices() {
        List<RouterStandIn> all = new ArrayList<>();
        all.add(router);
        all.add(second);
        all.add(downloader);
        return all;
    }

    /** The device of that uuid or address; null: none. */
    public RouterStandIn device(String uuidOrIp) {
        for (RouterStandIn r : devices()) {
            if (r.uuid.equals(uuidOrIp) || r.ip.equals(uuidOrIp)) {
                return r;
            }
        }
        return null;
    }

    /** By xcloud uid or by account name: the client signs in with either. */
    Account byXcUid(String xcUid) {
        for (Account a : accounts.values()) {
            if (a.xcUid.equals(xcUid) || a.userName.equals(xcUid)) {
                return a;
            }
        }
        return null;
    }

    static JSONObject header(boolean success, int errorCode, String msg) throws JSONException {
        return new JSONObject().put("Success", success).put("ErrorCode", errorCode).put("ErrorMsg", msg);
    }

    // ---- the account service the native client talks to ----

    /** {"platform","userid","token"} → the xcloud credentials of that signed-in user. */
    public synchronized String accountForTicket(String json) throws JSONException {
        JSONObject request = new JSONObject(json);
        Matcher m = TICKET.matcher(request.optString("token"));
        Account account = accounts.get(request.optString("userid"));
        String known = m.matches() ? AccountStandIn.current().nameForTicket(m.group(1), request.optString("token")) : null;
        if (account == null && known != null) {
            // the account service opens an xcloud account on the first valid ticket of a signed-in user
            account = new Account(m.group(1), "xc" + m.group(1), "pw-xc" + m.group(1), known);
            accounts.put(account.lenovoUserId, account);
        }
        // every ticket is checked with the sign-in service: only one it issued to that user is valid
        if (known == null || account == null || !m.group(1).equals(account.lenovoUserId)) {
            return new JSONObject().put("BasicResponseHeader", header(false, -2, "票据无效")).toString();
        }
        return new JSONObject().put("BasicResponseHeader", header(true, 0, ""))
                .put("Info", new JSONObject().put("xc_uid", account.xcUid).put("xc_pwd", account.xcPwd)).toString();
    }

    /** Login with the xcloud uid and the MD5 of its password; lists the user's bound devices. */
    public String login(String xcUid, String passwordMd5) throws JSONException {
        // the bound phone and the real name are the mining service's (asked outside this lock: it takes its own first)
        return login(xcUid, passwordMd5, MiningStandIn.current().identity(xcUid));
    }

    private synchronized String login(String xcUid, String passwordMd5, Object[] identity) throws JSONException {
        Account account = byXcUid(xcUid);
        if (account == null || !md5(account.xcPwd).equalsIgnoreCase(passwordMd5)) {
            return new JSONObject().put("BasicResponseHeader", header(false, -2, "用户名或密码错误")).toString();
        }
        JSONArray list = new JSONArray();
        for (String uuid : account.boundDevices) {
            RouterStandIn device = device(uuid);
            if (device != null && device.reachable()) {
                list.put(routerDevice(device));
            }
        }
        // ErrorCode 0: signed in, no device connected yet
        return new JSONObject().put("BasicResponseHeader", header(true, 0, ""))
                .put("BindInfo", account.boundDevices.isEmpty() ? 0 : 1)
                .put("UserInfo", new JSONObject().put("UserId", account.xcUid).put("UserName", account.userName)
                        .put("Email", account.xcUid + "@mail.example"))
                .put("List", list).put("authMobliePhone", identity[0]).put("realNameAuth", identity[1]).toString();
    }

    /** Binds or unbinds a device for the account of that uid or name; false when there is no such account. */
    public synchronized boolean bind(String xcUid, String deviceId, boolean bound) {
        Account account = byXcUid(xcUid);
        if (account == null) {
            return false;
        }
        account.boundDevices.remove(deviceId);
        if (bound) {
            account.boundDevices.add(deviceId);
        }
        return true;
    }

    /** The devices bound to an account, as the downloader list reads them. */
    public synchronized String bindings(String xcUid) throws JSONException {
        Account account = byXcUid(xcUid);
        JSONArray list = new JSONArray();
        if (account != null) {
            for (String uuid : account.boundDevices) {
                RouterStandIn device = device(uuid);
                list.put(new JSONObject().put("DeviceId", uuid).put("DevMac", device != null ? device.mac : "")
                        .put("DevName", device != null ? device.name : uuid).put("DevType", type(device))
                        .put("OnLineStatus", device != null && device.reachable() ? 1 : 0));
            }
        }
        return new JSONObject().put("BasicResponseHeader", header(account != null, account != null ? 0 : -2, ""))
                .put("BindInfo", list).toString();
    }

    /** The binding of a device as CheckBindInfo reads it: ErrorCode 0 free or this account's, 1 bound to another
     * account (DeviceInfo names it), -2 no such device. */
    public synchronized String bindInfo(String deviceId, String xcUid) throws JSONException {
        RouterStandIn device = device(deviceId);
        if (device == null) {
            return new JSONObject().put("BasicResponseHeader", header(false, -2, "设备不存在")).toString();
        }
        Account me = byXcUid(xcUid);
        JSONArray holders = new JSONArray();
        for (Account a : accounts.values()) {
            if (a.boundDevices.contains(deviceId)) {
                holders.put(new JSONObject().put("XcUid", a.xcUid));
            }
        }
        if (holders.length() == 0 || me != null && me.boundDevices.contains(deviceId)) {
            return new JSONObject().put("BasicResponseHeader", header(true, 0, "")).toString();
        }
        return new JSONObject().put("BasicResponseHeader", header(true, 1, "设备已被其他账号绑定"))
                .put("DeviceInfo", new JSONObject().put("OnlineStatus", device.reachable() ? 1 : 0)
                        .put("BindManager", holders.getJSONObject(0).getString("XcUid")).put("DeviceName", device.name)
                        .put("DeviceType", type(device)).put("DeviceMac", device.mac).put("BindXcUid", holders)).toString();
    }

    /** Another phone binds the device to its account (the launcher's @bind:name), taking it from any other account. */
    public synchronized void bindElsewhere(String userName, RouterStandIn device) {
        Account other = byXcUid(userName);
        if (other == null) {
            String id = "other-" + userName;
            other = new Account(id, "xc" + userName, "pw-xc" + userName, userName);
            accounts.put(id, other);
        }
        for (Account a : accounts.values()) {
            a.boundDevices.remove(device.uuid);
        }
        other.boundDevices.add(device.uuid);
    }

    /** The router as the device lists and the LAN search report it. */
    JSONObject routerDevice() throws JSONException {
        return routerDevice(router);
    }

    /** 10: a router, 12: the downloader box. */
    int type(RouterStandIn device) {
        return device == downloader ? 12 : 10;
    }

    JSONObject routerDevice(RouterStandIn r) throws JSONException {
        return new JSONObject().put("ACNetWorkName", r.name).put("Uuid", r.uuid)
                .put("IP", r.ip).put("USInnerPort", 80).put("OsType", type(r)).put("PCtype", type(r))
                .put("WorkName", r.name).put("ACUUID", r.uuid).put("PubPort", 80)
                .put("ULInnerIP", r.ip).put("ACMac", r.mac);
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- the company HTTP APIs ----

    void handle(HttpExchange exchange) throws IOException {
        byte[] body = Servers.body(exchange);
        Map<String, String> params = Servers.params(exchange, body);
        String host = Servers.host(exchange);
        String path = exchange.getRequestURI().getPath();
        synchronized (this) {
            received.put(host + path, params);
        }
        if (StandIns.areaHttp(exchange, host, path, params, body)) {
            return;
        }
        String reply;
        try {
            reply = api(host, path, params);
        } catch (JSONException e) {
            reply = null;
        }
        if (reply == null) {
            Servers.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            Servers.sendJson(exchange, reply);
        }
    }

    private static JSONObject ok(Object data) throws JSONException {
        JSONObject o = new JSONObject().put("errorcode", "0").put("errormsg", "ok");
        return data == null ? o : o.put("data", data);
    }

    private synchronized String api(String host, String path, Map<String, String> params) throws JSONException {
        if (host.equals("online-api.routerapp.example") && path.equals("/app/Torrent/TorrentSwitch")) {
            return new JSONObject().put("errorcode", torrentSwitch ? "1" : "0").put("errormsg", "ok").toString();
        }
        if (host.equals("online-api.service.example") && path.equals("/users/acc/mforgetpwd")) {
            // the password mail to an account's mail: the xcloud one (UserInfo.Email), or its sign-in account's own;
            // statuses of UserCode.RetrievePasswordResult: 2 sent, -9 none given, -7 malformed, -13 no account has it
            String mail = params.getOrDefault("Email", "").trim();
            String name = null;
            for (Account a : accounts.values()) {
                name = mail.equalsIgnoreCase(a.xcUid + MiningStandIn.MAIL_DOMAIN) ? a.userName : name;
            }
            String status = mail.isEmpty() ? "-9" : !mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? "-7"
                    : AccountStandIn.current().passwordMail(mail, name) ? "2" : "-13";
            return new JSONObject().put("status", status).toString();
        }
        if (host.equals("api.mediaservice.example") && path.equals("/video/data/subtitle_type")) {
            return ok(new JSONObject().put("subtitle", 1)).toString();
        }
        if (host.equals("online-api.updates.example") && path.startsWith("/products/data/getProducts/")) {
            return ok(new JSONObject().put("forced", false).put("url", newAppVersionUrl == null ? "" : newAppVersionUrl)
                    .put("changelog", newAppVersionUrl == null ? "" : "修复了一些问题")).toString();
        }
        if (host.equals("online-api.vendor.example") && path.equals("/app/data/homearticle")) {
            // the home page's themes: the films of the video catalogue, each with its poster and its page on the portal
            JSONArray themes = new JSONArray();
            for (VideoStandIn.Movie m : StandIns.video().movies.values()) {
                themes.put(new JSONObject().put("id", m.id).put("layout", 1).put("theme", "精选影片")
                        .put("resource", new JSONArray().put(new JSONObject().put("type", 1).put("title", m.title)
                                .put("content", m.originalTitle).put("pic", "https://api.posters.example/poster/" + m.id + ".png")
                                .put("link", "https://www.videoportal.example/theme.html?id=" + m.id))));
            }
            return new JSONObject().put("errorcode", 0).put("errormsg", "ok")
                    .put("data", new JSONObject().put("total", themes.length()).put("result", themes)).toString();
        }
        if (host.equals("api.routerhub.example") && path.startsWith("/index.php/pc/Advertisement/index")) {
            return ok(new JSONArray()).toString();
        }
        if (host.equals("api.router-service.example")
                && (path.equals("/router/getAppList") || path.equals("/router/plugins/getPlugins"))) {
            // the vendor's plugin catalogue
            JSONArray apps = new JSONArray();
            for (String id : RouterStandIn.CATALOGUE) {
                JSONObject p = RouterStandIn.catalogue(id);
                apps.put(new JSONObject().put("app_id", id).put("app_name", p.getString("plugin_Name"))
                        .put("recommendation", p.getString("plugin_Info")).put("size", p.getString("plugin_Space"))
                        .put("icon_url", ""));
            }
            return new JSONObject().put("errorcode", 0).put("errormsg", "ok").put("api_version", "1")
                    .put("data", apps).toString();
        }
        return null;
    }
}
