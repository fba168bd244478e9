// Host side of the stand-ins (not part of the app): stands in for the native library xcldtcpclt behind
// DTConnection, which can't be had. It does the library's client work against the stand-in router and
// cloud: ubus commands go to the router and come back with the BasicResponseHeader the parsers read,
// account, device-list and binding calls go to the cloud.
package standin;

import com.priviren.xcloud.correspondence.DTConnection;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;

/** Registered for every run in robolectric.properties; it also replaces the static initializer that loads the library. */
@Implements(DTConnection.class)
public class ShadowDTConnection {

    /** Set by a LAN or WAN connect; the router the ubus tunnel reaches. */
    private boolean connected;
    /** The device that connect chose (the first router, the second or the downloader box). */
    private RouterStandIn target;
    /** Set by a successful login to the cloud, cleared by a disconnect. */
    private boolean signedIn;
    /** The account of the last successful login, whose devices a connect through the cloud reaches. */
    private String account;

    @Implementation
    protected static void __staticInitializer__() {
        // the native library is not loaded
    }

    @Implementation
    protected boolean InitLibLocal(boolean debugmode) {
        return true;
    }

    @Implementation
    protected static String ConnectServerGetAccountRemoteEx(String json) throws JSONException {
        return StandIns.cloud().accountForTicket(json);
    }

    @Implementation
    protected byte[] ConnectServerRemote(String userName, String passwordMd5, String phoneId, String sdk,
                                         int masterId, int lang, int seq) throws JSONException {
        String reply = StandIns.cloud().login(userName, passwordMd5);
        signedIn = new JSONObject(reply).getJSONObject("BasicResponseHeader").getBoolean("Success");
        account = signedIn ? userName : account;
        return bytes(reply);
    }

    /** 0 while signed in to the cloud; -1 (the cloud connection is gone) after a disconnect or before a login. */
    @Implementation
    protected int HeartBeatRemote(String phoneId) {
        // a rebooting device drops the connection
        return signedIn && (target == null || target.reachable()) ? 0 : -1;
    }

    @Implementation
    protected void DisConnectRemote(String phoneId) {
        signedIn = false;
        connected = false;
    }

    /** The LAN search finds the router. */
    @Implementation
    protected byte[] HuntLanDevsRemote(boolean all, String userId, String passwordMd5, String phoneId,
                                       String phoneName, String ssid, short version, String localIp,
                                       String netmask) throws JSONException {
        // on the phone's LAN: the router and the downloader box (once the account has it), while they are up;
        // all: every box, else the user's
        CloudStandIn.Account account = StandIns.cloud().byXcUid(userId);
        org.json.JSONArray list = new org.json.JSONArray();
        for (RouterStandIn device : new RouterStandIn[]{StandIns.router(), StandIns.cloud().downloader}) {
            boolean users = account != null && account.boundDevices.contains(device.uuid);
            boolean onLan = device == StandIns.router() || StandIns.cloud().downloaderAtHome;
            if (device.reachable() && onLan && (all || users || device == StandIns.router())) {
                list.put(StandIns.cloud().routerDevice(device));
            }
        }
        return bytes(ok().put("List", list).toString());
    }

    @Implementation
    protected byte[] SelectDestLanDevRemote(String ip, int port, String userId, String password) throws JSONException {
        if (!RouterStandIn.IP.equals(ip) || !StandIns.router().reachable()) {
            return bytes(new JSONObject().put("BasicResponseHeader", CloudStandIn.header(false, -1, "设备不在线")).toString());
        }
        connected = true;
        // a LAN session with the device, signed in with the user's credentials: the heartbeat runs on it
        signedIn = true;
        target = StandIns.router();
        return bytes(ok().put("PcUuid", RouterStandIn.UUID).put("PcName", StandIns.router().name)
                .put("PCtype", 10).toString());
    }

    /** Through the cloud: any of the account's devices that is up. */
    @Implementation
    protected int SelectWanDeviceRemote(String ip, int port) {
        RouterStandIn device = RouterStandIn.IP.equals(ip) ? StandIns.router() : StandIns.cloud().device(ip);
        connected = device != null && device.reachable();
        target = connected ? device : null;
        // the cloud session is opened again with the account's credentials, for a device bound to it
        CloudStandIn.Account owner = StandIns.cloud().byXcUid(account);
        signedIn = connected && owner != null && owner.boundDevices.contains(device.uuid);
        return connected ? 0 : -1;
    }

    /** The downloader box on the LAN: ErrorCode 0 connected. */
    @Implementation
    protected byte[] SelectDestLanXzbRemote(String ip, int port, int type) throws JSONException {
        RouterStandIn box = StandIns.cloud().downloader;
        if (!box.ip.equals(ip) || !box.reachable()) {
            return bytes(new JSONObject().put("BasicResponseHeader", CloudStandIn.header(false, -1, "设备不在线")).toString());
        }
        connected = true;
        signedIn = true;
        target = box;
        return bytes(ok().toString());
    }

    /** 3: the kind of the connected device (a router, Linux-like); other operations 0. */
    @Implementation
    protected int ConnectInfoLocal(int operation) {
        return operation == 3 ? 3 : 0;
    }

    @Implementation
    protected String XRInitializeLocal(int version, String deviceId, int systemType, String session,
                                       String deviceName, String user, String password) throws JSONException {
        return ok().toString();
    }

    /** ubus through the tunnel: the router's reply with the header the native layer adds. */
    @Implementation
    protected byte[] ExcuteUbusCmdRemote(byte[] request) throws JSONException {
        if (!connected) {
            return bytes(new JSONObject().put("BasicResponseHeader", CloudStandIn.header(false, -1, "未连接设备")).toString());
        }
        RouterStandIn device = target != null ? target : StandIns.router();
        if (!device.reachable()) {
            return bytes(new JSONObject().put("BasicResponseHeader", CloudStandIn.header(false, -1, "设备不在线")).toString());
        }
        JSONObject reply = new JSONObject(device.ubus(new String(request, StandardCharsets.UTF_8)));
        reply.put("BasicResponseHeader", CloudStandIn.header(true, 0, ""));
        return bytes(reply.toString());
    }

    // ---- binding and the account the router holds ----

    @Implementation
    protected String Bind(String xcUid, String deviceId) throws JSONException {
        return result(StandIns.cloud().bind(xcUid, deviceId, true));
    }

    @Implementation
    protected String UnBind(String xcUid, String deviceId) throws JSONException {
        return result(StandIns.cloud().bind(xcUid, deviceId, false));
    }

    @Implementation
    protected String GetXcUidBindInfo(String xcUid) throws JSONException {
        return StandIns.cloud().bindings(xcUid);
    }

    /** XCloudAPI.CheckBindInfo passes the device id first, then the xcloud uid. */
    @Implementation
    protected String GetXcUidAndDeviceIdBindInfo(String deviceId, String xcUid) throws JSONException {
        return StandIns.cloud().bindInfo(deviceId, xcUid);
    }

    /** 0 nobody, 1 another account, 2 this account; -1 no router at that address. */
    @Implementation
    protected int QueryAcountRemote(String xcUid, String ip, int mode) {
        if (!RouterStandIn.IP.equals(ip)) {
            return -1;
        }
        String owner = StandIns.router().owner;
        return owner == null ? 0 : owner.equals(uid(xcUid)) ? 2 : 1;
    }

    /** The xcloud uid of the account the app names by uid or by name. */
    private static String uid(String xcUidOrName) {
        CloudStandIn.Account account = StandIns.cloud().byXcUid(xcUidOrName);
        return account != null ? account.xcUid : xcUidOrName;
    }

    /** The router's admin password, sent encrypted by DesEncrptLocal: 0 right, 1 wrong, -1 no router. */
    @Implementation
    protected int VertifyRouterAccountRemote(String user, String encryptedPassword, String ip) {
        if (!RouterStandIn.IP.equals(ip)) {
            return -1;
        }
        return StandIns.router().adminPassword.equals(Des.decrypt(encryptedPassword)) ? 0 : 1;
    }

    /** Pushes the account into the router and binds it: 0 done, 1 bound by another account, 2 already this one. */
    @Implementation
    protected int InformAcountRemote(String xcUid, String password, String ip, int port) {
        if (!RouterStandIn.IP.equals(ip)) {
            return -1;
        }
        RouterStandIn router = StandIns.router();
        if (router.owner != null) {
            return router.owner.equals(uid(xcUid)) ? 2 : 1;
        }
        router.owner = uid(xcUid);
        StandIns.cloud().bind(xcUid, RouterStandIn.UUID, true);
        return 0;
    }

    /** Unbinds the connected router from its account. */
    @Implementation
    protected String LogoutAccountRemote() throws JSONException {
        RouterStandIn router = target != null ? target : StandIns.router();
        if (router.owner != null) {
            StandIns.cloud().bind(router.owner, router.uuid, false);
            router.owner = null;
        }
        connected = false;
        return ok().toString();
    }

    @Implementation
    protected String DesEncrptLocal(String text) {
        return Des.encrypt(text);
    }

    /** TEA over hex data with the key the reply names: 1 encrypts, anything else decrypts. */
    @Implementation
    protected String DesEncrptHexStringTEA(String hex, String key, int encrypt) {
        return encrypt == 1 ? Tea.encrypt(hex, key) : Tea.decrypt(hex, key);
    }

    // ---- files on the connected device's storage ----

    /** {"MountPoint": dir}: the videos in that folder, one level of sub-folders deep, with their subtitles. */
    @Implementation
    protected String GetVideoAndSubtitleRemote(String request) throws JSONException {
        String dir = new JSONObject(request).optString("MountPoint");
        RouterStandIn device = target != null ? target : StandIns.router();
        java.io.File folder = device.file(dir);
        if (folder == null || !folder.isDirectory()) {
            return new JSONObject().put("BasicResponseHeader", CloudStandIn.header(false, -14, "目录不存在")).toString();
        }
        return ok().put("Detail", new JSONObject().put("Status", 0).put("List", device.videos(folder, true))).toString();
    }

    /** 1 done, -14 no such folder's parent, -22 failed. */
    @Implementation
    protected int CreateFolderRemote(String path) {
        java.io.File folder = (target != null ? target : StandIns.router()).file(path);
        if (folder == null || !folder.getParentFile().isDirectory()) {
            return -14;
        }
        return folder.isDirectory() || folder.mkdir() ? 1 : -22;
    }

    /** 1 done, -14 not there, -22 failed. */
    @Implementation
    protected int DelDirOrFileRemote(String path) {
        java.io.File file = (target != null ? target : StandIns.router()).file(path);
        if (file == null || !file.exists()) {
            return -14;
        }
        return RouterStandIn.delete(file) ? 1 : -22;
    }

    /** {"OpType":3 (delete), "FileList":[paths]}: done at once (1), -14 a file not there; a path listed twice (as DeleteRemoteFileUtil
     * lists a video in a download folder) is deleted once. */
    @Implementation
    protected String CreateAsynFileOperateRemote(String request) throws JSONException {
        JSONObject op = new JSONObject(request);
        org.json.JSONArray list = op.optJSONArray("FileList");
        java.util.Set<String> files = new java.util.LinkedHashSet<>();
        for (int i = 0; list != null && i < list.length(); i++) {
            files.add(list.getString(i));
        }
        boolean done = op.optInt("OpType") == 3 && list != null;
        for (java.util.Iterator<String> i = files.iterator(); done && i.hasNext(); ) {
            java.io.File file = (target != null ? target : StandIns.router()).file(i.next());
            done = file != null && file.exists() && RouterStandIn.delete(file);
        }
        // ErrorCode 1: the operation was taken, as the library's other file calls report done (1)
        return new JSONObject().put("BasicResponseHeader",
                CloudStandIn.header(done, done ? 1 : -14, done ? "" : "文件不存在")).toString();
    }

    private static String result(boolean success) throws JSONException {
        return new JSONObject().put("BasicResponseHeader",
                CloudStandIn.header(success, success ? 0 : -2, success ? "" : "账号不存在")).toString();
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("BasicResponseHeader", CloudStandIn.header(true, 0, ""));
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
