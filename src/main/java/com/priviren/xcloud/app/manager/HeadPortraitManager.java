/*
 * Fetches a user's avatar address from a remote service and downloads that image to external
 * storage. It records the local and remote paths in a local user database and then reports the
 * local file path to listeners. loadHeadPortraitPath drives this on a background task: it reads
 * the stored user, calls getHeadPortraitUrl, and only when the server's address differs from the
 * stored one does it call storeImageFromUrl, update the database and delete the previous file.
 * Listeners added through the static register methods sit in one static list shared by every
 * instance, and onHeadPortraitUpdate walks that list. Static helpers remove files from disk and
 * their matching rows from the system media store.
 */
package com.priviren.xcloud.app.manager;

import android.net.Uri;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;
import android.text.TextUtils;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.domain.HeadPortraitResponse;
import com.priviren.xcloud.app.interfaces.OnUserHeadPortraitUpdateListener;
import com.priviren.xcloud.constant.FileConstant;
import com.priviren.xcloud.correspondence.HttpClientManager;
import com.priviren.xcloud.correspondence.HttpClientManager.Param;
import com.priviren.xcloud.datebases.UserHelper;
import com.priviren.xcloud.model.enumType.FileCommonCode.FileType;
import com.priviren.xcloud.model.enumType.UserCode;
import com.priviren.xcloud.model.xcloud.User;
import com.priviren.xcloud.tools.FileUtil;
import com.priviren.xcloud.tools.HttpUtils;
import com.priviren.xcloud.tools.StringUtils;
import com.priviren.xcloud.tools.XLog;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户头像管理
 */
public class HeadPortraitManager {

    /**
     * Shared by all instances; registration checks contains first, so a listener equal to one
     * already present is added only once.
     */
    private static final List<OnUserHeadPortraitUpdateListener> onUserHeadPortraitUpdateListenerList = new ArrayList<OnUserHeadPortraitUpdateListener>();

    /**
     * Replaced by a fresh helper at the start of each background load and closed at the end of
     * that same run.
     */
    public static UserHelper userHeadPortraitSqliteHelper;

    /**
     * 获取上传头像的路径
     *
     * @param username 用户名
     * @param pass     密码
     * @return 服务器返回结果
     */
    public com.priviren.xcloud.app.domain.HeadPortraitResponse checkUploadStatus(String username, String pass) {
        // This default object is returned unchanged when the request throws; otherwise it is
        // replaced by the parsed server reply.
        HeadPortraitResponse result = new HeadPortraitResponse();
        // Both credentials are required; if either is null or empty the result is ASK_ERROR and no
        // request is sent.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(pass)) {
            Param param1 = new Param("action", "check");
            Param param2 = new Param("username", username);
            Param param3 = new Param("password", pass);
            Param param4 = new Param("type", "lecoo");
            String content;
            try {
                // A synchronous post that blocks the calling thread until the server answers.
                content = HttpClientManager.postSync("https://avatar.example/avatar/set.php", null, param1, param2, param3, param4);
                result = HeadPortraitResponse.parse(content);
            } catch (Exception e) {
            }
        } else {
            result.setStatus(UserCode.HeadPortraitResponseStatus.ASK_ERROR);
        }
        return result;
    }

    /**
     * 上传头像，该方法不能在主线程中进行调用
     *
     * @param headPortraitFile 要上传的头像
     * @param actionParam      根据上传文件需要的类型
     * @return 服务器返回结果
     */
    public HeadPortraitResponse uploadHeadPortrait(File headPortraitFile, String actionParam) {
        HeadPortraitResponse result = new HeadPortraitResponse();
        // The file must be non-null and exist, and actionParam must be non-empty; otherwise the
        // result is ASK_ERROR.
        if (headPortraitFile != null && headPortraitFile.exists() && !TextUtils.isEmpty(actionParam)) {
            // The type is decided from the file name alone; the file's contents are not inspected.
            FileType fileType = FileType.getFileType(headPortraitFile.getName());
            if (!FileType.IMAGE.equals(fileType)) {
                result.setStatus(UserCode.HeadPortraitResponseStatus.IMAGE_FORMAT_ERROR);
            } else {
                // actionParam is appended to the query string as given, with no encoding applied
                // here.
                String uploadUrl = "http://avatar.example/avatar/set.php?action=upload&para=" + actionParam;
                String content = HttpUtils.uploadFile(headPortraitFile, uploadUrl);
                result = HeadPortraitResponse.parse(content);
            }
        } else {
            result.setStatus(UserCode.HeadPortraitResponseStatus.ASK_ERROR);
        }
        return result;
    }

    /**
     * 根据用户名获取用户海报URL地址
     *
     * @param username 用户名
     * @return 服务器返回结果，请求出现异常时返回空的结果对象
     */
    public HeadPortraitResponse getHeadPortraitUrl(String username) {
        // Stays empty when the request or the parsing throws, so callers must check isSuccess
        // before reading the address.
        HeadPortraitResponse result = new HeadPortraitResponse();
        if (!TextUtils.isEmpty(username)) {
            Param param1 = new Param("action", "get_avatar");
            Param param2 = new Param("username", username);
            String content;
            try {
                content = HttpClientManager.postSync("http://avatar.example/avatar/get.php", null, param1, param2);
                // The caller in loadHeadPortraitPath reads an address from this reply only when
                // its status is GET_SUCCESS.
                result = HeadPortraitResponse.parse(content);
            } catch (Exception e) {
            }
        } else {
            result.setStatus(UserCode.HeadPortraitResponseStatus.ASK_ERROR);
        }
        return result;
    }


    /**
     * 加载要加载的用户路径
     *
     * @param user
     */
    public void loadHeadPortraitPath(final User user, final OnUserHeadPortraitUpdateListener onUserHeadPortraitUpdateListener) {

        if (user != null) {
            // Work runs on the thread pool, so the caller returns at once. A null user starts
            // nothing, and neither listener is ever called for it.
            ThreadManager.getInstance().excuteTask(new Runnable() {

                @Override
                public void run() {

                    userHeadPortraitSqliteHelper = new UserHelper(Global.getInstance().getApplicationContext());
                    User localUser = null;
                    try {
                        // If the lookup throws, localUser stays null and the passed user is used
                        // below. With no stored paths, any address from the server then counts as
                        // new.
                        localUser = userHeadPortraitSqliteHelper.getUserInfo(user.getUserId());
                    } catch (DbException e1) {
                        XLog.d("获取用户信息出现异常：" + e1.getMessage());
                    }
                    String localHeadPath = null;
                    String localRemotePath = null;
                    String oldLocalHeadPath = null;
                    boolean isSaveDb = false;
                    // With no stored record both paths stay null, so a download happens whenever
                    // the server returns an address.
                    if (localUser == null) {
                        localUser = user;
                    } else {
                        localHeadPath = localUser.getLocalHeadPath();
                        localRemotePath = localUser.getRemoteHeadPath();
                    }


                    // 从服务器获取最新的URL
                    String serviceRemoteHeadPath = null;
                    HeadPortraitResponse headPortraitMessage = getHeadPortraitUrl(user.getUserName());
                    // Only a successful reply with status GET_SUCCESS yields an address. Every
                    // other outcome leaves serviceRemoteHeadPath null, and the cached file is then
                    // used unchanged.
                    if (headPortraitMessage.isSuccess()) {
                        switch (headPortraitMessage.getStatus()) {
                            case GET_SUCCESS:
                                // The address is encoded before it is compared with the stored
                                // remote path. Because that same encoded value is what gets saved,
                                // the two compare alike on the next run.
                                serviceRemoteHeadPath = HttpUtils.encodeURL(headPortraitMessage.getPara());
                                break;

                            default:
                                break;
                        }
                    }
                    // 判断是否需要从网上下载数据
                    if (!TextUtils.isEmpty(serviceRemoteHeadPath)
                            && !serviceRemoteHeadPath.equals(localRemotePath)) {
                        // This branch runs only for a non-empty server address that differs from
                        // the stored one. For example, stored "a" and server "b" triggers a
                        // download, while "b" and "b" goes straight to the callbacks with the
                        // cached file.
                        isSaveDb = true;

                        // 保存老的地址
                        oldLocalHeadPath = localHeadPath;
                        // 如果本地路径和网络路径不一致，则重新从网络下载
                        String fileName = user.getUserName() + "_" + System.currentTimeMillis() + ".png";
                        // The name joins the user name and the current milliseconds, so each
                        // download gets a new file and the old one can be deleted on its own. If
                        // the download fails, this returns null, so there is no database update
                        // and no callback, and the stored record keeps pointing at the old file.
                        localHeadPath = storeImageFromUrl(serviceRemoteHeadPath, FileUtil.getSDCardPath() + FileConstant.FILE_RESOURCE_PATH, fileName);
                        localRemotePath = serviceRemoteHeadPath;
                    }

                    // Callbacks fire only when the chosen local file really exists, whether it was
                    // just downloaded or was already cached.
                    if (!TextUtils.isEmpty(localHeadPath)) {
                        File localHeadFile = new File(localHeadPath);
                        if (localHeadFile.exists()) {
                            // 下载了新头像时保存到数据库
                            if (isSaveDb) {
                                // 对最新的数据存在修改
                                localUser.setRemoteHeadPath(localRemotePath);
                                localUser.setLocalHeadPath(localHeadPath);
                                try {
                                    // The new paths are written before the old file is removed. If
                                    // this update throws, the error is only printed and the steps
                                    // below still run.
                                    userHeadPortraitSqliteHelper.updateUserHeadInfo(localUser);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                                // 删除老的海报文件
                                if (!TextUtils.isEmpty(oldLocalHeadPath)) {
                                    File oldHeader = new File(oldLocalHeadPath);
                                    if (oldHeader.exists()) {
                                        // The previous image is removed only after the new file
                                        // has been confirmed to exist, so a failed download never
                                        // deletes the working avatar.
                                        oldHeader.delete();
                                    }
                                }

                            }
                            // 触发数据回调
                            onHeadPortraitUpdate(user, localHeadPath);
                            // The shared listeners are notified first and then the per-call
                            // listener; both run on the background thread, not the caller's
                            // thread.
                            if (onUserHeadPortraitUpdateListener != null) {
                                onUserHeadPortraitUpdateListener.onHeadPortraitUpdate(user, localHeadPath);
                            }
                        }
                    }
                    // Closes the helper opened at the start of this run.
                    userHeadPortraitSqliteHelper.close();
                }
            });
        }

    }

    /**
     * Does nothing for a null user or an empty path. Because the try block wraps the whole loop,
     * an exception thrown by one listener skips every listener after it.
     */
    public synchronized void onHeadPortraitUpdate(User user, String userHeadPortraitFilePath) {
        if (user != null && !TextUtils.isEmpty(userHeadPortraitFilePath)) {
            try {
                for (OnUserHeadPortraitUpdateListener followUpdateListener : onUserHeadPortraitUpdateListenerList) {
                    followUpdateListener.onHeadPortraitUpdate(user, userHeadPortraitFilePath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据文件路径删除系统媒体库中的图片、音频和视频记录
     *
     * @param uri
     * @return
     */
    public final static boolean deleteFileURI(String uri) {
        // Returns true only when at least one media-store row is deleted. Paths that are empty,
        // file types other than image, audio or video, and missing context all give false.
        boolean isSuccess = false;
        if (!TextUtils.isEmpty(uri) && Global.getInstance().getApplicationContext() != null) {
            // 统一格式化路径
            uri = FileUtil.formatFilePath(uri, File.separator);
            // The type is taken from the normalized path's name and selects which media table and
            // data column to match against.
            FileType fileType = FileType.getFileType(uri);
            Uri columnUri = null;
            String columnName = null;
            switch (fileType) {
                case IMAGE:
                    columnUri = Images.Media.EXTERNAL_CONTENT_URI;
                    columnName = Images.Media.DATA;
                    break;

                case AUDIO:
                    columnUri = Audio.Media.EXTERNAL_CONTENT_URI;
                    columnName = Audio.Media.DATA;
                    break;

                case VIDEO:
                    columnUri = Video.Media.EXTERNAL_CONTENT_URI;
                    columnName = Video.Media.DATA;
                    break;

                default:
                    isSuccess = false;
                    break;
            }
            int resultCount = 0;
            if (columnUri != null && columnName != null) {
                try {
                    // Deletes the rows whose data column equals the normalized path exactly; if
                    // this throws, resultCount stays 0 and false is returned.
                    resultCount = Global.getInstance().getApplicationContext().getContentResolver().delete(columnUri, columnName + "=?", new String[]{uri});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (resultCount > 0) {
                isSuccess = true;
            } else {
                isSuccess = false;
            }
        }
        return isSuccess;
    }

    /**
     * 删除文件，采用根据文件路径删除的方式
     *
     * @param filePath
     * @return
     */
    public static boolean deleteFileByPath(String filePath) {
        boolean isSuccess = false;
        // 判断是否可以删除外部资源
        if (!TextUtils.isEmpty(filePath) && FileUtil.isExistSDCard()) {
            File file = new File(filePath);
            isSuccess = deleteFileByFile(file);
        }
        return isSuccess;
    }

    /**
     * 删除文件
     *
     * @param file
     * @return
     */
    public static boolean deleteFileByFile(File file) {
        boolean isSuccess = false;
        if (file != null) {
            // A missing file counts as success but still has its media-store row purged. For an
            // existing file, the result is whatever delete returns, and the media record is
            // removed either way.
            if (!file.exists()) {
                // 删除系统数据库中的文件URI
                deleteFileURI(file.getAbsolutePath());
                isSuccess = true;
            } else {
                isSuccess = file.delete();
                // 删除系统数据库中的文件URI
                deleteFileURI(file.getAbsolutePath());
            }
        }
        return isSuccess;
    }

    /**
     * 下载图片并保存到本地，未指定保存路径和文件名时采用默认路径和名称
     *
     * @param imageUrl  图片URL路径
     * @param cachePath 保存的路径
     * @param fileName  保存的文件名，默认采用UUID
     * @return 保存的本地路径，失败时返回null
     */
    public static String storeImageFromUrl(String imageUrl, String cachePath,
                                           String fileName) {
        String localAbsPath = "";
        String path = null;
        InputStream is = null;
        FileOutputStream fos = null;
        HttpURLConnection conn = null;
        try {
            // An empty cachePath falls back to the default cache folder on external storage.
            if (TextUtils.isEmpty(cachePath)) {
                cachePath = FileUtil.getSDCardPath()
                        + FileConstant.FILE_CACHE_PATH;
            }
            File cacheFileDir = new File(cachePath);
            if (!cacheFileDir.exists()) {
                cacheFileDir.mkdirs();
            }
            if (TextUtils.isEmpty(fileName)) {
                // An empty fileName is replaced by a generated UUID string.
                fileName = StringUtils.getUUID();
            }
            File saveFile = new File(cacheFileDir + File.separator + fileName);
            localAbsPath = saveFile.toString();
            // The output file is created before the connection opens, so a connection that fails
            // leaves an empty file behind, and the finally block removes it.
            fos = new FileOutputStream(saveFile);
            URL url = new URL(imageUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            byte buffer[] = new byte[1024];
            int length = -1;
            // Copies the stream in 1024-byte chunks until read reports end of stream.
            while ((length = is.read(buffer)) > 0) {
                fos.write(buffer, 0, length);
            }
            // path is set only after the whole body has been copied; any exception leaves it null.
            path = localAbsPath;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                File saveFile = new File(localAbsPath);
                // A zero-length file, such as one left by an empty reply or a failed connection,
                // is deleted and null is returned.
                if (saveFile.exists() && saveFile.length() == 0) {
                    saveFile.delete();
                    path = null;
                }
            }
        }
        return path;
    }

    // ========================
    // 变化监听器（start）
    // ========================

    /**
     * 注册事件通知
     *
     * @param onUserHeadPortraitUpdateListener
     */
    public synchronized static void registerOnUserHeadPortraitUpdateListener(OnUserHeadPortraitUpdateListener onUserHeadPortraitUpdateListener) {
        // Null listeners and listeners already registered are ignored.
        if (null != onUserHeadPortraitUpdateListener
                && !onUserHeadPortraitUpdateListenerList.contains(onUserHeadPortraitUpdateListener)) {
            onUserHeadPortraitUpdateListenerList.add(onUserHeadPortraitUpdateListener);
        }
    }

    /**
     * 取消事件通知
     *
     * @param onFootprintListener
     */
    public synchronized static void unregisterOnUserHeadPortraitUpdateListener(OnUserHeadPortraitUpdateListener onFootprintListener) {
        // Only a listener that is currently registered is removed; null or unknown listeners
        // change nothing.
        if (null != onFootprintListener
                && onUserHeadPortraitUpdateListenerList.contains(onFootprintListener)) {
            onUserHeadPortraitUpdateListenerList.remove(onFootprintListener);
        }
    }
}
