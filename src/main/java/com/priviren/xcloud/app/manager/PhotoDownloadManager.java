/*
 * Downloads a list of photos over HTTP into the phone's camera folder and shows one toast with the
 * outcome. DownloadPhotos picks the target folder. It drops photos whose same-name local file is
 * over 2 MB and marks smaller same-name ones to be replaced. It then starts DownloadThread, which
 * calls download once per photo. download writes each response body to disk and reports through
 * OnDownloadListener, whose callbacks add the photo to completeList, retry it, or add it to
 * failDownList, all under a lock on the manager. When the two lists together cover downloadList,
 * finish shows the result, and each written file is passed to the media scanner.
 */
package com.priviren.xcloud.app.manager;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.domain.PhotoInfo;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.correspondence.HttpClientManager;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhotoDownloadManager {

    /**
     * This is the caller's list itself, not a copy, and DownloadPhotos may remove entries from it.
     * Its size after that is the total that completeList plus failDownList must reach before
     * finish runs.
     */
    private List<PhotoInfo> downloadList;

    private List<PhotoInfo> completeList = new ArrayList<>();

    private List<PhotoInfo> failDownList = new ArrayList<>();

    private Global global  = Global.getInstance();

    /**
     * Folder that every download is written into; it is set by DownloadPhotos before any request
     * starts and read by each response callback.
     */
    private String parentPath;

    /**
     * Suffix for temp file names, read and incremented under the manager lock so two responses
     * arriving together get distinct names such as temp0.jpg and temp1.jpg.
     */
    private int count;

    /**
     * Must run before downloads begin, since it resets both result lists and sets parentPath. With
     * an empty or fully filtered list it calls finish at once, which shows the success toast
     * because failDownList is empty.
     */
    public void DownloadPhotos(List<PhotoInfo> downList) {
        completeList.clear();
        failDownList.clear();
        this.downloadList = downList;

        List<File> files = ScanAblumManager.getInstance().getCameraFiles();
        if (files == null || files.size() == 0) {
            // With no scanned camera files the folder falls back to DCIM under external storage
            // for the MEIZU brand, and to DCIM/Camera for every other brand.
            if ("MEIZU".equals(Build.BRAND.toUpperCase())) {// 魅族手机设置路径
                parentPath = Environment.getExternalStorageDirectory().toString() + File.separator + "DCIM" + File.separator;
            } else {
                parentPath = Environment.getExternalStorageDirectory().toString() + File.separator + "DCIM" + File.separator + "Camera" + File.separator;
            }
        }else {
            // Otherwise the folder of the first scanned file is used, and each photo is matched by
            // exact file name against all scanned files.
            parentPath = files.get(0).getParent() + File.separator;

            Iterator<PhotoInfo>  iterator = downloadList.iterator();
            while (iterator.hasNext()) {
                PhotoInfo downPhoto = iterator.next();
                for (File localFile : files) {
                    if (localFile.getName().equals(downPhoto.getName())) {
                        // A local match over 2*1024*1024 = 2,097,152 bytes is kept and the photo
                        // is dropped from the list. A smaller match marks the photo for
                        // replacement and remembers the local file.
                        if (localFile.length() > 2*1024*1024) {
                            iterator.remove();
                        } else {
                            downPhoto.setIsCompress(true);
                            downPhoto.setLocalFile(localFile);
                        }
                        break;
                    }
                }
            }
        }
        if (downloadList.size() > 0) {
            new DownloadThread().start();
        } else {
            finish();
        }
    }

    /**
     * Issues every request in turn without waiting for replies. Completion is tracked only by the
     * callbacks, which may run on other threads, hence the lock on the manager.
     */
    class DownloadThread extends Thread{
        @Override
        public void run() {
            for (final PhotoInfo photoInfo : downloadList) {
                download(photoInfo, new OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(PhotoInfo photo) {
                        synchronized (PhotoDownloadManager.this) {
                            completeList.add(photo);
                            // finish fires when the two lists together account for every photo;
                            // e.g. 3 photos with 2 done and 1 given up after retries gives 2+1 ==
                            // 3.
                            if (completeList.size()+failDownList.size() == downloadList.size()) {
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onDownloadFailed(PhotoInfo photo) {
                        // The count is raised before the check, so counts 1 to 3 retry with this
                        // same listener and the fourth failure records the photo: four attempts in
                        // all.
                        photo.setFailCount(photo.getFailCount()+1);
                        synchronized (PhotoDownloadManager.this) {
                            if (photo.getFailCount() > 3) {
                                failDownList.add(photo);
                            } else {
                                download(photo,this);
                            }

                            if (completeList.size()+failDownList.size() == downloadList.size()) {
                                finish();
                            }
                        }
                    }
                });
            }
        }
    }

    public void download(final PhotoInfo iPhotoInfo, final OnDownloadListener iOnDownloadListener) {
        try {
            HttpClientManager.getAsync(iPhotoInfo.getPhotoPath(), new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    iOnDownloadListener.onDownloadFailed(iPhotoInfo);
                }

                @Override
                public void onResponse(final Response response) throws IOException {
                    // Fails the photo when the HTTP status is not a success, or when the name
                    // joined to parentPath resolves outside parentPath, such as a name containing
                    // ../. The body is closed before returning.
                    if (!response.isSuccessful() || !isInsideParent(parentPath, parentPath + iPhotoInfo.getName())) {
                        response.body().close();
                        iOnDownloadListener.onDownloadFailed(iPhotoInfo);
                        return;
                    }
                    long total = response.body().contentLength();
                    String realParentPath = parentPath;
                    if (iPhotoInfo.isCompress()) {
                        // For a photo marked for replacement, a body length equal to the local
                        // file's length counts as done with nothing written. An unknown length of
                        // -1 never matches.
                        if (total == iPhotoInfo.getLocalFile().length()) {
                            iOnDownloadListener.onDownloadSuccess(iPhotoInfo);
                            return;
                        }
                        // The replacement is written under a temp name first so the local original
                        // is only deleted after the whole body is saved.
                        synchronized (PhotoDownloadManager.this) {
                            realParentPath += "temp" + (count++) + ".jpg";
                        }
                    }else {
                        // Photos with no local match are written straight to their final name.
                        realParentPath += iPhotoInfo.getName();
                    }
                    InputStream is = null;
                    byte[] buf = new byte[2048];
                    int len = 0;
                    FileOutputStream fos = null;

                    long sum = 0;
                    try {
                        is = response.body().byteStream();
                        File file = new File(realParentPath);
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }
                        fos = new FileOutputStream(file);
                        // Copies the body in 2048-byte chunks, with sum tracking the bytes written
                        // so far.
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;
                            int progress = (int) (sum * 1.0f / total * 100);
                        }
                        fos.flush();

                        // Only after the full body is flushed is the local original deleted and
                        // the temp file renamed to the photo's name. Both the temp path and the
                        // final path are passed to the media scanner.
                        if (iPhotoInfo.isCompress()) {
                            iPhotoInfo.getLocalFile().delete();
                            scanFileAsync(realParentPath);
                            realParentPath = parentPath + iPhotoInfo.getName();
                            file.renameTo(new File(realParentPath));
                        }
                        scanFileAsync(realParentPath);
                        iOnDownloadListener.onDownloadSuccess(iPhotoInfo);
                    } catch (Exception e) {
                        iOnDownloadListener.onDownloadFailed(iPhotoInfo);
                    } finally {
                        // Both streams are closed on every path, with close errors ignored.
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                            }
                        }
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first. The base
     * gets a trailing separator so /x/Camera2/a.jpg is not taken as inside /x/Camera.
     */
    private static boolean isInsideParent(String base, String path) throws IOException {
        String basePath = new File(base).getCanonicalPath();
        String targetPath = new File(path).getCanonicalPath();
        return targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }

    public void finish(){
        // When any photo gave up, the failed count is formatted into the fail message; otherwise
        // the success message is shown.
        if (failDownList.size() != 0){
            XToast.showToast(String.format(global.getApplicationContext().getString(R.string.photo_backup_album_down_fail), failDownList.size()),3000);
        }else {
            XToast.showToast(R.string.photo_backup_album_down_success, 3000);
        }
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(PhotoInfo photo);

        void onDownloadFailed(PhotoInfo photo);
    }


    /**
     * Sends the media-scanner broadcast for the file so the system media index picks it up,
     * returning at once without waiting for the scan.
     */
    public void scanFileAsync(String filename) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(new File(filename)));
        Global.getInstance().getApplicationContext().sendBroadcast(scanIntent);
    }
}
