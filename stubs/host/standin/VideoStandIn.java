// Host side of the stand-ins (not part of the app): the router's downloader and the video, subtitle, list, pay, magnet search and Xunlei services.
// Plain stand-ins: they keep what they are sent (tasks, lists, orders, balances, sign-ins) and answer from it
// in the shapes the app parses. Video pay spends the account's mining wallet (the mining area answers it).
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/** One area of the stand-ins; its state is fresh for each start of the stand-ins. */
public final class VideoStandIn implements StandIns.Area {

    /** A film the video service knows: its poster, price, file on the portal, subtitles and magnet link. */
    static final class Movie {
        final String id;
        final String title;
        final String originalTitle;
        final int price;
        final long size;
        final String btih;
        /** Subtitle text of the company's subtitle service; null: it has none. */
        String caption;
        /** Subtitles the subtitle site holds, file name → text. */
        final Map<String, String> siteSubtitles = new LinkedHashMap<>();

        Movie(String id, String title, String originalTitle, int price, long size, String btih) {
            this.id = id;
            this.title = title;
            this.originalTitle = originalTitle;
            this.price = price;
            this.size = size;
            this.btih = btih;
        }

        boolean named(String name) {
            String n = name.toLowerCase(Locale.ROOT).trim();
            return !n.isEmpty() && (title.toLowerCase(Locale.ROOT).equals(n) || originalTitle.toLowerCase(Locale.ROOT).equals(n));
        }

        String fileName() {
            return originalTitle.replace(' ', '.') + ".mp4";
        }

        String magnet() {
            return "magnet:?xt=urn:btih:" + btih + "&dn=" + fileName() + "&xl=" + size;
        }
    }

    /** A download task of the router's downloader. */
    static final class Task {
        final long id;
        final int type;
        final String link;
        final String name;
        long size;
        long done;
        /** When {@link #done} was last brought up to date (ms). */
        long doneAt = System.currentTimeMillis();
        /** TransmisionCode.TaskState values: 99 waiting, 4 downloading, 0 paused, 6 complete, 102 bad link. */
        int state = 99;
        final long added = System.currentTimeMillis() / 1000;
        long doneDate;

        Task(long id, int type, String link, String name, long size) {
            this.id = id;
            this.type = type;
            this.link = link;
            this.name = name;
            this.size = size;
        }
    }

    /** One user's video list ("片单"). */
    static final class Single {
        final String id;
        final String name;
        final List<String> videos = new ArrayList<>();

        Single(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** Tasks the downloader holds at once. */
    static final int TASK_LIMIT = 10;
    /** Bytes a peer-to-peer task fetches per second while it runs (the router's line). */
    static final long LINE_RATE = 2L << 20;
    /** Minutes one free QuickBird trial lasts. */
    static final int TRIAL_MINUTES = 60;

    private final RouterStandIn router;
    private final CloudStandIn cloud;

    final Map<String, Movie> movies = new LinkedHashMap<>();
    final Map<Long, Task> tasks = new LinkedHashMap<>();
    private long nextTaskId = 1;
    /** Functions the router's firmware offers (xapi.adv.get_server_function). */
    final List<String> functions = new ArrayList<>();
    /** The QuickBird (broadband speed-up) state on the router. */
    final JSONObject quickbirdUser = new JSONObject();
    boolean quickbirdServer;
    boolean quickbirdAccess;
    int quickbirdTries = 3;
    /** When the running trial ends (ms); 0: none has run. */
    long trialEnds;
    /** Video lists per uid. */
    final Map<String, List<Single>> singles = new LinkedHashMap<>();
    private int nextSingleId = 1;
    /** Downloads counted per video id. */
    final Map<String, Integer> downloadCounts = new LinkedHashMap<>();
    /** Video names reported as lacking a subtitle. */
    final List<String> subtitleReports = new ArrayList<>();
    /** Magnet search sessions: mid → cookie, cookie, sid → search word. */
    private final List<String> mids = new ArrayList<>();
    private final List<String> cookies = new ArrayList<>();
    private final Map<String, String> searches = new LinkedHashMap<>();
    /** Xunlei: authorization codes and tokens → the signed-in name; members with speed-up. */
    private final Map<String, String> codes = new LinkedHashMap<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    /** Xunlei accounts: name → password. */
    private final Map<String, String> xunleiAccounts = new LinkedHashMap<>();
    final List<String> xunleiMembers = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The clouds' state is kept under its own lock: the router (this) fetches from the clouds while it holds its own. */
    private final Object cloudLock = new Object();
    private int serial = 1000;

    VideoStandIn(RouterStandIn router, CloudStandIn cloud) {
        this.router = router;
        this.cloud = cloud;
        functions.add("quickbird");
        xunleiAccounts.put("看片达人", "xl123456");
        Movie a = new Movie("v1001", "流浪地球", "The Wandering Earth", 10, 15728640L, "8f2e1c3b4a5d6e7f8091a2b3c4d5e6f708192a3b");
        a.caption = "1\n00:00:01,000 --> 00:00:04,000\n我们的征途是星辰大海\n";
        Movie b = new Movie("v1002", "盗梦空间", "Inception", 30, 12582912L, "1a2b3c4d5e6f708192a3b4c5d6e7f8091a2b3c4d");
        b.siteSubtitles.put("Inception.chs.srt", "1\n00:00:02,000 --> 00:00:05,000\n你在等一列火车\n");
        b.siteSubtitles.put("Inception.chs.ass", "[Script Info]\nTitle: 盗梦空间\n");
        Movie c = new Movie("v1003", "盗梦空间 导演剪辑版", "Inception Directors Cut", 50, 11534336L, "2b3c4d5e6f708192a3b4c5d6e7f8091a2b3c4d5e");
        // a free film over 4 GB: a FAT32 disk can't hold it
        Movie d = new Movie("v1004", "地球脉动", "Planet Earth", 0, 4831838208L, "3c4d5e6f708192a3b4c5d6e7f8091a2b3c4d5e6f");
        for (Movie m : new Movie[] {a, b, c, d}) {
            movies.put(m.id, m);
        }
    }

    /** A test's own call: the diamonds an account holds, kept in its mining wallet, which video pay spends. */
    public void setDiamonds(String account, int count) {
        MiningStandIn.current().miner(account).diamond = count;
    }

    public long diamondsOf(String account) {
        return MiningStandIn.current().miner(account).diamond;
    }

    /** The price of a film this service knows; -1: none. The catalogue is fixed at the start: the shop reads it
     * without the clouds' lock (under its own, which the portal takes to read what a user bought). */
    int price(String videoId) {
        Movie m = movies.get(videoId);
        return m == null ? -1 : m.price;
    }

    /** The title of a film this service knows; null: none. */
    String title(String videoId) {
        Movie m = movies.get(videoId);
        return m == null ? null : m.title;
    }

    public List<String> subtitleReports() {
        synchronized (cloudLock) {
            return new ArrayList<>(subtitleReports);
        }
    }

    /** Takes a firmware function away or gives it back. */
    public synchronized void setFunction(String name, boolean offered) {
        functions.remove(name);
        if (offered) {
            functions.add(name);
        }
    }

    // ---------------------------------------------------------------- router ubus

    @Override
    public synchronized JSONObject ubus(String key, JSONObject args) throws JSONException {
        JSONObject ok = new JSONObject().put("status", 0);
        switch (key) {
            case "xapi.adv.get_server_function":
                return ok.put("function", new JSONArray(functions));
            case "xapi.xDownload.add":
                return add(args.optString("params"), args.optInt("type"));
            case "xapi.xDownload.status":
                return status();
            case "xapi.xDownload.start":
            case "xapi.xDownload.pause": {
                Task t = tasks.get(args.optLong("params"));
                if (t == null) {
                    return new JSONObject().put("status", 1);
                }
                if (t.state == 4) {
                    step(t);
                }
                if (t.state != 6 && t.state < 100) {
                    t.doneAt = System.currentTimeMillis();
                    t.state = key.endsWith("pause") ? 0 : 4;
                }
                return ok;
            }
            case "xapi.xDownload.remove":
                return remove(String.valueOf(args.opt("params")), args.optInt("info"));
            case "xapi.xDownload.del_num":
                return remove(args.optString("params"), args.optInt("info"));
            case "xapi.xDownload.get_file_list":
                return ok.put("file_info", torrents(router.storage, new JSONArray()));
            case "xapi.xDownload.add_subtitle":
                return addSubtitle(args.optString("http"), args.optString("referer"), args.optString("path"));
            case "xapi.quickbird.get_portalInfo_info": {
                boolean on = quickbirdServer && (trialLeft() > 0
                        || quickbirdAccess && xunleiMembers.contains(quickbirdUser.optString("userid")));
                return ok.put("public_ip", "127.0.0.1").put("sp_name", "电信").put("province_name", "北京")
                        .put("can_upgrade", 1).put("downstream", on ? 102400 : 20480).put("upstream", on ? 20480 : 4096)
                        .put("max_downstream", 102400).put("max_upstream", 20480);
            }
            case "xapi.quickbird.get_quickbird_try_info":
                // try_duration in minutes, remain_time in seconds, as the app reads them
                return ok.put("interface_ip", "127.0.0.1").put("number_of_try", quickbirdTries)
                        .put("try_duration", TRIAL_MINUTES).put("remain_time", trialLeft());
            case "xapi.quickbird.get_quickbird_user_info": {
                JSONObject reply = new JSONObject(quickbirdUser.toString()).put("status", 0);
                // result 0: a Xunlei account is bound
                return reply.put("result", quickbirdUser.has("userid") && !"0".equals(quickbirdUser.optString("userid")) ? 0 : 1);
            }
            case "xapi.quickbird.set_quickbird_user_info":
                for (String k : new String[] {"userid", "token", "refresh_token", "scope"}) {
                    quickbirdUser.put(k, args.optString(k));
                }
                return ok;
            case "xapi.quickbird.set_quickbird_access_server":
                if (args.optInt("enable") == 1 && args.optInt("type") == 2 && trialLeft() == 0) {
                    // a free trial: one of the tries the line has left
                    if (quickbirdTries == 0) {
                        return ok.put("status", 1);
                    }
                    quickbirdTries--;
                    trialEnds = System.currentTimeMillis() + TRIAL_MINUTES * 60000L;
                } else if (args.optInt("type") != 2) {
                    quickbirdAccess = args.optInt("enable") == 1;
                }
                return ok;
            case "xapi.adv.quickbird_server":
                quickbirdServer = args.optInt("enable") == 1;
                return ok;
            default:
                return null;
        }
    }

    /** Seconds left of the running QuickBird trial; 0: none runs. */
    private long trialLeft() {
        return Math.max(0, (trialEnds - System.currentTimeMillis() + 999) / 1000);
    }

    /** A new task from a link (type 2 magnet, 3 http, 4 ed2k, 6 thunder), a torrent's bytes (1) or a torrent on the router (5). */
    private JSONObject add(String params, int type) throws JSONException {
        String name = null;
        long size = 0;
        String link = params;
        try {
            if (type == 1 || type == 5) {
                byte[] torrent;
                if (type == 1) {
                    torrent = Base64.getMimeDecoder().decode(params);
                } else {
                    File f = router.file(params);
                    torrent = f == null || !f.isFile() ? new byte[0] : Files.readAllBytes(f.toPath());
                }
                Object[] info = torrentInfo(torrent);
                name = (String) info[0];
                size = (Long) info[1];
            } else if (type == 2 && params.startsWith("magnet:?")) {
                Map<String, String> q = query(params.substring("magnet:?".length()));
                name = q.containsKey("dn") ? q.get("dn") : q.get("xt");
                size = q.containsKey("xl") ? Long.parseLong(q.get("xl")) : 0;
            } else if (type == 4 && params.startsWith("ed2k://|file|")) {
                String[] parts = params.split("\\|");
                name = URLDecoder.decode(parts[2], "UTF-8");
                size = Long.parseLong(parts[3]);
            } else if (type == 6 && params.startsWith("thunder://")) {
                String inner = new String(Base64.getDecoder().decode(params.substring(10)), StandardCharsets.UTF_8);
                link = inner.substring(2, inner.length() - 2);
                name = lastSegment(link);
            } else if (type == 3 && params.matches("(?i)(https?|ftp)://.+")) {
                name = lastSegment(params);
            }
        } catch (RuntimeException | IOException e) {
            name = null;
        }
        if (name == null || name.isEmpty()) {
            return new JSONObject().put("status", 1);
        }
        for (Task t : tasks.values()) {
            if (t.link.equals(link) || (type == 1 || type == 5) && t.name.equals(name)) {
                return new JSONObject().put("status", 5);
            }
        }
        if (tasks.size() >= TASK_LIMIT) {
            return new JSONObject().put("status", 9);
        }
        if (size > router.freeKb(0) * 1024) {
            return new JSONObject().put("status", 2);
        }
        Task task = new Task(nextTaskId++, type, link, name, size);
        tasks.put(task.id, task);
        return new JSONObject().put("status", 0).put("result", String.valueOf(task.id));
    }

    /** The task table; running tasks have moved on with the time since the last read. */
    private JSONObject status() throws JSONException {
        JSONArray all = new JSONArray();
        for (Task t : tasks.values()) {
            if (t.state == 99) {
                t.state = 4;
                t.doneAt = System.currentTimeMillis();
            } else if (t.state == 4) {
                step(t);
            }
            // percent in hundredths of a per cent (5000: half), as the app reads it
            int percent = t.size > 0 ? (int) (t.done * 10000 / t.size) : (t.state == 6 ? 10000 : 0);
            all.put(new JSONObject().put("status", 0).put("currentStatus", t.state)
                    .put("rateDownload", t.state == 4 ? LINE_RATE : 0).put("rateUpload", 0)
                    .put("isFinished", t.state == 6 ? 1 : 0).put("taskSize", sizeText(t.size))
                    .put("taskName", t.name).put("percent", percent).put("taskId", t.id).put("type", t.type)
                    .put("addedDate", t.added).put("doneDate", t.doneDate));
        }
        return new JSONObject().put("status", 0).put("allInfo", all);
    }

    /** A size as the router writes it: a number and a unit letter (B, M or G). */
    static String sizeText(long bytes) {
        if (bytes >= 1L << 30) {
            return String.format(Locale.ROOT, "%.2fG", bytes / (double) (1L << 30));
        }
        return bytes >= 1L << 20 ? String.format(Locale.ROOT, "%.2fM", bytes / (double) (1L << 20)) : bytes + "B";
    }

    private void step(Task t) {
        if (t.type == 3 || t.type == 6) {
            // an http link is fetched at once; one that can't be fetched is a bad link
            try {
                byte[] data = fetch(t.link);
                Files.write(new File(downloads(), t.name).toPath(), data);
                t.size = data.length;
                t.done = data.length;
            } catch (IOException e) {
                t.state = 102;
                return;
            }
        } else {
            long now = System.currentTimeMillis();
            t.done = Math.min(t.size, t.done + LINE_RATE * (now - t.doneAt) / 1000);
            t.doneAt = now;
            if (t.done < t.size) {
                return;
            }
            // the content of a peer-to-peer download is not to be had here: a file of its size
            try (RandomAccessFile f = new RandomAccessFile(new File(downloads(), t.name), "rw")) {
                f.setLength(t.size);
            } catch (IOException e) {
                t.state = 107;
                return;
            }
        }
        t.state = 6;
        t.doneDate = System.currentTimeMillis() / 1000;
    }

    /** The downloader's folder on the router's disk, where the video scan looks too. */
    File downloads() {
        File dir = new File(router.storage, "xcloud/xDownload");
        dir.mkdirs();
        return dir;
    }

    /** Removes the tasks "id1,id2"; with info 1 their files too. */
    private JSONObject remove(String ids, int withFiles) throws JSONException {
        int removed = 0;
        // one id, or several as the batch delete sends them: "[id1,id2]"
        for (String id : ids.replaceAll("[\\[\\]]", "").split(",")) {
            Task t;
            try {
                t = tasks.remove(Long.parseLong(id.trim()));
            } catch (NumberFormatException e) {
                t = null;
            }
            if (t != null) {
                removed++;
                if (withFiles == 1) {
                    new File(downloads(), t.name).delete();
                }
            }
        }
        return new JSONObject().put("status", removed > 0 ? 0 : 1);
    }

    /** The .torrent files under a folder, by folder. */
    private JSONArray torrents(File folder, JSONArray into) throws JSONException {
        File[] entries = folder.listFiles();
        if (entries == null) {
            return into;
        }
        JSONArray names = new JSONArray();
        for (File e : entries) {
            if (e.isDirectory()) {
                torrents(e, into);
            } else if (e.getName().toLowerCase(Locale.ROOT).endsWith(".torrent")) {
                names.put(new JSONObject().put("name", e.getName()));
            }
        }
        if (names.length() > 0) {
            into.put(new JSONObject().put("path", router.path(folder) + "/").put("file_list", names));
        }
        return into;
    }

    /** Fetches a subtitle and saves it next to the video, under the video's name. */
    private JSONObject addSubtitle(String http, String referer, String videoPath) throws JSONException {
        File video = router.file(videoPath);
        if (video == null || !video.isFile() || http.isEmpty()) {
            return new JSONObject().put("status", 3);
        }
        try {
            byte[] data = fetch(http);
            String ext = http.substring(http.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            String base = video.getName().replaceAll("\\.[^.]+$", "");
            Files.write(new File(video.getParentFile(), base + "." + ext).toPath(), data);
            return new JSONObject().put("status", 0);
        } catch (IOException | RuntimeException e) {
            return new JSONObject().put("status", 1);
        }
    }

    private static byte[] fetch(String link) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(link).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(10000);
        if (c.getResponseCode() / 100 != 2) {
            throw new IOException("HTTP " + c.getResponseCode());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }

    private static String lastSegment(String link) throws IOException {
        String path = new URL(link).getPath();
        return URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), "UTF-8");
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    /** A torrent's info name and total length (bencoding). */
    static Object[] torrentInfo(byte[] torrent) {
        int[] at = {0};
        Map<?, ?> meta = (Map<?, ?>) bdecode(torrent, at);
        Map<?, ?> info = (Map<?, ?>) meta.get("info");
        long length = 0;
        if (info.get("length") != null) {
            length = (Long) info.get("length");
        } else {
            for (Object f : (List<?>) info.get("files")) {
                length += (Long) ((Map<?, ?>) f).get("length");
            }
        }
        return new Object[] {info.get("name"), length};
    }

    private static Object bdecode(byte[] b, int[] at) {
        char c = (char) b[at[0]];
        if (c == 'i') {
            int end = indexOf(b, 'e', at[0]);
            long v = Long.parseLong(new String(b, at[0] + 1, end - at[0] - 1, StandardCharsets.US_ASCII));
            at[0] = end + 1;
            return v;
        }
        if (c == 'l' || c == 'd') {
            at[0]++;
            List<Object> list = new ArrayList<>();
            Map<String, Object> map = new LinkedHashMap<>();
            while (b[at[0]] != 'e') {
                Object item = bdecode(b, at);
                if (c == 'd') {
                    map.put((String) item, bdecode(b, at));
                } else {
                    list.add(item);
                }
            }
            at[0]++;
            return c == 'd' ? map : list;
        }
        int colon = indexOf(b, ':', at[0]);
        int len = Integer.parseInt(new String(b, at[0], colon - at[0], StandardCharsets.US_ASCII));
        String s = new String(b, colon + 1, len, StandardCharsets.UTF_8);
        at[0] = colon + 1 + len;
        return s;
    }

    private static int indexOf(byte[] b, char c, int from) {
        for (int i = from; i < b.length; i++) {
            if (b[i] == c) {
                return i;
            }
        }
        throw new IllegalArgumentException("not bencoded");
    }

    // ---------------------------------------------------------------- cloud HTTP

    @Override
    public boolean http(HttpExchange exchange, String host, String path, Map<String, String> params, byte[] body)
            throws IOException {
        Object reply;
        try {
            synchronized (cloudLock) {
                reply = route(host, path, params);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        if (reply == null) {
            return false;
        }
        if (reply instanceof JSONObject) {
            Servers.sendJson(exchange, reply.toString());
        } else if (reply instanceof byte[]) {
            byte[] data = (byte[]) reply;
            Servers.send(exchange, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream", data);
        } else {
            String text = (String) reply;
            Servers.send(exchange, 200, text.startsWith("<") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8",
                    text.getBytes(StandardCharsets.UTF_8));
        }
        return true;
    }

    private static JSONObject ok(Object data) throws JSONException {
        JSONObject o = new JSONObject().put("errorcode", "0").put("errormsg", "ok");
        return data == null ? o : o.put("data", data);
    }

    private static JSONObject error(String code, String msg) throws JSONException {
        return new JSONObject().put("errorcode", code).put("errormsg", msg);
    }

    private Object route(String host, String path, Map<String, String> p) throws JSONException, IOException {
        String tail = path.substring(path.lastIndexOf('/') + 1);
        switch (host) {
            case "api.posters.example":
                if (path.startsWith("/video/data/poster/filename/")) {
                    Movie m = byName(tail);
                    return m == null ? error("1", "没有海报").put("data", "") : ok(new JSONObject().put("pic", "https://api.posters.example/poster/" + m.id + ".png"));
                }
                return path.startsWith("/poster/") ? poster(tail) : null;
            case "api.douban.com":
                if (path.equals("/v2/movie/search")) {
                    return doubanSearch(p.getOrDefault("q", ""));
                }
                return path.startsWith("/img/") ? poster(tail) : null;
            case "api.media-host.example":
                if (path.startsWith("/video/data/subtitle/filename/")) {
                    Movie m = byName(tail);
                    return m == null || m.caption == null ? error("1", "没有字幕")
                            : ok(new JSONObject().put("caption", "https://api.media-host.example/video/data/caption/" + m.id + ".srt"));
                }
                if (path.startsWith("/video/data/caption/")) {
                    Movie m = movies.get(tail.replace(".srt", ""));
                    return m == null || m.caption == null ? null : m.caption;
                }
                return null;
            case "www.zimuku.net":
                return path.equals("/search") ? zimukuSearch(p.getOrDefault("q", "")) : null;
            case "www.subku.net":
                return subku(path);
            case "online-api.service-a.example":
                if (path.equals("/router/reported/subtitleReport") && !p.getOrDefault("video_name", "").isEmpty()) {
                    subtitleReports.add(p.get("video_name"));
                    return ok(null);
                }
                return path.equals("/router/reported/subtitleReport") ? error("1", "视频名称为空") : null;
            case "online-api.service.example":
                return path.startsWith("/users/busin/") ? singles(tail, p) : null;
            case "api.video.example":
                // video pay and its orders spend the account's mining wallet: the mining area answers them
                return null;
            case "api.mediacount.example":
                if (path.equals("/video/data/download_video_count")) {
                    downloadCounts.merge(p.getOrDefault("vid", ""), 1, Integer::sum);
                    return ok(null);
                }
                return null;
            case "www.videoportal.example":
            case "www.movie-picks.example":
            case "www.media-portal.example":
                return portal(path, p);
            case "shop.example":
                return page("新路由商城", "<p>智能路由器、移动硬盘与配件。</p><ul><li>新路由3 · 399元</li><li>2TB移动硬盘 · 459元</li></ul>");
            case "open.account.xunlei.com":
            case "api.portal.swjsq.vip.xunlei.com":
            case "pay.xunlei.com":
            case "i.xunlei.com":
                return xunlei(host + path, p);
            default:
                return null;
        }
    }

    private Movie byName(String name) {
        for (Movie m : movies.values()) {
            if (m.named(name)) {
                return m;
            }
        }
        return null;
    }

    private List<Movie> search(String word) {
        List<Movie> found = new ArrayList<>();
        String w = word.toLowerCase(Locale.ROOT).trim();
        for (Movie m : movies.values()) {
            if (!w.isEmpty() && (m.title.toLowerCase(Locale.ROOT).contains(w) || m.originalTitle.toLowerCase(Locale.ROOT).contains(w))) {
                found.add(m);
            }
        }
        return found;
    }

    /** A poster picture for a film id ("v1001.png"). */
    private Object poster(String file) throws IOException {
        Movie m = movies.get(file.replace(".png", ""));
        if (m == null) {
            return null;
        }
        BufferedImage image = new BufferedImage(60, 90, BufferedImage.TYPE_INT_RGB);
        Color color = new Color(m.id.hashCode() & 0xffffff);
        for (int x = 0; x < 60; x++) {
            for (int y = 0; y < 90; y++) {
                image.setRGB(x, y, y < 70 ? color.getRGB() : Color.DARK_GRAY.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private JSONObject doubanSearch(String q) throws JSONException {
        JSONArray subjects = new JSONArray();
        for (Movie m : search(q)) {
            String img = "http://api.douban.com/img/" + m.id + ".png";
            subjects.put(new JSONObject().put("title", m.title).put("original_title", m.originalTitle)
                    .put("id", m.id).put("images", new JSONObject().put("large", img).put("medium", img).put("small", img)));
        }
        return new JSONObject().put("count", subjects.length()).put("start", 0).put("total", subjects.length())
                .put("subjects", subjects);
    }

    /** The subtitle site's search page: one item per film with its subtitles in a table. */
    private String zimukuSearch(String q) {
        StringBuilder html = new StringBuilder("<html><body>");
        for (Movie m : search(q)) {
            if (m.siteSubtitles.isEmpty()) {
                continue;
            }
            html.append("<div class=\"item prel clearfix\"><h3>").append(m.title).append("</h3><table><tbody>");
            int i = 0;
            for (String file : m.siteSubtitles.keySet()) {
                html.append("<tr><td class=\"first\"><a href=\"/detail/").append(m.id).append('-').append(i)
                        .append(".html\" title=\"").append(file).append("\">").append(file).append("</a></td>")
                        .append("<td class=\"tac\"><i title=\"字幕质量:").append(5 - i).append("\"></i></td></tr>");
                i++;
            }
            html.append("</tbody></table></div>");
        }
        return html.append("</body></html>").toString();
    }

    /** The download site: /dld/<film>-<n>.html is a subtitle's page, /download/<film>-<n>/<file> its file. */
    private String subku(String path) {
        Matcher m = Pattern.compile("^/(dld|download)/(v\\d+)-(\\d+)(\\.html|/.*)$").matcher(path);
        if (!m.matches() || !movies.containsKey(m.group(2))) {
            return null;
        }
        List<String> files = new ArrayList<>(movies.get(m.group(2)).siteSubtitles.keySet());
        int n = Integer.parseInt(m.group(3));
        if (n >= files.size()) {
            return null;
        }
        String file = files.get(n);
        if (m.group(1).equals("dld")) {
            return "<html><body><div class=\"down clearfix\"><a href=\"/download/" + m.group(2) + "-" + n + "/" + file
                    + "\">下载字幕</a></div></body></html>";
        }
        return movies.get(m.group(2)).siteSubtitles.get(file);
    }

    private JSONObject singles(String method, Map<String, String> p) throws JSONException {
        String uid = p.get("uid");
        if (uid != null && !singles.containsKey(uid)) {
            // every account starts with its favourites list
            singles.put(uid, new ArrayList<>(List.of(new Single(String.valueOf(nextSingleId++), "我喜欢的影片"))));
        }
        if (method.equals("getSingeList")) {
            JSONArray list = new JSONArray();
            for (Single s : singles.getOrDefault(uid, new ArrayList<>())) {
                Movie first = s.videos.isEmpty() ? null : movies.get(s.videos.get(0));
                list.put(new JSONObject().put("id", s.id).put("single_name", s.name)
                        .put("coberImg", first == null ? "" : "https://api.posters.example/poster/" + first.id + ".png")
                        .put("videoNumber", String.valueOf(s.videos.size())).put("describe", "").put("label", ""));
            }
            return ok(new JSONObject().put("totalPage", list.length() == 0 ? 0 : 1).put("list", list));
        }
        if (method.equals("addSinge")) {
            String name = p.getOrDefault("singeName", "").trim();
            if (uid == null || name.isEmpty()) {
                return error("1", "参数错误");
            }
            List<Single> own = singles.computeIfAbsent(uid, k -> new ArrayList<>());
            for (Single s : own) {
                if (s.name.equals(name)) {
                    return error("2", "片单已存在");
                }
            }
            Single s = new Single(String.valueOf(nextSingleId++), name);
            own.add(s);
            return ok(new JSONObject().put("insert_id", s.id));
        }
        if (method.equals("delSinge")) {
            List<Single> own = singles.getOrDefault(uid, new ArrayList<>());
            return own.removeIf(s -> s.id.equals(p.get("id"))) ? ok(null) : error("1", "片单不存在");
        }
        Single single = single(p.get("singe_id"));
        if (method.equals("getSingeVideoList")) {
            if (single == null) {
                return error("1", "片单不存在");
            }
            JSONArray data = new JSONArray();
            for (String vid : single.videos) {
                Movie m = movies.get(vid);
                data.put(new JSONObject().put("video_id", m.id).put("title", m.title)
                        .put("pic", "https://api.posters.example/poster/" + m.id + ".png").put("winning", "")
                        .put("douban", "8.0").put("video_label", "科幻").put("definition", "高清")
                        .put("url", "https://www.media-portal.example/0.6/details.html?id=" + m.id));
            }
            return ok(new JSONObject().put("totalPage", data.length() == 0 ? 0 : 1).put("data", data));
        }
        if (!method.equals("addSingeVideo") && !method.equals("delSingeVideo")) {
            return null;
        }
        if (single == null) {
            return error("1", "片单不存在");
        }
        String vid = p.getOrDefault("video_id", "");
        if (method.equals("delSingeVideo")) {
            // the ids of the videos taken out, joined with commas
            List<String> gone = List.of(vid.split(","));
            return single.videos.containsAll(gone) && single.videos.removeAll(gone) ? ok(null) : error("1", "影片不在片单中");
        }
        if (!movies.containsKey(vid)) {
            return error("1", "影片不存在");
        }
        if (!single.videos.contains(vid)) {
            single.videos.add(vid);
        }
        return ok(null);
    }

    private Single single(String id) {
        for (List<Single> own : singles.values()) {
            for (Single s : own) {
                if (s.id.equals(id)) {
                    return s;
                }
            }
        }
        return null;
    }

    /** The H5 portal: the films with their price and download link, and the films' files. */
    private Object portal(String path, Map<String, String> p) throws JSONException {
        if (path.startsWith("/files/")) {
            for (Movie m : movies.values()) {
                if (path.equals("/files/" + m.fileName())) {
                    byte[] data = new byte[(int) Math.min(m.size, 16L << 20)]; // of a film over 4 GB, its first 16 MiB
                    for (int i = 0; i < data.length; i++) {
                        data[i] = (byte) (i * 31 + m.id.hashCode());
                    }
                    return data;
                }
            }
            return null;
        }
        if (!path.endsWith(".html")) {
            return null;
        }
        Movie film = movies.get(p.getOrDefault("id", ""));
        if (film != null) {
            // a film's page: its controls call the app's JS bridge (XBridge) with the download (a free film or one the
            // page's user bought) or the payment
            boolean own = film.price == 0 || MiningStandIn.current().bought(p.get("userid"), film.id);
            String download = new JSONObject().put("list", new JSONArray().put(new JSONObject()
                    .put("url", "http://www.videoportal.example/files/" + film.fileName()).put("size", sizeText(film.size))))
                    .put("ttype", "1").put("vid", film.id).toString();
            String pay = new JSONObject().put("title", film.title).put("diamond", String.valueOf(film.price))
                    .put("videoid", film.id).toString();
            return page(film.title, "<img src=\"https://api.posters.example/poster/" + film.id + ".png\"><p>"
                    + (film.price == 0 ? "免费" : film.price + "宝石") + "</p>"
                    + (own ? control("download", download, "下载") : "") + (film.price == 0 ? "" : control("pay", pay, "支付")));
        }
        StringBuilder body = new StringBuilder("<ul>");
        for (Movie m : movies.values()) {
            // a film's link carries its title: the app opens it on a screen of its own
            body.append("<li><img src=\"https://api.posters.example/poster/").append(m.id).append(".png\"><a href=\"/0.6/details.html?id=")
                    .append(m.id).append("&amp;title=").append(enc(m.title)).append("&amp;userid=").append(enc(p.getOrDefault("userid", "")))
                    .append("&amp;device=").append(enc(p.getOrDefault("device", "")))
                    .append("\">").append(m.title).append("</a> · ").append(m.price == 0 ? "免费" : m.price + "宝石").append("</li>");
        }
        return page("影视发现", body.append("</ul>").toString());
    }

    /** A page's control whose script calls the app's bridge: XBridge.callHandler(name, data, callbackId). */
    private static String control(String handler, String data, String text) {
        return "<button onclick=\"XBridge.callHandler('" + handler + "', '" + data.replace("\\", "\\\\").replace("'", "\\'")
                .replace("&", "&amp;").replace("\"", "&quot;") + "', '" + handler + "')\">" + text + "</button>";
    }

    private static String page(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>"
                + body + "</body></html>";
    }

    /** The Xunlei account (sign in by name), its tokens, user info and speed-up state, and its pages. */
    private Object xunlei(String where, Map<String, String> p) throws JSONException {
        switch (where) {
            case "open.account.xunlei.com/oauth2/authorize":
                return page("迅雷账号登录", "<form action=\"/oauth2/login?redirect_uri=" + enc(p.getOrDefault("redirect_uri", ""))
                        + "\" method=\"post\"><input name=\"xlname\" placeholder=\"迅雷账号\">"
                        + "<input name=\"xlpwd\" type=\"password\" placeholder=\"密码\"></form>"
                        + "<script>/* on answer: location.href = r.location */</script>");
            case "open.account.xunlei.com/oauth2/login": {
                String name = p.getOrDefault("xlname", "").trim();
                if (name.isEmpty()) {
                    return new JSONObject().put("status", 1).put("msg", "请输入迅雷账号");
                }
                if (!p.getOrDefault("xlpwd", "").equals(xunleiAccounts.get(name))) {
                    return new JSONObject().put("status", 2).put("msg", "账号或密码错误");
                }
                String code = "c" + (serial++);
                codes.put(code, name);
                return new JSONObject().put("status", 0).put("location", p.get("redirect_uri") + "?code=" + code);
            }
            case "open.account.xunlei.com/oauth2/token": {
                JSONObject req = new JSONObject(p.getOrDefault("json", "{}"));
                String name = codes.remove(req.optString("code"));
                if (name == null) {
                    return new JSONObject().put("rtn", 1).put("msg", "授权码无效").put("result", 400);
                }
                String token = "at" + (serial++);
                tokens.put(token, name);
                return new JSONObject().put("rtn", 0).put("msg", "").put("result", 200).put("uid", uid(name))
                        .put("access_token", token).put("access_expires", "7200").put("refresh_token", "rt" + (serial++))
                        .put("refresh_expires", "2592000").put("scope", req.optString("scope", "user_info"));
            }
            case "open.account.xunlei.com/oauth2/userinfo": {
                String name = tokens.get(p.getOrDefault("access_token", ""));
                if (name == null) {
                    return new JSONObject().put("rtn", 1).put("msg", "token无效");
                }
                String avatar = "https://api.posters.example/poster/v1001.png";
                return new JSONObject().put("rtn", 0).put("msg", "").put("nickname", name).put("figureurl1", avatar)
                        .put("figureurl2", avatar);
            }
            case "api.portal.swjsq.vip.xunlei.com/v2/speed_info": {
                String userid = p.getOrDefault("userid", "");
                if (!tokens.containsValue(name(userid))) {
                    return new JSONObject().put("errno", 1).put("message", "用户未登录");
                }
                boolean member = xunleiMembers.contains(userid);
                return new JSONObject().put("errno", 0).put("message", "").put("down_speed", member ? 1 : 0)
                        .put("up_speed", member ? 1 : 0).put("is_down_expire", member ? 0 : 1).put("is_up_expire", member ? 0 : 1);
            }
            case "pay.xunlei.com/swjsq/wap.html":
                return page("开通迅雷快鸟会员", "<p>" + p.getOrDefault("nickname", "") + "，当前未开通加速会员。</p>");
            case "i.xunlei.com/register.html":
                if (p.containsKey("xlname")) {
                    // the form posted: a new account of a free name and a password of six or more characters
                    String name = p.get("xlname").trim();
                    if (name.isEmpty() || xunleiAccounts.containsKey(name) || p.getOrDefault("xlpwd", "").length() < 6) {
                        return new JSONObject().put("status", 1).put("msg", name.isEmpty() || !xunleiAccounts.containsKey(name)
                                ? "请输入账号和至少6位的密码" : "该账号已被注册");
                    }
                    xunleiAccounts.put(name, p.get("xlpwd"));
                    return new JSONObject().put("status", 0).put("msg", "注册成功");
                }
                return page("注册迅雷账号", "<form action=\"/register.html\" method=\"post\"><input name=\"xlname\" "
                        + "placeholder=\"迅雷账号\"><input name=\"xlpwd\" type=\"password\" placeholder=\"密码\"></form>");
            default:
                return null;
        }
    }

    /** The Xunlei user id of a name, and back. */
    static String uid(String name) {
        return "xl" + Integer.toHexString(name.hashCode());
    }

    private String name(String uid) {
        for (String n : tokens.values()) {
            if (uid(n).equals(uid)) {
                return n;
            }
        }
        return null;
    }

    private static String enc(String s) {
        try {
            return java.net.URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            return s;
        }
    }

    // ---------------------------------------------------------------- magnet search (port 185)

    /** The magnet search service: a session (mid, cookie), a search (sid) and its pages of ten. */
    void handleMagnet(HttpExchange exchange) throws IOException {
        synchronized (cloudLock) {
            magnet(exchange);
        }
    }

    private void magnet(HttpExchange exchange) throws IOException {
        Map<String, String> p = Servers.params(exchange, Servers.body(exchange));
        String path = exchange.getRequestURI().getPath();
        try {
            JSONObject reply = null;
            switch (path) {
                case "/m.py/get_mid":
                    mids.add("m" + (serial++));
                    reply = new JSONObject().put("mid", mids.get(mids.size() - 1));
                    break;
                case "/m.py/login":
                    reply = new JSONObject();
                    if (mids.contains(p.get("mid"))) {
                        cookies.add("k" + (serial++));
                        reply.put("cookie", cookies.get(cookies.size() - 1));
                    }
                    break;
                case "/s.py/s":
                    reply = new JSONObject();
                    if (cookies.contains(p.get("cookie"))) {
                        String sid = "s" + (serial++);
                        searches.put(sid, p.getOrDefault("word", ""));
                        reply.put("sid", sid);
                    }
                    break;
                case "/q.py/q": {
                    reply = new JSONObject();
                    String word = searches.get(p.get("sid"));
                    if (word != null && cookies.contains(p.get("cookie"))) {
                        List<Movie> found = search(word);
                        int page = Integer.parseInt(p.getOrDefault("page", "0"));
                        JSONArray list = new JSONArray();
                        for (int i = page * 10; i < Math.min(found.size(), page * 10 + 10); i++) {
                            Movie m = found.get(i);
                            list.put(new JSONObject().put("btih", "http://127.0.0.1:185/magnet.py/get_info_by_code?code=" + m.btih)
                                    .put("count", String.valueOf(downloadCounts.getOrDefault(m.id, 0) + 1))
                                    .put("size", String.valueOf(m.size)).put("title", m.fileName()));
                        }
                        reply.put("list", list);
                    }
                    break;
                }
                case "/magnet.py/get_info_by_code": {
                    String callback = p.getOrDefault("callback", "");
                    for (Movie m : movies.values()) {
                        if (m.btih.equalsIgnoreCase(p.getOrDefault("code", ""))) {
                            String json = new JSONObject().put("info", new JSONObject().put("btih", m.magnet())).toString();
                            Servers.send(exchange, 200, "application/javascript", (callback + "(" + json + ")").getBytes(StandardCharsets.UTF_8));
                            return;
                        }
                    }
                    Servers.send(exchange, 200, "application/javascript", (callback + "({})").getBytes(StandardCharsets.UTF_8));
                    return;
                }
                default:
                    break;
            }
            if (reply == null) {
                Servers.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                Servers.sendJson(exchange, reply.toString());
            }
        } catch (JSONException | NumberFormatException e) {
            Servers.send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }
}
