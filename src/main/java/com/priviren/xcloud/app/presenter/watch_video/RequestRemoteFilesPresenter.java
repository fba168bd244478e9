/*
 * Builds the user's video library from a remote storage service in two ways: a full scan and an
 * incremental sync. A full scan turns each storage path into one RequestRemoteFile task on the
 * shared thread pool. It waits on a CountDownLatch for all of them, then merges, sorts and hands
 * the categorized entries to the OnCompletedListener. An incremental sync asks the service for
 * changes since five minutes before the call, filters and collapses them, and groups videos by
 * folder. It then posts the add and delete lists to the SyncRemoteVideo callback on the main
 * thread. A sync with no explicit path only queries the directories that setRemoteFilesPath last
 * stored; each flow keeps at most one live worker thread, and stopSyncVideoThread interrupts both.
 */
package com.priviren.xcloud.app.presenter.watch_video;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.priviren.xcloud.app.interfaces.OnCompletedListener;
import com.priviren.xcloud.app.manager.StorageManager;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.tools.CollectionsVideoFile;
import com.priviren.xcloud.app.tools.DealSearchName;
import com.priviren.xcloud.constant.ConnectionConstant;
import com.priviren.xcloud.correspondence.XCloudAPI;
import com.priviren.xcloud.model.enumType.FileCommonCode.RemoteFileType;
import com.priviren.xcloud.model.routerubus.TFCard;
import com.priviren.xcloud.model.xcloud.DirRemoteDetailsContent;
import com.priviren.xcloud.model.xcloud.DirRemoteDetailsList;
import com.priviren.xcloud.model.xcloud.DirRemoteDetailsListFile;
import com.priviren.xcloud.model.xcloud.DirRemoteFile;
import com.priviren.xcloud.model.xcloud.RemoteFilesDetails;
import com.priviren.xcloud.model.xcloud.RemoteFilesDetailsFields;
import com.priviren.xcloud.model.xcloud.SynRemoteFile;
import com.priviren.xcloud.model.xcloud.SynRemoteFileDetails;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;

import static com.priviren.xcloud.model.enumType.FileCommonCode.RemoteFileType.TYPE_APPLICATION;
import static com.priviren.xcloud.model.enumType.FileCommonCode.RemoteFileType.TYPE_AUDIO;
import static com.priviren.xcloud.model.enumType.FileCommonCode.RemoteFileType.TYPE_BDMV;
import static com.priviren.xcloud.model.enumType.FileCommonCode.RemoteFileType.TYPE_DIR;
import static com.priviren.xcloud.model.enumType.FileCommonCode.RemoteFileType.TYPE_DOCUMENT;
import static com.priviren.xcloud.model.enumType.FileCommonCode.RemoteFileType.TYPE_IMAGE;
import static com.priviren.xcloud.model.enumType.FileCommonCode.RemoteFileType.TYPE_OTHER;
import static com.priviren.xcloud.model.enumType.FileCommonCode.RemoteFileType.TYPE_SUBTITLES;
import static com.priviren.xcloud.model.enumType.FileCommonCode.RemoteFileType.TYPE_VIDEO;

public class RequestRemoteFilesPresenter {

    private static final String TAG_LOG = "getRemoteVideo";

    /**
     * Directory where poster images are expected; each entry's local image path is this directory
     * plus its show name with spaces removed.
     */
    private String imgPathBase = "";
    /**
     * Receives full-scan results, failures and the still-scanning notice; every call to it is made
     * from a worker thread, not the main thread.
     */
    private OnCompletedListener dataChangedLister = null;
    /**
     * Request bodies for the full scan, one JSON object per storage path; a caller's list can
     * replace it in getRemoteVideo.
     */
    private List<String> remoteFilesPath = new ArrayList<String>();
    /**
     * Plain directory paths, filled alongside remoteFilesPath, used as the Path of each
     * incremental sync request when no single path is given.
     */
    private List<String> remoteDirPath = new ArrayList<>();
    /**
     * Worker of the current full scan; a new scan starts only when this is null or no longer
     * alive.
     */
    Thread mVideoThread;
    /**
     * Worker of the current incremental sync, reused under the same rule as mVideoThread.
     */
    Thread mSyncThead;
    //增量同步回调
    SyncRemoteVideo videoSysncCallback;
    /**
     * Cut-off timestamp for sync requests, five minutes before the latest getSyncRemoteVideo call;
     * written on the caller's thread and read by the sync worker as it builds each request.
     */
    String datetime;

    /**
     * Creates the image directory at once through getSDpath, so construction touches external
     * storage; either callback may be null and is then skipped.
     */
    public RequestRemoteFilesPresenter(OnCompletedListener listener, SyncRemoteVideo callbak) {
        imgPathBase = getSDpath();
        dataChangedLister = listener;
        videoSysncCallback = callbak;
    }

    /**
     * Starts a full scan unless one is running. A non-empty scanPath is adopted as the request
     * list itself, not copied, so a later setRemoteFilesPath clears the caller's list; otherwise
     * both path lists are rebuilt from the usable cards. The list is updated even when a running
     * scan means this call starts nothing.
     */
    public void getRemoteVideo(@Nullable List<String> scanPath) {
        if (scanPath != null && scanPath.size() > 0) {
            remoteFilesPath = scanPath;
        } else {
            // Locks the list object while setRemoteFilesPath, itself synchronized on this
            // presenter, clears and refills it.
            synchronized (remoteFilesPath) {
                setRemoteFilesPath();
            }
        }

        if (null == mVideoThread || !mVideoThread.isAlive()) {
            // Snapshot, so the number of tasks and the latch count stay equal even if
            // remoteFilesPath is rebuilt during the scan.
            final List<String> scanPaths = new ArrayList<>(remoteFilesPath);
            mVideoThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // One count per path; with no paths the count is zero, await returns at once
                    // and the listener gets an empty list with size 0.
                    CountDownLatch countDownLatch = new CountDownLatch(scanPaths.size());
                    List<RequestRemoteFile> tasks = new ArrayList<>();
                    try {
                        for (String str : scanPaths) {
                            RequestRemoteFile obj = new RequestRemoteFile(str, countDownLatch);
                            // Each task runs on the ThreadManager pool; its Future is kept so an
                            // interrupt can cancel tasks still running.
                            Future taskId = ThreadManager.getInstance().submit(obj);
                            obj.setTaskId(taskId);
                            tasks.add(obj);
                        }
                        Log.d(TAG_LOG, "start");
                        // Blocks until every task has counted down, which each does in a finally
                        // block whether or not its request succeeded.
                        countDownLatch.await();
                        Log.d(TAG_LOG, "end");
                        List<RemoteFilesDetails> datailsList = new ArrayList<>();
                        for (RequestRemoteFile task : tasks) {
                            // Null means that path gave no usable response within its retries; its
                            // videos are simply absent from the result.
                            List<RemoteFilesDetails> data = task.getRemoteFile();
                            if (null != data) {
                                datailsList.addAll(data);
                            }
                        }
                        Collections.sort(datailsList, new CollectionsVideoFile());
                        Log.d(TAG_LOG, "回与UI");
                        if (dataChangedLister != null) {
                            dataChangedLister.onCompletedSucceed(datailsList, datailsList.size());
                        }
                    } catch (InterruptedException e) {
                        // Reached when stopSyncVideoThread interrupts the wait; pool tasks still
                        // running are cancelled with interruption before the failure callback.
                        if (null != tasks) {
                            for (RequestRemoteFile task : tasks) {
                                Future taskId = task.getTaskId();
                                if (null != taskId) {
                                    taskId.cancel(true);
                                }
                            }
                        }
                        Log.d(TAG_LOG, "发生异常" + e.getMessage());

                        if (dataChangedLister != null) {
                            dataChangedLister.onCompletedFailed();
                        }
                    }
                }
            });
            // Daemon thread, so it does not keep the VM running by itself.
            mVideoThread.setDaemon(true);
            mVideoThread.start();
        }
    }

    /**
     * Requests changes newer than five minutes before this call, either for filePath alone or,
     * when it is null or empty, for every directory in remoteDirPath, then reduces them to add and
     * delete lists. If a sync worker is still alive nothing new starts, though the shared
     * timestamp still moves forward.
     */
    public void getSyncRemoteVideo(@Nullable final String filePath) {

        long startTime = System.nanoTime();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Example: a call at 12:05:00 sends 12:00:00 as TimeStamp, formatted in the device's
        // default time zone.
        long diff = System.currentTimeMillis() - 5 * 60 * 1000;
        datetime = formatter.format(new Date(diff));

        if ((null == mSyncThead || !mSyncThead.isAlive())) {
            mSyncThead = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        List<SynRemoteFileDetails> tempList = new ArrayList<>();
                        Gson gson = new Gson();
                        // Type 2 and an empty UserName go into every request; only Path differs
                        // between the per-directory loop and the single-path branch.
                        if (TextUtils.isEmpty(filePath)) {
                            for (String str : remoteDirPath) {
                                JsonObject jsonObject = new JsonObject();
                                jsonObject.addProperty("Type", 2);
                                jsonObject.addProperty("UserName", "");
                                jsonObject.addProperty("Path", str);
                                jsonObject.addProperty("TimeStamp", datetime);
                                final String json = gson.toJson(jsonObject);
                                SynRemoteFile result = XCloudAPI.getSynRemoteFile(json);
                                // A failed or empty reply for one directory is skipped while the
                                // other directories still contribute.
                                if (result.getBasicResponseHeader().isSuccess() && null != result.getList()) {
                                    tempList.addAll(result.getList());
                                }
                            }
                        } else {
                            JsonObject jsonObject = new JsonObject();
                            jsonObject.addProperty("Type", 2);
                            jsonObject.addProperty("UserName", "");
                            jsonObject.addProperty("Path", filePath);
                            jsonObject.addProperty("TimeStamp", datetime);
                            final String json = gson.toJson(jsonObject);
                            SynRemoteFile result = XCloudAPI.getSynRemoteFile(json);
                            if (result.getBasicResponseHeader().isSuccess() && null != result.getList()) {
                                // The reply's own list is used directly, so the filtering below
                                // edits it in place.
                                tempList = result.getList();
                            }
                        }

                        if (null != videoSysncCallback) {
                            // Called on the sync worker before any filtering and even when no
                            // changes came back, so it only signals that the server round-trip
                            // finished without throwing.
                            videoSysncCallback.refreshCompleted();
                        }

                        if (tempList.size() > 0) {
                            int count = tempList.size();
                            int i = 0;
                            // the index only advances when the current entry was kept
                            while (i < count) {
                                SynRemoteFileDetails tempFile = tempList.get(i);
                                String fileName = tempFile.getFileName();
                                String tempName = fileName.toUpperCase();
                                // Names are upper-cased so this junk filter ignores case; a
                                // matching entry leaves before any duplicate check.
                                if (tempName.contains("SAMPLE") || tempName.contains("RARBG.COM") || tempName.contains("DECOMPRESSION")) {
                                    tempList.remove(tempFile);
                                    count--;
                                    continue;
                                }

                                RemoteFileType type = tempFile.getFileType();
                                // Only video, Blu-ray, subtitle and directory changes survive; all
                                // other types leave the list here.
                                if (type != TYPE_BDMV && type != TYPE_VIDEO && type != TYPE_SUBTITLES && type != TYPE_DIR) {
                                    tempList.remove(tempFile);
                                    count--;
                                    continue;
                                }

                                // Local time of this entry; it shadows the request timestamp field
                                // and moves forward as newer duplicates are absorbed.
                                String datetime = tempFile.getModifyTime();
                                // Collapses entries with the same name and type into the one at
                                // index i. Example: three records of one file at times t1 < t2 <
                                // t3, in that order, with i on t1: t2 is absorbed (size, time,
                                // type and operation copied in) and removed, then t3 the same way,
                                // leaving one entry that carries t3's operation.
                                Iterator<SynRemoteFileDetails> iterator = tempList.iterator();
                                while (iterator.hasNext()) {
                                    SynRemoteFileDetails item = iterator.next();
                                    if (fileName.equals(item.getFileName()) && type == item.getFileType()) {
                                        // Times are compared as strings, which orders them
                                        // correctly only when both share a fixed-width,
                                        // most-significant-first layout. An equal time, including
                                        // the entry meeting itself, keeps both records.
                                        int result = datetime.compareTo(item.getModifyTime());
                                        if (result < 0) {
                                            tempFile.setFileSize(item.getFileSize());
                                            datetime = item.getModifyTime();
                                            tempFile.setModifyTime(datetime);
                                            tempFile.setFileType(item.getFileType().getValue());
                                            tempFile.setOpType(item.getOpType());
                                            iterator.remove();
                                            count--;
                                        } else if (result > 0) {
                                            iterator.remove();
                                            count--;
                                        }
                                    }
                                }
                                i++;
                            }

                            List<RemoteFilesDetails> addFiles = new ArrayList<>();
                            List<String> addSubTitles = new ArrayList<>();
                            List<String> delFile = new ArrayList<>();
                            List<String> delSubtitles = new ArrayList<>();
                            // Second pass turns the collapsed changes into four outputs: new
                            // videos or folders, new subtitle paths, deleted video or folder
                            // paths, and deleted subtitle paths.
                            Iterator<SynRemoteFileDetails> iterator = tempList.iterator();
                            while (iterator.hasNext()) {
                                SynRemoteFileDetails file = iterator.next();
                                // Entries whose isDeleted flag is set are dropped without
                                // producing any output, whatever their operation code.
                                if (file.isDeleted()) {
                                    iterator.remove();
                                    continue;
                                }
                                RemoteFileType fileType = file.getFileType();
                                Long fileSize = Long.valueOf(file.getFileSize());
                                // The change's file name field carries the full path.
                                String filePath = file.getFileName();
                                // Greedily removes everything from the first slash through the
                                // last, leaving the last segment: /mnt/sda1/Movies/a.mkv becomes
                                // a.mkv. Any text before the first slash would be kept.
                                String fileName = filePath.replaceAll("\\/[\\S|\\s]+\\/", "");
                                if (fileType == TYPE_APPLICATION || fileType == TYPE_OTHER || fileType == TYPE_AUDIO
                                        || fileType == TYPE_IMAGE || fileType == TYPE_DOCUMENT)
                                    continue;

                                String dirPath = filePath;
                                // Videos are grouped by their parent directory; other types use
                                // their own path as the group key.
                                if (fileType == TYPE_VIDEO) {
                                    dirPath = filePath.substring(0, filePath.lastIndexOf("/"));
                                }
                                int opType = file.getOpType();
                                // Operation 1 adds an entry and operation 3 deletes one; any other
                                // operation code produces nothing.
                                if (opType == 1) {
                                    // The pattern must match the whole last segment: four digits,
                                    // one of dot, 年, slash or a literal bar, two digits, then
                                    // optionally a dot, bar or 月. Matching names add nothing at
                                    // all, not even subtitles.
                                    if (!fileName.matches("\\d{4}[\\.|年|/]\\d{2}[\\.|月]?$")) {  // 跳过以日期命名的文件夹
                                        if (fileType == TYPE_VIDEO || fileType == TYPE_BDMV || fileType == TYPE_DIR) {
                                            // Directories are always taken. A Blu-ray path is
                                            // taken only when it is the /BDMV/index.bdmv file, and
                                            // any other file only when larger than 10 MiB (10 ×
                                            // 1024 × 1024 = 10485760 bytes); a zero size rejects
                                            // both file cases.
                                            if (fileType == TYPE_DIR || (fileSize > 0 && (filePath.contains("BDMV/") ?
                                                    filePath.endsWith("/BDMV/index.bdmv") : Long.valueOf(file.getFileSize()) > 10 * 1024 * 1024))) {
                                                RemoteFilesDetails video = new RemoteFilesDetails();
                                                video.setFileData(file.getModifyTime());
                                                video.setFileType(file.getFileType().getValue());
                                                // The file name is set to the full path here and
                                                // replaced by the last segment below; the full path
                                                // stays in filePath.
                                                video.setFileName(file.getFileName());
                                                video.setFilePath(file.getFileName());
                                                video.setFileSize(file.getFileSize());
                                                video.setFileName(fileName);
                                                String showName = DealSearchName.filterPosterName(fileName);
                                                video.setShowName(showName);
                                                video.setLocalImagePath(imgPathBase + File.separator + showName.replaceAll(" ", ""));
                                                // Entries in the TDDOWNLOAD, xDownload or video
                                                // folders, and directories, stay separate top-level
                                                // items, deduplicated by full path.
                                                if (dirPath.endsWith("TDDOWNLOAD") || dirPath.endsWith("xDownload")
                                                        || dirPath.endsWith("video") || video.getFileType() == RemoteFileType.TYPE_DIR) {
                                                    boolean isExistSameFile = false;
                                                    for (RemoteFilesDetails item : addFiles) {
                                                        if (item.getFilePath().equals(filePath)) {
                                                            isExistSameFile = true;
                                                            break;
                                                        }
                                                    }
                                                    if (!isExistSameFile) {
                                                        addFiles.add(video);
                                                    }
                                                } else {
                                                    // Otherwise the video is merged into every existing
                                                    // item whose group directory equals, or occurs
                                                    // inside, its own directory path. Example:
                                                    // /m/Show/e1.mkv arrives first and is added alone.
                                                    // For /m/Show/e2.mkv the item's directory /m/Show
                                                    // matches, so e1 is copied into a detail record, the
                                                    // item becomes a folder named Show at /m/Show, and
                                                    // e2 is appended; a later e3 matches that folder and
                                                    // is appended directly.
                                                    boolean isFound = false;
                                                    for (RemoteFilesDetails item : addFiles) {
                                                        String itemFilePath = item.getFilePath();
                                                        String itemDirPath = itemFilePath;
                                                        if (item.getFileType() != RemoteFileType.TYPE_DIR) {
                                                            itemDirPath = itemFilePath.substring(0, itemFilePath.lastIndexOf("/"));
                                                        }

                                                        // contains is a plain substring test, so an item
                                                        // directory such as /m/Show also matches /m/Show2 or
                                                        // a deeper path; the loop does not stop at the first
                                                        // match.
                                                        if (itemDirPath.equals(dirPath) || dirPath.contains(itemDirPath)) {
                                                            if (item.getFileType() != RemoteFileType.TYPE_DIR) {
                                                                // Captures the single video before the item is
                                                                // rewritten in place as its folder.
                                                                RemoteFilesDetailsFields newVideo = new RemoteFilesDetailsFields();
                                                                newVideo.setFileType(item.getFileType().getValue());
                                                                newVideo.setFileName(item.getFileName());
                                                                newVideo.setFileData(item.getFileData());
                                                                newVideo.setShowName(item.getShowName());
                                                                newVideo.setFileSize(item.getFileSize());
                                                                newVideo.setFilePath(item.getFilePath());
                                                                newVideo.setLocalImagePath(item.getLocalImagePath());
                                                                newVideo.setIsSelect(false);

                                                                item.setFilePath(dirPath);
                                                                fileName = dirPath.replaceAll("\\/[\\S|\\s]+\\/", "");
                                                                String showName1 = DealSearchName.filterPosterName(fileName);
                                                                item.setShowName(showName1);
                                                                item.setFileName(fileName);
                                                                video.setLocalImagePath(imgPathBase + File.separator + showName1.replaceAll(" ", ""));
                                                                item.setFileType(RemoteFileType.TYPE_DIR.getValue());
                                                                if (item.getDetails() == null) {
                                                                    item.setDetails(new ArrayList<>());
                                                                }
                                                                item.getDetails().add(newVideo);
                                                            }
                                                            if (item.getDetails() == null) {
                                                                item.setDetails(new ArrayList<>());
                                                            }
                                                            item.getDetails().add(video);
                                                            isFound = true;
                                                        }
                                                    }

                                                    // No matching group: the video becomes a new
                                                    // top-level item that later videos from the same
                                                    // directory can join.
                                                    if (!isFound) {
                                                        addFiles.add(video);
                                                    }
                                                }
                                            }
                                        } else if (fileType == TYPE_SUBTITLES) {
                                            // Subtitle additions are kept only as distinct paths;
                                            // nothing here attaches them to a video.
                                            boolean isFound = false;
                                            for (String item : addSubTitles) {
                                                if (item.equals(filePath)) {
                                                    isFound = true;
                                                    break;
                                                }
                                            }
                                            if (!isFound) {
                                                addSubTitles.add(filePath);
                                            }
                                        }
                                    }
                                } else if (opType == 3) { // 删除
                                    if (fileType == TYPE_VIDEO || fileType == TYPE_DIR) {
                                        // Blu-ray index deletions produce nothing; other deleted
                                        // videos and folders are reported once per path.
                                        if (filePath.contains("/BDMV/") && filePath.endsWith("/BDMV/index.bdmv")) {
                                            continue;
                                        }
                                        boolean isFound = false;
                                        for (String item : delFile) {
                                            if (item.equals(filePath)) {
                                                isFound = true;
                                                break;
                                            }
                                        }
                                        if (!isFound) {
                                            delFile.add(filePath);
                                        }

                                    } else if (fileType == TYPE_SUBTITLES) {
                                        boolean isFound = false;
                                        for (String item : delSubtitles) {
                                            if (item.equals(filePath)) {
                                                isFound = true;
                                                break;
                                            }
                                        }
                                        if (!isFound) {
                                            delSubtitles.add(filePath);
                                        }
                                    }
                                }
                            }

                            // The changes are handed on on the UI thread, which owns the lists
                            // that the callback merges them into.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // Each callback fires only for a non-empty pair of lists, so a
                                    // sync that produced no changes reports nothing beyond
                                    // refreshCompleted.
                                    if (null != videoSysncCallback) {
                                        if (addFiles.size() > 0 || addSubTitles.size() > 0) {
                                            videoSysncCallback.onSyncNewVideo(addFiles, addSubTitles);
                                        }
                                        if (delFile.size() > 0 || delSubtitles.size() > 0) {
                                            videoSysncCallback.onSyncDelVideo(delFile, delSubtitles);
                                        }
                                    }
                                }
                            });

                            // Elapsed time runs from the getSyncRemoteVideo call, not from the
                            // thread start, and is logged in milliseconds only when the server
                            // returned changes.
                            long endTime = System.nanoTime() - startTime;
                            Log.d("LocalVideo", endTime / 1000000 + "");
                        }
                    } catch (Exception e) {
                        // Any exception here, such as a failed request or a null name, ends this
                        // sync with only a stack trace; the add and delete callbacks are then not
                        // called.
                        e.printStackTrace();
                    }
                }
            });

            mSyncThead.setDaemon(true);
            mSyncThead.start();
        }
    }

    /**
     * Interrupts whichever workers are alive. The full scan reacts by cancelling its pool tasks
     * and reporting failure; the sync worker never checks its interrupt flag itself.
     */
    public void stopSyncVideoThread() {
        if (null != mVideoThread && mVideoThread.isAlive()) {
            mVideoThread.interrupt();
        }
        if (null != mSyncThead && mSyncThead.isAlive()) {
            mSyncThead.interrupt();
        }
    }

    /**
     * Returns an empty list for a null, failed or bodiless response, so callers never receive
     * null.
     */
    public List<RemoteFilesDetails> makeToCategory(DirRemoteFile remoteFile) {                       // 获取数据并分类
        List<RemoteFilesDetails> resultDatas = new ArrayList<RemoteFilesDetails>();
        if (null == remoteFile || null == remoteFile.getBasicResponseHeader() || !remoteFile.getBasicResponseHeader().isSuccess()
                || null == remoteFile.getDetail() || null == remoteFile.getDetail().getList()) {
            return resultDatas;
        } else {
            for (DirRemoteDetailsList item : remoteFile.getDetail().getList()) {
                videoDirOrFileProcess(item, resultDatas);
            }
        }
        return resultDatas;
    }

    /**
     * Classifies one listing entry and appends nothing, one item, or several when a download or
     * date-named folder is flattened. A name containing BDMV/ counts only as a folder whose name
     * ends with BDMV/ and that lists more than one file; loose .bdmv files outside such a folder
     * are dropped.
     */
    public void videoDirOrFileProcess(DirRemoteDetailsList item, List<RemoteFilesDetails> resultDatas) {
        String tmpFileName = item.getName();
        if (tmpFileName.endsWith(".bdmv") && !tmpFileName.contains("BDMV/")) {
            return;
        }
        if (tmpFileName.contains("BDMV/")) { // 蓝光
            if (item.getType() == RemoteFileType.TYPE_VIDEO || !tmpFileName.endsWith("BDMV/")
                    || null == item.getFiles() || item.getFiles().size() <= 1) {
                return;
            }
        }
        if (item.getType() == RemoteFileType.TYPE_VIDEO) {                                          // 判断是否为电影
            RemoteFilesDetails tmpObj = singleVideoProcess(item);
            if (null != tmpObj) {
                resultDatas.add(tmpObj);
            }
        } else if (item.getType() == RemoteFileType.TYPE_DIR) {
            // Upper-cased for the junk check only; the original item name is still used below.
            tmpFileName = tmpFileName.toUpperCase();
            if (tmpFileName.contains("SAMPLE") || tmpFileName.toUpperCase().contains("RARBG.COM"))
                return;
            // A folder with no listed files adds nothing.
            if (null == item.getFiles() || item.getFiles().size() <= 0) { // 文件夹下没有电影
                return;
            }
            // The listing entry is passed where a DirRemoteDetailsListFile is expected, so it is
            // also usable as a file record.
            RemoteFilesDetails tmpDir = copyFileInfo(item);
            List<DirRemoteDetailsListFile> files = item.getFiles();
            // Date-named folders and the three download folders are not shown as folders; each big
            // enough file inside becomes its own top-level video.
            if (tmpDir.getShowName().matches("\\d{4}[\\.|年|/]\\d{2}[\\.|月]?$")
                    || tmpDir.getShowName().equals("TDDOWNLOAD") ||
                    tmpDir.getShowName().equals("xDownload") || tmpDir.getShowName().equals("video")) {
                if (null != files) {
                    for (DirRemoteDetailsListFile subDir : files) {
                        RemoteFilesDetails tmpObj = singleVideoProcess(subDir);
                        if (null != tmpObj) {
                            resultDatas.add(tmpObj);
                        }
                    }
                }
            } else {
                if (null != files) {
                    // A Blu-ray folder becomes one video pointing at the first file whose name
                    // contains index.bdmv, taking that file's subtitles; without such a file
                    // nothing is added.
                    if (item.getName().contains("BDMV/")) { // 蓝光
                        tmpDir.setFileType(RemoteFileType.TYPE_VIDEO.getValue());
                        boolean hasIndex = false;
                        for (DirRemoteDetailsListFile subDir : files) {
                            if (subDir.getName().contains("index.bdmv")) {
                                tmpDir.setFilePath(subDir.getName());
                                hasIndex = true;
                                if (null != subDir.getSubTitles()) {
                                    tmpDir.setSubTitles(subDir.getSubTitles());
                                }
                                break;
                            }
                        }
                        if (hasIndex) {
                            tmpDir.setLocalImagePath(imgPathBase + File.separator + tmpDir.getShowName().replaceAll(" ", ""));
                            resultDatas.add(tmpDir);
                        }
                        return;
                    }

                    // Ordinary folder: its big files become details. A file whose name contains
                    // the folder's show name shares the folder's poster path and lends its show
                    // name to the folder's file name.
                    List<RemoteFilesDetailsFields> tmpFiles = new ArrayList<>();
                    boolean sameDirName = false;
                    String dirShowName = tmpDir.getShowName();
                    tmpDir.setLocalImagePath(imgPathBase + File.separator + tmpDir.getShowName().replaceAll(" ", ""));
                    tmpDir.setSubDirShowName(dirShowName);

                    for (DirRemoteDetailsListFile subDir : files) {
                        RemoteFilesDetails tmpObj = singleVideoProcess(subDir);
                        if (null != tmpObj) {
                            if (tmpObj.getFileName().contains(dirShowName)) {
                                tmpObj.setLocalImagePath(tmpDir.getLocalImagePath());
                                tmpDir.setFileName(tmpObj.getShowName());
                                sameDirName = true;
                            }
                            tmpFiles.add(tmpObj);
                        }
                    }
                    // If no file matched the folder name, the first kept file supplies the
                    // folder's poster path, file name and sub-folder show name.
                    if (tmpFiles.size() > 0 && !sameDirName) {
                        tmpDir.setLocalImagePath(tmpFiles.get(0).getLocalImagePath());
                        tmpDir.setFileName(tmpFiles.get(0).getFileName());
                        tmpDir.setSubDirShowName(tmpFiles.get(0).getShowName());
                    }

                    tmpDir.setDetails(tmpFiles);
                    // Folders whose files were all filtered out, for example all 10 MiB or
                    // smaller, are not added.
                    if (null != tmpDir.getDetails() && tmpDir.getDetails().size() > 0) {
                        resultDatas.add(tmpDir);
                    }
                }
            }
        }
    }

    /**
     * Builds a display record from one remote entry. A directory name is expected to end with a
     * slash: a Blu-ray folder loses every /BDMV/ occurrence, any other folder just its last
     * character, then the path is stripped. Example: /mnt/Movies/Film/BDMV/ and /mnt/Movies/Film/
     * both give Film.
     */
    public RemoteFilesDetails copyFileInfo(DirRemoteDetailsListFile data) {
        RemoteFilesDetails tmpModel = new RemoteFilesDetails();
        tmpModel.setIsSelect(false);
        tmpModel.setFileSize(data.getSize());
        String fileName = data.getName();
        if (data.getType() == RemoteFileType.TYPE_DIR) {
            if (fileName.contains("BDMV/")) {
                fileName = fileName.replace("/BDMV/", "");
            } else {
                fileName = fileName.substring(0, fileName.length() - 1);
            }
        }
        fileName = fileName.replaceAll("\\/[\\S|\\s]+\\/", ""); //过滤掉路径
        tmpModel.setFileName(fileName);
        // Date-like names get only name, show name, size and selection; type, date, subtitles and
        // path stay unset, and the folder check reads only the show name.
        if (fileName.matches("\\d{4}[\\.|年|/]\\d{2}[\\.|月]?$")) {
            tmpModel.setShowName(fileName);
        } else {
            tmpModel.setShowName(DealSearchName.filterPosterName(fileName));
            tmpModel.setFileType(data.getType().getValue());
            tmpModel.setFileData(data.getModifyTime());
            tmpModel.setSubTitles(data.getSubTitles());
            tmpModel.setIsSelect(false);
            tmpModel.setFilePath(data.getName());
        }
        return tmpModel;
    }

    /**
     * Receives incremental sync results. The presenter holds it as a raw type, so T is not
     * checked: new files arrive as RemoteFilesDetails while subtitle and deletion lists carry path
     * strings. refreshCompleted is called on the sync worker thread, the two list callbacks on the
     * main thread.
     */
    public interface SyncRemoteVideo<T> {
        void onSyncNewVideo(List<T> newFiles, List<T> newSubtitles);

        void onSyncDelVideo(List<T> delFiles, List<T> delSubtitles);

        void refreshCompleted();
    }

    /**
     * Returns external storage plus xcloud/image, adding a separator only when the root lacks a
     * trailing one, and creates the directory if missing; the mkdirs result is not checked and the
     * path is returned anyway.
     */
    public String getSDpath() {
        File file = Environment.getExternalStorageDirectory();
        String sdPath = file.toString();
        if (sdPath.endsWith("/")) {
            sdPath += "xcloud" + File.separator + "image";
        } else {
            sdPath += File.separator + "xcloud" + File.separator + "image";
        }
        File f = new File(sdPath);
        if (!f.exists()) {
            f.mkdirs();
        }
        return f.toString();
    }


    /**
     * Rebuilds both path lists from the usable TF cards, one entry per card and per SPECIALLIST
     * name. Example: mount /mnt/sda1 with an entry Movies gives directory /mnt/sda1/Movies and
     * request body {"MountPoint":"/mnt/sda1/Movies"}. With no usable cards both lists end up
     * empty.
     */
    public synchronized void setRemoteFilesPath() {
        List<TFCard> useableTfcardList = StorageManager.getInstance().getUseableTfcardList(false, false, true);
        remoteDirPath.clear();
        remoteFilesPath.clear();

        String resultPath;
        for (TFCard tfCard : useableTfcardList) {
            String mountDir = tfCard.getMountDir();
            for (String path : ConnectionConstant.SPECIALLIST) {
                if (mountDir.endsWith(File.separator)) {
                    resultPath = mountDir + path;
                } else {
                    resultPath = mountDir + File.separator + path;
                }
                remoteDirPath.add(resultPath);
                resultPath = "{\"MountPoint\":\"" + resultPath + "\"}";
                remoteFilesPath.add(resultPath);
            }
        }
    }

    /**
     * Returns null unless the size is strictly above 10485760 bytes (10 MiB) and the name is
     * non-empty and free of RARBG.COM and SAMPLE in any case; exactly 10485760 is rejected. Kept
     * files get a poster path built from their show name.
     */
    public RemoteFilesDetails singleVideoProcess(DirRemoteDetailsListFile item) {
        RemoteFilesDetails tmpObj = null;

        if (Long.valueOf(item.getSize()) > 10485760L) {
            String fileName = item.getName();
            if (fileName.equals("")
                    || fileName.toUpperCase().contains("RARBG.COM")
                    || fileName.toUpperCase().contains("SAMPLE")) {
                return tmpObj;
            }
            tmpObj = copyFileInfo(item);
            tmpObj.setLocalImagePath(imgPathBase + File.separator + tmpObj.getShowName().replaceAll(" ", ""));
        }
        return tmpObj;
    }

    /**
     * Fetches and categorizes one storage path on the pool, counting the shared latch down exactly
     * once when it ends.
     */
    public class RequestRemoteFile implements Runnable {

        private String mFilePath;
        private List<RemoteFilesDetails> mRemoteFile;
        /**
         * Upper bound on attempts; failed replies and still-scanning replies each use one up.
         */
        private final int RETRY_COUNT = 5;
        private CountDownLatch mLatch;

        public Future getTaskId() {
            return taskId;
        }

        public void setTaskId(Future taskId) {
            this.taskId = taskId;
        }

        /**
         * Set by the scan thread after submission and read only when that thread is interrupted,
         * to cancel this task.
         */
        private Future taskId;

        public RequestRemoteFile(String filePath, CountDownLatch latch) {
            mLatch = latch;
            mFilePath = filePath;
        }

        /**
         * Retries at once on a missing or failed header or an empty body. Status 1 or 2 tells the
         * listener the disk is still being scanned and retries after 100 ms; any other status is
         * categorized and ends the loop. Example: four status-1 replies then one status-0 reply
         * give a result on the fifth attempt; five status-1 replies leave the result null.
         */
        @Override
        public void run() {

            int retry_times = 0;
            try {
                while (retry_times < RETRY_COUNT) {
                    DirRemoteFile remoteXcloudVideo = XCloudAPI.getRemoteVideo(mFilePath);
                    retry_times++;
                    if (null == remoteXcloudVideo.getBasicResponseHeader() || !remoteXcloudVideo.getBasicResponseHeader().isSuccess()) {
                        continue;
                    }
                    DirRemoteDetailsContent responseData = remoteXcloudVideo.getDetail();
                    if (null == responseData) {
                        continue;
                    }
                    int state = responseData.getStatus();
                    if (state == 1 || state == 2) {
                        if (dataChangedLister != null) {
                            dataChangedLister.onScanDisk();
                        }
                        Log.d(TAG_LOG, "请求状态：" + state);
                        SystemClock.sleep(100);                                                      // 再次发送请求
                        continue;
                    } else {
                        mRemoteFile = makeToCategory(remoteXcloudVideo);
                        break;
                    }
                }
            } finally {
                // Counting down in finally lets the waiting scan finish even if a request throws,
                // and the latch's happens-before guarantee makes mRemoteFile visible to that
                // thread.
                mLatch.countDown();
            }
        }

        /**
         * Null when every attempt failed or the server was still scanning.
         */
        public List<RemoteFilesDetails> getRemoteFile() {
            return mRemoteFile;
        }
    }
}
