// Host side of the stand-ins (not part of the app): the program's start under Robolectric, the phone here.
// Run: mvn -q test -Dtest=Launcher [-Dclick=idName,idName:n] [-Dtype=idName=text|@code:address,…] [-Drouter.setup=false]
//      [-Dopen=ClassName,extra=value,…[;ClassName,…]] [-Dscreens=12]
//      [-Dpush=title|text|after_open[|activity or url][|key=value…],…] [-Dtap=n]
//      [-Dphotos=IMG_yyyyMMdd_HHmmss.jpg,…] [-Drouter.disk=false|vfat|readonly] [-Drouter.disk.mb=N] [-Drouter.model=pbr-d1]
//      [-Drouter.release=3.2.183.00] [-Dsim=number]
package standin;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.priviren.xcloud.app.widget.activity.MainActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-ins, lets Robolectric create the Application of the manifest, opens the manifest's
 * launcher activity and follows the activities that get started. Each screen's view tree (ids, texts)
 * is printed and a PNG of it saved under target/launcher/. Views named by -Dclick are tapped in turn, as a finger
 * taps them, on the screens where they show (a dialog's only while one is over the screen); -Dtype fills the fields
 * there first, and the form of a web page a screen shows
 * (its script played by {@link Phone#submitPageForm}). The services the app starts run as on a phone
 * ({@link Phone#runServices}). Once a screen has no click left of its own (e.g. the main screen, or the guide
 * before anyone signed in), the registered screen named by -Dopen is started with its extras, as Android starts one by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    private final List<String> clicks = new ArrayList<>(split(System.getProperty("click", "")));
    private final List<String> typing = new ArrayList<>(split(System.getProperty("type", "")));
    private final List<String> openQueue = new ArrayList<>(Arrays.asList(System.getProperty("open", "").split(";")));
    private List<String> open = split(openQueue.remove(0));
    private boolean mainReached;
    private final List<String> pushes = new ArrayList<>(split(System.getProperty("push", "")));
    private final List<Integer> pushed = new ArrayList<>();
    private String tap = System.getProperty("tap", "");

    @BeforeClass
    public static void standIns() {
        StandIns.startServers();
        StandIns.router().setUp = !"false".equals(System.getProperty("router.setup"));
        String disk = System.getProperty("router.disk", "");
        StandIns.router().disk = !disk.equals("false");
        StandIns.router().diskType = disk.contains("vfat") ? "vfat" : StandIns.router().diskType;
        StandIns.router().readOnly = disk.contains("readonly");
        StandIns.router().sizeKb[0] = Long.getLong("router.disk.mb", StandIns.router().sizeKb[0] >> 10) << 10;
        StandIns.router().platform = System.getProperty("router.model", StandIns.router().platform);
        StandIns.router().release = System.getProperty("router.release", StandIns.router().release);
        if (Integer.getInteger("diamonds") != null) { // the account has spent down to this many (not below 0): it can only lower them
            StandIns.video().setDiamonds("13800000000", (int) Math.max(0, Math.min(Integer.getInteger("diamonds"),
                    StandIns.video().diamondsOf("13800000000"))));
        }
    }

    @Test
    public void run() throws Exception {
        StandIns.joinRouterWifi();
        if (System.getProperty("sim") != null) {
            Phone.sim(System.getProperty("sim")); // -Dsim=number: the phone has a SIM of that number
        }
        for (String photo : split(System.getProperty("photos", ""))) {
            System.out.println("photo taken: " + Camera.takePhoto(photo));
        }
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        int screens = Integer.parseInt(System.getProperty("screens", "12"));
        // the Alipay app is on the phone (see alipay())
        android.content.pm.ResolveInfo alipayApp = new android.content.pm.ResolveInfo();
        alipayApp.activityInfo = new ActivityInfo();
        alipayApp.activityInfo.packageName = "standin.alipay";
        alipayApp.activityInfo.name = "standin.alipay.Certify";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("alipays://")), alipayApp);
        VideoPlayer.install(app); // and a video player
        WeChatApp.install(app); // and WeChat (its requests and answers followed by Phone.idle())
        Activity activity = start(intent);
        for (int n = 1; n <= screens && activity != null && !Gestures.exited; n++) {
            Activity current = activity;
            mainReached |= current instanceof MainActivity;
            Intent next = waitForNext(current);
            if (next == null && current.isFinishing() && !screensBelow.isEmpty()) {
                activity = back(current); // a screen that closed itself is no longer on show
                n--;
                continue;
            }
            show(n, current);
            if (next == null && !current.isFinishing()) {
                if (act(current)) {
                    next = waitForNext(current);
                    if (next == null && !current.isFinishing()) {
                        show(n, current);
                        continue;
                    }
                } else if ((next = open(current)) == null) {
                    break;
                }
            }
            if (next == null) {
                activity = screensBelow.isEmpty() ? null : back(current);
                continue;
            }
            // the next screen covers this one: paused, then stopped once the next one shows (destroyed if it closed)
            ActivityController<? extends Activity> covered = shown.pause();
            activity = start(next);
            if (current.isFinishing()) {
                covered.stop().destroy();
            } else {
                screensBelow.push(covered.stop());
            }
        }
        Phone.stopServices();
    }

    /**
     * The screen on show closed itself: back to the nearest screen below still open, restarted (onRestart, onStart),
     * handed the closed screen's result and resumed, as Android does; the closed screens are destroyed, so their
     * windows are gone.
     */
    private static Activity back(Activity current) {
        shown.pause().stop().destroy();
        ActivityController<? extends Activity> below = screensBelow.pop();
        while (below.get().isFinishing() && !screensBelow.isEmpty()) {
            below.destroy();
            below = screensBelow.pop();
        }
        below.restart();
        try {
            shadowOf(below.get()).receiveResult(current.getIntent(), shadowOf(current).getResultCode(),
                    shadowOf(current).getResultIntent());
        } catch (RuntimeException notForResult) {
            // started without waiting for a result
        }
        System.out.println("back to " + below.get().getClass().getSimpleName());
        shown = below.resume().postResume();
        idle();
        return below.get();
    }

    /** -Dopen=ClassName[,extra=value…]: the registered activity of that name ("true"/"false" give booleans, "int:5" an int). */
    private Intent open(Activity current) throws Exception {
        if (open.isEmpty()) {
            return null;
        }
        String name = open.get(0);
        for (ActivityInfo info : current.getPackageManager().getPackageInfo(current.getPackageName(),
                PackageManager.GET_ACTIVITIES).activities) {
            if (info.name.equals(name) || info.name.endsWith("." + name)) {
                Intent intent = new Intent().setClassName(current, info.name);
                for (String extra : open.subList(1, open.size())) {
                    String[] kv = extra.split("=", 2);
                    String value = kv.length == 2 ? kv[1] : "";
                    if (value.startsWith("@token:")) {
                        // @token:provider:name: a token of the third party's sign-in under that name
                        String[] who = value.split(":", 3);
                        value = AccountStandIn.current().thirdToken(who[1], who[2]);
                    }
                    if (value.startsWith("int:")) {
                        intent.putExtra(kv[0], Integer.parseInt(value.substring(4)));
                    } else if (value.startsWith("@maps:")) {
                        // @maps:k=v&k=v+k=v…: a list of maps (the download tasks of "datalist")
                        ArrayList<java.util.HashMap<String, String>> maps = new ArrayList<>();
                        for (String one : value.substring("@maps:".length()).split("\\+")) {
                            java.util.HashMap<String, String> map = new java.util.HashMap<>();
                            for (String pair : one.split("&")) {
                                map.put(pair.split("=", 2)[0], pair.split("=", 2)[1]);
                            }
                            maps.add(map);
                        }
                        intent.putExtra(kv[0], maps);
                    } else if (value.equals("true") || value.equals("false")) {
                        intent.putExtra(kv[0], Boolean.parseBoolean(value));
                    } else {
                        intent.putExtra(kv[0], value);
                    }
                }
                System.out.println("open " + info.name);
                // -Dopen=A,extra=v;B,…: the next screen once this one has nothing left
                open = openQueue.isEmpty() ? new ArrayList<String>() : split(openQueue.remove(0));
                return intent;
            }
        }
        throw new IllegalArgumentException("no registered activity " + name);
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        String name = intent.getComponent().getClassName();
        System.out.println("\n==> " + name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        shown = controller;
        controller.setup();
        idle();
        return controller.get();
    }

    /** The screens under the one on show, the latest on top. */
    private static final java.util.Deque<ActivityController<? extends Activity>> screensBelow = new java.util.ArrayDeque<>();

    /** The screen on show, to hand it the intents Android hands a running screen. */
    private static ActivityController<? extends Activity> shown;

    /** The Alipay app: it opens the certification page it was given; the page's return address comes back to the
     * screen that asked (onNewIntent), as Android hands it to a running screen. */
    private static void alipay(android.net.Uri request) {
        String page;
        try (java.io.InputStream in = new java.net.URL(request.getQueryParameter("url")).openStream()) {
            page = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            System.out.println("alipay: page not read: " + e);
            return;
        }
        java.util.regex.Matcher back = java.util.regex.Pattern.compile("id=\"return\" href=\"([^\"]+)\"").matcher(page);
        System.out.println("alipay: " + request.getQueryParameter("url") + (back.find() ? " → " + back.group(1) : ", no return"));
        if (back.find(0)) {
            shown.newIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(back.group(1).replace("&amp;", "&"))));
            idle();
        }
    }

    /** Lets timers and worker threads run, with the main looper idled, until an activity is started. */
    private static Intent waitForNext(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + Long.parseLong(System.getProperty("wait", "6000"));
        while (System.currentTimeMillis() < end) {
            idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            if (next != null && next.getData() != null && "alipays".equals(next.getData().getScheme())) {
                alipay(next.getData());
            }
            if (next != null && VideoPlayer.takes(next)) {
                VideoPlayer.play(next);
            }
            Thread.sleep(100);
        }
        return null;
    }

    /** The real time at which the main looper's clock stood at 0, so that its clock keeps pace with the real one. */
    private static long clockStart = Long.MIN_VALUE;

    /** Runs what the phone has due: the main looper's clock moves on with the real time that passed, so the app's
     * delayed posts, countdowns and self-closing dialogs run when their time comes, as on a phone. */
    private static void idle() {
        Phone.idle();
        WebPages.finishLoads();
        long now = System.currentTimeMillis();
        if (clockStart == Long.MIN_VALUE) {
            clockStart = now - android.os.SystemClock.uptimeMillis();
        }
        long behind = now - clockStart - android.os.SystemClock.uptimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Math.max(0, behind)));
        for (View window : shown == null ? new ArrayList<View>() : windowsOver(shown.get())) {
            if (!windowsTold.contains(window) && !windowsSeen.contains(window)) {
                windowsSeen.add(window);
            }
        }
    }

    /** Windows that showed over the screen since it was last printed, and those printed: a dialog that closed itself
     * before the screen was printed is told as well. */
    private static final List<View> windowsSeen = new ArrayList<>();
    private static final List<View> windowsTold = new ArrayList<>();

    /** Types the -Dtype texts and clicks the next -Dclick view found on this screen. */
    private boolean act(Activity activity) throws Exception {
        java.util.Set<String> typed = new java.util.HashSet<>();
        // the fields of the top window get their next text only before a tap on that window's own views
        boolean tapHere = !clicks.isEmpty() && !clicks.get(0).startsWith("@") && !views(activity, clicks.get(0).split(":")[0]).isEmpty();
        for (String entry : tapHere ? new ArrayList<>(typing) : new ArrayList<String>()) {
            String[] kv = entry.split("=", 2);
            View v = find(activity, kv[0]);
            // a field named twice gets its second text at a later tap
            if (v instanceof EditText && kv.length == 2 && !typed.contains(kv[0])) {
                String text = kv[1];
                if (text.startsWith("@code:")) {
                    // the last code the sign-in service sent to that phone, mailbox or picture: typed once it came
                    text = AccountStandIn.current().codeSentTo(text.substring("@code:".length()));
                    if (text == null) {
                        continue;
                    }
                }
                ((EditText) v).setText(text);
                typed.add(kv[0]);
                typing.remove(entry);
                System.out.println("typed into " + kv[0]);
            }
        }
        // a page's form takes each field's first text left; the fields it posts (read) give up that text
        final java.util.Set<String> posted = new java.util.HashSet<>();
        Map<String, String> fields = new LinkedHashMap<String, String>() {
            @Override
            public String get(Object name) {
                posted.add((String) name);
                return super.get(name);
            }
        };
        for (String entry : typing) {
            String[] kv = entry.split("=", 2);
            fields.putIfAbsent(kv[0], kv.length == 2 ? kv[1] : "");
        }
        for (WebView page : fields.isEmpty() ? new ArrayList<WebView>() : webViews(top(activity), new ArrayList<WebView>())) {
            JSONObject answer;
            posted.clear();
            try {
                answer = Phone.submitPageForm(page, fields);
            } catch (IOException e) {
                System.out.println("page not read: " + e);
                continue;
            }
            if (answer != null) {
                System.out.println("page form sent, answer " + answer);
                for (String name : posted) {
                    typing.remove(typing.stream().filter(e -> e.split("=", 2)[0].equals(name)).findFirst().get());
                }
                idle();
                return true;
            }
        }
        if (!clicks.isEmpty() && Gestures.play(activity, clicks.get(0))) {
            // a gesture (@back, @long:, @touch:, @drag:, a row scrolled into view), a page's element (@page:) or
            // a system event (@network:, @photo:, @battery:, @file:)
            clicks.remove(0);
            idle();
            return true;
        }
        if (!clicks.isEmpty() && clicks.get(0).startsWith("@bind:")) {
            // @bind:name: another phone binds the downloader box to the account of that name
            StandIns.cloud().bindElsewhere(clicks.remove(0).substring("@bind:".length()), StandIns.cloud().downloader);
            System.out.println("downloader box bound elsewhere");
            return true;
        }
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (!clicks.isEmpty() && clicks.get(0).equals("@allow") && asked != null) {
            // @allow: the user allows what the screen's permission dialog asks for
            clicks.remove(0);
            shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            // Unlike Android, no permission dialog is shown and its answer is not awaited. The
            // screen's callback is called directly. The new int array is all zeros, which is
            // PackageManager.PERMISSION_GRANTED, so every requested permission reads as granted.
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            System.out.println("permission allowed: " + String.join(",", asked.requestedPermissions));
            idle();
            return true;
        }
        if (!clicks.isEmpty() && clicks.get(0).startsWith("@mail:")) {
            // @mail:address: the mailbox's owner opens the link in the last activation mail sent there
            String link = AccountStandIn.current().linkSentTo(clicks.remove(0).substring("@mail:".length()));
            try (java.io.InputStream in = new java.net.URL(link).openStream()) {
                System.out.println("mail link opened: " + new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
            } catch (IOException | RuntimeException e) {
                System.out.println("mail link not opened: " + e);
            }
            return true;
        }
        if (!clicks.isEmpty() && !clicks.get(0).startsWith("@")) { // an @ form whose view is not here waits
            // idName:N taps the view N (from 0) of that id on the screen, e.g. a list row's part;
            // a list's id with :N taps its row N
            String[] row = clicks.get(0).split(":", 2);
            View list = row.length == 2 ? find(activity, row[0]) : null;
            int n = row.length == 2 ? Integer.parseInt(row[1]) : 0;
            if (list instanceof android.widget.AdapterView && ((android.widget.AdapterView<?>) list).getChildCount() > n) {
                System.out.println("click " + clicks.remove(0));
                tapRow((android.widget.AdapterView<?>) list, ((ViewGroup) list).getChildAt(n));
                idle();
                return true;
            }
            if (list instanceof android.widget.RadioGroup && ((ViewGroup) list).getChildCount() > n) {
                // a radio group's id with :N taps its button N (buttons made in code have no id name)
                System.out.println("click " + clicks.remove(0));
                ((ViewGroup) list).getChildAt(n).performClick();
                idle();
                return true;
            }
            List<View> same = list == null ? new ArrayList<View>() : views(activity, row[0]);
            if (same.size() > n) {
                System.out.println("click " + clicks.remove(0));
                tap(same.get(n));
                idle();
                return true;
            }
            View v = find(activity, clicks.get(0));
            // a disabled button takes no tap: the user waits up to two minutes for it (a code's resend countdown)
            for (int s = 0; v != null && !v.isEnabled() && s < 120; s++) {
                Thread.sleep(1000);
                idle();
            }
            if (v != null && v.isEnabled()) {
                System.out.println("click " + clicks.remove(0));
                tap(v);
                idle();
                return true;
            }
        }
        if (mainReached && !pushes.isEmpty()) {
            push();
            return true;
        }
        if (!tap.isEmpty() && !pushed.isEmpty()) {
            int id = pushed.get(Integer.parseInt(tap) - 1);
            tap = "";
            NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            System.out.println("tap notification " + id);
            shadowOf(nm).getNotification("umeng", id).contentIntent.send();
            idle();
            return true;
        }
        return false;
    }

    /** -Dpush: each message handed to the push service, as its server delivers one to the phone. */
    private void push() {
        for (String spec : pushes) {
            String[] f = spec.split("\\|");
            UMessage msg = new UMessage();
            msg.title = f[0];
            msg.text = f.length > 1 ? f[1] : "";
            msg.ticker = msg.title;
            msg.after_open = f.length > 2 ? f[2] : "go_app";
            for (int i = 3; i < f.length; i++) {
                String[] kv = f[i].split("=", 2);
                if (kv.length == 2) {
                    msg.extra.put(kv[0], kv[1]);
                } else if (msg.after_open.equals("go_url")) {
                    msg.url = f[i];
                } else {
                    msg.activity = f[i];
                }
            }
            int id = PushAgent.getInstance(RuntimeEnvironment.getApplication()).deliver(msg);
            pushed.add(id);
            System.out.println("push delivered: notification " + id + " \"" + msg.title + "\"");
        }
        pushes.clear();
        idle();
    }

    static List<View> withId(View v, int id, List<View> found) {
        if (v.getId() == id && v.isShown()) { // only what the user sees: shown itself and inside shown parents
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                withId(((ViewGroup) v).getChildAt(i), id, found);
            }
        }
        return found;
    }

    /** The page of a pager that the view is on when that page is not the one shown (it is beside it), else null. */
    static View pageBeside(View v) {
        for (View page = v; page.getParent() instanceof View; page = (View) page.getParent()) {
            View pager = (View) page.getParent();
            if (pager instanceof android.support.v4.view.ViewPager && (page.getRight() <= pager.getScrollX()
                    || page.getLeft() >= pager.getScrollX() + pager.getWidth())) {
                return page;
            }
        }
        return null;
    }

    /**
     * A finger on the view: the first clickable view around it takes the tap (a part without a listener of its
     * own taps its row or button); in a list row without one, the list hands on an item tap.
     */
    static void tap(View v) {
        while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof android.widget.AdapterView)) {
            v = (View) v.getParent();
        }
        if (!v.isClickable() && v.getParent() instanceof android.widget.AdapterView) {
            tapRow((android.widget.AdapterView<?>) v.getParent(), v);
        } else {
            // performClick runs the click listener directly, unlike a finger on a real screen. The
            // touch dispatch, the pressed state and any touch listener of the view are skipped;
            // only Gestures' @touch and @long send real MotionEvents.
            v.performClick();
        }
    }

    /** A finger on the middle of a list row: the row or its part there takes it when it has its own listener, else the
     * list hands on an item tap. */
    static void tapRow(android.widget.AdapterView<?> list, View row) {
        View part = clickableAt(row, row.getWidth() / 2f, row.getHeight() / 2f);
        if (part != null) {
            part.performClick();
        } else {
            int position = list.getPositionForView(row);
            // performItemClick calls the list's item-click listener straight away with the row's
            // adapter position and id, without the touch and pressed-state steps a real tap on the
            // row would go through first.
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        }
    }

    /** The innermost clickable view shown at (x, y) of the view's area, or null. */
    private static View clickableAt(View v, float x, float y) {
        for (int i = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() - 1 : -1; i >= 0; i--) {
            View child = ((ViewGroup) v).getChildAt(i);
            float cx = x + v.getScrollX() - child.getX();
            float cy = y + v.getScrollY() - child.getY();
            View hit = child.getVisibility() == View.VISIBLE && cx >= 0 && cy >= 0 && cx < child.getWidth()
                    && cy < child.getHeight() ? clickableAt(child, cx, cy) : null;
            if (hit != null) {
                return hit;
            }
        }
        return v.isClickable() ? v : null;
    }

    static List<WebView> webViews(View v, List<WebView> found) {
        if (v instanceof WebView) {
            found.add((WebView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                webViews(((ViewGroup) v).getChildAt(i), found);
            }
        }
        return found;
    }

    static View find(Activity activity, String idName) {
        List<View> found = views(activity, idName);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * The shown views of that id the user can tap: those of the top window, a dialog or popup shown over the screen
     * (its views only, until it is closed), else the screen's; on a pager, those of the page it shows.
     */
    static List<View> views(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        if (id == 0) {
            // a system dialog's own views ("button1" is its OK button)
            id = activity.getResources().getIdentifier(idName, "id", "android");
        }
        List<View> found = id == 0 ? new ArrayList<View>() : withId(top(activity), id, new ArrayList<View>());
        found.removeIf(v -> pageBeside(v) != null);
        return found;
    }

    /** The top window of the screen: the newest dialog or popup shown over it, else the screen's own. */
    static View top(Activity activity) {
        List<View> over = windowsOver(activity);
        return over.isEmpty() ? activity.getWindow().getDecorView() : over.get(over.size() - 1);
    }

    /** The shown windows opened over this screen after it (dialogs, popups), oldest first. */
    static List<View> windowsOver(Activity activity) {
        List<View> over = new ArrayList<>();
        List<View> all = Gestures.windows(); // empty without a window list: only the screen itself
        for (int i = all.indexOf(activity.getWindow().getDecorView()) + 1; i > 0 && i < all.size(); i++) {
            android.content.Context owner = owner(all.get(i).getContext());
            // the windows of a destroyed screen are gone with it
            if (all.get(i).isShown() && !(owner instanceof Activity && ((Activity) owner).isDestroyed())) {
                over.add(all.get(i));
            }
        }
        // a dialog the screen showed before its own window was up (in onCreate) is over it too
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (owner(dialog.getContext()) == activity && dialog.isShowing() && !over.contains(dialog.getWindow().getDecorView())) {
                over.add(0, dialog.getWindow().getDecorView());
            }
        }
        return over;
    }

    /** The screen a window's context belongs to (else the context itself). */
    private static android.content.Context owner(android.content.Context owner) {
        while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
            owner = ((android.content.ContextWrapper) owner).getBaseContext();
        }
        return owner;
    }

    private static int toastsShown;

    private static void show(int n, Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        System.out.println("--- screen " + n + ": " + activity.getClass().getSimpleName());
        print(activity, root, "  ");
        for (View window : windowsSeen) {
            if (!window.isShown()) {
                System.out.println("  dialog shown, closed itself: " + texts(window, new StringBuilder()).toString().trim());
            }
        }
        windowsSeen.clear();
        for (View window : windowsOver(activity)) {
            System.out.println("  window over it (dialog or popup):");
            print(activity, window, "    ");
            windowsTold.add(window);
        }
        List<android.widget.Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (int i = toastsShown; i < toasts.size(); i++) {
            View view = toasts.get(i).getView();
            System.out.println("  toast: " + (view != null ? texts(view, new StringBuilder()).toString().trim()
                    : org.robolectric.util.ReflectionHelpers.getField(shadowOf(toasts.get(i)), "text")));
        }
        toastsShown = toasts.size();
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification note : shadowOf(nm).getAllNotifications()) {
            CharSequence text = note.extras.getCharSequence(Notification.EXTRA_TEXT);
            System.out.println("  notification: \"" + note.extras.getCharSequence(Notification.EXTRA_TITLE) + "\""
                    + (text == null ? "" : " \"" + text + "\""));
        }
        File dir = new File("target/launcher");
        dir.mkdirs();
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(dir, String.format("%02d-%s.png", n, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png.getPath());
    }

    private static StringBuilder texts(View v, StringBuilder out) {
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append(' ');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    private static void print(Activity activity, View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                line.append(" #").append(activity.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(v.getId());
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable) {
            Bitmap image = ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
            line.append(" [image ").append(image.getWidth()).append('x').append(image.getHeight()).append(']');
        }
        if (v instanceof WebView && shadowOf((WebView) v).getLastLoadedUrl() != null) {
            line.append(" ").append(shadowOf((WebView) v).getLastLoadedUrl()).append(' ').append(Phone.pageTitle((WebView) v));
        }
        if (v instanceof android.widget.CompoundButton) {
            line.append(((android.widget.CompoundButton) v).isChecked() ? " [on]" : " [off]");
        }
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(activity, g.getChildAt(i), indent + "  ");
            }
        }
    }

    private static List<String> split(String s) {
        return s.isEmpty() ? new ArrayList<String>() : Arrays.asList(s.split(","));
    }
}
