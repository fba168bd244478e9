/*
 * Robolectric tests follow the app's start as a user meets it: the services started at launch,
 * routing from the welcome screen, the router setup wizard, sign-in to the main tabs and log-out,
 * choosing among several devices, and scanning for a router. The StandIns servers start once for
 * the class, and each test marks the router as set up and joins its Wi-Fi. Tests that change the
 * cloud's bindings or the router's owner call startServers() again at their end, so the next test
 * sees one router. Activities are built directly and not tracked; @After only stops the services,
 * and waits poll for up to 15 s.
 */
package com.priviren.xcloud.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;
import com.priviren.xcloud.app.thirdsrc.bridgewebview.jsbridge.XBridgeWebView;
import com.priviren.xcloud.app.widget.activity.GuideActivity;
import com.priviren.xcloud.app.widget.activity.LoginRegisterActivity;
import com.priviren.xcloud.app.widget.activity.MainActivity;
import com.priviren.xcloud.app.widget.activity.RouterConncetActivity;
import com.priviren.xcloud.app.widget.activity.RouterConnectDeviceListActivity;
import com.priviren.xcloud.app.widget.activity.RouterScanActivity;
import com.priviren.xcloud.app.widget.activity.RouterBindActivity;
import com.priviren.xcloud.app.widget.activity.LocalWebViewActivity;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.model.routerubus.UnDependabilyDevice;
import com.priviren.xcloud.app.widget.fragment.Router_Fragment;
import com.priviren.xcloud.app.widget.activity.RouterBindMessage;
import com.priviren.xcloud.app.widget.activity.RouterGuideActivity;
import com.priviren.xcloud.app.widget.activity.RouterMyselfCenterActivity;
import com.priviren.xcloud.app.widget.activity.WelcomeActivity;
import com.priviren.xcloud.app.widget.service.ConnService;
import com.priviren.xcloud.app.widget.service.LocalInspectService;
import com.priviren.xcloud.app.domain.XcloudWifiInfo;
import com.priviren.xcloud.model.enumType.CommonCode;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import standin.Phone;
import standin.RouterStandIn;
import standin.StandIns;

/** The program's start as a user goes through it. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * Read for shared preferences and the services started at launch.
     */
    private Application app;

    /**
     * Runs once for the class, not before each test.
     */
    @BeforeClass
    public static void standIns() {
        StandIns.startServers();
    }

    @Before
    public void phoneOnRouterWifi() {
        app = RuntimeEnvironment.getApplication();
        // The default is a set-up router; tests that need the wizard clear this flag after setup.
        StandIns.router().setUp = true;
        StandIns.joinRouterWifi();
    }

    @Test
    public void appStartRunsServicesAndReadsTheTorrentSwitch() throws Exception {
        Set<String> started = new HashSet<>();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(i.getComponent().getClassName());
        }
        assertTrue(started.contains(ConnService.class.getName()));
        assertTrue(started.contains(LocalInspectService.class.getName()));
        assertEquals(CommonCode.NetworkType.WIFI, Global.getInstance().getNetworkType());
        // the cloud stand-in switches torrent search on
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Global.getInstance().isTorrentSwitch();
            }
        });
    }

    @Test
    public void firstStartShowsTheGuide() throws Exception {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(GuideActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
    }

    @Test
    public void guideLeadsToSignInAndRemembersItWasSeen() throws Exception {
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.btn_guide_experience).performClick();
        assertEquals(LoginRegisterActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
        assertTrue(app.getSharedPreferences("access_info", Context.MODE_PRIVATE).getBoolean("show_guide", false));
    }

    @Test
    public void wifiOnlyPhoneStillFindsTheRouterNotSetUp() throws Exception {
        app.getSharedPreferences("access_info", Context.MODE_PRIVATE).edit().putBoolean("show_guide", true).commit();
        StandIns.router().setUp = false;
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(RouterGuideActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
    }

    @Test
    public void routerNotSetUpOpensItsSetupWizard() throws Exception {
        app.getSharedPreferences("access_info", Context.MODE_PRIVATE).edit().putBoolean("show_guide", true).commit();
        StandIns.router().setUp = false;
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent wizard = nextStarted(welcome);
        assertEquals(RouterGuideActivity.class.getName(), wizard.getComponent().getClassName());

        Activity guide = Robolectric.buildActivity(RouterGuideActivity.class, wizard).setup().get();
        XBridgeWebView page = guide.findViewById(R.id.mRouterGuildWV);
        // The wizard loads the router's local page.
        assertEquals("http://127.0.0.1/", shadowOf(page).getLastLoadedUrl());
        // the router's page refuses a short key, then takes the form and hands the new Wi-Fi to the JS bridge
        Map<String, String> form = new HashMap<>();
        form.put("ssid", "新的WiFi");
        form.put("pwd", "8765");
        // Status 1 with a 4-character key, and the router must stay not set up.
        assertEquals(1, Phone.submitPageForm(page, form).getInt("status"));
        assertFalse(StandIns.router().setUp);
        form.put("pwd", "87654321");
        // Status 0 with an 8-character key, which also starts RouterBindMessage.
        assertEquals(0, Phone.submitPageForm(page, form).getInt("status"));
        Intent bound = nextStarted(guide);
        assertEquals(RouterBindMessage.class.getName(), bound.getComponent().getClassName());
        XcloudWifiInfo wifi = (XcloudWifiInfo) bound.getSerializableExtra("xcloud_wifi_info");
        // The ssid is checked in the Gson form of the object, without relying on its getters.
        assertTrue(new Gson().toJson(wifi).contains("\"ssid\":\"新的WiFi\""));
        assertTrue(StandIns.router().setUp);
        assertEquals("新的WiFi", StandIns.router().ssid());
    }

    @Test
    public void signInConnectsTheRouterAndOpensTheTabsThenLogoutReturns() throws Exception {
        Activity login = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        Phone.signIn(login, "13800000000", "abc12345");
        Intent main = nextStarted(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(Global.getInstance().isLogin());
        assertEquals(RouterStandIn.UUID, Global.getInstance().getCurLoginDevice().getUUID());

        final Activity tabs = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView count = tabs.findViewById(R.id.connectDeviceCount);
                // The count text must start with 3, the number of devices the router reports.
                return count != null && count.getText().toString().startsWith("3");
            }
        });
        // the device tile hands the router's new devices on to the device list, which trusts them
        tabs.findViewById(R.id.connDeviceLayout).performClick();
        Intent list = nextStarted(tabs);
        assertEquals(RouterConnectDeviceListActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(list.getStringArrayListExtra(Router_Fragment.MAC_TO_DEVICE_INFO_KEY).contains("AA:BB:CC:00:00:02"));
        // Opening the list screen is enough to trigger the trust call.
        Robolectric.buildActivity(RouterConnectDeviceListActivity.class, list).setup();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Looks up the device by MAC in the router's own list; if the MAC is absent, the
                // result is false and the wait goes on.
                for (UnDependabilyDevice d : UBusAPI.getDependabilyDevices().getDependabilyDeviceList()) {
                    if (d.getMac().equals("AA:BB:CC:00:00:02")) {
                        return d.isDependentDevice();
                    }
                }
                return false;
            }
        });
        // the services the sign-in started fetch the router's disk for the storage tile
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView disk = tabs.findViewById(R.id.tv_disk_name);
                return "存储卡".equals(disk.getText().toString());
            }
        });
        tabs.findViewById(R.id.radBtn_Setting).performClick();
        idle();
        // The settings tab is in place once its app version row exists.
        assertNotNull(tabs.findViewById(R.id.layoutAppVerCheck));

        // Built with no intent; log-out asks for confirmation before it returns to sign-in.
        Activity centre = Robolectric.buildActivity(RouterMyselfCenterActivity.class).setup().get();
        centre.findViewById(R.id.loginOutBtn).performClick();
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.xDialogPositiveBtn).performClick();
        Intent back = nextStarted(centre);
        assertEquals(LoginRegisterActivity.class.getName(), back.getComponent().getClassName());
        Phone.idle();
        assertNull(shadowOf(centre).getNextStartedActivity()); // once: the SDK's log-out listener is not told of it
        // the sign-out holds: the sign-in screen asks again, and Back there closes the sign-in (USS-C0001)
        Activity again = Robolectric.buildActivity(LoginRegisterActivity.class, back).setup().get();
        Intent signIn = nextStarted(again);
        assertEquals(PsLoginActivity.class.getName(), signIn.getComponent().getClassName());
        assertFalse(Global.getInstance().isLogin());
        Robolectric.buildActivity(PsLoginActivity.class, signIn).setup().get().onBackPressed();
        // The method reference serves as the Callable<Boolean> that waitFor polls.
        waitFor(again::isFinishing);
    }

    @Test
    public void aDownloaderBoxChosenAfterSignInIsConnectedUnlessAnotherAccountHasIt() throws Exception {
        StandIns.cloud().bindOthers();
        Activity login = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        Phone.signIn(login, "13800000000", "abc12345");
        Intent choose = nextStarted(login);
        assertEquals(RouterConncetActivity.class.getName(), choose.getComponent().getClassName());
        Activity chooser = Robolectric.buildActivity(RouterConncetActivity.class, choose).setup().get();
        // Row 1 of the device list is the downloader.
        android.view.View box = ((android.view.ViewGroup) chooser.findViewById(R.id.routerDeviceList)).getChildAt(1);
        assertEquals("下载宝", ((TextView) box.findViewById(R.id.routerConnectItemName)).getText().toString());

        StandIns.cloud().bindElsewhere("13900000000", StandIns.cloud().downloader);
        // While another account holds the downloader, connecting leads to the router scan instead.
        box.findViewById(R.id.routerConnectItemConnect).performClick();
        assertEquals(RouterScanActivity.class.getName(), nextStarted(chooser).getComponent().getClassName());

        StandIns.cloud().bindOthers();
        box.findViewById(R.id.routerConnectItemConnect).performClick();
        // Once it is free again, connecting opens the tabs and makes it the current device.
        assertEquals(MainActivity.class.getName(), nextStarted(chooser).getComponent().getClassName());
        assertEquals(StandIns.cloud().downloader.uuid, Global.getInstance().getCurLoginDevice().getUUID());
        StandIns.startServers(); // the next test's account has one router again
    }

    @Test
    public void routerScanTellsABoundRouterWithItsHelpAndHandsAFreeOneToBinding() throws Exception {
        Activity login = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        Phone.signIn(login, "13800000000", "abc12345");
        nextStarted(login);
        final Activity scan = Robolectric.buildActivity(RouterScanActivity.class).setup().get();
        scan.findViewById(R.id.routerScanBtn).performClick();
        // the result shows no sooner than 3 s after the scan started
        waitFor(() -> {
            // Each poll moves the main looper's clock 100 ms, so posts delayed by 3 s fire after
            // about 30 polls.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return scan.findViewById(R.id.routerScanFailLayout).isShown();
        });
        assertEquals("该设备已被其他账号绑定", ((TextView) scan.findViewById(R.id.routerScanFailTxt)).getText().toString());
        scan.findViewById(R.id.routerScanHelp).performClick();
        Intent help = nextStarted(scan);
        assertEquals(LocalWebViewActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("http://www.router-help.example/data/reset.html", help.getStringExtra("url"));

        StandIns.router().owner = null; // unbound: nobody is signed in on the router
        scan.findViewById(R.id.routerScanBtn).performClick();
        Intent bind = nextStarted(scan);
        assertEquals(RouterBindActivity.class.getName(), bind.getComponent().getClassName());
        // Puts the servers back for the next test.
        StandIns.startServers();
    }

    @After
    public void servicesEnd() {
        Phone.stopServices();
    }

    /** The main looper runs, and the services the app started run as on a phone. */
    private static void idle() {
        Phone.idle();
    }

    /** Timers and worker threads run for real; the main looper is idled while waiting. */
    private Intent nextStarted(final Activity activity) throws Exception {
        // Waits up to 15 s for the activity to start another one.
        return Phone.nextStarted(activity, 15000);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Same 15 s limit as nextStarted.
        Phone.waitFor(condition, 15000);
    }
}
