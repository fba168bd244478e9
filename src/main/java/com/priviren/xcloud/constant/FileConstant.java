/*
 * Holds local directory paths and per-type extension lists; extensions are lower case with no
 * leading dot, and each list stands for one file category.
 */
package com.priviren.xcloud.constant;

/**
 * 文件相关的常量：本地目录（相对SD卡根目录）和各类文件的后缀
 */
public class FileConstant {

    /** 资源目录（头像等） */
    public static final String FILE_RESOURCE_PATH = "/xcloud/.res";

    /** 缓存目录 */
    public static final String FILE_CACHE_PATH = "/xcloud/.cache";

    public static final String[] SUFFIXS_IMAGE = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};

    public static final String[] SUFFIXS_AUDIO = {"mp3", "wav", "wma", "aac", "flac", "ape", "ogg", "m4a", "amr"};

    /**
     * In this video list, "ts", "m2ts" and "iso" count as video, not as archives or data.
     */
    public static final String[] SUFFIXS_VIDEO = {"mp4", "mkv", "avi", "rmvb", "rm", "wmv", "mov", "flv", "3gp", "ts", "m2ts", "mpg", "mpeg", "m4v", "vob", "iso"};

    public static final String[] SUFFIXS_DOCUMENT = {"txt", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "chm"};

    public static final String[] INSTALLPACKAGE_SUFFIXS = {"apk", "ipa", "exe"};

    public static final String[] SUFFIXS_ZIP = {"zip", "rar", "7z", "tar", "gz"};

    public static final String[] SUFFIXS_TORRENT = {"torrent"};
}
