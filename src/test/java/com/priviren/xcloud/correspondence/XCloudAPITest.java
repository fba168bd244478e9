package com.priviren.xcloud.correspondence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.priviren.xcloud.model.xcloud.XcloudLenovoAccountInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandIns;

/** The xcloud account behind a sign-in ticket, as the login step reads it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XCloudAPITest {

    @Test
    public void ticketGivesTheAccountAndABadTicketOnlyAnErrorCode() throws Exception {
        StandIns.startServers();
        XcloudLenovoAccountInfo account = XCloudAPI.getXCloudUserInfo("10001", "ST-10001-0a1b2c", XCloudAPI.LENOVO_LECOO);
        assertEquals("xc10001", account.xc_uid);
        assertEquals(0, account.errorcode);

        XcloudLenovoAccountInfo refused = XCloudAPI.getXCloudUserInfo("10001", "ST-10002-0a1b2c", XCloudAPI.LENOVO_LECOO);
        assertNull(refused.xc_uid);
        assertEquals(-2, refused.errorcode);
    }
}
