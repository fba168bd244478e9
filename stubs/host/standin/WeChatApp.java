// Host side of the stand-ins (not part of the app): WeChat, the other app on the phone that the WeChat open SDK
// sends the app's requests to (a sign-in and billing service: plain stand-in). It is installed as the SDK finds
// WeChat: package, signing certificate, the content providers the SDK asks for WeChat's API level, its pay screen
// and a token. It reads a sign-in (SendAuth.Req) or pay (PayReq) request with the SDK's own classes, asks its
// server (api.weixin.qq.com, MiningStandIn) for the user's answer, and answers to the app's wxapi screens as
// WeChat does, through the SDK's channel; those screens hand the answer to the SDK (handleIntent).
package standin;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** WeChat installed on the phone. */
public final class WeChatApp {

    static final String PACKAGE = ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME;
    /** Its screen for the apps' requests (sign-in here) and its screen for pay requests. */
    static final String ENTRY = ConstantsAPI.WXApp.WXAPP_MSG_ENTRY_CLASSNAME;
    static final String PAY_ENTRY = PACKAGE + ".standin.PayEntry";
    private static final String SERVER = "https://api.weixin.qq.com";

    /** Tokens WeChat gave the apps that asked (token → appid). */
    private static final Map<String, String> tokens = new LinkedHashMap<>();
    private static boolean following;

    private WeChatApp() {
    }

    /** Installs WeChat: its package with its certificate and screens, and the content providers the SDK asks. */
    public static void install(Application app) throws ReflectiveOperationException {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = PACKAGE;
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = PACKAGE;
        // WeChat's signing certificate: the one the SDK knows WeChat by (read from the SDK rather than copied here)
        java.lang.reflect.Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        wechat.signatures = new Signature[] {new Signature((String) cert.get(null))};
        wechat.activities = new ActivityInfo[] {screen(ENTRY), screen(PAY_ENTRY)};
        shadowOf(app.getPackageManager()).installPackage(wechat);
        Robolectric.buildContentProvider(Provider.class).create("com.tencent.mm.sdk.plugin.provider");
        Robolectric.buildContentProvider(Provider.class).create("com.tencent.mm.sdk.comm.provider");
        tokens.clear();
    }

    private static ActivityInfo screen(String name) {
        ActivityInfo info = new ActivityInfo();
        info.packageName = PACKAGE;
        info.name = name;
        info.exported = true;
        return info;
    }

    /** What WeChat tells an app through its providers: its API level and pay screen, and a token for the app. */
    public static final class Provider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (uri.getPath().endsWith("/genTokenForOpenSdk")) {
                String token = "wxtoken" + Long.toHexString(System.nanoTime());
                synchronized (tokens) {
                    tokens.put(token, args[0]);
                }
                MatrixCursor c = new MatrixCursor(new String[] {"token"});
                c.addRow(new Object[] {token});
                return c;
            }
            // the shared preferences WeChat lets an app read, by key: (id, key, type (1 int, 3 text), value)
            MatrixCursor c = new MatrixCursor(projection);
            for (String key : args) {
                if (key.equals("_build_info_sdk_int_")) {
                    c.addRow(new Object[] {1, key, 1, String.valueOf(Build.SDK_INT)});
                } else if (key.equals("_wxapp_pay_entry_classname_")) {
                    c.addRow(new Object[] {2, key, 3, PAY_ENTRY});
                }
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Follows a screen the app started that is WeChat's business: a request to WeChat (answered), or WeChat's
     * answer to one of the app's screens (opened: it hands the answer to the SDK and closes). Others are left.
     */
    public static void follow() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next = shadowOf(app).peekNextStartedActivity();
        ComponentName to = next == null ? null : next.getComponent();
        if (following || to == null
                || !PACKAGE.equals(to.getPackageName()) && !next.hasExtra(ConstantsAPI.Token.WX_TOKEN_KEY)) {
            return;
        }
        following = true;
        try {
            shadowOf(app).getNextStartedActivity();
            if (PACKAGE.equals(to.getPackageName())) {
                receive(app, next, to.getClassName());
                return;
            }
            open(next, to);
        } catch (Exception e) {
            throw new IllegalStateException("WeChat: " + next, e);
        } finally {
            following = false;
        }
    }

    /** WeChat's answer to one of the app's screens: it opens, hands the answer to the SDK and closes. */
    private static void open(Intent next, ComponentName to) throws ClassNotFoundException {
        System.out.println("==> " + to.getClassName() + " (WeChat's answer)");
        @SuppressWarnings("unchecked")
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(to.getClassName()), next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        if (screen.get().isFinishing()) {
            screen.pause().stop().destroy();
        }
    }

    /** A request the app sent to one of WeChat's screens. */
    private static void receive(Application app, Intent request, String screen) throws Exception {
        // The request is answered at once, and no screen of WeChat's own ever opens: the user's
        // consent to a sign-in, or their payment, is read from the server call below. In WeChat,
        // the user confirms a sign-in or completes the payment in WeChat's own pages before any
        // answer goes back to the app.
        Bundle extras = request.getExtras();
        String caller = extras.getString(ConstantsAPI.APP_PACKAGE);
        String appId;
        BaseResp resp;
        String back;
        if (screen.equals(PAY_ENTRY)) {
            PayReq pay = new PayReq();
            pay.fromBundle(extras);
            appId = pay.appId;
            PayResp answer = new PayResp();
            answer.prepayId = pay.prepayId;
            answer.extData = pay.extData;
            answer.transaction = pay.transaction;
            resp = answer;
            back = caller + ".wxapi.WXPayEntryActivity";
            if (granted(request, appId, resp)) {
                // the payer's answer in WeChat, from WeChat's server (paid only when a test's own call paid it)
                JSONObject o = get("/pay/request?appid=" + enc(appId) + "&partnerid=" + enc(pay.partnerId)
                        + "&prepayid=" + enc(pay.prepayId) + "&noncestr=" + enc(pay.nonceStr) + "&timestamp="
                        + enc(pay.timeStamp) + "&package=" + enc(pay.packageValue) + "&sign=" + enc(pay.sign));
                resp.errCode = o.getInt("errCode");
                resp.errStr = o.optString("errStr", null);
            }
            System.out.println("[微信] 支付 " + pay.prepayId + "：" + resp.errCode + " " + resp.errStr);
        } else {
            SendAuth.Req auth = new SendAuth.Req(extras);
            appId = Uri.parse(extras.getString(ConstantsAPI.CONTENT, "")).getQueryParameter("appid");
            SendAuth.Resp answer = new SendAuth.Resp();
            answer.state = auth.state;
            answer.transaction = auth.transaction;
            resp = answer;
            back = caller + MMessageActV2.DEFAULT_ENTRY_CLASS_NAME;
            if (!auth.checkArgs()) {
                resp.errCode = BaseResp.ErrCode.ERR_UNSUPPORT;
                resp.errStr = "不支持的请求";
            } else if (granted(request, appId, resp)) {
                // WeChat's user agrees: WeChat's server gives a code for the app
                JSONObject o = get("/connect/authorize?appid=" + enc(appId) + "&scope=" + enc(auth.scope)
                        + "&state=" + enc(auth.state));
                resp.errCode = o.getInt("errCode");
                answer.code = o.optString("code", null);
            }
            System.out.println("[微信] 授权登录 " + appId + " " + auth.scope + "：" + resp.errCode
                    + (answer.code != null ? " code " + answer.code : " " + resp.errStr));
        }
        // the answer, through the SDK's channel, from WeChat's side to the app's screen
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = caller;
        args.targetClassName = back;
        args.content = "weixin://sendresp?appid=" + appId;
        args.bundle = bundle;
        args.launchMode = 0;
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return PACKAGE;
            }
        }, args);
    }

    /** Whether the request carries the token WeChat gave that app; if not, the answer says so. */
    private static boolean granted(Intent request, String appId, BaseResp resp) {
        synchronized (tokens) {
            if (appId != null && appId.equals(tokens.get(request.getStringExtra(ConstantsAPI.TOKEN)))) {
                return true;
            }
        }
        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        resp.errStr = "应用未获微信授权";
        return false;
    }

    private static String enc(String s) throws Exception {
        return s == null ? "" : URLEncoder.encode(s, "UTF-8");
    }

    private static JSONObject get(String path) throws Exception {
        try (InputStream in = new URL(SERVER + path).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
