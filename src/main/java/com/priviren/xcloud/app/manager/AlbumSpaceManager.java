/*
 * Frees phone storage by deleting or recompressing photo files on background threads, reporting
 * each freed byte count to a ReleaseListener. deletePhoto and compressPhoto each start one worker
 * thread, which walks the caller's list and removes each file it handles from it. The shared flags
 * isExist and isWait, checked before every file, stop or pause both workers, and resume() wakes a
 * paused worker. The helpers pick files over 2 MiB for compression and estimate sizes before any
 * work starts. Compression downsamples the image, re-encodes it as JPEG, copies selected EXIF tags
 * and replaces the original file.
 */
package com.priviren.xcloud.app.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AlbumSpaceManager {

    /**
     * Read by both worker loops before each file; once true, a worker leaves its loop and any
     * unprocessed files stay in the list.
     */
    private boolean isExist;

    /**
     * When true at the top of a worker loop, that worker blocks on its own monitor until resume()
     * notifies it.
     */
    private boolean isWait;

    private CompressPhotoThread compressPhotoThread;

    private DeletePhotoThread deletePhotoThread;

    /**
     * Starts a worker only if none has been created yet; this class never resets the field, so
     * later calls on the same instance do nothing.
     */
    public void deletePhoto(List<File> photos, ReleaseListener listener) {
        if (deletePhotoThread == null) {
            deletePhotoThread = new DeletePhotoThread(photos, listener);
            deletePhotoThread.start();
        }
    }

    public void compressPhoto(List<File> photos, ReleaseListener listener) {
        if (compressPhotoThread == null) {
            compressPhotoThread = new CompressPhotoThread(photos, listener);
            compressPhotoThread.start();
        }
    }

    /**
     * 获取待压缩的图片
     */
    public List<File> getNeedCompressPhoto(List<File> files) {
        List<File> photos = new ArrayList<>();
        for (File file : files) {
            // 2097152 is 2 × 1024 × 1024 bytes, and the test is strict, so a file of exactly 2 MiB
            // is not selected.
            if (file.length() > 2097152L) {
                photos.add(file);
            }
        }

        return photos;
    }

    public long getFilesTotalSize(List<File> files) {
        long total = 0;
        for (File file : files) {
            total += file.length();
        }

        return total;
    }

    /**
     * Estimates the size the large files will have after compression, counting 85% of each file
     * over 2 MiB and nothing for smaller files.
     */
    public long getFilesCompressSize(List<File> files) {
        long total = 0;
        for (File file : files) {
            long size = file.length();
            if (size > 2097152L) {
                // The compound assignment truncates the double to a long, so a 3,000,001-byte file
                // adds 2,550,000 rather than 2,550,000.85.
                total += size * 0.85;
            }
        }

        return total;
    }

    public void setIsExist(boolean isExist) {
        this.isExist = isExist;
    }

    public void setIsWait(boolean isWait) {
        this.isWait = isWait;
    }

    /**
     * Clears the pause flag before notifying, so a woken worker that re-checks the loop condition
     * does not block again straight away.
     */
    public void resume() {
        isWait = false;
        if (deletePhotoThread != null) {
            synchronized (deletePhotoThread) {
                deletePhotoThread.notify();
            }
        }
        if (deletePhotoThread == null || compressPhotoThread != null) {
            synchronized (compressPhotoThread) {
                compressPhotoThread.notify();
            }
        }
    }

    private class CompressPhotoThread extends Thread {

        private ReleaseListener listener;

        private List<File> photos;

        public CompressPhotoThread(List<File> photos, ReleaseListener listener) {
            this.photos = photos;
            this.listener = listener;
        }

        @Override
        public void run() {
            // The iterator runs over the caller's list, which this thread then shrinks through
            // iterator.remove().
            Iterator<File> iterator = photos.iterator();
            while (iterator.hasNext() && !isExist) {
                if (isWait) {
                    try {
                        synchronized (this) {
                            // After waking, continue re-checks both loop conditions before taking
                            // the next file, so a stop requested during the pause takes effect.
                            compressPhotoThread.wait();
                            continue;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                File file = iterator.next();

                // A file that no longer exists gets no callback and is not removed from the list.
                if (file.exists()) {
                    try {
                        long oldSize = file.length();
                        long newSize = oldSize;
                        String newFilePath = file.getPath();
                        // The temporary file is named after the original in the original's folder,
                        // so the rename below stays within that folder.
                        File newFile = new File(file.getPath() + ".temp.jpg");
                        // Decodes a downsampled bitmap; a null result means the file could not be
                        // decoded as an image.
                        Bitmap bitmap = getSizeImage(file.getPath());
                        FileOutputStream out = new FileOutputStream(newFile);
                        if (bitmap != null) {
                            // Re-encoding discards the original metadata, which is why
                            // copyPhotoInfo runs on the new file afterward.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 98, out);
                            out.flush();
                            out.close();
                            bitmap.recycle();
                            copyPhotoInfo(file, newFile);
                            // The original is deleted before the rename, so the temporary file can
                            // take its exact path.
                            file.delete();
                            newSize = newFile.length();
                            newFile.renameTo(new File(newFilePath));
                        }

                        // When decoding fails, newSize still equals oldSize and the listener is
                        // told 0 bytes were freed. The callback runs on this worker thread.
                        listener.onRelease(oldSize - newSize, newFilePath);

                        // Reached only on success or a failed decode; if an exception is thrown,
                        // the file stays in the caller's list.
                        iterator.remove();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private class DeletePhotoThread extends Thread {

        private ReleaseListener listener;

        private List<File> photos;

        public DeletePhotoThread(List<File> photos, ReleaseListener listener) {
            this.photos = photos;
            this.listener = listener;
        }

        @Override
        public void run() {
            Iterator<File> iterator = photos.iterator();
            while (iterator.hasNext() && !isExist) {
                if (isWait) {
                    try {
                        synchronized (this) {
                            deletePhotoThread.wait();
                            continue;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                File file = iterator.next();

                // Size and path are read before deletion, since both are unavailable once the file
                // is gone.
                if (file.exists()) {
                    long size = file.length();
                    String filePath = file.getAbsolutePath();
                    file.delete();
                    listener.onRelease(size, filePath);
                    iterator.remove();
                } else {
                    // A missing file is still reported, with size 0 and a null path, so listeners
                    // should expect a null path.
                    listener.onRelease(0, null);
                    iterator.remove();
                }

                try {
                    // Pauses 100 ms between files, so deleting 50 files takes at least 5 seconds.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Callback for each processed file: size is the number of bytes freed and path is where the
     * file was or now is.
     */
    public interface ReleaseListener {

        void onRelease(long size, String path);
    }

    /**
     * 创建图片缩略图
     */
    public Bitmap getSizeImage(String imagePath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true
        newOpts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixels are
        // allocated.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, newOpts);// 此时返回bm为空

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        // 设置要缩放的宽高
        float hh = 1280f;// 设置高度
        float ww = 720f;// 设置宽度
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;// be=1表示不缩放
        // Width is compared with 720 and height with 1280. For example, 4000×3000 gives
        // (int)(4000/720) = 5, and 3000×4000 gives (int)(4000/1280) = 3.
        if (w >= h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        // Keeps the sample size at least 1; an image within the limits, or one whose bounds could
        // not be read, decodes at full size.
        if (be <= 0) {
            be = 1;
        }
        newOpts.inSampleSize = be;// 设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        bitmap = BitmapFactory.decodeFile(imagePath, newOpts);
        return bitmap;// 压缩好比例大小后再进行质量压缩
    }

    /**
     * 拷贝图片信息
     */
    private void copyPhotoInfo(File file, File newFile) {
        try {
            ExifInterface fileExif = new ExifInterface(file.getPath());
            // Opens the re-encoded file so the chosen tags can be written into it; any failure
            // leaves the file without them.
            ExifInterface newFileExif = new ExifInterface(newFile.getPath());

            setImageAttr(fileExif, newFileExif, ExifInterface.TAG_ORIENTATION);
            setImageAttr(fileExif, newFileExif, ExifInterface.TAG_DATETIME);
            setImageAttr(fileExif, newFileExif, ExifInterface.TAG_MAKE);
            setImageAttr(fileExif, newFileExif, ExifInterface.TAG_MODEL);
            setImageAttr(fileExif, newFileExif, ExifInterface.TAG_FLASH);
            setImageAttr(fileExif, newFileExif, ExifInterface.TAG_GPS_LATITUDE);
            setImageAttr(fileExif, newFileExif, ExifInterface.TAG_GPS_LONGITUDE);
            setImageAttr(fileExif, newFileExif, ExifInterface.TAG_GPS_LATITUDE_REF);
            setImageAttr(fileExif, newFileExif, ExifInterface.TAG_GPS_LONGITUDE_REF);
            setImageAttr(fileExif, newFileExif, ExifInterface.TAG_EXPOSURE_TIME);
            setImageAttr(fileExif, newFileExif, ExifInterface.TAG_F_NUMBER);
            setImageAttr(fileExif, newFileExif, ExifInterface.TAG_ISO_SPEED_RATINGS);
            setImageAttr(fileExif, newFileExif, ExifInterface.TAG_DATETIME_DIGITIZED);
            setImageAttr(fileExif, newFileExif, ExifInterface.TAG_SUBSEC_TIME);
            setImageAttr(fileExif, newFileExif, ExifInterface.TAG_SUBSEC_TIME_ORIGINAL);
            setImageAttr(fileExif, newFileExif, ExifInterface.TAG_SUBSEC_TIME_DIGITIZED);
            setImageAttr(fileExif, newFileExif, ExifInterface.TAG_GPS_ALTITUDE);
            setImageAttr(fileExif, newFileExif, ExifInterface.TAG_GPS_ALTITUDE_REF);
            setImageAttr(fileExif, newFileExif, ExifInterface.TAG_GPS_TIMESTAMP);
            setImageAttr(fileExif, newFileExif, ExifInterface.TAG_GPS_DATESTAMP);
            setImageAttr(fileExif, newFileExif, ExifInterface.TAG_WHITE_BALANCE);
            setImageAttr(fileExif, newFileExif, ExifInterface.TAG_FOCAL_LENGTH);
            setImageAttr(fileExif, newFileExif, ExifInterface.TAG_GPS_PROCESSING_METHOD);
            // Writes the collected tags back into the new file in one step.
            newFileExif.saveAttributes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setImageAttr(ExifInterface fileExif, ExifInterface newFileExif, String key) {
        // Skips tags that are absent or empty in the source, so the target never receives empty
        // values.
        if (!TextUtils.isEmpty(fileExif.getAttribute(key))) {
            newFileExif.setAttribute(key, fileExif.getAttribute(key));
        }
    }
}
