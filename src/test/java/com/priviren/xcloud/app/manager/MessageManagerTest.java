package com.priviren.xcloud.app.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.priviren.xcloud.datebases.MessageHelper;
import com.priviren.xcloud.model.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** R24: pushed messages are stored once each, however close together they come. */
@RunWith(RobolectricTestRunner.class)
public class MessageManagerTest {

    @Test
    public void twoPushesInARowAreTwoRows() throws Exception {
        for (int i = 0; i < 2; i++) {
            Message m = new Message();
            m.setTitle("路由器消息");
            m.setMessage("新设备接入 " + i);
            m.setMessageType(2);
            m.setCreateTime(1700000000000L + i);
            MessageManager.getInstance().onUMengNotifyChange(m);
        }
        MessageHelper helper = new MessageHelper(RuntimeEnvironment.getApplication());
        long end = System.currentTimeMillis() + 10000;
        while (helper.getAllMessagesFromSQL().size() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // both save tasks have run once the list is read back after them
        Thread.sleep(500);
        assertEquals(2, helper.getAllMessagesFromSQL().size());
    }
}
