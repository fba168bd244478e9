// Host side of the stand-ins (not part of the app): the mining, gold mine and jewel field services (MiningAPI, GoldMineAPI, SmsAPI, ZhiMaAPI, ShopRecordAPI), the router's CDN methods, and the WeChat side.
// WeChat's sign-in (OAuth) and pay are a sign-in and a billing service: plain stand-ins that keep the authorisations
// they grant and the orders they are given; a payment answers unpaid unless a test's own call marked its order paid.
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/** One area of the stand-ins; its state is fresh for each start of the stand-ins. */
public final class MiningStandIn implements StandIns.Area {

    /** The mail the cloud's login reply gives an account. */
    static final String MAIL_DOMAIN = "@mail.example";
    static final int PAGE_SIZE = 10;
    /** The merchant's WeChat Pay account and signing key. */
    static final String WX_PARTNER = "1900000109";
    private static final String WX_PAY_KEY = "standin-merchant-key";

    /** The mining account of one xcloud account. */
    static final class Miner {
        long diamond;
        /** Diamonds mined per day by the bound router, oldest first (the last is yesterday's). */
        final List<Long> dailyDiamond = new ArrayList<>();
        double coin;
        double yesterdayCoin;
        String wallet = "";
        String wxOpenId;
        String wxNickname = "";
        String mobile = "";
        String realName;
        String idCard;
        boolean shared;
        final List<JSONObject> diamondWithdrawals = new ArrayList<>();
        final List<JSONObject> coinWithdrawals = new ArrayList<>();
        final List<JSONObject> purchases = new ArrayList<>();
        final List<JSONObject> recharges = new ArrayList<>();
    }

    /** An SMS code sent to a phone. */
    static final class Sms {
        final String code;
        final String mobile;
        final String account;
        boolean verified;

        Sms(String code, String mobile, String account) {
            this.code = code;
            this.mobile = mobile;
            this.account = account;
        }
    }

    /** A diamond recharge order, and the WeChat pay order behind it. */
    static final class Order {
        final String orderNo;
        final String account;
        final JSONObject item;
        boolean paid;
        boolean credited;

        Order(String orderNo, String account, JSONObject item) {
            this.orderNo = orderNo;
            this.account = account;
            this.item = item;
        }
    }

    private final RouterStandIn router;
    private final CloudStandIn cloud;

    private final Map<String, Miner> miners = new LinkedHashMap<>();
    private final Map<String, Sms> sms = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    /** The real-name checks started with generateSign: params → sign. */
    private final Map<String, String> pendingAuth = new LinkedHashMap<>();
    private final Map<String, String[]> pendingAuthDetails = new LinkedHashMap<>();
    /** WeChat: codes granted and not yet exchanged (code → openid), tokens (token → openid), users (openid → nickname). */
    private final Map<String, String> wxCodes = new LinkedHashMap<>();
    private final Map<String, String> wxTokens = new LinkedHashMap<>();
    private final Map<String, String> wxUsers = new LinkedHashMap<>();
    /** WeChat: what the phone's WeChat user sent on (scene, title, url), in order. */
    private final List<String[]> wxShares = new ArrayList<>();
    /** On-chain wallet balances, in micro-coins, from the withdrawals made to them. */
    private final Map<String, Long> walletMicro = new LinkedHashMap<>();
    private final Random random = new Random(20261214L);
    /** The SMS codes of a fresh start come in a fixed order (242676, 414877, 783543, …), as the phone receives them. */
    private final Random smsRandom = new Random(20261214L);
    private int serial;
    private int smsSerial = 1000;

    // the router's CDN (mining) plugin
    private int upSpeed;
    private int upSwitch;
    private int downSpeed;
    private int downSwitch;
    /** MB; 0 = no limit. */
    private int diskLimit;
    /** GB of cache the plugin keeps on the disk. */
    private int cacheGb = 12;
    /** -Drouter.mining=false: the router has no mining plugin until the app records its install. */
    private boolean pluginInstalled = !"false".equals(System.getProperty("router.mining"));
    private boolean upgraded;

    MiningStandIn(RouterStandIn router, CloudStandIn cloud) {
        this.router = router;
        this.cloud = cloud;
        // the phone's WeChat user, who authorises the app when asked
        wxUsers.put("wx-openid-0001", "微信用户小明");
    }

    /** The xcloud account an account name, its mail or its xcloud uid names; null when none. */
    private CloudStandIn.Account account(String key) {
        if (key == null) {
            return null;
        }
        synchronized (cloud) {
            for (CloudStandIn.Account a : cloud.accounts.values()) {
                if (key.equals(a.userName) || key.equals(a.xcUid) || key.equals(a.xcUid + MAIL_DOMAIN)) {
                    return a;
                }
            }
        }
        return null;
    }

    /** The mining account; an account whose router is bound has mined for the last seven days. */
    synchronized Miner miner(String key) {
        CloudStandIn.Account a = account(key);
        if (a == null) {
            return null;
        }
        Miner m = miners.get(a.xcUid);
        if (m == null) {
            m = new Miner();
            m.mobile = a.userName.matches("1[0-9]{10}") ? a.userName : "";
            if (a.boundDevices.contains(RouterStandIn.UUID)) {
                long[] mined = {120, 95, 143, 88, 160, 131, 152};
                for (long d : mined) {
                    m.dailyDiamond.add(d);
                    m.diamond += d;
                }
                m.coin = 36.5;
                m.yesterdayCoin = 4.25;
            }
            miners.put(a.xcUid, m);
        }
        return m;
    }

    /** This area of the running stand-ins. */
    public static MiningStandIn current() {
        for (StandIns.Area area : StandIns.areas()) {
            if (area instanceof MiningStandIn) {
                return (MiningStandIn) area;
            }
        }
        return null;
    }

    /** Whether the account of that uid or name bought the film (the video portal offers its download). */
    synchronized boolean bought(String account, String videoId) throws JSONException {
        Miner m = miner(account);
        for (int i = 0; m != null && i < m.purchases.size(); i++) {
            if (m.purchases.get(i).getString("vid").equals(videoId)) {
                return true;
            }
        }
        return false;
    }

    /** Marks a WeChat pay order paid, as the payer would in WeChat: only a test's own call does this. */
    public synchronized void markPaid(String orderNo) {
        Order o = orders.get(orderNo);
        if (o != null) {
            o.paid = true;
        }
    }

    /** The web pages the phone's WeChat user has shared so far: scene, title, url. */
    public synchronized List<String[]> weChatShares() {
        return new ArrayList<>(wxShares);
    }

    /** What the login reply says of an account's mining identity: its bound phone (masked, none for a mail
     * account that bound none) and 1 when its real name is certified. */
    synchronized Object[] identity(String key) {
        Miner m = miner(key);
        return m == null ? new Object[] {"", 0} : new Object[] {m.mobile.isEmpty() ? "" : masked(m.mobile, 3, 4), m.realName != null ? 1 : 0};
    }

    /** The code last sent to a phone for that smsid (what the phone shows). */
    public synchronized String smsCode(String smsid) {
        Sms s = sms.get(smsid);
        return s == null ? null : s.code;
    }

    public synchronized String lastSmsId() {
        String last = null;
        for (String id : sms.keySet()) {
            last = id;
        }
        return last;
    }

    // ---- the router's CDN methods ----

    @Override
    public synchronized JSONObject ubus(String key, JSONObject args) throws JSONException {
        switch (key) {
            case "xapi.basic.get_cdn_speed_limit":
                return new JSONObject().put("status", 0).put("up", upSpeed).put("up_switch", upSwitch)
                        .put("down", downSpeed).put("down_switch", downSwitch).put("version", "1.0.3");
            case "xapi.basic.set_cdn_speed":
                if (args.has("up")) {
                    upSpeed = args.getInt("up");
                    upSwitch = args.optInt("up_switch");
                }
                if (args.has("down")) {
                    downSpeed = args.getInt("down");
                    downSwitch = args.optInt("down_switch");
                }
                return new JSONObject().put("status", 0).put("curl_error_code", 0);
            case "xapi.basic.get_cdn_storage_limit": {
                // GB, of the disk the router reports (get_state_of_storage_device)
                long total = router.sizeKb[0] >> 20;
                long free = router.freeKb(0) >> 20;
                return new JSONObject().put("status", 0).put("disk-dev", "sda1")
                        .put("disk-mnt", RouterStandIn.MOUNTS[0]).put("disk-total", total)
                        .put("disk-free", free).put("disk-usage", cacheGb).put("disk-limit", diskLimit)
                        .put("version", "1.0.3");
            }
            case "xapi.basic.set_cdn_storage":
                if (!args.has("disk_limit")) {
                    return new JSONObject().put("status", 1).put("curl_error_code", 22);
                }
                diskLimit = args.getInt("disk_limit");
                return new JSONObject().put("status", 0).put("curl_error_code", 0);
            case "xapi.basic.cdn_disk_clean":
                cacheGb = 0;
                return new JSONObject().put("status", 0);
            default:
                return null;
        }
    }

    // ---- the clouds ----

    @Override
    public boolean http(HttpExchange exchange, String host, String path, Map<String, String> params, byte[] body)
            throws IOException {
        path = path.replaceAll("/+", "/");
        String reply;
        try {
            if (path.endsWith(".html") && (host.equals("www.vendor.example") || host.equals("www.help-center.example")
                    || host.equals("www.router-portal.example"))) {
                Servers.send(exchange, 200, "text/html; charset=utf-8", page(host, path).getBytes(StandardCharsets.UTF_8));
                return true;
            }
            if (host.equals("www.vendor.example") && path.equals("/zmop/certify")) {
                // the certification page Alipay shows; its link returns to the app with the check's params and sign
                String back = "xcloud://zmop?params=" + params.get("params") + "&amp;sign=" + params.get("sign");
                Servers.send(exchange, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>芝麻认证</title>"
                        + "</head><body><h1>芝麻认证</h1><a id=\"return\" href=\"" + back + "\">返回应用</a></body></html>")
                        .getBytes(StandardCharsets.UTF_8));
                return true;
            }
            synchronized (this) {
                reply = route(host, path, params);
            }
        } catch (JSONException | RuntimeException e) {
            reply = "{\"errorcode\":\"9\",\"errormsg\":\"参数错误\"}";
        }
        if (reply == null) {
            return false;
        }
        Servers.sendJson(exchange, reply);
        return true;
    }

    private String page(String host, String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        String title;
        switch (name) {
            case "newuser.html": title = "新用户如何开始挖矿"; break;
            case "olduser.html": title = "老用户如何升级数字金矿"; break;
            case "shiyongshuom.html": title = "数字金矿使用说明"; break;
            case "mine-protocol.html": title = "数字金矿用户协议"; break;
            default: title = "挖矿帮助";
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + host + path + "</p></body></html>";
    }

    private static JSONObject ok(Object data) throws JSONException {
        JSONObject o = new JSONObject().put("errorcode", "0").put("errormsg", "");
        return data == null ? o : o.put("data", data);
    }

    private static JSONObject error(String code, String msg) throws JSONException {
        return new JSONObject().put("errorcode", code).put("errormsg", msg);
    }

    /** The reply TEA-encrypted as {"d","k","n"}; n 0: the client decrypts. */
    private String encrypted(JSONObject reply) throws JSONException {
        String key = String.format("k%015d", ++serial);
        return new JSONObject().put("d", Tea.encrypt(reply.toString(), key)).put("k", key).put("n", 0).toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static String day(int daysAgo) {
        return new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
    }

    private static JSONObject page(List<JSONObject> all, String p, String totalKey, String pageKey) throws JSONException {
        int page = Math.max(1, p == null || p.isEmpty() ? 1 : Integer.parseInt(p));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            list.put(all.get(all.size() - 1 - i));
        }
        int total = Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        JSONObject o = new JSONObject().put("data", list).put(totalKey, String.valueOf(total));
        return pageKey == null ? o : o.put(pageKey, String.valueOf(page));
    }

    private static String masked(String s, int head, int tail) {
        if (s == null || s.length() <= head + tail) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s.substring(0, head));
        for (int i = head; i < s.length() - tail; i++) {
            sb.append('*');
        }
        return sb.append(s.substring(s.length() - tail)).toString();
    }

    /** The account's password and the wallet address a withdrawal or a wallet binding names: the refusal, or null. */
    private JSONObject walletRefused(Miner m, Map<String, String> q) throws JSONException {
        if (m == null || !passwordOk(q.get("account"), q.get("psw"))) {
            return error("1", "账号或密码错误");
        }
        String wallet = q.get("wallet_addr");
        if (wallet == null || !wallet.matches("0x[0-9a-fA-F]{40}")) {
            return error("2", "钱包地址错误");
        }
        return null;
    }

    private boolean passwordOk(String key, String psw) {
        CloudStandIn.Account a = account(key);
        if (a == null || psw == null) {
            return false;
        }
        String plain = new String(Base64.getMimeDecoder().decode(psw.trim()), StandardCharsets.UTF_8);
        return plain.equals(a.xcPwd);
    }

    /** Sends a 6-digit code to the phone, as an SMS gateway does (the phone's message is the log line). */
    private String sendSms(String mobile, String account) {
        String smsid = "sms" + (++smsSerial);
        String code = String.format("%06d", smsRandom.nextInt(1000000));
        sms.put(smsid, new Sms(code, mobile, account));
        System.out.println("短信 → " + mobile + "：您的验证码是 " + code + "（smsid " + smsid + "）");
        return smsid;
    }

    /** Checks a code once; true when it is the code sent for that smsid. */
    private boolean checkSms(String smsid, String code) {
        Sms s = sms.get(smsid);
        if (s == null || code == null || !s.code.equals(code.trim())) {
            return false;
        }
        s.verified = true;
        return true;
    }

    private static final String[][] WITHDRAW_OPTIONS = {{"1", "w10", "100", "1"}, {"2", "w50", "500", "5"}, {"3", "w100", "1000", "10"}};
    private static final String[][] RECHARGE_OPTIONS = {{"1", "6", "60000"}, {"2", "30", "300000"}, {"3", "98", "1000000"}};

    private String route(String host, String path, Map<String, String> q) throws JSONException {
        switch (host + path) {
            // ---- MiningAPI ----
            case "diamond-api.vendor.example/profit/data/activeSwitch": {
                boolean ours = RouterStandIn.UUID.equals(q.get("uuid")) && RouterStandIn.SN.equals(q.get("sn"));
                return encrypted(ok(new JSONObject().put("describe", "1钻石=0.01元").put("rate", "100")
                        .put("switchStatus", "on").put("is_newifi", ours ? 1 : 0)));
            }
            case "diamond-api.vendor.example/profit/data/getProfit": {
                Miner m = miner(q.get("email"));
                if (m == null) {
                    return encrypted(error("1", "用户不存在"));
                }
                String yesterday = m.dailyDiamond.isEmpty() ? "0" : String.valueOf(m.dailyDiamond.get(m.dailyDiamond.size() - 1));
                return encrypted(ok(new JSONObject().put("email", q.get("email")).put("diamond", String.valueOf(m.diamond))
                        .put("yesterday_income", yesterday).put("extra_income", m.shared ? "10" : "0")
                        .put("ranking", String.valueOf(rank(m))).put("is_calc", 1).put("large", 0)));
            }
            case "diamond-api.vendor.example/profit/data/topTenList": {
                // the accounts that mine, most diamonds mined first
                List<String> names = new ArrayList<>();
                synchronized (cloud) {
                    for (CloudStandIn.Account a : cloud.accounts.values()) {
                        names.add(a.xcUid);
                    }
                }
                List<Map.Entry<String, Long>> totals = new ArrayList<>();
                for (String name : names) {
                    long total = 0;
                    for (long d : miner(name).dailyDiamond) {
                        total += d;
                    }
                    if (total > 0) {
                        totals.add(new java.util.AbstractMap.SimpleEntry<>(name, total));
                    }
                }
                totals.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
                JSONArray list = new JSONArray();
                int rank = 0;
                for (Map.Entry<String, Long> e : totals.subList(0, Math.min(10, totals.size()))) {
                    Miner m = miner(e.getKey());
                    long total = e.getValue();
                    list.put(new JSONObject().put("id", String.valueOf(++rank)).put("account", masked(e.getKey(), 2, 2))
                            .put("rank", String.valueOf(rank)).put("avatar", "")
                            .put("basic_sy", m.dailyDiamond.isEmpty() ? "0" : String.valueOf(m.dailyDiamond.get(m.dailyDiamond.size() - 1)))
                            .put("insert_time", String.valueOf(System.currentTimeMillis() / 1000 + 86400)).put("rate", "100").put("total_sy", String.valueOf(total)));
                }
                return encrypted(ok(list));
            }
            case "diamond-api.vendor.example/profit/data/incomeStatistics": {
                Miner m = miner(q.get("account"));
                if (m == null) {
                    return encrypted(error("1", "用户不存在"));
                }
                JSONArray yesterday = new JSONArray();
                JSONArray history = new JSONArray();
                int n = m.dailyDiamond.size();
                if (n > 0) {
                    yesterday.put(new JSONObject().put("diamond", String.valueOf(m.dailyDiamond.get(n - 1))).put("device_name", router.name));
                }
                for (int i = 0; i < n; i++) {
                    history.put(new JSONObject().put("diamond", String.valueOf(m.dailyDiamond.get(i))).put("date", day(n - i)));
                }
                return encrypted(ok(new JSONObject().put("user_diamond", String.valueOf(m.diamond))
                        .put("yesterday_income", yesterday).put("history_income", history)));
            }
            case "diamond-api.vendor.example/profit/data/share_diamond": {
                Miner m = miner(q.get("account"));
                if (m == null) {
                    return error("1", "用户不存在").toString();
                }
                if (m.shared) {
                    return error("2", "已领取过分享奖励").toString();
                }
                m.shared = true;
                m.diamond += 10;
                return ok(null).toString();
            }
            case "diamond-api.vendor.example/profit/withdrawals/wxBinding": {
                Miner m = miner(q.get("account"));
                if (m == null) {
                    return error("1", "用户不存在").toString();
                }
                if ("bind".equals(q.get("type"))) {
                    if (!wxUsers.containsKey(q.get("open_id"))) {
                        return error("3", "微信授权无效").toString();
                    }
                    m.wxOpenId = q.get("open_id");
                    m.wxNickname = q.get("nickname");
                    return ok(null).toString();
                }
                Sms s = sms.get(q.get("smsid"));
                if (s == null || !s.verified || !passwordOk(q.get("account"), q.get("open_id"))) {
                    return error("4", "短信验证未通过").toString();
                }
                sms.remove(q.get("smsid"));
                m.wxOpenId = null;
                m.wxNickname = "";
                return ok(null).toString();
            }
            case "diamond-api.vendor.example/profit/withdrawals/userWithdraw": {
                Miner m = miner(q.get("email"));
                if (m == null) {
                    return encrypted(error("1", "用户不存在"));
                }
                JSONArray options = new JSONArray();
                for (String[] o : WITHDRAW_OPTIONS) {
                    options.put(new JSONObject().put("id", o[0]).put("wid", o[1]).put("diamond", o[2]).put("money", o[3]));
                }
                return encrypted(ok(new JSONObject().put("diamond", String.valueOf(m.diamond))
                        .put("is_wx", m.wxOpenId != null ? "1" : "0").put("wx_nickname", m.wxNickname)
                        .put("wdrStatus", "1").put("wdrMsg", "").put("wdrDesc", "提现将在1-3个工作日内发放到微信零钱")
                        .put("wdrList", options)));
            }
            case "diamond-api.vendor.example/profit/withdrawals/withDraw": {
                Miner m = miner(q.get("email"));
                if (m == null) {
                    return error("1", "用户不存在").toString();
                }
                Sms s = sms.get(q.get("smsid"));
                if (s == null || !s.verified) {
                    return error("4", "短信验证未通过").toString();
                }
                if (m.wxOpenId == null) {
                    return error("5", "请先绑定微信").toString();
                }
                String[] option = null;
                for (String[] o : WITHDRAW_OPTIONS) {
                    if (o[0].equals(q.get("id")) && o[1].equals(q.get("wid"))) {
                        option = o;
                    }
                }
                if (option == null) {
                    return error("6", "提现项不存在").toString();
                }
                long need = Long.parseLong(option[2]);
                if (m.diamond < need) {
                    return error("7", "钻石余额不足").toString();
                }
                sms.remove(q.get("smsid"));
                m.diamond -= need;
                m.diamondWithdrawals.add(new JSONObject().put("amount", option[3]).put("insert_time", now())
                        .put("status", "已发放待领取"));
                return ok(null).toString();
            }
            case "diamond-api.vendor.example/profit/withdrawals/updateStatus":
                return ok(null).toString();
            case "diamond-api.vendor.example/profit/withdrawals/withdrawList": {
                Miner m = miner(q.get("email"));
                if (m == null) {
                    return encrypted(error("1", "用户不存在"));
                }
                return encrypted(ok(page(m.diamondWithdrawals, q.get("p"), "totalpage", "page")));
            }
            // ---- GoldMineAPI ----
            case "api.service.example/newgold/newapp/getevparam": {
                long now = System.currentTimeMillis() / 1000;
                return ok(new JSONObject().put("reward_time", new JSONObject().put("start", now - 86400).put("end", now + 30 * 86400))
                        .put("upgrade_time", new JSONObject().put("start", now - 86400).put("end", now + 30 * 86400))
                        .put("subscr_ratio", 100).put("is_upgrade", upgraded ? 1 : 0).put("is_reward", 1)).toString();
            }
            case "api.service.example/newgold/newapp/coinversion": {
                boolean ours = RouterStandIn.UUID.equals(q.get("uuid"));
                return ok(new JSONObject().put("coinversion", ours ? "2.0" : "1.0").put("cust", "0")
                        .put("plug", pluginInstalled ? "1" : "0")).toString();
            }
            case "api.service.example/newgold/newapp/installplug":
                if (!RouterStandIn.UUID.equals(q.get("uuid"))) {
                    return error("1", "设备不存在").toString();
                }
                pluginInstalled = true;
                return ok(null).toString();
            case "api.service.example/newgold/newapp/upsuccess":
                if (miner(q.get("account")) == null || !RouterStandIn.UUID.equals(q.get("uuid"))) {
                    return error("1", "设备不存在").toString();
                }
                upgraded = true;
                return ok(null).toString();
            case "api.service.example/newgold/newapp/coinbalance": {
                Miner m = miner(q.get("account"));
                if (m == null) {
                    return error("1", "用户不存在").toString();
                }
                return ok(new JSONObject().put("total_coin", coin(m.coin)).put("yesterday_coin", coin(m.yesterdayCoin))
                        .put("wallet_addr", m.wallet)
                        .put("notice", new JSONObject().put("content", "数字金矿升级活动进行中")
                                .put("jumpurl", "http://www.vendor.example/mine_data/olduser.html"))
                        .put("unbindtip", "更换钱包地址需要短信验证")).toString();
            }
            case "api.service.example/newgold/newapp/balabcext": {
                Miner m = miner(q.get("account"));
                String wallet = q.get("wallet_addr");
                JSONObject refused = walletRefused(m, q);
                if (refused != null) {
                    return refused.toString();
                }
                double amount;
                try {
                    amount = Double.parseDouble(q.get("coin"));
                } catch (NumberFormatException | NullPointerException e) {
                    return error("3", "提现数量错误").toString();
                }
                if (amount <= 0) {
                    return error("3", "提现数量错误").toString();
                }
                if (amount > m.coin + 1e-9) {
                    return error("4", "提现数量超过可提现余额").toString();
                }
                m.coin -= amount;
                long micro = Math.round(amount * 1_000_000);
                walletMicro.merge(wallet.toLowerCase(Locale.ROOT), micro, Long::sum);
                m.coinWithdrawals.add(new JSONObject().put("create_time", now()).put("value", coin(amount)).put("status", "已完成"));
                return ok(null).toString();
            }
            case "api.service.example/newgold/newapp/recordlist": {
                Miner m = miner(q.get("account"));
                if (m == null) {
                    return error("1", "用户不存在").toString();
                }
                return ok(page(m.coinWithdrawals, q.get("p"), "totalPage", null)).toString();
            }
            case "api.service.example/newgold/newapp/sversms": {
                Miner m = miner(q.get("account"));
                if (m == null || m.mobile.isEmpty()) {
                    return error("1", "请先绑定手机号").toString();
                }
                return ok(new JSONObject().put("smsid", sendSms(m.mobile, q.get("account")))).toString();
            }
            case "api.service.example/newgold/newapp/bindwallet": {
                Miner m = miner(q.get("account"));
                String wallet = q.get("wallet_addr");
                JSONObject refused = walletRefused(m, q);
                if (refused != null) {
                    return refused.toString();
                }
                if (q.containsKey("smsid")) {
                    Sms s = sms.get(q.get("smsid"));
                    if (s == null || !q.get("account").equals(s.account) || !checkSms(q.get("smsid"), q.get("code"))) {
                        return error("3", "验证码错误").toString();
                    }
                    sms.remove(q.get("smsid"));
                } else if (!m.wallet.isEmpty()) {
                    return error("3", "更换钱包地址需要短信验证").toString();
                }
                m.wallet = wallet;
                return ok(null).toString();
            }
            case "api.service.example/wallet/walletapp/getaccinfo": {
                String wallet = q.get("wallet_addr") == null ? "" : q.get("wallet_addr").toLowerCase(Locale.ROOT);
                long micro = walletMicro.getOrDefault(wallet, 0L);
                return new JSONObject().put("errorcode", 0).put("errormsg", "").put("data", new JSONObject()
                        .put("accounts", new JSONArray().put(new JSONObject().put("address", wallet)
                                .put("balance", "0x" + Long.toHexString(micro))))).toString();
            }
            // ---- SmsAPI ----
            case "diamond-api.router.example/profit/auth/sendSms": {
                String mobile = q.get("mobile");
                if (mobile == null || !mobile.matches("1[0-9]{10}")) {
                    return error("1", "手机号码格式错误").toString();
                }
                return ok(new JSONObject().put("smsid", sendSms(mobile, null))).toString();
            }
            case "diamond-api.router.example/profit/auth/verSmsData": {
                Miner m = miner(q.get("account"));
                Sms s = sms.get(q.get("smsid"));
                if (m == null || s == null || !checkSms(q.get("smsid"), q.get("code"))) {
                    return error("1", "验证码错误").toString();
                }
                sms.remove(q.get("smsid"));
                m.mobile = s.mobile;
                return ok(null).toString();
            }
            case "diamond-api.router.example/profit/auth/unbindAuth": {
                Miner m = miner(q.get("account"));
                if (m == null || m.mobile.isEmpty()) {
                    return error("1", "请先绑定手机号").toString();
                }
                if (!"withdraw".equals(q.get("type")) && !"wxind".equals(q.get("type"))) {
                    return error("2", "类型错误").toString();
                }
                return ok(new JSONObject().put("smsid", sendSms(m.mobile, q.get("account")))).toString();
            }
            case "diamond-api.router.example/profit/auth/verifySms":
                if (!checkSms(q.get("smsid"), q.get("code"))) {
                    return error("1", "验证码错误").toString();
                }
                return ok(null).toString();
            // ---- ZhiMaAPI ----
            case "api.service.example/profit/zmop/generateSign": {
                Miner m = miner(q.get("account"));
                String idcard = q.get("idcardno");
                if (m == null) {
                    return error("1", "用户不存在").toString();
                }
                if (idcard == null || !idcard.matches("[0-9]{17}[0-9Xx]")) {
                    return error("2", "身份证号码格式错误").toString();
                }
                String name = new String(Base64.getMimeDecoder().decode(q.get("uname").trim()), StandardCharsets.UTF_8);
                String params = "zm" + (pendingAuth.size() + 1) + Long.toHexString(random.nextLong());
                String sign = Long.toHexString(random.nextLong());
                pendingAuth.put(params, sign);
                pendingAuthDetails.put(params, new String[]{q.get("account"), name, idcard});
                return ok(new JSONObject().put("url", "https://www.vendor.example/zmop/certify?params=" + params
                        + "&sign=" + sign)).toString();
            }
            case "api.service.example/profit/zmop/queryAuthStatus": {
                String params = q.get("params");
                String[] details = pendingAuthDetails.get(params);
                Miner m = miner(q.get("account"));
                if (m == null || details == null || !q.get("sign").equals(pendingAuth.get(params))
                        || account(details[0]) != account(q.get("account"))) {
                    return error("1", "认证未通过").toString();
                }
                m.realName = details[1];
                m.idCard = details[2];
                return realName(m);
            }
            case "api.service.example/profit/auth/queryAuthInfo": {
                Miner m = miner(q.get("account"));
                if (m == null || m.realName == null) {
                    return error("1", "尚未实名认证").toString();
                }
                return realName(m);
            }
            // ---- ShopRecordAPI ----
            case "api.video.example/video/data/paymentvideo": {
                Miner m = miner(q.get("account"));
                if (m == null) {
                    return error("1", "用户不存在").toString();
                }
                String vid = q.get("videoid");
                for (JSONObject p : m.purchases) {
                    if (p.getString("vid").equals(vid)) {
                        return error("106", "已购买过该视频").toString();
                    }
                }
                // only the films the video service knows are sold, at its price, with its title and poster
                long price = StandIns.video().price(vid);
                String title = StandIns.video().title(vid);
                if (price < 0) {
                    return error("104", "视频不存在").toString();
                }
                if (m.diamond < price) {
                    return error("105", "钻石余额不足").toString();
                }
                m.diamond -= price;
                m.purchases.add(new JSONObject().put("id", String.valueOf(++serial)).put("title", title)
                        .put("pic", "https://api.posters.example/poster/" + vid + ".png").put("vid", vid).put("orderno", "V" + serial).put("diamond", String.valueOf(price))
                        .put("creatime", now()));
                return ok(null).toString();
            }
            case "api.video.example/video/data/orderlist": {
                Miner m = miner(q.get("account"));
                if (m == null) {
                    return error("1", "用户不存在").toString();
                }
                return ok(page(m.purchases, q.get("p"), "totalpage", "nowpage")).toString();
            }
            case "api.video.example/video/data/delorders":
                for (Miner m : miners.values()) {
                    for (int i = 0; i < m.purchases.size(); i++) {
                        if (m.purchases.get(i).getString("id").equals(q.get("id"))) {
                            m.purchases.remove(i);
                            return ok(null).toString();
                        }
                    }
                }
                return error("1", "订单不存在").toString();
            case "api.video.example/video/recharge/orderlist": {
                Miner m = miner(q.get("account"));
                if (m == null) {
                    return error("1", "用户不存在").toString();
                }
                return ok(page(m.recharges, q.get("p"), "totalpage", "nowpage")).toString();
            }
            case "api.video.example/video/recharge/getrechparam": {
                Miner m = miner(q.get("account"));
                if (m == null) {
                    return error("1", "用户不存在").toString();
                }
                JSONArray list = new JSONArray();
                for (String[] o : RECHARGE_OPTIONS) {
                    list.put(new JSONObject().put("rid", o[0]).put("amount", o[1]).put("diamond", o[2]));
                }
                return ok(new JSONObject().put("user_diamond", String.valueOf(m.diamond)).put("relist", list)).toString();
            }
            case "api.video.example/video/recharge/createorders": {
                if (miner(q.get("account")) == null) {
                    return error("1", "用户不存在").toString();
                }
                for (String[] o : RECHARGE_OPTIONS) {
                    if (o[0].equals(q.get("rid"))) {
                        String orderNo = "R" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + (++serial);
                        JSONObject item = new JSONObject().put("amount", o[1]).put("diamond", o[2]);
                        orders.put(orderNo, new Order(orderNo, q.get("account"), item));
                        // the WeChat pay request for this order, signed with the merchant's key
                        JSONObject pay = new JSONObject().put("orderno", orderNo).put("partnerid", WX_PARTNER)
                                .put("prepayid", orderNo).put("noncestr", Long.toHexString(random.nextLong()))
                                .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                                .put("package", "Sign=WXPay");
                        return ok(pay.put("sign", paySign(pay.getString("partnerid"), pay.getString("prepayid"),
                                pay.getString("noncestr"), pay.getString("timestamp"), pay.getString("package")))).toString();
                    }
                }
                return error("2", "充值项不存在").toString();
            }
            case "api.video.example/video/recharge/queryorder": {
                Order o = orders.get(q.get("orderno"));
                Miner m = miner(q.get("account"));
                if (o == null || m == null || account(o.account) != account(q.get("account"))) {
                    return error("1", "订单不存在").toString();
                }
                if (!o.paid) {
                    return error("2", "订单未支付").toString();
                }
                if (!o.credited) {
                    o.credited = true;
                    long diamonds = Long.parseLong(o.item.getString("diamond"));
                    m.diamond += diamonds;
                    m.recharges.add(new JSONObject().put("title", "充值" + diamonds + "钻石").put("orderno", o.orderNo)
                            .put("amount", o.item.getString("amount")).put("creatime", now()));
                }
                return ok(null).toString();
            }
            // ---- WeChat's server: the sign-in and pay requests the WeChat app (WeChatApp) forwards, OAuth ----
            case "api.weixin.qq.com/connect/authorize": {
                // the phone's WeChat user agrees: a code the app exchanges once
                String openid = wxUsers.keySet().iterator().next();
                // This stub always grants the code to the first WeChat user without asking, so no
                // sign-in here is ever declined. In WeChat the user can refuse or cancel, and the
                // app then gets an error code instead of a code.
                String code = "code" + Long.toHexString(random.nextLong());
                wxCodes.put(code, openid);
                return new JSONObject().put("errCode", 0).put("code", code).put("state", q.getOrDefault("state", "")).toString();
            }
            case "api.weixin.qq.com/sns/oauth2/access_token": {
                // This stub exchanges the code on the code alone and ignores appid, secret and
                // grant_type. WeChat's /sns/oauth2/access_token requires all three and rejects a
                // request whose appid or secret is wrong. Each code still works only once here,
                // because remove() takes it out of the map.
                String openid = wxCodes.remove(q.getOrDefault("code", ""));
                if (openid == null) {
                    return new JSONObject().put("errcode", 40029).put("errmsg", "invalid code").toString();
                }
                String token = "tok" + Long.toHexString(random.nextLong());
                wxTokens.put(token, openid);
                // The reply has no refresh_token, which WeChat's reply includes. The token is also
                // never removed from wxTokens, so it stays valid for the whole run even though
                // expires_in says 7200 seconds; in WeChat it expires after that time.
                return new JSONObject().put("access_token", token).put("expires_in", 7200).put("openid", openid)
                        .put("scope", "snsapi_userinfo").toString();
            }
            case "api.weixin.qq.com/sns/userinfo": {
                String openid = wxTokens.get(q.getOrDefault("access_token", ""));
                if (openid == null || !openid.equals(q.get("openid"))) {
                    return new JSONObject().put("errcode", 40001).put("errmsg", "invalid credential").toString();
                }
                // In this stub the user info is only the openid and the nickname. WeChat's
                // /sns/userinfo also returns fields such as sex, province, city, country,
                // headimgurl and privilege, so code that reads those gets nothing here.
                return new JSONObject().put("openid", openid).put("nickname", wxUsers.get(openid)).toString();
            }
            case "api.weixin.qq.com/share/send": {
                // the share the app hands to WeChat: its user sends a web page with a title and a link to a chat or the Moments
                String scene = q.getOrDefault("scene", "");
                String title = q.getOrDefault("title", "");
                String url = q.getOrDefault("url", "");
                // This stub accepts only the chat and Moments scenes and answers -5 to anything
                // else, including the favourites scene that WeChat also offers. A valid share is
                // always sent here; in WeChat the user can cancel it, and the app then gets -2.
                if (!scene.equals("session") && !scene.equals("timeline")) {
                    return new JSONObject().put("errCode", -5).put("errStr", "不支持的分享场景").toString();
                }
                if (title.isEmpty() || !url.matches("https?://.+")) {
                    return new JSONObject().put("errCode", -1).put("errStr", "网页分享缺少标题或链接").toString();
                }
                wxShares.add(new String[] {scene, title, url});
                String openid = wxUsers.keySet().iterator().next();
                System.out.println("[微信] " + wxUsers.get(openid) + " 分享到" + (scene.equals("session") ? "聊天" : "朋友圈")
                        + "：" + title + " " + url);
                return new JSONObject().put("errCode", 0).toString();
            }
            case "api.weixin.qq.com/pay/request": {
                // the payer's answer in WeChat: 0 paid; -2 not paid (the default: only a test's call pays)
                Order o = orders.get(q.getOrDefault("prepayid", ""));
                if (o == null) {
                    return new JSONObject().put("errCode", -1).put("errStr", "订单不存在").toString();
                }
                if (!paySign(q.get("partnerid"), q.get("prepayid"), q.get("noncestr"), q.get("timestamp"), q.get("package"))
                        .equals(q.get("sign"))) {
                    return new JSONObject().put("errCode", -1).put("errStr", "签名错误").toString();
                }
                return new JSONObject().put("errCode", o.paid ? 0 : -2).put("errStr", o.paid ? "" : "用户未支付").toString();
            }
            default:
                return null;
        }
    }

    /** The merchant's signature of a WeChat pay request (MD5 over its fields and the merchant's key). */
    private static String paySign(String partnerId, String prepayId, String nonce, String timestamp, String pkg) {
        // This stub's signature string leaves out appid. In WeChat Pay's app payment, appid is one
        // of the signed fields, sorted in with the others, so a request signed the way this method
        // signs it would fail WeChat's check even with the right key. Both createorders and
        // pay/request sign through this method, so the two agree with each other here.
        return CloudStandIn.md5("noncestr=" + nonce + "&package=" + pkg + "&partnerid=" + partnerId + "&prepayid="
                + prepayId + "&timestamp=" + timestamp + "&key=" + WX_PAY_KEY).toUpperCase(Locale.ROOT);
    }

    private String realName(Miner m) throws JSONException {
        return ok(new JSONObject().put("user_name", masked(m.realName, 0, 1)).put("idcard", masked(m.idCard, 4, 4))
                .put("mobile", masked(m.mobile, 3, 4))).toString();
    }

    private int rank(Miner m) {
        int rank = 1;
        for (Miner other : miners.values()) {
            if (other != m && other.diamond > m.diamond) {
                rank++;
            }
        }
        return rank;
    }

    private static String coin(double v) {
        return new java.math.BigDecimal(v).setScale(2, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
