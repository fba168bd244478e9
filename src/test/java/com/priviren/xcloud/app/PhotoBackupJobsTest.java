/*
 * Runs the photo backup feature end to end under Robolectric, against servers started in setup.
 * Setup signs in on the router's Wi-Fi with two camera photos and clears the saved backup
 * settings. Each test then opens screens as Android would, taps their views and polls until the
 * background work shows in views, toasts, the app's shared Global state or files under the
 * router's storage folder. screen() records every controller it builds so that teardown can close
 * it. backupOn() walks through the guide so a test can start with backup turned on.
 */
package com.priviren.xcloud.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.ExifInterface;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.priviren.xcloud.app.domain.PhotoGroupInfo;
import com.priviren.xcloud.app.domain.PhotoInfo;
import com.priviren.xcloud.app.manager.PhotoBackManager;
import com.priviren.xcloud.app.manager.PhotosManager;
import com.priviren.xcloud.app.manager.ScanAblumManager;
import com.priviren.xcloud.app.tools.BackAblumUtil;
import com.priviren.xcloud.app.tools.CameraUploadUtil;
import com.priviren.xcloud.app.widget.activity.LoginRegisterActivity;
import com.priviren.xcloud.app.widget.activity.MainActivity;
import com.priviren.xcloud.app.widget.activity.PhotoBackupAlbumActivity;
import com.priviren.xcloud.app.widget.activity.PhotoBackupGuideOneActivity;
import com.priviren.xcloud.app.widget.activity.PhotoBackupGuideThreeActivity;
import com.priviren.xcloud.app.widget.activity.PhotoBackupGuideTwoActivity;
import com.priviren.xcloud.app.widget.activity.PhotoBackupOperaActivity;
import com.priviren.xcloud.app.widget.activity.PhotoBackupPicBrowserActivity;
import com.priviren.xcloud.app.widget.activity.PhotoBackupReleasePlaceActivity;
import com.priviren.xcloud.app.widget.activity.PhotoBackupReleasePlaceDetailActivity;
import com.priviren.xcloud.app.widget.activity.PhotoBackupSetActivity;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.model.SettingModel;
import com.priviren.xcloud.model.enumType.CommonCode;
import com.priviren.xcloud.tools.SystemUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import standin.Camera;
import standin.Phone;
import standin.StandIns;

/** Photo backup as a signed-in user on the router's Wi-Fi goes through them. */
@RunWith(RobolectricTestRunner.class)
public class PhotoBackupJobsTest {

    private Application app;
    /**
     * Holds the controllers built by screen() or added by hand. Teardown finishes and destroys
     * each one, so a screen built any other way stays alive after its test.
     */
    private final List<ActivityController<? extends Activity>> screens = new java.util.ArrayList<>();
    /**
     * These are the two photos taken in setup. b's file name carries the later timestamp, so it
     * sorts after a in uploaded() and heads the newest-first album.
     */
    private File a;
    private File b;

    @Before
    public void signedInWithTwoPhotos() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StandIns.startServers();
        // Set before joining the Wi-Fi, so the release the app reads on connecting already allows
        // photo backup.
        StandIns.router().release = "3.2.183.00";
        StandIns.joinRouterWifi();
        a = Camera.takePhoto("IMG_20261201_083000.jpg");
        b = Camera.takePhoto("IMG_20261214_090000.jpg");
        Activity login = screen(LoginRegisterActivity.class, null);
        Phone.signIn(login, "13800000000", "abc12345");
        // Sign-in counts as done only once MainActivity is the next activity the login screen
        // started.
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        // the new-photo watcher's scan sees the camera's photos
        waitFor(() -> ScanAblumManager.getInstance().getCameraFiles().size() == 2);
        // backup not set up yet (the app's data stays from test to test)
        BackAblumUtil.saveSettingInfor(app, null);
    }

    @After
    public void screensAndServicesEnd() {
        // screens left open would go on listening to the storage poller in the next test; the user leaves them
        for (ActivityController<? extends Activity> screen : screens) {
            // finish() comes first so that the destroy is a finishing one, not the
            // destroy-and-recreate of a configuration change.
            screen.get().finish();
            screen.pause().stop().destroy();
        }
        // Ends the app's background services so their work cannot reach into the next test.
        Phone.stopServices();
    }

    /** A screen opened as Android opens it, closed after the test. */
    private <T extends Activity> T screen(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out and accept clicks.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    @Test
    public void settingsOpenTheGuideOnlyOnNewEnoughFirmware() throws Exception {
        // the firmware version the app reads from the router once connected
        waitFor(() -> Global.getInstance().getRouterVersion() != null);
        Activity main = screen(MainActivity.class, null);
        main.findViewById(R.id.radBtn_Setting).performClick();
        // Runs the main looper's queued work so the settings tab is showing before its button is
        // clicked.
        idle();
        main.findViewById(R.id.btnPhotoBackup).performClick();
        assertEquals(PhotoBackupGuideOneActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // the firmware the app read when it connected: too old for photo backup
        Global.getInstance().getRouterVersion().setDistrib_release("3.2.1");
        main.findViewById(R.id.btnPhotoBackup).performClick();
        waitFor(() -> app.getString(R.string.photo_backup_low_os).equals(toast()));
    }

    @Test
    public void guideChoosesTheRouterDiskAndTurnsBackupOn() throws Exception {
        Activity two = screen(PhotoBackupGuideTwoActivity.class, null);
        // The next button turns on once guide two has found a disk on the router.
        waitFor(() -> two.findViewById(R.id.pbgTwoNextBtn).isEnabled());
        assertEquals("存储卡", ((TextView) two.findViewById(R.id.pbgTwoDiskName)).getText().toString());

        Activity three = screen(PhotoBackupGuideThreeActivity.class, null);
        three.findViewById(R.id.pbgThreeStartBtn).performClick();
        assertEquals(PhotoBackupOperaActivity.class.getName(), nextStarted(three).getComponent().getClassName());
        // Starting the guide saves a setting with Wi-Fi auto-sync on and the signed-in router's
        // UUID as the backup target. It also creates the phone's folder under pic on the router's
        // disk.
        SettingModel setting = BackAblumUtil.getSettingInfor(app);
        assertTrue(setting.isWifi_autosync());
        assertEquals(Global.getInstance().getCurLoginDevice().getUUID(), setting.getBackup_device_uuid());
        assertTrue(new File(StandIns.router().storage, "pic/" + folder()).isDirectory());
    }

    @Test
    public void guideSaysSoWhenTheRouterHasNoDisk() throws Exception {
        // Set before guide two is built, so its first look at the router's disks finds none.
        StandIns.router().disk = false;
        Activity two = screen(PhotoBackupGuideTwoActivity.class, null);
        TextView tip = two.findViewById(R.id.pbgTwoNoDiskTip);
        waitFor(() -> tip.isShown() && "未发现可用的存储设备".equals(tip.getText().toString()));
        assertFalse(two.findViewById(R.id.pbgTwoNextBtn).isEnabled());
    }

    @Test
    public void backupScreenUploadsTheNewPhotosThenReportsWhatCanBeFreed() throws Exception {
        backupOn();
        // Turning backup on uploads both camera photos with no further step. uploaded() is sorted,
        // so a comes before b.
        waitFor(() -> uploaded().size() == 2);
        assertEquals(Arrays.asList(a.getName(), b.getName()), uploaded());
        Activity opera = screen(PhotoBackupOperaActivity.class, null);
        waitFor(() -> freeable(opera));
    }

    /** The backup screen shows that both photos' space can be freed. */
    private boolean freeable(Activity opera) {
        // Example: if the photos are 3,000 and 5,000 bytes long, turnUntil formats 8,000 bytes,
        // and the freeable-size text must equal that string. The result layout must also be
        // showing.
        return opera.findViewById(R.id.layoutCalSpaceComp).isShown() && SystemUtil.turnUntil(a.length() + b.length())
                .equals(((TextView) opera.findViewById(R.id.txtViewBetterSize)).getText().toString());
    }

    @Test
    public void cloudAlbumGroupsByDateNewestFirstAndShowsTheRoutersPhoto() throws Exception {
        backupOn();
        waitFor(() -> uploaded().size() == 2);
        Activity album = screen(PhotoBackupAlbumActivity.class, new Intent().putExtra("type", 1));
        RecyclerView grid = album.findViewById(R.id.pbAlbumRv);
        waitFor(() -> grid.getAdapter() != null);
        // two dates: a title and its photo each, 14 Dec before 1 Dec
        assertEquals(4, grid.getAdapter().getItemCount());
        // Position 0 is the newest date's title, so position 1 is that date's photo, which is b.
        grid.getLayoutManager().findViewByPosition(1).performClick();
        Intent browser = nextStarted(album);
        assertEquals(PhotoBackupPicBrowserActivity.class.getName(), browser.getComponent().getClassName());
        List<PhotoInfo> photos = Global.getInstance().getPhotoInfoList();
        // The pos extra is an index into Global's photo list, which must hold b at that index.
        assertEquals(b.getName(), photos.get(browser.getIntExtra("pos", -1)).getName());
        // Entry 0 of that list is also b. Its path is fetched over HTTP from the router and must
        // return 200 with b's length.
        HttpURLConnection get = (HttpURLConnection) new URL(photos.get(0).getPhotoPath()).openConnection();
        assertEquals(200, get.getResponseCode());
        assertEquals(b.length(), get.getContentLengthLong());
    }

    @Test
    public void aPhotoWithABadDateIsLeftOutOfBothAlbumsNotTheOthers() throws Exception {
        // taken between the two; its camera left the EXIF date blank, as EXIF writes one it does not know
        File c = Camera.takePhoto("IMG_20261205_120000.jpg");
        // Reads the date string the camera wrote so that exactly those characters can be
        // overwritten.
        String date = new ExifInterface(c.getPath()).getAttribute(ExifInterface.TAG_DATETIME);
        // ISO-8859-1 maps each byte to one char and back unchanged, so the binary JPEG data
        // survives this round trip.
        String jpeg = new String(Files.readAllBytes(c.toPath()), StandardCharsets.ISO_8859_1);
        // The blank pattern has the same 19 characters as an EXIF date and time, so no offset in
        // the file shifts.
        Files.write(c.toPath(), jpeg.replace(date, "    :  :     :  :  ").getBytes(StandardCharsets.ISO_8859_1));
        // the app's scan, as at its start (its watcher's static image count may be left at 3 by an earlier test)
        ScanAblumManager.getInstance().scanLocalImage(app);
        // All three files are found, yet the phone's album below lists only two photos with their
        // titles.
        assertEquals(3, ScanAblumManager.getInstance().getCameraFiles().size());
        // a title and a photo for each of the other two, on the phone and on the router
        assertEquals(4, albumItems(0));
        backupOn();
        waitFor(() -> uploaded().size() == 3);
        // All three photos reach the router, yet its album still has four items, so the dateless
        // photo stays out there as well.
        assertEquals(4, albumItems(1));
    }

    /** The items the album screen of that type (0 the phone's, 1 the router's) lists. */
    private int albumItems(int type) throws Exception {
        // Each call opens a new album screen, and teardown closes every one of them.
        RecyclerView grid = screen(PhotoBackupAlbumActivity.class, new Intent().putExtra("type", type))
                .findViewById(R.id.pbAlbumRv);
        waitFor(() -> grid.getAdapter() != null);
        return grid.getAdapter().getItemCount();
    }

    @Test
    public void albumScreenSurvivesBeingRecreated() throws Exception {
        // destroyed without finishing, as on a rotation
        ActivityController<PhotoBackupAlbumActivity> album = Robolectric.buildActivity(PhotoBackupAlbumActivity.class);
        // The controller is added by hand because screen() would build a new one, and recreate
        // needs this one.
        screens.add(album.setup());
        // Reads album.get() on each call, so after recreate it checks the new activity rather than
        // the destroyed one.
        Callable<Boolean> shown = () -> ((RecyclerView) album.get().findViewById(R.id.pbAlbumRv)).getAdapter() != null;
        waitFor(shown);
        // recreate destroys the activity without finishing it and builds a fresh one from the
        // saved state.
        album.recreate();
        waitFor(shown);
    }

    @Test
    public void deletingOnTheRouterLeavesTheOtherAndRefusesAPhotoNotThere() throws Exception {
        backupOn();
        waitFor(() -> uploaded().size() == 2);
        PhotoBackupAlbumActivity album = screen(PhotoBackupAlbumActivity.class, new Intent().putExtra("type", 1));
        waitFor(() -> ((RecyclerView) album.findViewById(R.id.pbAlbumRv)).getAdapter() != null);
        album.getDeleteNames();
        // Deletes only the earlier photo, so the router's list must keep b alone.
        album.deletePhotos(Arrays.asList(a.getName()));
        waitFor(() -> app.getString(R.string.delete_success).equals(toast()));
        assertEquals(1, UBusAPI.getBackupPics(app).getPiclist().size());
        assertEquals(b.getName(), UBusAPI.getBackupPics(app).getPiclist().get(0).getPicName());

        // This name was never uploaded, so the router refuses it, the screen shows delete_fail and
        // the list stays at one.
        album.deletePhotos(Arrays.asList("IMG_00000000_000000.jpg"));
        waitFor(() -> app.getString(R.string.delete_fail).equals(toast()));
        assertEquals(1, UBusAPI.getBackupPics(app).getPiclist().size());
    }

    @Test
    public void freeingSpaceDeletesThePhonesBackedUpPhotos() throws Exception {
        backupOn();
        waitFor(() -> uploaded().size() == 2);
        Activity opera = screen(PhotoBackupOperaActivity.class, null);
        waitFor(() -> freeable(opera));
        opera.findViewById(R.id.btnShiFangSpace).performClick();
        Intent release = nextStarted(opera);
        assertEquals(PhotoBackupReleasePlaceActivity.class.getName(), release.getComponent().getClassName());
        Activity place = screen(PhotoBackupReleasePlaceActivity.class, release);
        // The release screen counts both photos as backed up and removable from the phone.
        assertEquals("2", ((TextView) place.findViewById(R.id.pbRsPhotoNum)).getText().toString());
        place.findViewById(R.id.pbRsBtn).performClick();
        Intent detail = nextStarted(place);
        assertEquals(PhotoBackupReleasePlaceDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Opening the detail screen starts the deletion without a tap. The phone's copies are
        // removed while the router keeps both.
        screen(PhotoBackupReleasePlaceDetailActivity.class, detail);
        waitFor(() -> !a.exists() && !b.exists());
        assertEquals(2, uploaded().size());
    }

    @Test
    public void settingsHoldWhenTheScreenIsOpenedAgain() throws Exception {
        backupOn();
        Activity set = screen(PhotoBackupSetActivity.class, null);
        assertTrue(((CheckBox) set.findViewById(R.id.ckbAutoWifi)).isChecked());
        ((CheckBox) set.findViewById(R.id.ckbBattery)).setChecked(true);
        // A second instance reads the saved setting back, so this checks that the battery tick was
        // stored and not only shown.
        Activity again = screen(PhotoBackupSetActivity.class, null);
        assertTrue(((CheckBox) again.findViewById(R.id.ckbBattery)).isChecked());
        assertEquals("照片备份位置：存储卡/xcloud/pic",
                ((TextView) again.findViewById(R.id.txtBackStatus)).getText().toString());

        ((CheckBox) again.findViewById(R.id.ckbAutoWifi)).setChecked(false);
        // Unticking auto Wi-Fi asks for confirmation, and the dialog's positive button confirms
        // it. idle lets the change settle before the third screen reads it.
        ShadowDialog.getLatestDialog().findViewById(R.id.xDialogPositiveBtn).performClick();
        idle();
        Activity third = screen(PhotoBackupSetActivity.class, null);
        assertFalse(((CheckBox) third.findViewById(R.id.ckbAutoWifi)).isChecked());
        assertFalse(PhotoBackManager.getInstance().getIsOpenPhotoBack());
    }

    @Test
    public void aPhotoAlreadyOnTheRouterIsNotNew() throws Exception {
        backupOn();
        waitFor(() -> uploaded().size() == 2);
        Camera.takePhoto("IMG_20261214_100000.jpg");
        waitFor(() -> ScanAblumManager.getInstance().getCameraFiles().size() == 3);
        // Example: three camera files less the two already in the router's folder leaves one photo
        // to back up.
        assertEquals(1, PhotoBackManager.getInstance().getNeedBackPicsNum());
    }

    @Test
    public void uploadsWaitForTheRoutersWifiAndForChargingWhenTheBatteryIsLow() throws Exception {
        backupOn();
        assertTrue(CameraUploadUtil.isCanExecuteSync());

        // A mobile-data connection blocks sync even with backup on.
        Global.getInstance().setNetworkType(CommonCode.NetworkType.GPRS);
        assertFalse(CameraUploadUtil.isCanExecuteSync());
        Global.getInstance().setNetworkType(CommonCode.NetworkType.WIFI);

        SettingModel setting = BackAblumUtil.getSettingInfor(app);
        setting.setCharge_open_sync(true);
        BackAblumUtil.saveSettingInfor(app, setting);
        // With EXTRA_SCALE at 100 the level is a percentage. At 10 percent and discharging, sync
        // waits. While charging, it runs. At 80 percent it runs without charging.
        battery(10, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertFalse(CameraUploadUtil.isCanExecuteSync());
        battery(10, BatteryManager.BATTERY_STATUS_CHARGING);
        assertTrue(CameraUploadUtil.isCanExecuteSync());
        battery(80, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertTrue(CameraUploadUtil.isCanExecuteSync());
    }

    @Test
    public void datesAreLabelledByWeekdayThisWeekThenByDayAndYear() {
        PhotosManager manager = new PhotosManager(app);
        Calendar day = Calendar.getInstance();
        String[] weekdays = app.getResources().getStringArray(R.array.day_of_week);
        // DAY_OF_WEEK runs from 1 for Sunday to 7, while the string array starts at 0, hence the
        // minus one.
        assertEquals(weekdays[day.get(Calendar.DAY_OF_WEEK) - 1], manager.getDateString(day.getTime())[0]);
        day.set(Calendar.DAY_OF_YEAR, 1);
        // Day 1 of the year minus one day lands on the last day of the year before, so the label
        // takes the year form instead of a weekday.
        day.add(Calendar.DAY_OF_YEAR, -1);
        String lastYear = manager.getDateString(day.getTime())[0];
        assertEquals(day.get(Calendar.YEAR) + "年12月31", lastYear);

        PhotoInfo morning = photo(2026, 3, 2, 8);
        PhotoInfo evening = photo(2026, 3, 2, 20);
        PhotoInfo before = photo(2026, 2, 28, 9);
        List<PhotoInfo> list = Arrays.asList(before, morning, evening);
        manager.sortPhotoInfo(list);
        // After sorting, groups come newest day first and each day's photos come newest first, so
        // the evening photo precedes the morning one.
        List<PhotoGroupInfo> groups = manager.groupByTime(list);
        assertEquals(2, groups.size());
        assertEquals(Arrays.asList(evening, morning), groups.get(0).getPhotos());
        assertEquals(Arrays.asList(before), groups.get(1).getPhotos());
    }

    /** The guide's steps as a user takes them; the backup screen they end on. */
    private Activity backupOn() throws Exception {
        Activity two = screen(PhotoBackupGuideTwoActivity.class, null);
        waitFor(() -> two.findViewById(R.id.pbgTwoNextBtn).isEnabled());
        Activity three = screen(PhotoBackupGuideThreeActivity.class, null);
        three.findViewById(R.id.pbgThreeStartBtn).performClick();
        // The guide's start click yields the Intent this screen is opened with, as Android would
        // open it.
        Activity opera = screen(PhotoBackupOperaActivity.class, nextStarted(three));
        // its count of the photos to back up has run (the count's thread would reach into the next test)
        waitFor(() -> !opera.findViewById(R.id.layoutScanPic).isShown());
        return opera;
    }

    private static PhotoInfo photo(int year, int month, int day, int hour) {
        Calendar c = Calendar.getInstance();
        // Calendar months start at 0, so month 3 becomes index 2. Seconds are set to zero, but
        // milliseconds keep the current value.
        c.set(year, month - 1, day, hour, 0, 0);
        PhotoInfo info = new PhotoInfo();
        info.setTime(c.getTime());
        return info;
    }

    private void battery(int level, int status) {
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status));
        // Receivers run on the main looper, so idle lets them take in the new battery state before
        // the caller checks it.
        idle();
    }

    private String folder() {
        return SystemUtil.getPhotoBackDirName(app);
    }

    /** The photos on the router's disk, in the phone's backup folder. */
    private List<String> uploaded() {
        String[] names = new File(StandIns.router().storage, "pic/" + folder()).list();
        // list() returns null when the folder does not exist yet, and that counts as nothing
        // uploaded.
        List<String> list = names == null ? Arrays.<String>asList() : Arrays.asList(names);
        // Arrays.asList supports set, so sorting in place works even though the list cannot grow.
        java.util.Collections.sort(list);
        return list;
    }

    private static String toast() {
        if (ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null) {
            return null;
        }
        // The app's toasts use a custom view, so the text is read from its toastTxv view. A null
        // result means no such toast has been shown yet.
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.toastTxv);
        return text == null ? null : text.getText().toString();
    }

    private static void idle() {
        Phone.idle();
    }

    private Intent nextStarted(final Activity activity) throws Exception {
        // Both helpers pass the same 30000 limit, twice the value the video tests use.
        return Phone.nextStarted(activity, 30000);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        Phone.waitFor(condition, 30000);
    }
}
