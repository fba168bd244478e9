/*
 * Runs the app's video features end to end under Robolectric. These are the router's video grid
 * and player stream, disk clean-up, subtitles, download tasks and their notifications, partitions,
 * plugins, magnet search, video lists, pay, broadband speed-up and a web sign-in. The servers
 * start once for the class. Each test signs in on the router's Wi-Fi after the xcloud and 种子
 * folders on the router's storage are emptied. Tests write files straight into that storage, drive
 * screens built from Intents as their callers would, and read the outcome from views, shadows, the
 * app's API classes or the disk. Because the servers outlive a test, tests that make video lists
 * or download tasks remove them at the end.
 */
package com.priviren.xcloud.app.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.http.ScraperLogic;
import com.priviren.xcloud.app.interfaces.MagnetSearchListener;
import com.priviren.xcloud.app.interfaces.OnCompletedListener;
import com.priviren.xcloud.app.model.magnetlink.MagnetLinkModelResponse;
import com.priviren.xcloud.app.presenter.watch_video.RequestRemoteFilesPresenter;
import com.priviren.xcloud.app.thirdsrc.xunlei_lib.api.RemoteDownloadAPI;
import com.priviren.xcloud.app.tools.MagnetSearcherUtils;
import com.priviren.xcloud.app.widget.activity.BtToolActivity;
import com.priviren.xcloud.app.widget.activity.CleanVideoActivity;
import com.priviren.xcloud.app.widget.activity.LoginRegisterActivity;
import com.priviren.xcloud.app.widget.activity.MainActivity;
import com.priviren.xcloud.app.widget.activity.MySingleActivity;
import com.priviren.xcloud.app.widget.activity.MySingleVideoActivity;
import com.priviren.xcloud.app.widget.activity.ScanTFcardFileActivity;
import com.priviren.xcloud.app.widget.activity.SettingBroadbandSpeedActivity;
import com.priviren.xcloud.app.widget.activity.SettingDownloadOptionsActivity;
import com.priviren.xcloud.app.widget.activity.SettingToolsActivity;
import com.priviren.xcloud.app.widget.activity.VideoDiskChooseActivity;
import com.priviren.xcloud.app.widget.activity.VideoDownloadSubTitlesActivity;
import com.priviren.xcloud.app.widget.activity.VideoPayActivity;
import com.priviren.xcloud.app.widget.activity.VideoSeeVideoDetailsActivity;
import com.priviren.xcloud.app.widget.activity.VideoTransferRecordActivity;
import com.priviren.xcloud.app.widget.activity.XunleiLoginActivity;
import com.priviren.xcloud.correspondence.XCloudAPI;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.model.enumType.TransmisionCode;
import com.priviren.xcloud.model.routerubus.RouterDownloadResult;
import com.priviren.xcloud.model.routerubus.RouterDownloadTaskStatus;
import com.priviren.xcloud.model.routerubus.TFCard;
import com.priviren.xcloud.model.xcloud.RemoteFilesDetails;
import com.priviren.xcloud.model.xcloud.SingleInfo;
import com.priviren.xcloud.model.xcloud.SingleListResponse;
import com.priviren.xcloud.interfaces.HttpCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.Phone;
import standin.PhoneEvents;
import standin.StandIns;
import standin.VideoPlayer;

/** Video, downloads, BT, magnet search, subtitles, lists, pay and Xunlei through the app. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {

    /**
     * Files written here are what the router serves to the app, so tests create videos and check
     * downloads directly in this folder.
     */
    private File storage;

    @BeforeClass
    public static void standIns() {
        StandIns.startServers();
    }

    @Before
    public void signedInOnTheRoutersWifi() throws Exception {
        StandIns.joinRouterWifi();
        storage = StandIns.router().storage;
        StandIns.router().maxPartition = standin.RouterStandIn.MOUNTS[0]; // downloads go to the first partition
        // mkdirs runs first so that walk has a start path. The reverse order deletes files before
        // their folders, and the folder itself is deleted as well.
        for (String folder : new String[] {"xcloud", "种子"}) {
            new File(storage, folder).mkdirs();
            Files.walk(new File(storage, folder).toPath()).sorted(Collections.reverseOrder()).forEach(p -> p.toFile().delete());
        }
        final Activity login = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        Phone.signIn(login, "13800000000", "abc12345");
        // Sign-in is taken as done once the login screen starts any next activity.
        waitFor(() -> shadowOf(login).getNextStartedActivity() != null);
    }

    @After
    public void servicesEnd() {
        // Ends the app's background services so their polling does not reach into the next test.
        Phone.stopServices();
    }

    /** A video file of that size (sparse), as the router's disk holds it. */
    private File video(String folder, String name, long size) throws Exception {
        File dir = new File(storage, folder);
        dir.mkdirs();
        File f = new File(dir, name);
        // setLength gives the file its size without writing data, so a 30,000,000-byte video costs
        // almost nothing to create.
        try (RandomAccessFile out = new RandomAccessFile(f, "rw")) {
            out.setLength(size);
        }
        return f;
    }

    @Test
    public void videosOnTheRouterAreListedWithTheirSubtitles() throws Exception {
        video("xcloud/video", "流浪地球.mp4", 20_000_000);
        video("xcloud/video", "Inception.mkv", 15_000_000);
        video("xcloud/video", "sample.mp4", 1000);
        Files.write(new File(storage, "xcloud/video/流浪地球.srt").toPath(), "1\n".getBytes(StandardCharsets.UTF_8));
        // Three videos and one subtitle file go in, but only two entries come back, and one of
        // them carries the subtitle's name.
        List<RemoteFilesDetails> listed = listed();
        assertEquals(2, listed.size());
        String all = listed.toString();
        assertTrue(all, all.contains("流浪地球.srt") && all.contains("Inception.mkv"));
    }

    /** The router's videos as the Video grid reads them. */
    private static List<RemoteFilesDetails> listed() throws Exception {
        final List<RemoteFilesDetails> listed = new java.util.ArrayList<>();
        // The presenter reports through this listener. Only the success callback collects results,
        // so a failure leaves the list empty and waitFor times out.
        new RequestRemoteFilesPresenter(new OnCompletedListener() {
            @Override public void onCompletedFailed() { }
            @Override public void onCompletedSucceed(List<RemoteFilesDetails> d, int n) { listed.addAll(d); }
            @Override public void onScanDisk() { }
        }, null).getRemoteVideo(null);
        waitFor(() -> !listed.isEmpty());
        return listed;
    }

    /** The details screen of a video of the grid. */
    private static Activity details(RemoteFilesDetails video) {
        // The details screen takes its video from Global, so the video must be set before the
        // activity is built.
        Global.getInstance().setRemoteFilesDetails(video);
        return Robolectric.buildActivity(VideoSeeVideoDetailsActivity.class).setup().get();
    }

    @Test
    public void playOpensThePhonesPlayerOnTheRoutersStream() throws Exception {
        video("xcloud/video", "Inception.mkv", 15_000_000);
        Activity details = details(listed().get(0));
        details.findViewById(R.id.ShowOnPhone).performClick();
        Intent play = shadowOf(details).getNextStartedActivity();
        assertEquals("video/*", play.getType());
        assertEquals("HTTP 200 video/mp4, 15000000 bytes", VideoPlayer.play(play));
    }

    @Test
    public void aVideoWithASpaceInItsNamePlaysToo() throws Exception {
        video("xcloud/video", "Home Movie.mp4", 15_000_000);
        // Waits until the app has read the router's storage cards before the details screen is
        // built.
        waitFor(() -> !Global.getInstance().getHistoryTfCardList().isEmpty());
        Activity details = details(listed().get(0));
        details.findViewById(R.id.ShowOnPhone).performClick();
        assertEquals("HTTP 200 video/mp4, 15000000 bytes", VideoPlayer.play(shadowOf(details).getNextStartedActivity()));
    }

    @Test
    public void twoVideosChosenToFreeTheDiskAreDeleted() throws Exception {
        video("xcloud/video", "流浪地球.mp4", 20_000_000);
        video("xcloud/video", "Inception.mkv", 15_000_000);
        video("xcloud/video", "星际穿越.mkv", 30_000_000);
        // The scan screen starts the clean screen once it has found videos, and that Intent is
        // passed on unchanged.
        Activity scan = Robolectric.buildActivity(ScanTFcardFileActivity.class).setup().get();
        Intent found = Phone.nextStarted(scan, 15000);
        final Activity clean = Robolectric.buildActivity(CleanVideoActivity.class, found).setup().get();
        android.view.ViewGroup rows = clean.findViewById(R.id.mRecyclerView);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Rows show names without their extension, so Inception matches Inception.mkv.
            String name = ((TextView) rows.getChildAt(i).findViewById(R.id.mVideoName)).getText().toString();
            if (name.equals("Inception") || name.equals("星际穿越")) {
                rows.getChildAt(i).findViewById(R.id.mSelectCB).performClick();
            }
        }
        clean.findViewById(R.id.mCleanBtn).performClick();
        waitFor(clean::isFinishing);
        // Only the unticked video is left in the folder.
        assertEquals("[流浪地球.mp4]", java.util.Arrays.toString(new File(storage, "xcloud/video").list()));
    }

    @Test
    public void theMoreMenusEditPutsTheVideosInEditMode() throws Exception {
        video("xcloud/video", "Inception.mkv", 15_000_000);
        waitFor(() -> !Global.getInstance().getHistoryTfCardList().isEmpty());
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.radBtn_Video).performClick();
        // Lets the tab switch settle before the look tab is chosen.
        idle();
        main.findViewById(R.id.radBtn_look).performClick();
        final TextView edit = main.findViewById(R.id.ivVideoIVBack);
        waitFor(() -> edit.getVisibility() == View.VISIBLE); // 编辑 shows once videos are listed
        main.findViewById(R.id.mVideoImageMore).performClick();
        // Edit sits in a popup menu opened by the more button. In edit mode the button text
        // changes to 取消 and select-all appears.
        tapInPopup(R.id.tv_video_menu_edit);
        assertEquals("取消", edit.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.video_tv_allchoice).getVisibility());
    }

    /** The scan screen, closed by its button once it found nothing, hears no later loss of the network. */
    @Test
    public void aClosedScanScreenNoLongerHearsTheNetworkGo() throws Exception {
        ActivityController<ScanTFcardFileActivity> scan = Robolectric.buildActivity(ScanTFcardFileActivity.class).setup();
        final View none = scan.get().findViewById(R.id.mNoVideoLayout), noNetwork = scan.get().findViewById(R.id.mNoNetworkLayout);
        // Setup emptied xcloud, so the scan finds nothing and shows its no-video layout.
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        none.findViewById(R.id.mNoVideoBtn).performClick();
        assertTrue(scan.get().isFinishing());
        // Destroying the screen is the step that must unregister it. The network-gone event sent
        // afterwards must leave its no-network layout hidden.
        scan.pause().stop().destroy();
        PhoneEvents.send("network", "none");
        assertEquals(View.GONE, noNetwork.getVisibility());
    }

    /** The plugin screen: each not-installed plugin's install tapped, until none is left on its list. */
    @Test
    public void installingTheLastPluginsEmptiesTheNotInstalledList() throws Exception {
        // The plugin screen needs the router's version and storage to be known before it is built.
        waitFor(() -> Global.getInstance().getRouterVersion() != null && !Global.getInstance().getHistoryTfCardList().isEmpty());
        ActivityController<SettingToolsActivity> tools = Robolectric.buildActivity(SettingToolsActivity.class).setup();
        // The list the loop watches sits in the fragment at index 1.
        final ListView list = tools.get().getSupportFragmentManager().getFragments().get(1).getView()
                .findViewById(R.id.lstView_installed_plugin);
        // left counts 2, 1, 0. Each round waits for the list to hold that many plugins and, while
        // any remain, taps the first row's install button. The last round only checks that the
        // list is empty.
        for (int left = 2; left >= 0; left--) {
            final int n = left;
            Phone.waitFor(() -> list.getAdapter().getCount() == n, 30000);
            if (n > 0) {
                list.getAdapter().getView(0, null, list).findViewById(R.id.btnOk).performClick();
            }
        }
        tools.pause().stop().destroy();
    }

    /** The partition tapped on the download options screen becomes the router's download partition. */
    @Test
    public void theDownloadPartitionTappedIsSetOnTheRouter() throws Exception {
        Activity options = Robolectric.buildActivity(SettingDownloadOptionsActivity.class).setup().get();
        final ListView disks = options.findViewById(R.id.xcloudDownloadPathList);
        waitFor(() -> disks.getAdapter().getCount() == 2);
        // Position 1 is the second partition. The tap must reach both the router and the app's
        // saved download path.
        disks.performItemClick(disks.getAdapter().getView(1, null, disks), 1, 1);
        waitFor(() -> "/mnt/sda2".equals(StandIns.router().maxPartition));
        assertEquals("/mnt/sda2", Global.getInstance().getXcloudDownloadPath());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // its progress dialog closes
    }

    @Test
    public void postersFallBackToTheScraperWhichMatchesTheTitle() {
        ScraperLogic scraper = new ScraperLogic();
        assertEquals("http://api.douban.com/img/v1002.png", scraper.getVideoImageUrl("inception"));
        // An unknown title gives an empty string, not null.
        assertEquals("", scraper.getVideoImageUrl("没有这部片"));
    }

    @Test
    public void subtitlesAreFoundOnTheSiteAndSavedNextToTheVideo() throws Exception {
        File movie = video("xcloud/video", "Inception.mkv", 15_000_000);
        Activity details = details(listed().get(0));
        details.findViewById(R.id.addSubTile).performClick();
        // The add-subtitle tap starts the subtitle screen with an Intent built from the chosen
        // video.
        Intent intent = shadowOf(details).getNextStartedActivity();
        final Activity screen = Robolectric.buildActivity(VideoDownloadSubTitlesActivity.class, intent).setup().get();
        final ListView list = screen.findViewById(R.id.videoslist);
        waitFor(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        // Downloading the first result closes the screen with RESULT_OK and saves the file beside
        // the video under the same base name.
        row.findViewById(R.id.subTitleDownloadIcon).performClick();
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        final File srt = new File(movie.getParentFile(), "Inception.srt");
        waitFor(srt::isFile);
        assertTrue(new String(Files.readAllBytes(srt.toPath()), StandardCharsets.UTF_8).contains("你在等一列火车"));
    }

    @Test
    public void aVideoWithoutSubtitlesSaysSoAndCanBeReported() throws Exception {
        File movie = video("xcloud/video", "家庭录像.mp4", 15_000_000);
        // Builds the extras the details screen would send, with the video's path as the router
        // names it.
        Intent intent = new Intent().putExtra("VideoName", movie.getName()).putExtra("Path", StandIns.router().path(movie))
                .putExtra("processedName", "家庭录像");
        Activity screen = Robolectric.buildActivity(VideoDownloadSubTitlesActivity.class, intent).setup().get();
        final View nothing = screen.findViewById(R.id.nothingSubtitleMsg);
        waitFor(() -> nothing.getVisibility() == View.VISIBLE);
        // When no subtitle is found, the upload button sends a report that the video server
        // records under the processed name.
        screen.findViewById(R.id.btnUploadSubtitle).performClick();
        waitFor(() -> StandIns.video().subtitleReports().contains("家庭录像"));
    }

    @Test
    public void aDownloadTaskRunsPausesAndFinishesIntoTheDisk() throws Exception {
        // The link carries the size 12,000,000, which the finished file must match. Adding the
        // same link again gives TASK_ALREADY_EXIST.
        RouterDownloadResult added = UBusAPI.addDownloadTask("ed2k://|file|Film.mkv|12000000|0123456789abcdef0123456789abcdef|/", "",
                TransmisionCode.DownloadType.ED2K);
        assertEquals(TransmisionCode.ErrorCode.SUCCESS, added.getResult().getStatus());
        int id = added.getResult().getTaskId();
        assertEquals(TransmisionCode.ErrorCode.TASK_ALREADY_EXIST, UBusAPI.addDownloadTask(
                "ed2k://|file|Film.mkv|12000000|0123456789abcdef0123456789abcdef|/", "", TransmisionCode.DownloadType.ED2K)
                .getResult().getStatus());
        RouterDownloadTaskStatus.TaskInfo task = UBusAPI.getDownloadTasksInfo("").getDownloadingTasks().get(0);
        // The new task is the first downloading one and takes its name from the file name in the
        // link.
        assertEquals("Film.mkv", task.getTaskName());
        // true pauses the task and false resumes it, after which it runs to completion.
        UBusAPI.startOrPauseDownloadTask(id, true);
        assertEquals(TransmisionCode.TaskState.PAUSE, UBusAPI.getDownloadTasksInfo("").getDownloadingTasks().get(0).getCurrentStatus());
        UBusAPI.startOrPauseDownloadTask(id, false);
        waitFor(() -> UBusAPI.getDownloadTasksInfo("").getCompleteTasks().size() == 1);
        assertEquals(12000000L, new File(storage, "xcloud/xDownload/Film.mkv").length());
        // A second argument of 1 also deletes the downloaded file, as the last assertion checks.
        UBusAPI.delDownloadTask(id, 1);
        assertTrue(UBusAPI.getDownloadTasksInfo("").getCompleteTasks().isEmpty());
        assertFalse(new File(storage, "xcloud/xDownload/Film.mkv").exists());
    }

    @Test
    public void aLinkThatCannotBeFetchedFailsAndAMalformedOneIsRefused() throws Exception {
        // A malformed link is refused at once. A well-formed link that cannot be fetched is
        // accepted and only later shows URLERROR.
        assertEquals(TransmisionCode.ErrorCode.OPERATION_FAILED, UBusAPI.addDownloadTask("ed2k://|file|坏链接", "",
                TransmisionCode.DownloadType.ED2K).getResult().getStatus());
        RouterDownloadResult added = UBusAPI.addDownloadTask("http://www.videoportal.example/files/none.mp4", "",
                TransmisionCode.DownloadType.HTTP_URL);
        UBusAPI.getDownloadTasksInfo("");
        RouterDownloadTaskStatus status = UBusAPI.getDownloadTasksInfo("");
        assertEquals(TransmisionCode.TaskState.URLERROR, status.getDownloadingTasks().get(0).getCurrentStatus());
        // Removes the failed task so later tests start with no downloading tasks.
        UBusAPI.delDownloadBatchTask(String.valueOf(added.getResult().getTaskId()), 0);
        assertTrue(UBusAPI.getDownloadTasksInfo("").getDownloadingTasks().isEmpty());
    }

    @Test
    public void aFailedAndAFinishedDownloadEachPostANotification() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.radBtn_Download).performClick();
        int failing = UBusAPI.addDownloadTask("http://www.videoportal.example/files/gone.mp4", "",
                TransmisionCode.DownloadType.HTTP_URL).getResult().getTaskId();
        final NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Phone.waitFor(() -> notified(nm, "下载失败:", "gone.mp4"), 40000);
        // the service tells one event per round: the second task ends in a later one
        int finishing = UBusAPI.addDownloadTask("ed2k://|file|Trailer.mkv|8000000|00112233445566778899aabbccddeeff|/", "",
                TransmisionCode.DownloadType.ED2K).getResult().getTaskId();
        Phone.waitFor(() -> notified(nm, "下载完成", "Trailer.mkv"), 30000);
        // Removes both tasks by id, joined with a comma, so later tests start with an empty task
        // list.
        UBusAPI.delDownloadBatchTask(failing + "," + finishing, 1);
    }

    private static boolean notified(NotificationManager nm, String title, String text) {
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // String.valueOf turns a missing extra into the text null, so such a notification
            // never matches.
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))
                    && text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theTransferRecordTellsOnWhichDiskAnAddedTaskIsSaved() throws Exception {
        waitFor(() -> !Global.getInstance().getHistoryTfCardList().isEmpty());
        // These two extras make the screen open a dialog that names the disk the task saves to.
        Intent intent = new Intent().putExtra("addTaskResult", "任务添加成功").putExtra("isXcloudDownload", true);
        ActivityController<VideoTransferRecordActivity> record = Robolectric.buildActivity(VideoTransferRecordActivity.class, intent).setup();
        final TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        waitFor(() -> message.length() > 0);
        assertEquals("任务添加成功，文件将保存到：存储卡:/xDownload", message.getText().toString());
        // turned, the screen shows its one download list again
        record.recreate();
        // After recreate the content view holds exactly one child, so the download list is not
        // added twice.
        assertEquals(1, ((android.view.ViewGroup) record.get().findViewById(R.id.content)).getChildCount());
    }

    @Test
    public void theDiskChooserSumsTheTasksAndWantsADiskPicked() throws Exception {
        waitFor(() -> !Global.getInstance().getHistoryTfCardList().isEmpty());
        java.util.ArrayList<java.util.HashMap<String, String>> tasks = new java.util.ArrayList<>();
        for (String size : new String[] {"700M", "1.5G"}) {
            java.util.HashMap<String, String> task = new java.util.HashMap<>();
            task.put("size", size);
            task.put("url", "http://www.videoportal.example/files/" + size + ".mp4");
            tasks.add(task);
        }
        ActivityController<VideoDiskChooseActivity> screen = Robolectric.buildActivity(VideoDiskChooseActivity.class,
                new Intent().putExtra("datalist", tasks)).setup();
        Activity chooser = screen.get();
        // Sizes are summed in binary units: 700M is 700/1024, about 0.68 G, and adding 1.5 G gives
        // the 2.18 G shown.
        assertEquals("2.18 G", ((TextView) chooser.findViewById(R.id.video_tv_size)).getText().toString());
        chooser.findViewById(R.id.downloadButton).performClick();
        // Pressing download without a chosen disk only shows a toast. Choosing the second radio
        // button shows that disk's path.
        assertEquals("请先选择下载磁盘", ShadowToast.getTextOfLatestToast());
        ((android.view.ViewGroup) chooser.findViewById(R.id.choosefloadRadioGroup)).getChildAt(1).performClick();
        assertEquals("D:/TDDOWNLOAD", ShadowToast.getTextOfLatestToast());
        // closed, it no longer rebuilds its disks when the router's storage is read again
        android.view.ViewGroup disks = chooser.findViewById(R.id.choosefloadRadioGroup);
        // The first radio view is kept to compare identity. After destroy, a storage change must
        // leave that same view in place.
        View first = disks.getChildAt(0);
        screen.pause().stop().destroy();
        List<TFCard> now = Global.getInstance().getHistoryTfCardList();
        Global.getInstance().notifyRemoteStorageChanged(now, now);
        Phone.idle();
        assertTrue(first == disks.getChildAt(0));
    }

    @Test
    public void theBtToolListsTheTorrentsOnTheRouter() throws Exception {
        byte[] name = "让子弹飞.mp4".getBytes(StandardCharsets.UTF_8);
        File dir = new File(storage, "种子");
        dir.mkdirs();
        // Builds a minimal bencoded torrent. The name's length prefix is its UTF-8 byte count:
        // four three-byte characters plus .mp4 gives 16, not the 8 characters of the name.
        Files.write(new File(dir, "让子弹飞.torrent").toPath(), ("d4:infod6:lengthi11534336e4:name" + name.length + ":"
                + "让子弹飞.mp4" + "ee").getBytes(StandardCharsets.UTF_8));
        Activity tool = Robolectric.buildActivity(BtToolActivity.class).setup().get();
        final ListView list = tool.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() > 0);
        // The task is added by the torrent's path on the router and is named after the torrent's
        // name field.
        RouterDownloadResult added = UBusAPI.addDownloadTask(StandIns.router().path(dir) + "/让子弹飞.torrent", "",
                TransmisionCode.DownloadType.FILE);
        assertEquals(TransmisionCode.ErrorCode.SUCCESS, added.getResult().getStatus());
        RouterDownloadTaskStatus.TaskInfo task = UBusAPI.getDownloadTasksInfo("").getDownloadingTasks().get(0);
        assertEquals("让子弹飞.mp4", task.getTaskName());
        UBusAPI.delDownloadTask((int) task.getTaskId(), 1); // finished, its film would join a later test's videos
    }

    @Test
    public void magnetSearchPagesResultsAndResolvesTheChosenLink() {
        final MagnetLinkModelResponse[] found = new MagnetLinkModelResponse[2];
        MagnetSearcherUtils utils = new MagnetSearcherUtils();
        // Both assertions follow the calls directly, so the test needs each listener to have run
        // before its call returns.
        utils.getMagnetLinkModelList("inception", 0, listener(found, 0));
        utils.getMagnetLinkModelList("没有结果的词", 0, listener(found, 1));
        // found[0] holds two results. The second query's empty list still arrives through
        // onSucceed, not onFailed.
        assertEquals(2, found[0].getMagnetLinkModels().size());
        assertTrue(found[1].getMagnetLinkModels().isEmpty());
        // Only the part after the first = of the lowercased btih is passed on. A hash the server
        // does not know gives null.
        String btih = found[0].getMagnetLinkModels().get(0).getBtih().toLowerCase();
        String magnet = utils.getChooseFileMagnetUrl(btih.substring(btih.indexOf('=') + 1));
        assertTrue(magnet, magnet.startsWith("magnet:?xt=urn:btih:1a2b3c"));
        assertNull(utils.getChooseFileMagnetUrl("ffff"));
    }

    private static MagnetSearchListener listener(final MagnetLinkModelResponse[] into, final int at) {
        return new MagnetSearchListener() {
            @Override public void onSucceed(MagnetLinkModelResponse r) { into[at] = r; }
            @Override public void onFailed(String code, String message) { throw new AssertionError(code); }
        };
    }

    @Test
    public void videoListsAreCreatedFilledAndDeleted() throws Exception {
        String uid = Global.getInstance().getUser().getUserId();
        assertEquals("0", XCloudAPI.addSingle(uid, "周末看", "newifi").getErrorCode());
        // A repeated list name gives error code 2 instead of creating a second list.
        assertEquals("2", XCloudAPI.addSingle(uid, "周末看", "newifi").getErrorCode());
        List<SingleInfo> own = lists(uid);
        // Index 0 is the account's built-in list, so the new list is at index 1.
        assertEquals("我喜欢的影片", own.get(0).getName());
        String sid = own.get(1).getId();
        XCloudAPI.addSingleVideo(sid, "v1001");
        assertEquals("流浪地球", XCloudAPI.getSingleVideoList(uid, sid).getVideoList().get(0).getName());
        assertEquals("1", lists(uid).get(1).getVideoNum());
        XCloudAPI.deleteSingleVideo(sid, "v1001");
        assertTrue(XCloudAPI.getSingleVideoList(uid, sid).getVideoList().isEmpty());
        // Deleting the list leaves only the built-in one.
        assertEquals("0", XCloudAPI.deleteSingle(uid, sid).getErrorCode());
        assertEquals(1, lists(uid).size());
    }

    private static List<SingleInfo> lists(String uid) throws Exception {
        final SingleListResponse[] lists = new SingleListResponse[1];
        // The reply arrives through the callback. A failure leaves the slot null, and the wait
        // then times out.
        XCloudAPI.getSingleList(uid, "newifi", new HttpCallback<SingleListResponse>() {
            @Override public void onSuccess(SingleListResponse r) { lists[0] = r; }
            @Override public void onFailure(Exception e, String msg) { }
        });
        waitFor(() -> lists[0] != null);
        return lists[0].getSingleList();
    }

    /** The account's new list 周末看 holding those videos: its id. */
    private static String newList(String uid, String... videoIds) throws Exception {
        XCloudAPI.addSingle(uid, "周末看", "newifi");
        // Takes index 1 as the new list, which holds only while the built-in list is the account's
        // only other list. Each test deletes its list at the end.
        String sid = lists(uid).get(1).getId();
        for (String vid : videoIds) {
            XCloudAPI.addSingleVideo(sid, vid);
        }
        return sid;
    }

    /** That list's videos screen, as its list's row opens it. */
    private static Activity openVideos(String sid) {
        // Uses the same extras the lists screen puts on a row's Intent, as the row-menu test
        // checks.
        Intent intent = new Intent().putExtra("sid", sid).putExtra("name", "周末看");
        return Robolectric.buildActivity(MySingleVideoActivity.class, intent).setup().get();
    }

    @Test
    public void aVideoIsDeletedFromAListThroughItsOwnMenu() throws Exception {
        String uid = Global.getInstance().getUser().getUserId();
        String sid = newList(uid, "v1001");
        Activity screen = openVideos(sid);
        final RecyclerView videos = screen.findViewById(R.id.mySingleVideoList);
        waitFor(() -> videos.getChildCount() == 1);
        videos.getChildAt(0).findViewById(R.id.mySingleVideoItemMenu).performClick();
        // Option 1 of the row menu deletes that video after the dialog's positive button confirms.
        tapInPopup(R.id.mySingleMenuOpt1);
        ShadowDialog.getLatestDialog().findViewById(R.id.xDialogPositiveBtn).performClick();
        waitFor(() -> videos.getAdapter().getItemCount() == 0);
        assertTrue(XCloudAPI.getSingleVideoList(uid, sid).getVideoList().isEmpty());
        // The list is removed because the servers keep it for later tests, whose index-1 lookup
        // would otherwise find it.
        XCloudAPI.deleteSingle(uid, sid);
    }

    @Test
    public void aListsVideosAreAllTickedAndDeletedTogether() throws Exception {
        String uid = Global.getInstance().getUser().getUserId();
        String sid = newList(uid, "v1001", "v1002");
        Activity screen = openVideos(sid);
        final RecyclerView videos = screen.findViewById(R.id.mySingleVideoList);
        waitFor(() -> videos.getChildCount() == 2);
        View menu = screen.findViewById(R.id.toolbar_right_img);
        assertEquals(View.VISIBLE, menu.getVisibility());
        menu.performClick();
        // Option 1 of the toolbar menu starts editing. The right-hand text button then ticks every
        // row, and deleteLayout removes the ticked videos.
        tapInPopup(R.id.mySingleMenuOpt1);
        screen.findViewById(R.id.toolbar_right_tv).performClick();
        // Lets the ticking reach the rows before their boxes are read.
        Phone.idle();
        for (int i = 0; i < 2; i++) {
            assertTrue(((android.widget.CheckBox) videos.getChildAt(i).findViewById(R.id.mySingleVideoItemSelect)).isChecked());
        }
        screen.findViewById(R.id.deleteLayout).performClick();
        waitFor(() -> videos.getAdapter().getItemCount() == 0);
        assertTrue(XCloudAPI.getSingleVideoList(uid, sid).getVideoList().isEmpty());
        XCloudAPI.deleteSingle(uid, sid);
    }

    @Test
    public void aListsEditInItsRowMenuOpensItsVideos() throws Exception {
        String uid = Global.getInstance().getUser().getUserId();
        String sid = newList(uid);
        Activity screen = Robolectric.buildActivity(MySingleActivity.class).setup().get();
        final RecyclerView rows = screen.findViewById(R.id.mySingleList);
        waitFor(() -> rows.getChildCount() == 3); // header, 我喜欢的影片 (no menu), 周末看
        // Row 2 is the new list, so option 2 of its menu opens its videos.
        rows.getChildAt(2).findViewById(R.id.mySingleItemMenu).performClick();
        tapInPopup(R.id.mySingleMenuOpt2);
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The Intent names the list by sid and name, the same extras openVideos builds.
        assertEquals(new ComponentName(screen, MySingleVideoActivity.class), next.getComponent());
        assertEquals("周末看", next.getStringExtra("name"));
        assertEquals(sid, next.getStringExtra("sid"));
        XCloudAPI.deleteSingle(uid, sid);
    }

    private static void tapInPopup(int id) {
        // Robolectric keeps the latest popup window on the application shadow, and the view is
        // found in that window's content.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    @Test
    public void payingAboveTheBalanceOffersARechargeAndWithEnoughItPays() throws Exception {
        // Example: a balance of 20 against a price of 30 shows the recharge layout. At 40 the
        // payment goes through and 40 - 30 = 10 remain.
        StandIns.video().setDiamonds(Global.getInstance().getUser().getUserName(), 20);
        Intent intent = new Intent().putExtra("title", "盗梦空间").putExtra("diamond", "30").putExtra("videoid", "v1002");
        Activity pay = Robolectric.buildActivity(VideoPayActivity.class, intent).setup().get();
        pay.findViewById(R.id.videoPayBtn).performClick();
        final View recharge = pay.findViewById(R.id.videoPayNeedRechargeLayout);
        waitFor(() -> recharge.getVisibility() == View.VISIBLE);

        StandIns.video().setDiamonds(Global.getInstance().getUser().getUserName(), 40);
        final Activity again = Robolectric.buildActivity(VideoPayActivity.class, intent).setup().get();
        again.findViewById(R.id.videoPayBtn).performClick();
        final TextView result = again.findViewById(R.id.videoPayResultTv);
        waitFor(() -> "支付成功".equals(result.getText().toString()));
        assertEquals(10, StandIns.video().diamondsOf(Global.getInstance().getUser().getUserName()));
    }

    @Test
    public void broadbandSpeedUpOpensOnlyWhenTheRouterOffersIt() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.radBtn_Setting).performClick();
        idle();
        StandIns.video().setFunction("quickbird", false);
        main.findViewById(R.id.btnBr).performClick();
        // With the function switched off, the button only shows a toast and no screen starts.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNull(shadowOf(main).getNextStartedActivity());
        StandIns.video().setFunction("quickbird", true);
        main.findViewById(R.id.btnBr).performClick();
        waitFor(() -> {
            // peek leaves the started Intent queued, so repeated checks see the same Intent.
            Intent next = shadowOf(main).peekNextStartedActivity();
            return next != null && SettingBroadbandSpeedActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    public void aXunleiSignInIsBoundToTheRouterAndShowsItsAccount() throws Exception {
        Activity login = Robolectric.buildActivity(XunleiLoginActivity.class).setup().get();
        // The sign-in page lives in a WebView somewhere among the window's views, so the search
        // starts from the decor view.
        WebView page = findWebView(login.getWindow().getDecorView());
        Map<String, String> typed = new HashMap<>();
        typed.put("xlname", "看片达人");
        typed.put("xlpwd", "xl123456");
        Phone.submitPageForm(page, typed);
        // Submitting the form closes the screen with RESULT_OK and leaves an access token in
        // Global.
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        String token = Global.getInstance().getThunderInfo().getAccess_token();
        assertEquals("看片达人", RemoteDownloadAPI.GetUserInfo(token).getNickname());
        String userid = UBusAPI.getQuickBirdUserInfo().getUserid();
        // The router's bound user id leads to speed info whose expiry flag is 1. A bad token gives
        // a message instead of user data.
        assertEquals(1, RemoteDownloadAPI.GetXunLeiSpeedInfo(userid).getIs_down_expire());
        assertNotNull(RemoteDownloadAPI.GetUserInfo("not-a-token").getMsg());
    }

    private static WebView findWebView(View v) {
        // Searches depth-first and returns the first WebView in child order, or null when the tree
        // has none.
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    static void idle() {
        Phone.idle();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Passes 15000 as the limit, half the value the photo backup tests use.
        Phone.waitFor(condition, 15000);
    }
}
