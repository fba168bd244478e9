// Host side of the stand-ins (not part of the app): the feedback, help, app update, poster, avatar and push services.
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * One area of the stand-ins; its state is fresh for each start of the stand-ins. It keeps the feedback sent,
 * the help pages, the app update it offers (its APK), the posters with their images, the avatars uploaded and
 * the push device tokens reported. -Dapp.update=version[,changelog] and -Dposters=title[|link],… put an update
 * and posters on it for a run.
 */
public final class AppServicesStandIn implements StandIns.Area {

    /** This area of the running stand-ins. */
    public static AppServicesStandIn get() {
        for (StandIns.Area area : StandIns.areas()) {
            if (area instanceof AppServicesStandIn) {
                return (AppServicesStandIn) area;
            }
        }
        throw new IllegalStateException("no app services area");
    }

    /** One poster: its title, link and image. */
    public static final class Poster {
        final String id;
        final String title;
        final String link;
        final byte[] image;

        Poster(String id, String title, String link, byte[] image) {
            this.id = id;
            this.title = title;
            this.link = link;
            this.image = image;
        }
    }

    private final RouterStandIn router;
    private final CloudStandIn cloud;

    /** Feedback texts received, in order, with their form. */
    public final List<Map<String, String>> feedback = new ArrayList<>();
    /** Help pages by host + path: their title. */
    final Map<String, String> helpPages = new LinkedHashMap<>();
    /** The app version offered and its APK; null: no update. */
    String updateVersion;
    String updateChangelog;
    public byte[] updateApk;
    final List<Poster> posters = new ArrayList<>();
    /** Avatar images by user name, and the upload grants (para) handed out by the check. */
    public final Map<String, byte[]> avatars = new LinkedHashMap<>();
    private final Map<String, String> uploadGrants = new LinkedHashMap<>();
    /** Push device tokens reported active, and the account each was reported for. */
    public final Map<String, String> deviceTokens = new LinkedHashMap<>();

    AppServicesStandIn(RouterStandIn router, CloudStandIn cloud) {
        this.router = router;
        this.cloud = cloud;
        helpPages.put("www.router-help.example/support/faq.html", "常见问题");
        for (String[] page : new String[][] {{"bangdingbanzhu", "绑定帮助"}, {"reset", "恢复出厂设置"},
                {"faq", "常见问题"}, {"binding", "如何绑定"}, {"lianjie", "无法上网"}, {"newifiProtocol", "用户协议"},
                {"resert", "硬件复位"}, {"newuser", "新用户帮助"}, {"olduser", "老用户帮助"},
                {"accountBindHelp", "账号绑定帮助"}, {"shiyongshuom", "使用说明"}, {"mine-protocol", "挖矿协议"},
                {"disk-error", "磁盘格式帮助"}, {"convert", "磁盘格式转换"}, {"opt-error", "磁盘挂载错误"}}) {
            helpPages.put("www.router-help.example/help_data/" + page[0] + ".html", page[1]);
        }
        for (String[] page : new String[][] {{"bind_help", "绑定帮助"}, {"reset", "恢复出厂设置"},
                {"disk-error", "磁盘格式帮助"}, {"binding", "如何绑定"}}) {
            helpPages.put("www.router-help.example/data/" + page[0] + ".html", page[1]);
        }
        helpPages.put("help.example/disk-error.html", "磁盘格式帮助");
        String update = System.getProperty("app.update", "");
        if (!update.isEmpty()) {
            String[] parts = update.split(",", 2);
            offerUpdate(parts[0], parts.length > 1 ? parts[1] : "新版本 " + parts[0]);
        }
        String titles = System.getProperty("posters", "");
        if (!titles.isEmpty()) {
            for (String poster : titles.split(",")) {
                String[] parts = poster.split("\\|", 2);
                addPoster(parts[0], parts.length > 1 ? parts[1] : "");
            }
        }
    }

    /** Offers an app update of that version: an APK the update route names. */
    public synchronized void offerUpdate(String version, String changelog) {
        updateVersion = version;
        updateChangelog = changelog;
        byte[] head = ("PK\u0003\u0004 app " + version + "\n").getBytes(StandardCharsets.UTF_8);
        updateApk = Arrays.copyOf(head, 64 * 1024);
    }

    /** Holds a poster with an image of its own. */
    public synchronized Poster addPoster(String title, String link) {
        String id = String.valueOf(posters.size() + 1);
        Poster poster = new Poster(id, title, link, png(0x3366CC + posters.size() * 0x202020));
        posters.add(poster);
        return poster;
    }

    @Override
    public JSONObject ubus(String key, JSONObject args) throws JSONException {
        return null;
    }

    @Override
    public boolean http(HttpExchange exchange, String host, String path, Map<String, String> params, byte[] body)
            throws IOException {
        try {
            String reply = answer(exchange, host, path, params, body);
            if (reply == null) {
                return exchange.getResponseCode() != -1;
            }
            Servers.sendJson(exchange, reply);
            return true;
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static String result(String code, String msg) throws JSONException {
        return new JSONObject().put("errorcode", code).put("errormsg", msg).toString();
    }

    private static String avatarReply(int status, String desc, String para) throws JSONException {
        return new JSONObject().put("status", status).put("desc", desc).put("para", para).toString();
    }

    /** The JSON reply, or null after answering otherwise (or when the route is not this area's). */
    private synchronized String answer(HttpExchange exchange, String host, String path, Map<String, String> params,
            byte[] body) throws IOException, JSONException {
        String page = helpPages.get(host + path);
        if (page != null) {
            Servers.send(exchange, 200, "text/html; charset=utf-8", ("<html><head><title>" + page
                    + "</title></head><body><h1>" + page + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            return null;
        }
        if (host.equals("online-api.service.example") && path.equals("/router/index/feedback")) {
            if (params.getOrDefault("feedback", "").trim().isEmpty()) {
                return result("1", "反馈内容为空");
            }
            feedback.add(new LinkedHashMap<>(params));
            return result("0", "ok");
        }
        if (host.equals("online-api.updates.example") && path.startsWith("/products/data/getProducts/")
                && updateVersion != null) {
            String[] parts = path.split("/");
            String asked = parts.length > 7 && parts[6].equals("version") ? parts[7] : "";
            boolean newer = newer(updateVersion, asked);
            return new JSONObject().put("errorcode", "0").put("errormsg", "ok").put("data", new JSONObject()
                    .put("forced", false)
                    .put("url", newer ? "http://online-api.updates.example/apk/app-" + updateVersion + ".apk" : "")
                    .put("changelog", newer ? updateChangelog : "")).toString();
        }
        if (host.equals("online-api.updates.example") && path.startsWith("/apk/")) {
            if (updateApk != null && path.equals("/apk/app-" + updateVersion + ".apk")) {
                Servers.send(exchange, 200, "application/vnd.android.package-archive", updateApk);
            } else {
                Servers.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
            return null;
        }
        if (host.equals("online-api.sync.example") && path.equals("/api/youmeng/devicetoken")) {
            String token = params.getOrDefault("devicetoken", "");
            String type = params.getOrDefault("type", "");
            if (token.isEmpty() || !(type.equals("active") || type.equals("cance"))) {
                return result("1", "参数错误");
            }
            if (type.equals("active")) {
                deviceTokens.put(token, params.getOrDefault("account", ""));
            } else {
                deviceTokens.remove(token);
            }
            return result("0", "ok");
        }
        if (host.equals("api.routerhub.example") && path.equals("/index.php/pc/Advertisement/index")) {
            JSONArray list = new JSONArray();
            for (Poster p : posters) {
                list.put(new JSONObject().put("id", p.id).put("title", p.title).put("abstract", p.title)
                        .put("big_img", "/poster/" + p.id + "_big.png").put("small_img", "/poster/" + p.id + "_small.png")
                        .put("click", "0").put("insert_time", "0").put("link", p.link).put("type", "1"));
            }
            return new JSONObject().put("errorcode", "0").put("errormsg", "ok").put("data", list).toString();
        }
        if (host.equals("img.routerhub.example") && path.startsWith("/poster/")) {
            for (Poster p : posters) {
                if (path.startsWith("/poster/" + p.id + "_")) {
                    Servers.send(exchange, 200, "image/png", p.image);
                    return null;
                }
            }
            Servers.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return null;
        }
        if ((host.equals("avatar.example") || host.equals("r.example")) && path.equals("/avatar/get.php")) {
            String user = params.getOrDefault("username", "");
            if (!avatars.containsKey(user)) {
                return avatarReply(-3, "头像不存在", "");
            }
            return avatarReply(3, "ok", "http://avatar.example/avatar/img/" + user + ".png?v="
                    + Arrays.hashCode(avatars.get(user)));
        }
        if (host.equals("avatar.example") && path.startsWith("/avatar/img/")) {
            byte[] image = avatars.get(path.substring("/avatar/img/".length()).replaceAll("\\.png$", ""));
            if (image == null) {
                Servers.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                Servers.send(exchange, 200, "image/png", image);
            }
            return null;
        }
        if (host.equals("avatar.example") && path.equals("/avatar/set.php")) {
            String action = params.getOrDefault("action", "");
            if (action.equals("check")) {
                String user = params.getOrDefault("username", "");
                if (cloud.byXcUid(user) == null || params.getOrDefault("password", "").isEmpty()) {
                    return avatarReply(-1, "用户名或密码错误", "");
                }
                String grant = UUID.randomUUID().toString().replace("-", "");
                uploadGrants.put(grant, user);
                return avatarReply(1, "ok", grant);
            }
            if (action.equals("upload")) {
                String user = uploadGrants.remove(params.getOrDefault("para", ""));
                byte[] image = filePart(body);
                if (user == null) {
                    return avatarReply(-2, "校验码错误", "");
                }
                if (image == null || image.length == 0) {
                    return avatarReply(-4, "图像格式不支持", "");
                }
                avatars.put(user, image);
                return avatarReply(2, "上传成功", "http://avatar.example/avatar/img/" + user + ".png");
            }
            return avatarReply(-100, "未知操作", "");
        }
        return null;
    }

    /** true when version a is newer than b, compared number by number ("2.0.0" > "1.10.3"). */
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long m = i < x.length ? number(x[i]) : 0;
            long n = i < y.length ? number(y[i]) : 0;
            if (m != n) {
                return m > n;
            }
        }
        return false;
    }

    private static long number(String part) {
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits.substring(0, Math.min(digits.length(), 18)));
    }

    /** The content of the first file part of a multipart/form-data body. */
    private static byte[] filePart(byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n");
        if (!text.startsWith("--") || start < 0) {
            return null;
        }
        String boundary = text.substring(0, text.indexOf("\r\n"));
        int end = text.indexOf("\r\n" + boundary, start + 4);
        return end < 0 ? null : Arrays.copyOfRange(body, start + 4, end);
    }

    /** A small PNG in one colour. */
    private static byte[] png(int rgb) {
        BufferedImage image = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 96; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, new Color(rgb & 0xFFFFFF).getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
