/*
 * Enums for file operation result codes (ask download, delete, ask upload, download progress,
 * remote directory), file system and remote file types, plus a FileType enum that sorts a file
 * name into a category by its extension. Most result lookups scan values() and compare the current
 * value field. DownloadErrorCode and GetRemoteDirCode switch on literal codes instead. Each
 * fallback differs: FAILED for download, delete and upload, UNKOWN for file systems, NONE for
 * names with no known extension, and null elsewhere.
 */
package com.priviren.xcloud.model.enumType;

import android.text.TextUtils;

import com.priviren.xcloud.constant.FileConstant;

public class FileCommonCode {

    /** 请求下载返回码 */
    public enum AskDownloadCode {
        /**
         * An unknown code such as 1 maps to FAILED, so the lookup never returns null.
         */
        FAILED(-1), // 失败
        SUCCESS(0), // 成功
        REFUSE_DOWNLOAD(2); // 拒绝下载

        private int value;

        private AskDownloadCode(int value) {
            this.value = value;
        }

        /**
         * setValue changes the code a constant answers to in getObjByValue for every caller,
         * because the lookup reads the field.
         */
        public void setValue(int value) {
            this.value = value;
        }

        public static AskDownloadCode getObjByValue(int value) {
            AskDownloadCode codeTemp = FAILED;
            AskDownloadCode[] codes = AskDownloadCode.values();
            for (AskDownloadCode code : codes) {
                if (code.value == value) {
                    codeTemp = code;
                    break;
                }
            }
            return codeTemp;
        }
    }

    /** 删除文件状态 */
    public enum DelFileState {
        /**
         * 17 and 18 are the disk-state codes used in DeviceDiskStatus; the negative codes are
         * failures.
         */
        SUCCESS(1), // 删除成功
        USB_DISK_MOUNT(17), // 磁盘处于挂载状态
        USB_IS_READONLY(18), // 磁盘挂载只读状态
        NET_ERROR(-1), // 网络故障
        FILE_IS_NOT_EXIST(-14), // 文件不存在
        FAILED(-22), // 删除失败
        REFUSE_DEL(-25); // 拒绝删除

        private int value;

        private DelFileState(int value) {
            this.value = value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public static DelFileState getObjByValue(int value) {
            // Unknown codes, such as 0, fall back to FAILED, the same result as -22.
            DelFileState stateTemp = FAILED;
            DelFileState[] states = DelFileState.values();
            for (DelFileState state : states) {
                if (state.value == value) {
                    stateTemp = state;
                    break;
                }
            }
            return stateTemp;
        }
    }

    /** 请求上传返回码 */
    public enum AskUploadCode {
        /**
         * Two ranges report the same storage problems, 1 to 3 and 17 to 19, as separate constants,
         * so a caller checking for missing storage must test both NO_STORAGE and NO_STORAGE_RE.
         */
        REFUSE(-2), // 拒绝
        FAILED(-1), // 失败
        SUCCESS(0), // 成功
        NO_STORAGE(1), // 未连接存储
        READONLY_STORAGE(2), // 只读存储
        NOSPACE_STORAGE(3), // 空间不足
        NO_STORAGE_RE(17), // 未连接存储
        READONLY_STORAGE_RE(18), // 只读存储
        NOSPACE_STORAGE_RE(19); // 空间不足

        private int value;

        private AskUploadCode(int value) {
            this.value = value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public static AskUploadCode getObjByValue(int value) {
            // Any unknown code falls back to FAILED.
            AskUploadCode codeTemp = FAILED;
            AskUploadCode[] codes = AskUploadCode.values();
            for (AskUploadCode code : codes) {
                if (code.value == value) {
                    codeTemp = code;
                    break;
                }
            }
            return codeTemp;
        }
    }

    public enum DownloadErrorCode {
        FAILED(-1), // 失败
        DOWNLOADING(0), // 正在下载
        SUCCESS(1), // 下载成功
        STOP(2); // 下载停止

        private int value = -1;

        private DownloadErrorCode(int value) {
            this.value = value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public static DownloadErrorCode getObjByValue(int value) {
            DownloadErrorCode result = null;
            // Matches literal numbers rather than the value field, so setValue has no effect on
            // this lookup, and any code outside -1 to 2 returns null.
            switch (value) {
            case -1:
                result = FAILED;
                break;
            case 0:
                result = DOWNLOADING;
                break;
            case 1:
                result = SUCCESS;
                break;
            case 2:
                result = STOP;
                break;
            default:
                break;
            }
            return result;
        }
    }

    /** 获取远程目录信息 */
    public enum GetRemoteDirCode {
        FAILED(-5), // 失败
        NOT_DIR(-1); // 不是目录

        private int value;

        private GetRemoteDirCode(int value) {
            this.value = value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public static GetRemoteDirCode getObjByValue(int value) {
            GetRemoteDirCode result = null;
            // Only -5 and -1 are recognised, and these too are literal numbers unaffected by
            // setValue; everything else, including 0, returns null.
            switch (value) {
            case -5:
                result = FAILED;
                break;
            case -1:
                result = NOT_DIR;
                break;
            default:
                break;
            }
            return result;
        }
    }

    public enum FileSystemType {
        VFAT(1), // 对应vfat类型的磁盘
        FAT32(2), // 对应fat32类型的磁盘
        EXFAT(3), // 对应exfat类型的磁盘
        NTFS(4), // 对应ntfs类型的磁盘
        EXT2(5), // 对应ext2类型的磁盘
        EXT3(6), // 对应ext3类型的磁盘
        EXT4(7), // 对应ext4类型的磁盘
        UNKOWN(-1); // 对应未知类型的磁盘

        private int type;

        private FileSystemType(int type) {
            this.type = type;
        }

        public static FileSystemType getFsType(int type) {
            // Unmatched types fall back to UNKOWN, which -1 also maps to, so the result is never
            // null.
            FileSystemType retValue = UNKOWN;
            FileSystemType[] values = values();
            for (FileSystemType temp : values) {
                if (temp.type == type) {
                    retValue = temp;
                    break;
                }
            }
            return retValue;
        }

    }

    /** 远程文件类型 */
    public enum RemoteFileType {
        TYPE_DIR(0), // 目录
        TYPE_IMAGE(1), // 图片
        TYPE_AUDIO(2), // 音频（音乐）
        TYPE_VIDEO(3), // 视频
        TYPE_DOCUMENT(4), // 文档
        TYPE_APPLICATION(5), // 应用软件
        TYPE_SUBTITLES(7), // 字幕
        TYPE_BDMV(8), // 蓝光
        /**
         * TYPE_OTHER is declared last but has value 6, so ordinal and code differ for it and for
         * the two types before it; convert with getValue and getObject, never ordinal.
         */
        TYPE_OTHER(6); // 其他

        private int value;

        private RemoteFileType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static RemoteFileType getObject(int value) {
            // An unlisted code such as 9 returns null.
            RemoteFileType fileType = null;
            RemoteFileType[] types = values();
            for (RemoteFileType temp : types) {
                if (temp.value == value) {
                    fileType = temp;
                    break;
                }
            }
            return fileType;
        }
    }

    /** 文件类型 */
    public enum FileType {
        IMAGE(0), // 图片
        AUDIO(1), // 音频（音乐）
        VIDEO(2), // 视频
        DOCUMENT(3), // 文档
        // 安装包
        INSTALLPACKAGE(4),
        ZIP(5), // zip压缩文件
        TORRENT(6), // torrent文件
        /**
         * NONE has code 9, leaving 7 and 8 unused.
         */
        NONE(9);

        private FileType(int value) {
            this.value = value;
        }

        private int value;

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public static FileType getFileTypeByValue(int value) {
            // Returns null for an unlisted code, whereas getFileType never returns null.
            FileType type = null;
            FileType[] types = FileType.values();
            for (FileType temp : types) {
                if (temp.value == value) {
                    type = temp;
                    break;
                }
            }
            return type;
        }

        /**
         * Returns NONE for a null or empty name and for a name with no dot; otherwise it takes the
         * text after the last dot.
         */
        public static FileType getFileType(String fileName) {
            FileType fileType = NONE;
            if (TextUtils.isEmpty(fileName)) {
                return fileType;
            }
            int pointPosition = fileName.lastIndexOf(".");
            if (pointPosition == -1) {
                return fileType;
            }
            // Only the last extension counts, so "a.tar.GZ" is checked as "gz". A trailing dot
            // gives an empty suffix, which isMatchSuffix rejects, so the result is NONE.
            String suffix = fileName.substring(pointPosition + 1);
            suffix = suffix.toLowerCase();
            // Lists are tried in a fixed order and the first match wins, so a suffix present in
            // two FileConstant lists gets the earlier category.
            if (isMatchSuffix(suffix, FileConstant.SUFFIXS_IMAGE)) {
                fileType = IMAGE;
            } else if (isMatchSuffix(suffix, FileConstant.SUFFIXS_AUDIO)) {
                fileType = AUDIO;
            } else if (isMatchSuffix(suffix, FileConstant.SUFFIXS_VIDEO)) {
                fileType = VIDEO;
            } else if (isMatchSuffix(suffix, FileConstant.SUFFIXS_DOCUMENT)) {
                fileType = DOCUMENT;
            } else if (isMatchSuffix(suffix, FileConstant.INSTALLPACKAGE_SUFFIXS)) {
                fileType = INSTALLPACKAGE;
            } else if (isMatchSuffix(suffix, FileConstant.SUFFIXS_ZIP)) {
                fileType = ZIP;
            } else if (isMatchSuffix(suffix, FileConstant.SUFFIXS_TORRENT)) {
                fileType = TORRENT;
            } else {
                fileType = NONE;
            }
            return fileType;
        }

        public static boolean isMatchSuffix(String suffix, String[] suffixRule) {
            // An empty suffix or a null list never matches.
            if (TextUtils.isEmpty(suffix) || (suffixRule == null)) {
                return false;
            }
            for (int i = 0; i < suffixRule.length; i++) {
                // The comparison is exact and case-sensitive, so list entries must be lower case
                // to match the suffix that getFileType lower-cases; a null entry compares as
                // false.
                if (suffix.equals(suffixRule[i])) {
                    return true;
                }
            }
            return false;
        }
    }
}
