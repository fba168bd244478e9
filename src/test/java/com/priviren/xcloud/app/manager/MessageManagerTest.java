/*
 * Checks that two messages handed to MessageManager back to back end up as two separate database
 * rows. The test counts the rows first, sends both messages, and then polls the count while
 * running the main looper. Afterwards it removes its own rows, so the shared helper is left
 * holding only what it held before.
 */
package com.priviren.xcloud.app.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.priviren.xcloud.datebases.MessageHelper;
import com.priviren.xcloud.model.Message;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pushed messages are stored once each, however close together they come. */
@RunWith(RobolectricTestRunner.class)
public class MessageManagerTest {

    @Test
    public void twoPushesInARowAreTwoRows() throws Exception {
        MessageHelper helper = new MessageHelper(RuntimeEnvironment.getApplication());
        // The count is taken first because rows from earlier tests may remain; the assertion
        // compares against this count plus two.
        int before = count(helper);
        for (int i = 0; i < 2; i++) {
            Message m = new Message();
            m.setTitle("路由器消息");
            m.setMessage("新设备接入 " + i);
            m.setMessageType(2);
            // The create times differ by only 1 ms (1700000000000 and 1700000000001), so rows that
            // arrive close together must still be kept apart.
            m.setCreateTime(1700000000000L + i);
            MessageManager.getInstance().onUMengNotifyChange(m);
        }
        // The poll gives up after 10 seconds. Each round runs the main looper's queued tasks and
        // then sleeps 50 ms.
        long end = System.currentTimeMillis() + 10000;
        while (count(helper) < before + 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // both save tasks have run once the list is read back after them
        Thread.sleep(500);
        assertEquals(before + 2, count(helper));
        List<Message> rows = helper.getAllMessagesFromSQL();
        // the database helper is shared by the tests of this run: leave it as found
        for (Message m : rows) {
            // Only the rows this test wrote carry the "新设备接入 " prefix, so rows from other tests
            // are kept.
            if (m.getMessage().startsWith("新设备接入 ")) {
                helper.delete(m.getId());
            }
        }
    }

    private static int count(MessageHelper helper) {
        List<Message> rows = helper.getAllMessagesFromSQL();
        // A null list from the helper is counted as zero rows.
        return rows == null ? 0 : rows.size();
    }
}
