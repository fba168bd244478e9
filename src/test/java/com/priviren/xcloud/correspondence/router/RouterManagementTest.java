/*
 * Exercises router management under Robolectric. Before each test, StandIns.start runs and
 * XCloudAPI selects the LAN router; the test then drives UBusAPI calls and asserts on their
 * answers. The areas covered are device lists and nicknames, trust and block lists, speed test and
 * per-device QoS, firmware upgrade with polling, reboot timing, plugin installs, reaching a second
 * router over WAN, and rebinding. Some tests set StandIns.router().rebootMillis first, and their
 * sleeps are sized against that value.
 */
package com.priviren.xcloud.correspondence.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.priviren.xcloud.correspondence.XCloudAPI;
import com.priviren.xcloud.model.enumType.DeviceStateCode;
import com.priviren.xcloud.model.enumType.RouterCommonCode;
import com.priviren.xcloud.model.enumType.UserCode;
import com.priviren.xcloud.model.xcloud.BlackListDeviceInfo;
import com.priviren.xcloud.model.routerubus.RouterFwDownLoadResponse;
import com.priviren.xcloud.model.routerubus.RouterUbusAutoUpGradeResponse;
import com.priviren.xcloud.model.routerubus.RouterUbusAutoUpGradestate;
import com.priviren.xcloud.model.routerubus.SmartQosDeviceModel;
import com.priviren.xcloud.model.routerubus.SpeedTestResponse;
import com.priviren.xcloud.model.routerubus.UnDependabilyDevice;
import com.priviren.xcloud.model.xcloud.RouterOtherSideDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

import standin.RouterStandIn;
import standin.StandIns;

/** Router management through the ubus API the screens call. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RouterManagementTest {

    /**
     * Passed as the session argument to the UBusAPI and XCloudAPI calls that take one.
     */
    private static final String SESSION = "00000000000000000000000000000000";
    /**
     * MACs the tests expect the router to report: LAPTOP among connected devices, TABLET first in
     * the offline list.
     */
    private static final String LAPTOP = "AA:BB:CC:00:00:02";
    private static final String TABLET = "AA:BB:CC:00:00:03";

    /**
     * Robolectric application context, handed to the calls that take a Context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, so every test calls StandIns.start and reselects the router on port
     * 80 with login "xc10001" before its own calls.
     */
    @Before
    public void connected() {
        StandIns.start();
        XCloudAPI.selectDestLanDevRemote(context, RouterStandIn.UUID, RouterStandIn.IP, 80, "xc10001", "pw");
    }

    @Test
    public void devicesOnlineAndOfflineRenamedAndTheOfflineRecordDeleted() {
        // Expects three connected devices and two offline ones, with TABLET at index 0.
        assertEquals(3, UBusAPI.GetConnectedDeviceList(context, SESSION).getConnectedDeviceList().size());
        List<RouterOtherSideDevice> offline = UBusAPI.getOffLineDeviceList(context).getOffLineDeviceList();
        assertEquals(2, offline.size());
        assertEquals(TABLET, offline.get(0).getMac());

        // The nickname is sent Base64-encoded without line wrapping, and the read-back below
        // compares against that same encoded text.
        String nick = new String(Base64.encode("客厅电脑".getBytes(), Base64.NO_WRAP));
        assertEquals(0, UBusAPI.SetDeviceNickName(nick, LAPTOP));
        // A MAC the router does not list is expected to return 1 instead of 0.
        assertEquals(1, UBusAPI.SetDeviceNickName(nick, "00:00:00:00:00:00"));
        for (RouterOtherSideDevice d : UBusAPI.GetConnectedDeviceList(context, SESSION).getConnectedDeviceList()) {
            if (d.getMac().equals(LAPTOP)) {
                assertEquals(nick, d.getDeviceNickName());
            }
        }

        // Deleting TABLET's offline record should drop the offline count from 2 to 1.
        assertEquals(0, UBusAPI.deleteOfflineDevice(TABLET).getStatus());
        assertEquals(1, UBusAPI.getOffLineDeviceList(context).getOffLineDeviceList().size());
    }

    @Test
    public void admittedDeviceIsReadAsTrustedAndABlockedOneKeepsItsName() {
        assertFalse(trusted(LAPTOP));
        // LAPTOP reads untrusted before the add and trusted after it, both checked through the
        // trusted helper.
        assertTrue(UBusAPI.addDependabilyDevices(Collections.singletonList(LAPTOP)));
        assertTrue(trusted(LAPTOP));

        // Blocks TABLET by MAC with "reject" and "1"; the first blacklist entry must still carry
        // the device's original name.
        assertTrue(UBusAPI.blackDeviceFilterByMac(SESSION, TABLET, "reject", "1").isSuccess());
        BlackListDeviceInfo blocked = UBusAPI.getBlackListInfo(SESSION).getBlackListDeviceList().get(0);
        assertEquals("平板电脑", blocked.getName());
    }

    /**
     * Scans the dependabily list for the MAC and returns its isDependentDevice flag. A MAC missing
     * from the list throws AssertionError carrying that MAC, so the test fails instead of reading
     * it as untrusted.
     */
    private static boolean trusted(String mac) {
        for (UnDependabilyDevice d : UBusAPI.getDependabilyDevices().getDependabilyDeviceList()) {
            if (d.getMac().equals(mac)) {
                return d.isDependentDevice();
            }
        }
        throw new AssertionError(mac);
    }

    @Test
    public void speedTestMeasuresTheLineAndADeviceLimitIsReadBack() {
        // State is 0 before a run and 5 right after startSpeedTest, with no wait between. Downband
        // is expected in units where 100 becomes 100 * 1024 = 102400.
        assertEquals(0, UBusAPI.getSpeedtestState().getState());
        assertTrue(UBusAPI.startSpeedTest(1));
        SpeedTestResponse done = UBusAPI.getSpeedtestState();
        assertEquals(5, done.getState());
        assertEquals(100 * 1024, done.getDownband());

        assertTrue(UBusAPI.setSmartqosSwitch(1));
        assertTrue(UBusAPI.setDeviceSmartqos("1", "192.168.99.102", "40", "40"));
        assertEquals("1", UBusAPI.getSmartqosDevice().getQosEnable());
        boolean found = false;
        for (SmartQosDeviceModel d : UBusAPI.getSmartqosDevice().getSmartQosDeviceList()) {
            if (d.getIp().equals("192.168.99.102")) {
                assertEquals("40", d.getUpercent());
                found = true;
            } else {
                assertEquals("100", d.getUpercent());
            }
        }
        assertTrue(found);
    }

    @Test
    public void aBandwidthSetByHandIsReadBackWithoutASpeedTest() {
        // Arguments go upload then download: "20" and "50" read back as upband 20480 and downband
        // 51200, with state 5 even though no speed test ran.
        assertTrue(UBusAPI.setSmartqosBandwidth("20", "50"));
        SpeedTestResponse known = UBusAPI.getSpeedtestState();
        assertEquals(5, known.getState());
        assertEquals(50 * 1024, known.getDownband());
        assertEquals(20 * 1024, known.getUpband());
    }

    @Test
    public void firmwareIsOfferedDownloadedInstalledAndTheRouterComesBackWithIt() throws Exception {
        // Restart window of 300 ms, shorter than the 400 ms sleep before the version check.
        StandIns.router().rebootMillis = 300;
        RouterUbusAutoUpGradeResponse offer = UBusAPI.getRouterAutoUpGradeInfo(SESSION, RouterStandIn.IP);
        assertEquals(0, offer.getUpgrade());
        assertEquals("3.2.19.000", offer.getDistrib_release());
        assertFalse(offer.getDistrib_log().isEmpty());
        // nothing downloaded yet: the install is refused
        assertFalse(UBusAPI.routerFwDownLoadAndUpGrade(SESSION, null).isDLAndUGSuccess());
        assertFalse(UBusAPI.routerFwDownLoadAndUpGradeForecast(SESSION).isDLAndUGSuccess());

        assertEquals(RouterFwDownLoadResponse.AutoDownLoadErrorType.UPGRADE_SUCCESS,
                UBusAPI.getRouterFwAutoDownLoad(SESSION, null).getStatus());
        RouterUbusAutoUpGradestate state;
        int polls = 0;
        // Polls back-to-back with no delay until the status leaves UPGRADE_ONGOING. Exactly four
        // ongoing answers are expected, so the count depends on calls made, not on elapsed time.
        while ((state = UBusAPI.getRouterFwAutoUpgrageState(SESSION, null)).getStatus()
                == RouterUbusAutoUpGradestate.AutoUpGradestateErrorType.UPGRADE_ONGOING) {
            polls++;
        }
        assertEquals(4, polls);
        assertEquals(RouterUbusAutoUpGradestate.AutoUpGradestateErrorType.UPGRADE_SUCCESS, state.getStatus());
        // After the download completes, the install that was refused earlier is accepted.
        assertTrue(UBusAPI.routerFwDownLoadAndUpGrade(SESSION, null).isDLAndUGSuccess());

        // restarting: the router answers nothing, then runs the new firmware
        assertFalse(UBusAPI.getRouterXcloudUbusLanIp(SESSION).isSuccess());
        // Sleeping 400 ms outlasts the 300 ms rebootMillis, so the version query is answered
        // again.
        Thread.sleep(400);
        assertEquals("3.2.19.000", UBusAPI.getRouterVersion(context).getDistrib_release());
        assertEquals(1, UBusAPI.getRouterAutoUpGradeInfo(SESSION, RouterStandIn.IP).getUpgrade());
    }

    @Test
    public void rebootMakesTheRouterUnreachableForAWhile() throws Exception {
        // A 3000 ms window: both queries fail inside it, and the 3100 ms sleep ends just past it.
        StandIns.router().rebootMillis = 3000;
        assertTrue(UBusAPI.routerReboot());
        assertFalse(UBusAPI.getRouterXcloudUbusLanIp(SESSION).isSuccess());
        assertFalse(UBusAPI.getRouterVersion(context).isSuccess());
        Thread.sleep(3100);
        assertTrue(UBusAPI.getRouterXcloudUbusLanIp(SESSION).isSuccess());
    }

    @Test
    public void pluginInstallsThroughItsStatesAndUninstalls() throws Exception {
        // Starts with one plugin. Installing "1002" returns 0, the first query reports 1 and the
        // second 0, and the count becomes two. Uninstalling "1001" returns it to one, and unknown
        // id "9999" returns 1.
        assertEquals(1, UBusAPI.getInstalledPluginInfo("all").getAppinfo().size());
        assertEquals(0, UBusAPI.setInstallPlugin("1002", true).getStatus());
        assertEquals(1, UBusAPI.queryPluginUpdateState("1002").getInstall_status().getStatus());
        assertEquals(0, UBusAPI.queryPluginUpdateState("1002").getInstall_status().getStatus());
        assertEquals(2, UBusAPI.getInstalledPluginInfo("all").getAppinfo().size());
        assertEquals(0, UBusAPI.setInstallPlugin("1001", false).getStatus());
        assertEquals(1, UBusAPI.getInstalledPluginInfo("all").getAppinfo().size());
        assertEquals(1, UBusAPI.setInstallPlugin("9999", true).getStatus());
    }

    @Test
    public void theSecondRouterIsReachedThroughTheCloud() {
        // The second router is selected by its WAN IP on port 80, and later UBusAPI calls reach
        // it, as its MAC shows.
        RouterStandIn second = StandIns.cloud().second;
        assertEquals(DeviceStateCode.SelectDeviceResult.SUCCESS, XCloudAPI.selecetDestWanDev(second.ip, 80));
        assertEquals(second.mac, UBusAPI.getRouterXcloudUbusLanIp(SESSION).getMacaddr());
    }

    @Test
    public void rebindingRecordsTheOwnerAsTheXcloudUid() throws Exception {
        // Logs out, then binds again by broadcast login. The router's recorded owner must be the
        // uid "xc10001" from setup, not the phone number used to log in.
        assertTrue(XCloudAPI.LogoutAccountRemote());
        assertEquals(UserCode.LoginAccountInRouterResult.SUCCESS, XCloudAPI.loginAccountInRouterByBrodcastRemote(context,
                "13800000000", "pw-xc10001", RouterStandIn.IP));
        assertEquals("xc10001", StandIns.router().owner);
        assertEquals(RouterCommonCode.QueryLoginAccountInRouterResult.LOGIN_WITH_THIS,
                XCloudAPI.queryAcountByBrodcastRemote(context, "xc10001", RouterStandIn.IP));
    }
}
