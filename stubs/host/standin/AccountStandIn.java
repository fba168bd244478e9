// Host side of the stand-ins (not part of the app): the sign-in service behind the sign-in SDK (accounts, codes, tickets): a plain stand-in.
package standin;

import com.lenovo.lsf.lenovoid.utility.OneKeyLoginHelper;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The sign-in service on https://uss.accounts.example/wsdk/&lt;op&gt; (form posts, JSON replies {"ok", "error", …}).
 * It keeps accounts (by phone or mail, with password, nickname, safe mail/phone, third-party links, activation and
 * real-name state), the codes it sent (printed as the message a phone or mailbox gets), login tickets (TGT) and service
 * tickets (ST). Its state is fresh for each start of the stand-ins.
 */
public final class AccountStandIn implements StandIns.Area {

    static final String HOST = "uss.accounts.example";

    /** One account of the sign-in service. */
    static final class User {
        final String userId;
        String name;
        String password;
        String nickname = "";
        String safeMail = "";
        String safePhone = "";
        String realnamePhone = "";
        boolean activated;
        final Map<String, String> third = new LinkedHashMap<>();

        User(String userId, String name, String password, boolean activated) {
            this.userId = userId;
            this.name = name;
            this.password = password;
            this.activated = activated;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<String, User> users = new LinkedHashMap<>();
    /** The last code sent to an address (phone, mail, or "picture:" + request id). */
    private final Map<String, String> codes = new HashMap<>();
    /** Login tickets and service tickets → user id. */
    private final Map<String, String> tgts = new HashMap<>();
    private final Map<String, String> tickets = new HashMap<>();
    /** Activation links sent by mail: link → mail address; the token in a link → user id. */
    private final Map<String, String> mailLinks = new LinkedHashMap<>();
    private final Map<String, String> linkTokens = new HashMap<>();
    /** Third-party tokens → "provider:name". */
    private final Map<String, String> thirdTokens = new HashMap<>();
    private int nextUserId = 10001;
    /** One-key sign-in sessions whose SMS came → the sending phone's number. */
    private final Map<String, String> onekeySessions = new HashMap<>();

    AccountStandIn(RouterStandIn router, CloudStandIn cloud) {
        // the account the phone has signed in with before (its xcloud account is the cloud's first one)
        add("13800000000", "abc12345", true);
        // and a mail account, which has bound no phone (the mining screens send it to bind one)
        add("mail@example.com", "abc12345", true);
    }

    /** The sign-in service of the running stand-ins. */
    public static AccountStandIn current() {
        for (StandIns.Area area : StandIns.areas()) {
            if (area instanceof AccountStandIn) {
                return (AccountStandIn) area;
            }
        }
        throw new IllegalStateException("no sign-in service");
    }

    /** The last code the service sent to that address (what the phone or mailbox received); null: none. */
    public synchronized String codeSentTo(String address) {
        return codes.get(address);
    }

    /** The link in the last activation mail the service sent to that address; null: none. */
    public synchronized String linkSentTo(String address) {
        String last = null;
        for (Map.Entry<String, String> e : mailLinks.entrySet()) {
            if (e.getValue().equalsIgnoreCase(address)) {
                last = e.getKey();
            }
        }
        return last;
    }

    /**
     * An SMS the phone sent, as the network hands it on; the service takes those to its number. A one-key
     * sign-in SMS ("LOGIN &lt;session&gt;") signs the sender's number in, registering it (activated, no password)
     * when it has no account yet.
     */
    public synchronized void smsReceived(String from, String to, String text) {
        if (!OneKeyLoginHelper.SMS_NUMBER.equals(to)) {
            return;
        }
        System.out.println("[登录服务] 收到 " + from + " 的短信：" + text);
        if (from != null && text != null && text.startsWith("LOGIN ")) {
            if (byName(from) == null) {
                add(from, null, true);
            }
            onekeySessions.put(text.substring("LOGIN ".length()).trim(), from);
        }
    }

    /** Mails the xcloud service's password help to that address, for the account of that name or else the one
     * whose name or safe mail it is; false: no such account. */
    public synchronized boolean passwordMail(String mail, String name) {
        for (User u : users.values()) {
            if (name != null ? u.name.equals(name) : u.name.equalsIgnoreCase(mail) || u.safeMail.equalsIgnoreCase(mail)) {
                System.out.println("[登录服务] 发往 " + mail + " 的找回密码邮件：账号 " + u.name + " 的密码可在“找回密码”中重设");
                return true;
            }
        }
        return false;
    }

    /** The third party's sign-in of that name (as its app on the phone does): a token for it. */
    public synchronized String thirdToken(String provider, String name) {
        String token = provider + "-" + hex();
        thirdTokens.put(token, provider + ":" + name);
        return token;
    }

    /** Name (account name) of the user a service ticket was issued to; null: no such ticket. */
    synchronized String nameForTicket(String userId, String st) {
        String owner = tickets.get(st);
        User user = owner == null ? null : byId(owner);
        return user != null && user.userId.equals(userId) ? user.name : null;
    }

    private User add(String name, String password, boolean activated) {
        User user = new User(String.valueOf(nextUserId++), name, password, activated);
        users.put(user.userId, user);
        return user;
    }

    private User byName(String name) {
        for (User u : users.values()) {
            if (u.name.equalsIgnoreCase(name)) {
                return u;
            }
        }
        return null;
    }

    private User byId(String id) {
        return id == null ? null : users.get(id);
    }

    private static String hex() {
        byte[] b = new byte[8];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    /** Takes the code sent to that address once: true when it matches. */
    private boolean takeCode(String address, String code) {
        String sent = address == null ? null : codes.get(address);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        codes.remove(address);
        return true;
    }

    @Override
    public JSONObject ubus(String key, JSONObject args) {
        return null;
    }

    @Override
    public boolean http(HttpExchange exchange, String host, String path, Map<String, String> params, byte[] body)
            throws IOException {
        if (HOST.equals(host) && path.equals("/wsdk/ssostatussingle.jhtml")) {
            // the page where the third party's account is signed in to be linked to the ticket's account
            String action = "/wsdk/ssobind?ticket=" + java.net.URLEncoder.encode(params.getOrDefault("ticket", ""), "UTF-8")
                    + "&provider=" + java.net.URLEncoder.encode(params.getOrDefault("singleAuth", ""), "UTF-8");
            String page = "<html><head><meta charset=\"utf-8\"><title>绑定第三方账号</title></head><body>"
                    + "<form action=\"" + action + "\" method=\"post\"><input name=\"thirdname\" placeholder=\"第三方账号\">"
                    + "</form><script>/* on answer: location.href = r.location */</script></body></html>";
            Servers.send(exchange, 200, "text/html; charset=utf-8", page.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return true;
        }
        if (!HOST.equals(host) || !path.startsWith("/wsdk/") || path.endsWith(".jhtml")) {
            return false;
        }
        JSONObject reply;
        try {
            synchronized (this) {
                reply = answer(path.substring("/wsdk/".length()), params);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        if (reply == null) {
            return false;
        }
        Servers.sendJson(exchange, reply.toString());
        return true;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("ok", true);
    }

    private static JSONObject error(String code) throws JSONException {
        return new JSONObject().put("ok", false).put("error", code);
    }

    private JSONObject signedIn(User user) throws JSONException {
        String tgt = "TGT-" + user.userId + "-" + hex();
        tgts.put(tgt, user.userId);
        return ok().put("userId", user.userId).put("name", user.name).put("tgt", tgt);
    }

    private JSONObject answer(String op, Map<String, String> p) throws JSONException {
        String account = p.get("account");
        User me = byId(tgts.get(p.getOrDefault("tgt", p.get("ticket"))));
        switch (op) {
            case "code": {
                // kind: sms, mail or picture; the code is what the phone / mailbox / picture shows
                String to = p.get("to");
                if (to == null || to.isEmpty()) {
                    return error("USS-0100");
                }
                // a code for an existing account only (password recovery)
                if (p.containsKey("existing") && byName(to) == null) {
                    return error("USS-0101");
                }
                // a request that carries the answer to a picture code is sent only when it is right
                if (p.containsKey("picture") && !takeCode("picture", p.get("picture"))) {
                    return error("USS-0140");
                }
                // pictures show 5 digits, messages 6
                String code = "picture".equals(p.get("kind")) ? String.format("%05d", RANDOM.nextInt(100000))
                        : String.format("%06d", RANDOM.nextInt(1000000));
                codes.put(to, code);
                System.out.println("[登录服务] 发往 " + to + " 的验证码：" + code);
                return "picture".equals(p.get("kind")) ? ok().put("code", code) : ok();
            }
            case "checkcode": {
                String sent = codes.get(p.get("to"));
                return sent != null && sent.equals(p.get("code")) ? ok() : error("USS-0140");
            }
            case "register": {
                if (account == null || byName(account) != null) {
                    return error("USS-0111");
                }
                // a phone account registers with its SMS code; a mail account is activated later from its mail
                boolean phone = !account.contains("@");
                if (!takeCode(phone ? account : p.get("codeTo"), p.get("code"))) {
                    return error("USS-0140");
                }
                add(account, p.get("password"), phone);
                return ok();
            }
            case "login": {
                User user = account == null ? null : byName(account);
                if (user == null) {
                    return error("USS-0101");
                }
                // a one-key sign-in's key (see smsReceived) stands for the password once
                if (p.containsKey("code") ? !takeCode(account, p.get("code"))
                        : (user.password == null || !user.password.equals(p.get("password")))
                        && !takeCode("onekey:" + user.name, p.get("password"))) {
                    return error("USS-0103");
                }
                return signedIn(user);
            }
            case "resetpassword": {
                // password recovery: the code sent to the account's phone or mail sets a new password
                User user = account == null ? null : byName(account);
                if (user == null) {
                    return error("USS-0101");
                }
                if (!takeCode(account, p.get("code"))) {
                    return error("USS-0140");
                }
                user.password = p.get("new");
                return ok();
            }
            case "onekey": {
                // the phone asks whether its sign-in SMS of that session came: the account and a one-time key
                String name = onekeySessions.remove(p.get("session"));
                if (name == null) {
                    return error("USS-0151");
                }
                String key = hex();
                codes.put("onekey:" + name, key);
                return ok().put("name", name).put("key", key);
            }
            case "st": {
                if (me == null) {
                    return error("USS-0151");
                }
                String st = "ST-" + me.userId + "-" + hex();
                tickets.put(st, me.userId);
                return ok().put("st", st).put("userId", me.userId).put("name", me.name);
            }
            case "activate": {
                User user = account == null ? null : byName(account);
                if (user == null || !takeCode(account, p.get("code"))) {
                    return error("USS-0140");
                }
                user.activated = true;
                return ok();
            }
            case "activationmail": {
                // a mail account is activated from the link in this mail
                User user = account == null ? null : byName(account);
                if (user == null || !account.contains("@")) {
                    return error("USS-0101");
                }
                String token = hex();
                String link = "https://" + HOST + "/wsdk/mailactivate?token=" + token;
                linkTokens.put(token, user.userId);
                mailLinks.remove(linkSentTo(account));
                mailLinks.put(link, account);
                System.out.println("[登录服务] 发往 " + account + " 的激活邮件：请打开链接激活账号 " + link);
                return ok();
            }
            case "mailactivate": {
                // the link of an activation mail, opened by the mailbox's owner
                User user = byId(linkTokens.remove(p.get("token")));
                if (user == null) {
                    return error("USS-0140");
                }
                user.activated = true;
                return ok().put("name", user.name).put("activated", true);
            }
            case "third/token": {
                // the third party's own sign-in: a token for the name typed there
                String provider = p.get("provider");
                String name = p.get("name");
                if (provider == null || name == null || name.isEmpty()) {
                    return error("USS-0100");
                }
                String token = provider + "-" + hex();
                thirdTokens.put(token, provider + ":" + name);
                return ok().put("token", token);
            }
            default:
                break;
        }
        if (me == null) {
            return error("USS-0151");
        }
        switch (op) {
            case "info": {
                JSONObject third = new JSONObject();
                for (Map.Entry<String, String> e : me.third.entrySet()) {
                    third.put(e.getKey(), e.getValue());
                }
                return ok().put("userId", me.userId).put("name", me.name).put("nickname", me.nickname)
                        .put("safeMail", me.safeMail).put("safePhone", me.safePhone).put("activated", me.activated)
                        .put("realnamePhone", me.realnamePhone).put("hasPassword", me.password != null)
                        .put("third", third);
            }
            case "nickname": {
                String nickname = p.getOrDefault("nickname", "").trim();
                if (nickname.isEmpty()) {
                    return error("USS-0100");
                }
                me.nickname = nickname;
                System.out.println("[登录服务] " + me.name + " 的昵称：" + nickname);
                return ok();
            }
            case "checkpassword":
                return me.password != null && me.password.equals(p.get("password")) ? ok() : error("USS-0103");
            case "password": {
                if (me.password != null && !me.password.equals(p.get("old"))) {
                    return error("USS-0103");
                }
                me.password = p.get("new");
                return ok();
            }
            case "bindsafe": {
                String sub = p.get("sub");
                if (!takeCode(sub, p.get("code"))) {
                    return error("USS-0140");
                }
                if (sub.contains("@")) {
                    me.safeMail = sub;
                } else {
                    me.safePhone = sub;
                }
                return ok();
            }
            case "unbindsafe": {
                String sub = p.get("sub");
                if (sub != null && sub.equalsIgnoreCase(me.safeMail)) {
                    me.safeMail = "";
                } else if (sub != null && sub.equals(me.safePhone)) {
                    me.safePhone = "";
                } else {
                    return error("USS-0100");
                }
                return ok();
            }
            case "rename": {
                String newName = p.get("newName");
                if (newName == null || byName(newName) != null) {
                    return error("USS-0111");
                }
                if (me.password == null || !me.password.equals(p.get("password"))) {
                    return error("USS-0103");
                }
                if (!takeCode(newName, p.get("code"))) {
                    return error("USS-0140");
                }
                me.name = newName;
                return ok();
            }
            case "realname": {
                String phone = p.get("phone");
                if (!takeCode(phone, p.get("code"))) {
                    return error("USS-0140");
                }
                me.realnamePhone = phone;
                return ok();
            }
            case "third/bind": {
                String link = thirdTokens.get(p.get("token"));
                if (link == null || !link.startsWith(p.get("provider") + ":")) {
                    return error("USS-0160");
                }
                me.third.put(p.get("provider"), link.substring(link.indexOf(':') + 1));
                return ok();
            }
            case "ssobind": {
                // the form of the page above: the third party's account typed there is linked
                String name = p.getOrDefault("thirdname", "").trim();
                String provider = p.get("provider");
                if (name.isEmpty() || !("qqsns".equals(provider) || "sina".equals(provider))) {
                    return new JSONObject().put("status", 1).put("msg", "请输入第三方账号");
                }
                me.third.put(provider, name);
                try {
                    return new JSONObject().put("status", 0).put("location",
                            "openapp.lenovoid://" + java.net.URLEncoder.encode("绑定成功", "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
            case "third/unbind":
                return me.third.remove(p.get("provider")) != null ? ok() : error("USS-0160");
            default:
                return null;
        }
    }
}
