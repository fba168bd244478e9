/*
 * Reads the device's external image index through MediaStore, groups the image files by their
 * parent directory, and keeps the result in one shared instance. scanLocalImage queries the
 * provider, refreshLocalImages rebuilds both the folder-to-files map and the album list, and then
 * every registered listener is told the scan finished. Callers read the results through
 * getAlbumsFolderList, getFolderFileMap and getCameraFiles. These return the same collections that
 * the next scan clears and refills. The static fileCountHasChange keeps its own counters, so
 * callers can skip a rescan when the number of images is unchanged.
 */
package com.priviren.xcloud.app.manager;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;

import com.priviren.xcloud.app.domain.LocalMediaFolder;
import com.priviren.xcloud.app.interfaces.OnScanFileListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 单例模式
 * 描述：扫描本地图片，按目录划分，并以全局map的形式存于本地
 */
public class ScanAblumManager {
    /**
     * Newest first, so the first file met in each folder during a scan is its most recently
     * modified image, and that file becomes the folder thumbnail.
     */
    public static final String DEFAULT_IMAGE_SORT_ORDER = ImageColumns.DATE_MODIFIED + " DESC";
    public static final String[] PROJECTION_IMAGES = new String[]{
            ImageColumns._ID,
            ImageColumns.TITLE,
            ImageColumns.DATA
    };
    /**
     * Column positions follow the order of PROJECTION_IMAGES: _ID is 0, TITLE is 1, DATA is 2.
     */
    private static final int MEDIA_DATA_INDEX = 2;
    private static final int MEDIA_ID_INDEX = 0;
    /**
     * Static and shared by every call to fileCountHasChange; prevImageCount holds the count from
     * the last call that reported a change.
     */
    private static int imageCount =0;
    private static int prevImageCount =0;

    private static String CAMERA_PATH1="/DCIM/Camera";
    private static String CAMERA_PATH2="/DCIM";

    private static ScanAblumManager instance = null;
    private List<OnScanFileListener> onScanFileListenerList;
    /**
     * Keyed by the absolute path of each image's parent directory.
     */
    private Map<String, List<File>> folderFileMap;       //图片集合Map
    private List<LocalMediaFolder> albumsFolderList;

    private ScanAblumManager() {
        onScanFileListenerList = new ArrayList<OnScanFileListener>();
        folderFileMap = new HashMap<String, List<File>>();
        albumsFolderList = new ArrayList<LocalMediaFolder>();
    }

    public synchronized static ScanAblumManager getInstance() {
        if (instance == null) {
            instance = new ScanAblumManager();
        }
        return instance;
    }

    /**
     * Null and duplicate registrations are ignored, so each listener is notified at most once per
     * scan.
     */
    public void registerOnScanFileListener(OnScanFileListener onScanFileListener) {
        if (onScanFileListener != null && !onScanFileListenerList.contains(onScanFileListener)) {
            onScanFileListenerList.add(onScanFileListener);
        }
    }

    public void unregisterOnScanFileListener(OnScanFileListener onScanFileListener) {
        if (onScanFileListener != null && onScanFileListenerList.contains(onScanFileListener)) {
            onScanFileListenerList.remove(onScanFileListener);
        }
    }



    /**
     * 扫描文件总数是否有变化
     * @param context
     * @return
     */
    public static boolean fileCountHasChange(Context context){
        if(context==null)return false;

        final Uri uriImages = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendQueryParameter("distinct", "true").build();
        ContentResolver cr = context.getContentResolver();
        Cursor cursorImages = null;
        try {
            // The selection closes a parenthesis and appends a GROUP BY on the file path, so rows
            // sharing a path count as one image.
            cursorImages = cr.query(uriImages, PROJECTION_IMAGES, "  1 = 1 ) group by ( " + MediaStore.Images.Media.DATA, null, DEFAULT_IMAGE_SORT_ORDER);
            imageCount = cursorImages.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursorImages != null) {
                cursorImages.close();
            }
        }

        //判断前一次的图片数量 和此次数量是否相等
        if( prevImageCount== imageCount){
            // Example: prevImageCount 0 and 12 images gives true and stores 12; a next call that
            // also finds 12 gives false. With no images at all, the first call already returns
            // false.
            return false;
        }
        prevImageCount= imageCount;
        imageCount=0;
        return true;
    }


    /**
     * Synchronized, so two scans cannot rebuild the shared map and list at the same time.
     */
    public synchronized void scanLocalImage(Context context) {
        final Uri uriImages = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendQueryParameter("distinct", "true").build();
        ContentResolver cr = context.getContentResolver();
        Cursor cursorImages = null;

        try {
            cursorImages = cr.query(uriImages, PROJECTION_IMAGES, "  1 = 1 ) group by ( " + MediaStore.Images.Media.DATA, null, DEFAULT_IMAGE_SORT_ORDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the query threw, the cursor is null and refresh returns at once, leaving the previous
        // results in place, but listeners are still notified below.
        refreshLocalImages(cursorImages);
        scanFileFinish();
    }

    private void scanFileFinish() {
        for (OnScanFileListener onScanFileListener : onScanFileListenerList) {
            onScanFileListener.onScanFileFinished();
        }
    }


    private void refreshLocalImages(final Cursor cursor) {

        if (cursor == null) {
            return;
        }

        try {
            // Both collections are emptied before refilling, so anyone holding them sees them
            // empty partway through a scan.
            albumsFolderList.clear();
            folderFileMap.clear();
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                final long id = cursor.getLong(MEDIA_ID_INDEX);
                final String path = cursor.getString(MEDIA_DATA_INDEX);
                final File file = new File(path);

                // Skips empty, missing, directory and hidden entries, since the index can list
                // files that have since been deleted or emptied.
                if (file == null || file.length() == 0 || !file.exists() || file.isDirectory() || file.isHidden()) {
                    cursor.moveToNext();
                    continue;
                }

                // The first image seen in a new directory creates its LocalMediaFolder; later
                // images in that directory are only appended, and a path already in the list is
                // skipped.
                String parentFilePath = file.getParentFile().getAbsolutePath();
                if (folderFileMap.containsKey(parentFilePath)) {
                    List<File> filelistMap = folderFileMap.get(parentFilePath);
                    if (filelistMap == null) {
                        filelistMap = new ArrayList<File>();
                    }
                    if (!filelistMap.contains(file)) {
                        filelistMap.add(file);
                    }
                } else {
                    List<File> images = new ArrayList<File>();
                    images.add(file);
                    LocalMediaFolder mediaFolder = new LocalMediaFolder();
                    mediaFolder.setFile(file.getParentFile());
                    mediaFolder.setPicId(id);
                    mediaFolder.setThumbnailPath(path);
                    mediaFolder.setFolderName(file.getParentFile().getName());
                    albumsFolderList.add(mediaFolder);
                    folderFileMap.put(parentFilePath, images);
                }
                cursor.moveToNext();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // A second pass sets each folder's image count and marks for removal any folder that no
        // longer exists, is hidden, or has no counted images.
        List<LocalMediaFolder> temp = new ArrayList<LocalMediaFolder>();
        for (LocalMediaFolder localMediaFolder : albumsFolderList) {
            File file = localMediaFolder.getFile();
            if (file != null && file.exists() && !file.isHidden()) {
                int num = getImageFileNum(file.getAbsolutePath());
                if (num <= 0) {
                    temp.add(localMediaFolder);
                    continue;
                }
                localMediaFolder.setFileNum(num);
            } else {
                temp.add(localMediaFolder);
            }
        }

        // Removal happens after the loop, because removing from albumsFolderList while iterating
        // it would throw a ConcurrentModificationException.
        for (LocalMediaFolder localMediaFolder : temp) {
            if (albumsFolderList.contains(localMediaFolder)) {
                albumsFolderList.remove(localMediaFolder);
            }
        }
        temp.clear();

    }

    /**
     * Returns 0 for a path that is not in the map or whose list is empty.
     */
    private int getImageFileNum(String path) {
        int num = 0;
        if (folderFileMap.containsKey(path)) {
            List<File> filelistMap = folderFileMap.get(path);
            if (filelistMap != null && !filelistMap.isEmpty()) {
                num = filelistMap.size();
            }
        }
        return num;
    }

    public List<LocalMediaFolder> getAlbumsFolderList() {
        return albumsFolderList;
    }

    public Map<String, List<File>> getFolderFileMap() {
        return folderFileMap;
    }


    /**
     * 描述：获取所有的相机拍摄的图片
     */
    public List<File> getCameraFiles(){
        // Walks every folder in the last scan's map and collects the images of any folder whose
        // path contains /DCIM.
        List<File> list = new ArrayList<>();
        Iterator<Map.Entry<String, List<File>>> iterator = folderFileMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<File>> entry = iterator.next();
            String path = entry.getKey();
            // Upper-casing the key makes the check case-insensitive, so "/storage/dcim/Camera"
            // matches too, as do any subfolders of DCIM.
            path = path.toUpperCase();
            if( path.contains(CAMERA_PATH2) ){
                list.addAll(entry.getValue());
            }
        }
        return list;
    }


}
