// Host side of the stand-ins (not part of the app): what the phone's system does for the app, where
// Robolectric only records it. It runs the services the app starts and stops, and plays the script of a
// web page that hands a form to the app's JS bridge (Robolectric's WebView loads no page and runs no script).
package standin;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.priviren.xcloud.app.manager.DownloadTaskManager;
import com.priviren.xcloud.app.manager.LongConnectManager;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.tools.ConnectionUtil;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/** The phone's side: services and web pages. */
public final class Phone {

    private static final Pattern FORM = Pattern.compile("<form[^>]*action=\"([^\"]*)\"");
    private static final Pattern INPUT = Pattern.compile("<input[^>]*name=\"([^\"]+)\"");
    private static final Pattern HANDLER = Pattern.compile("(\\w+)\\.callHandler\\('([^']+)'");

    /** The services running in the current application, by class name. */
    private static final Map<String, ServiceController<? extends Service>> running = new LinkedHashMap<>();
    private static Application runningIn;
    private static int startId;
    private static String simNumber;

    private Phone() {
    }

    /**
     * As Android does for startService and stopService: creates a service on its first start and hands it each
     * intent (onStartCommand), and destroys it when the app stops it or it stops itself. Called whenever the
     * main looper is idled.
     */
    public static synchronized void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        if (app != runningIn) {
            running.clear();
            runningIn = app;
        }
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = running.get(name);
            if (service == null) {
                service = Robolectric.buildService(serviceClass(name), intent).create();
                running.put(name, service);
                System.out.println("service created: " + name);
            }
            // A single startId counter is shared by every service, so one service's ids skip
            // numbers when other services start in between. Android counts start ids for each
            // service separately, starting from 1. The flags are also always 0 here, never
            // START_FLAG_REDELIVERY or START_FLAG_RETRY.
            service.withIntent(intent).startCommand(0, ++startId);
        }
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; ) {
            stop(intent.getComponent().getClassName());
        }
        for (String name : new ArrayList<>(running.keySet())) {
            if (shadowOf(running.get(name).get()).isStoppedBySelf()) {
                stop(name);
            }
        }
    }

    /** Lets the main looper run what is queued, then the services the app started, the SMS it sent and WeChat
     * ({@link WeChatApp#follow}), as the phone does between two taps. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        runServices();
        sendSms();
        WeChatApp.follow();
    }

    /** The phone's SIM: its number, or null for none (the SDK offers one-key sign-in only with a SIM). */
    public static void sim(String number) {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(number == null ? TelephonyManager.SIM_STATE_ABSENT : TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setLine1Number(number);
        simNumber = number;
    }

    /** The network's part for an SMS the app sent: the message goes to its receiver (the sign-in service takes those
     * to its number) and the app hears that it went out (its sent intent, with RESULT_OK). */
    private static void sendSms() {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
        if (sent == null) {
            return;
        }
        sms.clearLastSentTextMessageParams();
        System.out.println("短信 " + simNumber + " → " + sent.getDestinationAddress() + "：" + sent.getText());
        AccountStandIn.current().smsReceived(simNumber, sent.getDestinationAddress(), sent.getText());
        if (sent.getSentIntent() != null) {
            RuntimeEnvironment.getApplication().sendOrderedBroadcast(shadowOf(sent.getSentIntent()).getSavedIntent(),
                    null, null, null, Activity.RESULT_OK, null, null);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets the phone run (timers and worker threads for real, the main looper idled) until the condition holds. */
    public static void waitFor(Callable<Boolean> condition, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** The next screen started, by that activity or by the application, waited for as {@link #waitFor}. */
    public static Intent nextStarted(final Activity activity, long timeoutMillis) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> {
            next[0] = shadowOf(activity).getNextStartedActivity();
            if (next[0] == null) {
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return next[0] != null;
        }, timeoutMillis);
        return next[0];
    }

    /**
     * The user signs in on the sign-in screen that screen opened (the sign-in SDK's, when nobody is signed in): types
     * the account and password, taps 登录 and waits until the screen closes signed in.
     */
    public static void signIn(Activity opener, String account, String password) throws Exception {
        Intent intent = nextStarted(opener, 15000);
        @SuppressWarnings("unchecked")
        final Activity screen = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(
                intent.getComponent().getClassName()), intent).setup().get();
        ((android.widget.EditText) Launcher.find(screen, "et_ps_login_account")).setText(account);
        ((android.widget.EditText) Launcher.find(screen, "et_ps_login_password")).setText(password);
        Launcher.tap(Launcher.find(screen, "btn_ps_login"));
        waitFor(screen::isFinishing, 15000);
    }

    /**
     * The end of a run, as the end of the app's process: destroys every running service and ends the background
     * threads the app keeps beyond them (heartbeat, reconnection, download records), so none reaches the next run.
     */
    public static synchronized void stopServices() {
        for (String name : new ArrayList<>(running.keySet())) {
            stop(name);
        }
        LongConnectManager.getInstance().stopHeart();
        ConnectionUtil.getInstance().stopReconnThread();
        DownloadTaskManager.getInstance().ResetData();
        // and the app's thread pool, which the download watch of CheckDownloadTaskService holds for good: a new
        // process makes a new one
        try {
            java.lang.reflect.Field pool = ThreadManager.class.getDeclaredField("instance");
            pool.setAccessible(true);
            if (pool.get(null) != null) {
                ThreadManager.getInstance().closeExecutor();
                pool.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void stop(String name) {
        ServiceController<? extends Service> service = running.remove(name);
        if (service != null) {
            service.destroy();
            System.out.println("service destroyed: " + name);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(String name) {
        try {
            return (Class<? extends Service>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no such service: " + name, e);
        }
    }

    /**
     * Plays the page loaded in the WebView as its script does when the user submits its form: fills the form's
     * fields from {@code typed} (a field typed into before keeps its text until the page loads again), posts it to
     * the form's action and, once the server answers status 0, calls the bridge handler the script names with the
     * fields as JSON. Returns the server's answer, or null when the page has no form, {@code typed} has none of its
     * fields or one of them has no text.
     */
    public static JSONObject submitPageForm(WebView view, Map<String, String> typed) throws IOException, JSONException {
        String url = shadowOf(view).getLastLoadedUrl();
        if (url == null || !url.startsWith("http")) {
            return null;
        }
        String page = new String(read(new URL(url).openConnection().getInputStream()), StandardCharsets.UTF_8);
        Matcher form = FORM.matcher(page);
        if (!form.find()) {
            return null;
        }
        JSONObject fields = new JSONObject();
        StringBuilder body = new StringBuilder();
        Map<String, String> held = WebPages.forms.computeIfAbsent(view, v -> new LinkedHashMap<String, String>());
        boolean typedNow = false;
        for (Matcher input = INPUT.matcher(page); input.find(); ) {
            String name = input.group(1);
            typedNow |= typed.containsKey(name);
            String text = typed.containsKey(name) ? typed.get(name) : held.get(name);
            if (text == null) {
                return null;
            }
            fields.put(name, text);
            body.append(body.length() == 0 ? "" : "&").append(name).append('=')
                    .append(URLEncoder.encode(text, "UTF-8"));
        }
        if (!typedNow) {
            return null;
        }
        for (java.util.Iterator<String> name = fields.keys(); name.hasNext(); ) {
            String next = name.next();
            held.put(next, fields.getString(next));
        }
        HttpURLConnection post = (HttpURLConnection) new URL(new URL(url), form.group(1)).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = post.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        JSONObject answer = new JSONObject(new String(read(post.getInputStream()), StandardCharsets.UTF_8));
        Matcher handler = HANDLER.matcher(page);
        if (answer.optInt("status", -1) == 0 && handler.find()) {
            Object bridge = shadowOf(view).getJavascriptInterface(handler.group(1));
            try {
                Method call = bridge.getClass().getMethod("callHandler", String.class, String.class, String.class);
                call.invoke(bridge, handler.group(2), fields.toString(), "");
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("the page's bridge " + handler.group(1) + " has no callHandler", e);
            }
        }
        String location = answer.optString("location", "");
        if (answer.optInt("status", -1) == 0 && !location.isEmpty()) {
            // the script goes on to the address the server names; the app's client may take it over
            WebViewClient client = shadowOf(view).getWebViewClient();
            if (client == null || !client.shouldOverrideUrlLoading(view, location)) {
                view.loadUrl(location);
            }
        }
        return answer;
    }

    /** The title of the page loaded in the WebView as the phone shows it, or the HTTP error it got. */
    public static String pageTitle(WebView view) {
        try {
            String title = title(view);
            return title == null ? "" : "[" + title + "]";
        } catch (IOException e) {
            return "[" + e + "]";
        }
    }

    /** The title of the page loaded in the WebView ("" without one), or null for no page. */
    static String title(WebView view) throws IOException {
        String url = shadowOf(view).getLastLoadedUrl();
        String asset = "file:///android_asset/";
        if (url == null || !url.startsWith("http") && !url.startsWith(asset)) {
            return null;
        }
        // a page of the app's assets is read from the app as the phone's WebView reads it
        return title(url.startsWith(asset) ? read(view.getContext().getAssets().open(url.substring(asset.length())))
                : read(new URL(url).openConnection().getInputStream()));
    }

    /** The title of a page ("" without one). */
    static String title(byte[] page) {
        Matcher title = Pattern.compile("<title>([^<]*)</title>").matcher(new String(page, StandardCharsets.UTF_8));
        return title.find() ? title.group(1) : "";
    }

    static byte[] read(InputStream page) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = page) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }
}
