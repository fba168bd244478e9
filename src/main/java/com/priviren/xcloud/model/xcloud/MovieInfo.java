/*
 * Describes one subtitle candidate: title, score text, address, referer, target video path and
 * source type, each with a getter and a setter. compareTo reads the first run of digits in each
 * score and puts larger numbers first, so sorting a list ranks the largest scores at the top.
 * scoreNumber does the digit extraction and caps growth so the value cannot overflow.
 */
package com.priviren.xcloud.model.xcloud;

import android.text.TextUtils;

/**
 * 一条可下载的字幕：标题、评分、下载地址、来源及要保存到的视频路径。
 * Lists of these are sorted with Collections.sort, which puts the highest score first.
 */
public class MovieInfo implements Comparable<MovieInfo> {

    /**
     * 字幕来源；getId() is sent as "type" of the router's add_subtitle call.
     */
    public enum DownloadType {
        /** 自己服务器的字幕 */
        VIDEORUNGO(1),
        /** 字幕库（zimuku）搜索结果 */
        INTERNET(2),
        /** SubHD 搜索结果 */
        SUBHD(3);

        private final int id;

        DownloadType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /** 字幕标题 */
    private String title;
    /** 评分或下载次数，如 "120次" */
    private String score;
    /** 字幕详情页或下载地址 */
    private String url;
    /** 下载时带的 Referer */
    private String referer;
    /** 视频在路由器上的绝对路径 */
    private String filePath;
    private DownloadType type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public DownloadType getType() {
        return type;
    }

    public void setType(DownloadType type) {
        this.type = type;
    }

    /**
     * Orders by the first number found in the score, larger first ("350次" before "12次"). A score
     * without digits counts as 0, so such items keep their order at the end.
     */
    @Override
    public int compareTo(MovieInfo another) {
        long mine = scoreNumber(score);
        long other = scoreNumber(another.score);
        // Compares instead of subtracting, because mine - other could overflow a long and flip the
        // sign. A larger value returns -1, so 200 against 3 gives -1 and 200 sorts first; equal
        // values give 0.
        return mine > other ? -1 : (mine < other ? 1 : 0);
    }

    private static long scoreNumber(String score) {
        // A null or empty score counts as 0.
        if (TextUtils.isEmpty(score)) {
            return 0;
        }
        long value = 0;
        boolean found = false;
        for (int i = 0; i < score.length(); i++) {
            char c = score.charAt(i);
            if (c >= '0' && c <= '9') {
                found = true;
                // The value stops growing once it reaches Long.MAX_VALUE / 10, so a very long
                // digit run keeps its leading part instead of overflowing into a negative number;
                // later digits are ignored.
                if (value < Long.MAX_VALUE / 10) {
                    value = value * 10 + (c - '0');
                }
            } else if (found) {
                // Only the first run of digits counts: "4.5分 120次" gives 4, because the dot ends
                // the run.
                break;
            }
        }
        return value;
    }
}
