package com.priviren.xcloud.correspondence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lenovo.lsf.lenovoid.userauth.AccountService;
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
        String tgt = AccountService.call("login", "account", "13800000000", "password", "abc12345").getString("tgt");
        String st = AccountService.call("st", "tgt", tgt).getString("st");
        XcloudLenovoAccountInfo account = XCloudAPI.getXCloudUserInfo("10001", st, XCloudAPI.LENOVO_LECOO);
        assertEquals("xc10001", account.xc_uid);
        assertEquals(0, account.errorcode);

        // a ticket of the right shape that the sign-in service never issued
        XcloudLenovoAccountInfo refused = XCloudAPI.getXCloudUserInfo("10001", "ST-10001-0a1b2c", XCloudAPI.LENOVO_LECOO);
        assertNull(refused.xc_uid);
        assertEquals(-2, refused.errorcode);
    }
}
