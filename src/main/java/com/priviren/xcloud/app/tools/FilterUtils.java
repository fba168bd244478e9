/*
 * Plain string checks on file and folder names: filterFolder tests for three fixed folder names,
 * and the other three test for Blu-ray ".bdmv" files with increasing strictness, each returning
 * false for a null or empty name.
 */
package com.priviren.xcloud.app.tools;

import android.text.TextUtils;

import java.io.File;

/**
 * Description 过滤工具类
 */

public class FilterUtils {
    private FilterUtils() {
    }

    /**
     * 主要过滤系统和忽略文件夹
     */
    public static boolean filterFolder(String value) {
        // Exact, case-sensitive comparison; a null value throws, as switching on a null String
        // does.
        switch (value) {
            case "TDDOWNLOAD":
            case "xDownload":
            case "video":
                return true;
        }
        return false;
    }

    /**
     * 是否是BDMV文件
     */
    public static boolean isBdmv(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        } else {
            return name.toLowerCase().contains(".bdmv");
        }
    }

    /**
     * 是否是BDMV文件
     */
    public static boolean isIndexBdmv(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        } else {
            return name.toLowerCase().endsWith("index.bdmv");
        }
    }

    /**
     * 是否是带路劲的Bdmv文件
     */
    public static boolean isEndBdmv(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        } else {
            // The separator must come right before index.bdmv, so "xindex.bdmv" passes isIndexBdmv
            // but not this check.
            return name.toLowerCase().endsWith(File.separator + "index.bdmv");
        }
    }
}
