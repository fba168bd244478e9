/*
 * Static helpers for paths and sizes: they switch separators between local "/" and remote "\"
 * style, split off a file name or parent directory, and scale byte counts to a number and a unit.
 * Disk sizes and transfer rates share one private routine and differ only in the unit table.
 */
package com.priviren.xcloud.tools;

import android.os.Environment;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 文件路径与大小的工具
 */
public class FileUtil {

    private static final String[] DISK_UNITS = {"B", "KB", "MB", "GB", "TB"};
    private static final String[] TRANS_UNITS = {"B/s", "KB/s", "MB/s", "GB/s", "TB/s"};

    /** SD卡根目录，不带结尾的分隔符 */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static boolean isExistSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** 把路径里的 / 和 \ 统一成给定的分隔符，并合并连续的分隔符 */
    public static String formatFilePath(String path, String separator) {
        if (path == null) {
            return null;
        }
        // Backslashes become "/" first, so runs of mixed separators collapse together; e.g.
        // a\/b//c turns into a/b/c before the target separator is put back.
        String unified = path.replace("\\", "/").replaceAll("/+", "/");
        return unified.replace("/", separator);
    }

    /** 统一成远程（Windows风格）的分隔符 \ */
    public static String formatFilePath(String path) {
        return formatFilePath(path, "\\");
    }

    /** 路径最后一个分隔符之后的文件名 */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        // With no separator lastSeparator is -1 and the whole path comes back; a path ending in a
        // separator yields "".
        return path.substring(lastSeparator(path) + 1);
    }

    /** 文件所在的目录（不带结尾的分隔符），没有目录时为空串 */
    public static String getCatalogPath(String path) {
        if (path == null) {
            return null;
        }
        // E.g. movies\a.mkv gives "movies".
        int index = lastSeparator(path);
        return index < 0 ? "" : path.substring(0, index);
    }

    /** 字节数换算成 {数值, 单位}，单位为 B/KB/MB/GB/TB */
    public static String[] getDiskUnitFormat(long size) {
        return format(size, DISK_UNITS);
    }

    /** 每秒字节数换算成 {数值, 单位}，单位为 B/s、KB/s、MB/s… */
    public static String[] getTransUnit(long bytesPerSecond) {
        return format(bytesPerSecond, TRANS_UNITS);
    }

    private static String[] format(long size, String[] units) {
        // A negative size is shown as 0 B.
        double value = size < 0 ? 0 : size;
        int unit = 0;
        // Divides until the value is below 1024 or the largest unit is reached, so 1536 becomes
        // 1.5 at unit 1, giving {"1.5", "KB"}; 1023 stays {"1023", "B"}, and values past the TB
        // step keep growing in TB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // "0.##" keeps at most two decimals and drops trailing zeros, so 2.0 prints as "2"; the
        // fixed locale keeps the output the same whatever the device's locale.
        return new String[]{new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.CHINA)).format(value), units[unit]};
    }

    private static int lastSeparator(String path) {
        // Takes the later of the two separators, so a mixed path such as a/b\c splits at the last
        // one.
        return Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
    }
}
