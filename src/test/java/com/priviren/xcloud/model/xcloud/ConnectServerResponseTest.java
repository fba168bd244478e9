package com.priviren.xcloud.model.xcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.priviren.xcloud.model.enumType.DeviceStateCode;
import com.priviren.xcloud.model.enumType.UserCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The cloud login reply in the shape the native client hands back, read as XCloudAPI.connectServer reads it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConnectServerResponseTest {

    private final Gson gson = new Gson();

    @Test
    public void loginReplyGivesUserAndRouterList() {
        String reply = "{\"BasicResponseHeader\":{\"Success\":true,\"ErrorCode\":0,\"ErrorMsg\":\"\"},"
                + "\"loginResult\":1,\"BindInfo\":1,\"realNameAuth\":1,\"authMobliePhone\":\"13800000000\","
                + "\"List\":[{\"ACNetWorkName\":\"家里的路由器\",\"Uuid\":\"uuid-1\",\"IP\":\"127.0.0.1\","
                + "\"PCtype\":10,\"PubPort\":80,\"ACMac\":\"AA:BB:CC:DD:EE:FF\"}]}";

        ConnectServerResponse response = gson.fromJson(reply, ConnectServerResponse.class);

        assertTrue(response.getBasicResponseHeader().isSuccess());
        assertEquals(UserCode.LoginResult.SUCCESS_AND_CONNECTED, response.getLoginResult());
        assertEquals(1, response.getBindInfo());
        assertEquals(1, response.realNameAuth);
        assertEquals("13800000000", response.authMobliePhone);
        assertEquals(1, response.getDeviceList().size());
        Device router = response.getDeviceList().get(0);
        assertEquals("家里的路由器", router.getName());
        assertEquals("127.0.0.1", router.getIp());
        assertEquals(80, router.getPort());
        // no OsType in the reply: the type comes from PCtype
        assertEquals(DeviceStateCode.DeviceType.XROUTER, router.getDeviceType());
    }

    @Test
    public void failedHeaderAndUnknownResultAreReported() {
        String reply = "{\"BasicResponseHeader\":{\"Success\":false,\"ErrorCode\":-2,\"ErrorMsg\":\"密码错误\"},"
                + "\"loginResult\":42}";

        ConnectServerResponse response = gson.fromJson(reply, ConnectServerResponse.class);

        assertFalse(response.getBasicResponseHeader().isSuccess());
        assertEquals(-2, response.getBasicResponseHeader().getErrorCode());
        assertEquals("密码错误", response.getBasicResponseHeader().getErrorMsg());
        assertEquals(UserCode.LoginResult.UNKOWN_ERROR, response.getLoginResult());
    }
}
