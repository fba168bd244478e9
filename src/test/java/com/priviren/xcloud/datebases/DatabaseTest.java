/*
 * Checks, under Robolectric with a plain Application, how MessageHelper, UserHelper and
 * DeviceHelper store, match and update rows in the app's SQLite database, and that a version-15
 * file is upgraded in place. Each test builds its helper on the test's application context and
 * works only through the helper's methods. The upgrade test is the exception: it first writes the
 * old file with the framework's SQLiteDatabase, and afterwards reads the schema through the
 * helper's dbUtils. DBHepler.closeDB() runs after every test, whether it passed or failed.
 */
package com.priviren.xcloud.datebases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priviren.xcloud.model.Message;
import com.priviren.xcloud.model.xcloud.Device;
import com.priviren.xcloud.model.xcloud.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The app's database (xcloud6x.db, version 16) as the helpers open and use it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void closeSharedDatabase() {
        DBHepler.closeDB();
    }

    @Test
    public void messageBoxKeepsOneRowPerMessageAndUpdatesItsReadState() {
        MessageHelper helper = new MessageHelper(context);
        Message older = new Message(1000L, "固件已更新", "路由器");
        older.setMessageType(Message.UM_MESSAGE);
        Message newer = new Message(2000L, "下载完成", "下载");
        newer.setMessageType(Message.DOWNLOAD_MESSAGE);
        assertTrue(helper.saveAndUpdateMessageToSQL(older));
        assertTrue(helper.saveAndUpdateMessageToSQL(newer));

        // the same message again, now read: its row is updated, not doubled
        Message readAgain = new Message(1000L, "固件已更新", "路由器");
        readAgain.setMessageType(Message.UM_MESSAGE);
        readAgain.setIsHistory(true);
        readAgain.setLastReadTime(3000L);
        assertTrue(helper.saveAndUpdateMessageToSQL(readAgain));

        List<Message> all = helper.getAllMessagesFromSQL();
        // Two rows, not three: the save of readAgain matched the row of older, which has the same
        // create time (1000), text and title.
        assertEquals(2, all.size());
        // The message created at 2000 stays last even though the older row was written after it.
        assertEquals("下载完成", helper.getLastMessage().getMessage());
        // Read back by older's id, the row carries the history flag and last read time 3000 that
        // came from readAgain.
        Message stored = helper.findMessageById(older.getId());
        assertTrue(stored.isHistory());
        assertEquals(3000L, stored.getLastReadTime());
        // Of the two rows only one is of DOWNLOAD_MESSAGE type.
        assertEquals(1, helper.getWhenMessagesFromSQL(Message.DOWNLOAD_MESSAGE).size());
    }

    @Test
    public void userIsSavedOnceAndOnlyChangedColumnsAreUpdated() throws Exception {
        UserHelper helper = new UserHelper(context);
        User user = new User();
        user.setUserId("10001");
        user.setIsRemeber(false);
        // The first save of id "10001" inserts a row and reports true.
        assertTrue(helper.saveOrUpdate(user));

        user.setIsRemeber(true);
        user.setUserName("13800000000"); // stored as null at first
        assertTrue(helper.saveOrUpdate(user));
        // nothing changed: the update names no column and must leave the row alone
        assertTrue(helper.saveOrUpdate(user));
        user.setLocalHeadPath("/sdcard/head.png");
        user.setRemoteHeadPath("http://127.0.0.1/head.png");
        // The head paths go to the same row; only the local path is asserted below.
        assertTrue(helper.updateUserHeadInfo(user));

        // Three saves and one head update still leave a single row for "10001".
        assertEquals(1, helper.getAllLoginUser().size());
        User stored = helper.getUserInfo("10001");
        assertTrue(stored.isRemeber());
        assertEquals("13800000000", stored.getUserName());
        assertEquals("/sdcard/head.png", stored.getLocalHeadPath());

        // A User with no id set is refused: saveOrUpdate gives false.
        assertFalse(helper.saveOrUpdate(new User()));
        helper.delete("10001");
        // After delete, the lookup gives null for the id.
        assertNull(helper.getUserInfo("10001"));
    }

    @Test
    public void deviceStoredWithoutAnIpTakesItOnTheNextSave() throws Exception {
        DeviceHelper helper = new DeviceHelper(context);
        Device device = new Device();
        device.setUser_id("10001");
        device.setUUID("router-1");
        device.setIp(null);
        // The first save inserts the device with no IP.
        assertTrue(helper.saveOrUpdate(device));
        device.setIp("192.168.1.1");
        assertTrue(helper.saveOrUpdate(device));
        // The device is looked up by the pair of UUID and user id.
        assertEquals("192.168.1.1", helper.getDeviceById("router-1", "10001").getIp());
    }

    @Test
    public void olderDatabaseGetsTheNewColumnsOnUpgrade() {
        // The file is written before any helper opens it, so the helper finds an existing database
        // and runs its upgrade instead of creating the tables.
        SQLiteDatabase old = context.openOrCreateDatabase("xcloud6x.db", Context.MODE_PRIVATE, null);
        // version 15: message_info without umeng_router_mac, setting_info without the backup device
        old.execSQL("CREATE TABLE message_info (id INTEGER PRIMARY KEY AUTOINCREMENT, create_time INTEGER,"
                + " user_Name TEXT, uuid TEXT, message_content TEXT, icon_url TEXT, link_url TEXT, title TEXT,"
                + " is_history INTEGER, is_device_message INTEGER, is_user_message INTEGER,"
                + " message_type INTEGER, umeng_action_type INTEGER, last_read_time INTEGER)");
        old.execSQL("CREATE TABLE setting_info (user_id TEXT PRIMARY KEY)");
        old.execSQL("INSERT INTO message_info (create_time, message_content, title, message_type)"
                + " VALUES (500, '旧消息', '旧', 2)");
        // setVersion writes SQLite's user_version, which SQLiteOpenHelper compares with its own
        // version, 16, when it opens the file.
        old.setVersion(15);
        // Closed here so that the helper opens the file itself.
        old.close();

        MessageHelper helper = new MessageHelper(context);

        SQLiteDatabase db = helper.dbUtils.getDatabase();
        // The version reads 16 only if the upgrade ran; SQLiteOpenHelper stores the new version
        // after onUpgrade returns.
        assertEquals(16, db.getVersion());
        assertTrue(columns(db, "setting_info").contains("backup_device_uuid"));
        assertTrue(columns(db, "setting_info").contains("backup_device_name"));
        Message routerMessage = new Message(600L, "路由器离线", "提醒");
        routerMessage.setUmeng_action_router_mac("AA:BB:CC:DD:EE:FF");
        // The version-15 message_info has no router mac column, so saving and reading this mac
        // back depends on the upgrade having added it.
        assertTrue(helper.saveAndUpdateMessageToSQL(routerMessage));
        assertEquals("AA:BB:CC:DD:EE:FF", helper.getLastMessage().getUmeng_action_router_mac());
        // The old row was the first inserted into an AUTOINCREMENT table, so its id is 1; finding
        // it shows the upgrade kept message_info's data.
        assertEquals("旧消息", helper.findMessageById(1).getMessage());
    }

    private static String columns(SQLiteDatabase db, String table) {
        StringBuilder names = new StringBuilder();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        while (cursor.moveToNext()) {
            names.append(cursor.getString(1)).append(' ');
        }
        cursor.close();
        // For the upgraded setting_info this gives, for example, "user_id backup_device_uuid
        // backup_device_name ", which the asserts search with contains.
        return names.toString();
    }
}
