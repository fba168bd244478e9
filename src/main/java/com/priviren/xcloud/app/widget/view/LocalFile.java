/*
 * Wraps a java.io.File together with per-item display state: an upload flag, two bitmap slots, an
 * optional Uri, user data, a show flag, a list scroll position and a link to a parent entry. Both
 * bitmaps are held through SoftReference, so the garbage collector may clear them under memory
 * pressure and their getters can return null at any time. The static getLocalFileList overloads
 * turn a list or an array of files into entries that share one parent, which links children to the
 * directory entry they came from.
 */
package com.priviren.xcloud.app.widget.view;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocalFile implements Cloneable {
    private static final long serialVersionUID = 1L;

    private java.io.File file;
    private boolean isUpload;
    /**
     * Second bitmap slot, separate from bitmap; each has its own setter, getter and recycle
     * method.
     */
    private SoftReference<Bitmap> bitmap;
    private SoftReference<Bitmap> bitmapSoftReference;

    public int listviewFirstPosition = 0;
    /**
     * Parent entry; the factories set it to null when no parent is given.
     */
    private LocalFile parentLocalFile;

    private Uri uri;
    /**
     * User custom data
     * TODO:注意内存泄露
     */
    private Object userData;

    private boolean isShow = false;

    public LocalFile() {
    }

    public LocalFile(final File file) {
        this.file = file;
    }

    public LocalFile(final String filePath) {
        this.file = new File(filePath);
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(final boolean isUpload) {
        this.isUpload = isUpload;
    }

    public Bitmap getBitmap() {
        // Returns null when no bitmap was set, after recycleBitmap, or when the garbage collector
        // has cleared the reference.
        return bitmap == null ? null : bitmap.get();
    }

    public void setBitmap(final Bitmap bitmap) {
        // A new reference replaces the old one without recycling the previous bitmap; call
        // recycleBitmap first to free it.
        this.bitmap = new SoftReference<Bitmap>(bitmap);
    }

    public Bitmap getRealBitmap() {
        return bitmapSoftReference == null ? null : bitmapSoftReference.get();
    }

    public void setRealBitmap(final Bitmap realBitmap) {
        this.bitmapSoftReference = new SoftReference<Bitmap>(realBitmap);
    }

    public java.io.File getFile() {
        return file;
    }

    public void setFile(final File file) {
        this.file = file;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(final Uri uri) {
        this.uri = uri;
    }

    public void recycleBitmap() {
        // Recycles only a bitmap that is still reachable and not yet recycled, then drops the
        // reference so getBitmap returns null afterwards.
        if (bitmap != null && bitmap.get() != null && !bitmap.get().isRecycled())
            bitmap.get().recycle();

        bitmap = null;
    }

    public void recycleRealBitmap() {
        if (bitmapSoftReference != null && bitmapSoftReference.get() != null && !bitmapSoftReference.get().isRecycled())
            bitmapSoftReference.get().recycle();

        bitmapSoftReference = null;
    }

    public static List<LocalFile> getLocalFileList(final List<java.io.File> fileList) {
        return getLocalFileList(fileList, null);
    }

    /**
     * Returns null for a null list and an empty list for an empty one. Each entry is a shallow
     * clone of one blank template, so it starts with the same defaults as new LocalFile(), and
     * then gets its file, upload set to false and the shared parent. For example, files [a, b]
     * with parent p give two entries that both point to p.
     */
    public static List<LocalFile> getLocalFileList(final List<java.io.File> fileList, final LocalFile parentLocalFile) {
        List<LocalFile> localFileList = null;
        if (fileList != null) {
            localFileList = new ArrayList<LocalFile>();

            final LocalFile localFileTemp = new LocalFile();
            for (final java.io.File file :
                    fileList) {
                final LocalFile localFile = (LocalFile) localFileTemp.clone();
                localFile.setFile(file);
                localFile.setUpload(false);
                localFile.setParentLocalFile(parentLocalFile);
                localFileList.add(localFile);
            }
        }
        return localFileList;
    }

    public static List<LocalFile> getLocalFileList(final File[] files) {
        // A null array gives null instead of a list.
        return files != null ? getLocalFileList(files, null) : null;
    }

    public static List<LocalFile> getLocalFileList(final File[] files, final LocalFile parentLocalFile) {
        // Arrays.asList wraps the array as a list without copying it before the list overload
        // runs.
        return files == null ? null : getLocalFileList(Arrays.asList(files), parentLocalFile);
    }

    public static LocalFile getLocalFile(final File file) {
        // Returns null for a null file. The result has no parent.
        if (file == null) {
            return null;
        }

        final LocalFile localFile = new LocalFile();
        localFile.setFile(file);
        localFile.setUpload(false);
        return localFile;
    }

    public LocalFile getParentLocalFile() {
        return parentLocalFile;
    }

    public void setParentLocalFile(final LocalFile parentLocalFile) {
        this.parentLocalFile = parentLocalFile;
    }

    public Object getUserData() {
        return userData;
    }

    public void setUserData(final Object userData) {
        this.userData = userData;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(final boolean show) {
        this.isShow = show;
    }

    @Override
    protected Object clone() {
        LocalFile localFile = null;
        try {
            localFile = (LocalFile) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return localFile;
    }

    @Override
    public String toString() {
        // Uses File's string form; an entry without a file prints as "LocalFile:null".
        return "LocalFile:" + file;
    }
}
