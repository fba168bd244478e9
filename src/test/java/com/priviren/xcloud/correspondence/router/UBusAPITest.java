package com.priviren.xcloud.correspondence.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.priviren.xcloud.correspondence.XCloudAPI;
import com.priviren.xcloud.interfaces.CheckInitListener;
import com.priviren.xcloud.model.routerubus.GetBlackListResponse;
import com.priviren.xcloud.model.routerubus.RouterUbusGetLanIpResponse;
import com.priviren.xcloud.model.routerubus.RouterUbusGetVersionResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.RouterStandIn;
import standin.StandIns;

/** The router's ubus API: directly over HTTP before sign-in, through the client's tunnel after a connect. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UBusAPITest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void router() {
        StandIns.start();
    }

    @Test
    public void versionAndSetupStateComeOverHttpFromTheGateway() {
        RouterUbusGetVersionResponse version = UBusAPI.getRouterVersion(context);
        assertTrue(version.isSuccess());
        assertEquals("newifi", version.getDistrib_id());

        StandIns.router().setUp = false;
        final int[] state = new int[1];
        UBusAPI.checkIsInitSetting(context, new CheckInitListener() {
            @Override
            public void initialized() {
                state[0] = 1;
            }

            @Override
            public void uninitialized() {
                state[0] = 2;
            }

            @Override
            public void initError() {
                state[0] = 3;
            }
        });
        assertEquals(2, state[0]);
    }

    @Test
    public void tunnelAnswersOnlyAfterTheRouterIsConnected() {
        XCloudAPI.disconnectServer(context);
        assertFalse(UBusAPI.getRouterXcloudUbusLanIp("00000000000000000000000000000000").isSuccess());

        XCloudAPI.selectDestLanDevRemote(context, RouterStandIn.UUID, RouterStandIn.IP, 80, "xc10001", "pw");
        RouterUbusGetLanIpResponse lan = UBusAPI.getRouterXcloudUbusLanIp("00000000000000000000000000000000");
        assertTrue(lan.isSuccess());
        assertEquals(RouterStandIn.MAC, lan.getMacaddr());
    }

    @Test
    public void blockedDeviceIsReadBackFromTheListTheRouterKeepsAsText() {
        String session = "00000000000000000000000000000000";
        XCloudAPI.selectDestLanDevRemote(context, RouterStandIn.UUID, RouterStandIn.IP, 80, "xc10001", "pw");
        assertTrue(UBusAPI.blackDeviceFilterByMac(session, "AA:BB:CC:00:00:02", "reject", "1").isSuccess());

        GetBlackListResponse list = UBusAPI.getBlackListInfo(session);
        assertEquals(1, list.getBlackListDeviceList().size());
        assertEquals("AA:BB:CC:00:00:02", list.getBlackListDeviceList().get(0).getMac());

        UBusAPI.blackDeviceFilterByMac(session, "AA:BB:CC:00:00:02", "reject", "0");
        assertEquals(0, UBusAPI.getBlackListInfo(session).getBlackListDeviceList().size());
    }
}
