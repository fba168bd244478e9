/*
 * Exercises the app's feedback, help pages, password mail, update download, poster, avatar upload
 * and push handling under Robolectric, against AppServicesStandIn, which records what the app
 * sends. Servers start once per class. Before each test the phone joins the router Wi-Fi and the
 * ThreadManager singleton is cleared. Every screen made through build() is listed, so the @After
 * step can finish and destroy them all, then stop Phone's services and close the database. Waits
 * go through Phone with a 15 s limit.
 */
package com.priviren.xcloud.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.presenter.advertisement.AdvertisementPresenter;
import com.priviren.xcloud.app.tools.CheckDiskFormat;
import com.priviren.xcloud.app.widget.activity.ImageCutOutActivity;
import com.priviren.xcloud.app.widget.activity.LocalWebViewActivity;
import com.priviren.xcloud.app.widget.activity.LoginRegisterActivity;
import com.priviren.xcloud.app.widget.activity.MainActivity;
import com.priviren.xcloud.app.widget.activity.RouterMessageShowActivity;
import com.priviren.xcloud.app.widget.activity.RouterConnectDeviceListActivity;
import com.priviren.xcloud.app.widget.activity.RouterMyselfCenterActivity;
import com.priviren.xcloud.app.widget.activity.SettingFeedbackActivity;
import com.priviren.xcloud.datebases.DBHepler;
import com.priviren.xcloud.datebases.MessageHelper;
import com.priviren.xcloud.correspondence.XCloudAPI;
import com.priviren.xcloud.interfaces.HttpCallback;
import com.priviren.xcloud.model.Message;
import com.priviren.xcloud.model.enumType.UserCode;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import standin.AppServicesStandIn;
import standin.Phone;
import standin.StandIns;

/** Feedback, help, the password mail, app update, poster, avatar and push as a user meets them. */
@RunWith(RobolectricTestRunner.class)
public class AppServicesJobsTest {

    private Application app;
    /**
     * Records what the app sent (feedback, avatars, device tokens) for the assertions, and also
     * offers an update and a poster.
     */
    private AppServicesStandIn services;

    @BeforeClass
    public static void standIns() {
        StandIns.startServers();
    }

    @Before
    public void phoneOnRouterWifi() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StandIns.router().setUp = true;
        StandIns.joinRouterWifi();
        services = AppServicesStandIn.get();
        // each start of the main screen leaves a download poller on the app's two-thread pool for good:
        // a fresh application gets a fresh pool, as a new process would
        Field pool = ThreadManager.class.getDeclaredField("instance");
        pool.setAccessible(true);
        // Passing null as the target works because instance is a static field.
        pool.set(null, null);
    }

    /** Screens this test opened: the user leaves them at its end, so none goes on polling into the next test. */
    private final List<ActivityController<? extends Activity>> screens = new java.util.ArrayList<>();

    private <T extends Activity> ActivityController<T> build(Class<T> type) {
        // With a null intent, Robolectric uses its default launch intent.
        return build(type, null);
    }

    private <T extends Activity> ActivityController<T> build(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent);
        // Only screens recorded here are finished in servicesEnd.
        screens.add(screen);
        return screen;
    }

    @After
    public void servicesEnd() {
        for (ActivityController<? extends Activity> screen : screens) {
            // finish comes first, so each screen is already finishing while pause, stop and
            // destroy run in lifecycle order.
            screen.get().finish();
            screen.pause().stop().destroy();
        }
        Phone.stopServices();
        DBHepler.closeDB();
    }

    @Test
    public void feedbackIsRefusedEmptyThenSentAndKept() throws Exception {
        signIn();
        Activity form = build(SettingFeedbackActivity.class).setup().get();
        // With the field empty, the submit button only shows a toast and nothing reaches the
        // service.
        form.findViewById(R.id.toolbar_right_tv).performClick();
        idle();
        assertTrue(ShadowToast.showedToast("请输入反馈内容"));
        assertTrue(services.feedback.isEmpty());

        ((EditText) form.findViewById(R.id.edtTxtFeedbackContent)).setText(" 希望增加定时重启 ");
        form.findViewById(R.id.toolbar_right_tv).performClick();
        waitFor(() -> form.isFinishing());
        assertTrue(ShadowToast.showedToast("反馈提交成功，感谢您的意见"));
        assertEquals(1, services.feedback.size());
        // The sent text is trimmed: the leading and trailing spaces that were typed are not in the
        // stored feedback.
        assertEquals("希望增加定时重启", services.feedback.get(0).get("feedback"));
        // The feedback carries the signed-in account's name.
        assertEquals("13800000000", services.feedback.get(0).get("username"));
    }

    @Test
    public void helpOpensTheFaqPageAndTheDiskWarningItsHelpPage() throws Exception {
        MainActivity tabs = build(MainActivity.class).setup().get();
        // The help button sits on the settings tab, which has to be chosen first.
        tabs.findViewById(R.id.radBtn_Setting).performClick();
        idle();
        tabs.findViewById(R.id.btnHelp).performClick();
        assertEquals("[常见问题]", shownPage(nextStarted(tabs)));

        // The disk warning dialog's positive button opens its own help page in the same
        // LocalWebViewActivity.
        CheckDiskFormat.showDialog(tabs, R.string.string_sdcard_formattype1);
        ShadowDialog.getLatestDialog().findViewById(R.id.xDialogPositiveBtn).performClick();
        assertEquals("[磁盘格式帮助]", shownPage(nextStarted(tabs)));
    }

    @Test
    public void passwordMailGoesOnlyToAnAccountsMail() throws Exception {
        // Callbacks may add results from another thread while the test reads the list.
        final List<UserCode.RetrievePasswordResult> results = new java.util.concurrent.CopyOnWriteArrayList<>();
        // A known account's mail, an unknown mail, and one without an @, in that order.
        for (String mail : new String[]{"xc10001@mail.example", "nobody@mail.example", "xc10001.mail.example"}) {
            XCloudAPI.sendChangePsw(mail, "zh", new HttpCallback<UserCode.RetrievePasswordResult>() {
                @Override public void onSuccess(UserCode.RetrievePasswordResult r) { results.add(r); }
                @Override public void onFailure(Exception ex, String msg) { }
            });
            // Each call is awaited before the next, so the results keep the order of the
            // addresses. A failure callback adds nothing, so that wait would time out.
            int sent = results.size();
            waitFor(() -> results.size() > sent);
        }
        assertEquals("[RETRIEVE_PASSWORD_SUCCESS, RETRIEVE_PASSWORD_EMAIL_NOT_EXIST, RETRIEVE_PASSWORD_EMAIL_FORMAT_INVALIDATE]",
                results.toString());
    }

    @Test
    public void offeredUpdateIsDownloadedAndHandedToTheInstaller() throws Exception {
        services.offerUpdate("9.9.9", "新增远程下载");
        MainActivity tabs = build(MainActivity.class).setup().get();
        // The update mark appears once the check has found the offered update; the dialog asking
        // to update is the latest one shown.
        waitFor(() -> tabs.findViewById(R.id.txtHasUpdate).getVisibility() == View.VISIBLE);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("新增远程下载", ((TextView) ask.findViewById(R.id.tv_update_text)).getText().toString());
        ask.findViewById(R.id.xDialogPositiveBtn).performClick();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The wait ends when notification 0 carries the finished-download title.
        waitFor(() -> shadowOf(nm).getNotification(0) != null && "下载完成，点击安装".equals(
                shadowOf(nm).getNotification(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString()));
        File apk = new File(app.getCacheDir(), "lecooUpdate/lecoo_update.apk");
        // The saved file must hold exactly the bytes the service offered.
        assertArrayEquals(services.updateApk, Files.readAllBytes(apk.toPath()));
        // The notification's tap opens the apk as a VIEW intent with the package archive MIME
        // type.
        Intent install = shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void posterHeldByTheServiceShowsOnceADay() throws Exception {
        services.addPoster("新春活动", "");
        MainActivity first = build(MainActivity.class).setup().get();
        // The poster page becomes visible once the poster has been fetched from the service.
        waitFor(() -> first.findViewById(R.id.advertisementPage).getVisibility() == View.VISIBLE);
        ImageView poster = first.findViewById(R.id.view1Img);
        assertNotNull(poster.getDrawable());
        // shown today: not again until another day
        assertFalse(AdvertisementPresenter.getGapCount());
    }

    @Test
    public void avatarUploadedShowsOnThePersonalCentre() throws Exception {
        signIn();
        File picture = new File(app.getCacheDir(), "picked.png");
        // A 400×300 picture in one colour, saved as PNG where the cut-out screen reads it by path.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF22AA66);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent pick = new Intent(app, ImageCutOutActivity.class).putExtra("path", picture.getPath());
        Activity cut = build(ImageCutOutActivity.class, pick).setup().get();
        cut.findViewById(R.id.cutOutOkBtn).performClick();
        waitFor(() -> cut.isFinishing());
        assertTrue(ShadowToast.showedToast("头像已更新"));
        // The service keeps the uploaded avatar under the account name.
        assertTrue(services.avatars.containsKey("13800000000"));

        Activity centre = build(RouterMyselfCenterActivity.class).setup().get();
        // The centre's head view must end up holding a bitmap that is 200 px wide and not
        // recycled.
        waitFor(() -> {
            ImageView head = centre.findViewById(R.id.userHeadChangedView);
            return head.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 200
                    && !((BitmapDrawable) head.getDrawable()).getBitmap().isRecycled();
        });
    }

    @Test
    public void signInReportsThePushTokenForTheAccount() throws Exception {
        signIn();
        // The registration id the push agent holds is the token the app must report for the
        // signed-in account.
        String token = PushAgent.getInstance(app).getRegistrationId();
        waitFor(() -> services.deviceTokens.containsKey(token));
        assertEquals("13800000000", services.deviceTokens.get(token));
    }

    @Test
    public void pushesAreNotifiedAndStoredAndATapOpensTheirScreen() throws Exception {
        // the message box is the screen in front (the main screen's download poller would hold a pool thread)
        Activity box = build(RouterMessageShowActivity.class).setup().get();
        UMessage device = push("新设备接入", "go_activity");
        device.activity = "RouterConnectDeviceListActivity";
        UMessage welcome = push("系统消息", "go_app");
        PushAgent agent = PushAgent.getInstance(app);
        // deliver returns the notification id, which is kept so that notification can be tapped
        // later.
        int tapped = agent.deliver(device);
        agent.deliver(welcome);
        idle();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, shadowOf(nm).getAllNotifications().size());
        assertEquals(R.mipmap.icon_notification, shadowOf(nm).getAllNotifications().get(0).getSmallIcon().getResId());
        waitFor(() -> stored("新设备接入：详情") != null && stored("系统消息：详情") != null);
        // A go_activity push stores its activity name as the link; a go_app push is stored with
        // MainActivity.
        assertEquals("RouterConnectDeviceListActivity", stored("新设备接入：详情").getLinkUrl());
        assertEquals("MainActivity", stored("系统消息：详情").getLinkUrl());

        // Sending the content intent is the tap. The box screen in front starts the linked screen,
        // and the tapped notification is cleared, leaving one.
        shadowOf(nm).getNotification("umeng", tapped).contentIntent.send();
        Intent opened = nextStarted(box);
        assertEquals(RouterConnectDeviceListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void tapOnAPushForAnotherRouterShowsItsTextAndAnUpdatePushDownloadsTheApp() throws Exception {
        // MainActivity is built with the intent that the sign-in started.
        MainActivity tabs = build(MainActivity.class, signIn()).setup().get();
        UMessage storage = push("存储空间不足", "go_activity");
        storage.activity = "RouterStorageInfoListActivity";
        // msgtype 1 with a MAC marks a message for a router. For another router, the tap shows the
        // text in a dialog and starts no screen.
        storage.extra.put("msgtype", "1");
        storage.extra.put("mac", "aa:bb:cc:dd:ee:ff");
        PushAgent agent = PushAgent.getInstance(app);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).getNotification("umeng", agent.deliver(storage)).contentIntent.send();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.xDialogMessage);
        assertEquals("存储空间不足：详情", text.getText().toString());
        assertEquals(null, shadowOf(tabs).getNextStartedActivity());
        waitFor(() -> stored("存储空间不足：详情") != null);
        Message kept = stored("存储空间不足：详情");
        assertEquals("RouterStorageInfoListActivity", kept.getLinkUrl());
        // The MAC is stored upper-case with dashes: aa:bb:cc:dd:ee:ff becomes AA-BB-CC-DD-EE-FF.
        assertEquals("AA-BB-CC-DD-EE-FF", kept.getUmeng_action_router_mac());

        services.offerUpdate("9.9.9", "新增远程下载");
        UMessage update = push("新版本", "go_custom");
        // A go_custom push with updateApp_url downloads the offered update when tapped, ending at
        // the same finished-download notification.
        update.extra.put("updateApp_url", "http://online-api.updates.example/apk/app-9.9.9.apk");
        shadowOf(nm).getNotification("umeng", agent.deliver(update)).contentIntent.send();
        waitFor(() -> shadowOf(nm).getNotification(0) != null && "下载完成，点击安装".equals(
                shadowOf(nm).getNotification(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString()));
    }

    /** The message kept in the message box with that text, or null. */
    private Message stored(String text) {
        // A null list counts as empty, and the first message with exactly that text is returned.
        List<Message> box = new MessageHelper(app).getAllMessagesFromSQL();
        for (Message m : box == null ? new java.util.ArrayList<Message>() : box) {
            if (text.equals(m.getMessage())) {
                return m;
            }
        }
        return null;
    }

    private static UMessage push(String title, String afterOpen) {
        UMessage msg = new UMessage();
        msg.title = title;
        msg.text = title + "：详情";
        msg.ticker = title;
        msg.after_open = afterOpen;
        return msg;
    }

    /** The title of the page the help screen shows, as its server answers it. */
    private String shownPage(Intent intent) throws Exception {
        // The help intent must target LocalWebViewActivity. Its screen is built and recorded for
        // teardown before the page title is read.
        assertEquals(LocalWebViewActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = build(LocalWebViewActivity.class, intent).setup().get();
        return Phone.pageTitle((WebView) page.findViewById(R.id.webView));
    }

    /** Signs in as the launcher does; returns the intent of the main screen. */
    private Intent signIn() throws Exception {
        Activity login = build(LoginRegisterActivity.class).setup().get();
        // Phone.signIn signs in on the launcher screen; the screen it starts must be MainActivity,
        // and its intent is returned.
        Phone.signIn(login, "13800000000", "abc12345");
        Intent main = nextStarted(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return main;
    }

    private static void idle() {
        Phone.idle();
    }

    private Intent nextStarted(final Activity activity) throws Exception {
        // Waits up to 15 s for the next started screen, the same limit as the other waits.
        return Phone.nextStarted(activity, 15000);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        Phone.waitFor(condition, 15000);
    }
}
