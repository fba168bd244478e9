/*
 * Looks for subtitle files belonging to a playing video by listing remote folders near the video's
 * path. startSubtitleSync starts at most one worker thread at a time. The worker waits 20 s and
 * then polls for up to 60 s, retrying every 5 s: each round builds a candidate folder path, lists
 * it with XCloudAPI.getRemoteVideo and filters the entries with getSubtitles. The listener gets
 * one updateSubtitles call, with the list found or with null if nothing was found in time.
 */
package com.priviren.xcloud.app.presenter.watch_video;

import android.os.SystemClock;

import com.priviren.xcloud.app.domain.VideoItem;
import com.priviren.xcloud.app.presenter.interfaces.ISubtitleNotifyChange;
import com.priviren.xcloud.correspondence.XCloudAPI;
import com.priviren.xcloud.model.enumType.FileCommonCode;
import com.priviren.xcloud.model.xcloud.DirRemoteDetailsList;
import com.priviren.xcloud.model.xcloud.DirRemoteDetailsListFile;
import com.priviren.xcloud.model.xcloud.DirRemoteFile;
import com.priviren.xcloud.model.xcloud.SubTitles;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通过获取远程视频列表来查找字幕
 */
public class SyncSubtitlesPresenter {
    //字幕读取线程
    private Thread mSyncSubtitleThread = null;
    //字幕改变时通知接口
    private ISubtitleNotifyChange mISubtitlesNotifyChanger;

    //构造方法
    public SyncSubtitlesPresenter(ISubtitleNotifyChange iSubtitlesNotifyChanger) {
        // A null listener leaves the field null; the worker then can never stop early, so it polls
        // until the deadline without notifying anyone.
        if (iSubtitlesNotifyChanger != null)
            this.mISubtitlesNotifyChanger = iSubtitlesNotifyChanger;
    }

    /**
     * 获取字幕列表函数
     *
     * @param filePath
     * @param videoItem
     */
    public void startSubtitleSync(final String filePath, final VideoItem videoItem) {
        // A call made while the previous thread is still alive is ignored, even when it passes a
        // different file path.
        if (mSyncSubtitleThread == null || !mSyncSubtitleThread.isAlive()) {
            mSyncSubtitleThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    //首先等待20s，然后得到视频路径和名称
                    SystemClock.sleep(20000);
                    //需要提前定义一个时间，不使用while(true)，防止死循环
                    long vTime = System.currentTimeMillis() + 60000;
                    //失败计数，前三次用处理DIY影片的方法，后面用当前日期命名的方法
                    int fNum = 0;
                    //标识是否已获取到字幕，未获取到时最后发送一个null
                    boolean sFlag = false;
                    // The deadline is set after the 20 s wait, so one sync can run for about 80 s,
                    // plus the length of the last round.
                    while (vTime > System.currentTimeMillis()) {
                        // Location is the folder of filePath. The greedy regex removes everything
                        // from the first slash to the last one, and the extension is then
                        // stripped, so "/a/b/movie.mkv" gives "/a/b" and "movie". A path with no
                        // slash makes substring throw, and the round goes to the catch.
                        try {
                            //获取视频文件夹
                            String location = filePath.substring(0, filePath.lastIndexOf("/"));
                            //获取视频文件名
                            String videoName = filePath.replaceAll("\\/[\\S|\\s]+\\/", "");
                            //如果是对BDMV进行处理，对文件名和目录进行处理
                            if (filePath.contains("BDMV/")) {
                                videoName = videoItem.getProcessedName();
                                // For a Blu-ray path, the name comes from the video item, and
                                // location is cut at "/BDMV"; for example
                                // "/d/Film/BDMV/STREAM/x.m2ts" gives "/d/Film".
                                location = filePath.replaceAll("\\/BDMV[\\S|\\s]+", "");
                            }
                            //对影片名称进行处理，去掉尾部的后缀名
                            videoName = videoName.replaceAll("\\.(rmvb|mp4|wmv|mkv|bdmv|avi|rm|mov|MP4|ts|iso)", "");
                            //获取的过程需要设置一定的限定条件
                            //前三次处理这种DIY形式
                            if (fNum <= 2) {
                                //使用正则进行处理
                                Pattern pattern = Pattern.compile("\\d{4}[\\.|年]\\d{1,2}[\\.|月]\\d{1,2}[\\.|日]?");
                                //对视频所在目录进行匹配
                                Matcher matcher = pattern.matcher(location);
                                // The first three rounds look for a year-month-day stamp, written
                                // with dots or 年/月/日, in the folder path. If none is found,
                                // location is used unchanged.
                                if (matcher.find()) {
                                    //对获得的文件夹名进行更改，替换掉DIY文件名中的视频文件名称
                                    String tempName = matcher.group(0) + videoName;
                                    //如果当前是一个DIY文件夹，就替换
                                    if (location.contains(videoName)) {
                                        // The stamp is joined directly to the name with no
                                        // separator, because the matched stamp may already end in
                                        // a dot or 日. When the folder already holds the name, its
                                        // last segment is replaced instead of nesting a new one.
                                        location = location.substring(0, location.lastIndexOf("/") + 1) + tempName;
                                        //如果不是DIY的文件夹，就拼接
                                    } else {
                                        location = location + "/" + tempName;
                                    }
                                }
                            } else {
                                //其他时间模式的处理
                                //将日期转换一下格式
                                SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
                                //获取当前时间，设置标志为文件夹名
                                String tempName = format.format(new Date()).toString() + "." + videoName;
                                //如果当前是一个DIY文件夹，就替换
                                if (location.contains(videoName)) {
                                    // From the fourth round on, today's date formatted as
                                    // yyyy.MM.dd plus "." plus the name is used as the candidate
                                    // folder.
                                    location = location.substring(0, location.lastIndexOf("/") + 1) + tempName;
                                } else {
                                    location = location + "/" + tempName;
                                }
                            }
                            //可访问的列表
                            DirRemoteFile remoteFiles = XCloudAPI.getRemoteVideo("{\"MountPoint\":\"" + location + "\"}");
                            //对返回视频进行效验，是否具备字幕文件
                            List<String> subTitles = getSubtitles(remoteFiles, videoItem, videoName);
                            // A round counts as a success only when a listener exists and at least
                            // one new subtitle name was found.
                            if (mISubtitlesNotifyChanger != null && subTitles.size() > 0) {
                                sFlag = true;
                                //通知字幕列表
                                mISubtitlesNotifyChanger.updateSubtitles(subTitles);
                                break;
                            }
                            //没有找到字幕文件睡眠5s後继续循环
                            Thread.sleep(5000);
                            // Only a round that finishes normally advances fNum; rounds that throw
                            // retry with the same naming rule.
                            fNum++;
                        } catch (Exception ex) {
                            try {
                                // Waits before retrying after a failure, so failing rounds are
                                // also spaced 5 s apart.
                                Thread.sleep(5000);
                            } catch (InterruptedException ex2) {
                                ex2.printStackTrace();
                            }
                        }
                    }
                    // The null notification is sent only when no list was delivered, for example
                    // when the deadline passed.
                    if (mISubtitlesNotifyChanger != null && !sFlag) {
                        //设置为null
                        mISubtitlesNotifyChanger.updateSubtitles(null);
                    }
                }
            });
            mSyncSubtitleThread.start();
        }
    }

    /**
     * 从远程文件列表中获取字幕文件
     *
     * @param files
     * @param videoItem
     * @param videoName
     * @return
     */
    private List<String> getSubtitles(DirRemoteFile files, VideoItem videoItem, String videoName) {
        // Returns an empty list, never null, when the request failed or the listing holds no
        // entries.
        List<String> subString = new ArrayList<>();
        if (files.getBasicResponseHeader().isSuccess()) {
            //如果操作成功
            if (files.getDetail() != null) {
                //进行请求字幕的操作
                List<DirRemoteDetailsList> tmpList = files.getDetail().getList();
                if (tmpList != null && tmpList.size() != 0) {
                    //循环进行操作
                    for (DirRemoteDetailsList item : tmpList) {
                        //BDMV只处理以BDMV/结尾且包含多个文件的目录，其余跳过
                        if (item.getName().contains("BDMV/") && (item.getType() == FileCommonCode.RemoteFileType.TYPE_VIDEO
                                || !item.getName().endsWith("BDMV/") || null == item.getFiles() || item.getFiles().size() <= 1)) {
                            // A Blu-ray entry is kept only if it is not a video, its name ends in
                            // "BDMV/", and it holds at least two files; every other BDMV entry is
                            // skipped.
                            continue;
                        }
                        //对获得元素进行分类操作
                        if (item.getType() == FileCommonCode.RemoteFileType.TYPE_DIR) {
                            //对DIY形式的字幕进行处理
                            List<DirRemoteDetailsListFile> dirFiles = item.getFiles();
                            // Within a folder entry, each file whose name contains the video name
                            // contributes its subtitles.
                            for (DirRemoteDetailsListFile subItem : dirFiles) {
                                if (subItem.getName().contains(videoName)) {
                                    //如果是当前视频的字幕文件，获取视频字幕文件列表
                                    List<SubTitles> subTitles = subItem.getSubTitles();
                                    if (subTitles != null) {
                                        for (SubTitles subtitle : subTitles) {
                                            String tItem = subtitle.getName();
                                            //增加两个条件，确保视频只获取自己对应的字幕文件
                                            if (!videoItem.getSubTitlesList().contains(tItem) && !subString.contains(tItem)) {
                                                //将当前的字幕文件添加进入数组
                                                subString.add(tItem);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            //如果是普通字幕文件
                            //查看视频文件是否存在子文件的完全对应，存在子文件，列出子文件列表
                            List<SubTitles> subTitles = item.getSubTitles();
                            // A non-folder entry contributes only when its own name contains the
                            // video name.
                            if (subTitles != null && item.getName().contains(videoName)) {
                                for (SubTitles subtitle : subTitles) {
                                    String tItem = subtitle.getName();
                                    //增加两个条件，确保视频只获取自己对应的字幕文件
                                    //二层字幕，与一层保持一致
                                    if (!videoItem.getSubTitlesList().contains(tItem) && !subString.contains(tItem)) {
                                        //将当前的字幕文件添加进入数组
                                        subString.add(tItem);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Names keep the order in which the entries were listed.
        return subString;
    }
}
