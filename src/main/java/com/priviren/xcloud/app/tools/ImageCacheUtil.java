/*
 * Turns a local image file into a small thumbnail whose shorter side is 58 pixels. decodeBitmap
 * first reads only the image bounds to pick a sample size, then decodes a reduced bitmap from a
 * file descriptor, then scales and center-crops it with ThumbnailUtils. loadBitmap adds an
 * existence check and turns every failure into null.
 */
package com.priviren.xcloud.app.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ImageCacheUtil {

    private static ImageCacheUtil imageCacheUtil;

    /**
     * Creates one shared instance on first use; synchronized so that concurrent first calls cannot
     * create two.
     */
    public synchronized static ImageCacheUtil getInstance() {
        if (imageCacheUtil == null) {
            imageCacheUtil = new ImageCacheUtil();

        }
        return imageCacheUtil;
    }

    public Bitmap loadBitmap(final String url, final ImageCallback imageCallback) {

        try {
            File file = new File(url);
            if (file.exists()) {
                return decodeBitmap(url);
            }
        } catch (OutOfMemoryError om) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the file is absent or decoding threw, including OutOfMemoryError.
        return null;
    }


    public Bitmap decodeBitmap(String filePath) {
        Bitmap bitmap = null;
        FileInputStream fs = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // sample size is taken from the shorter side
        float smallWH = options.outWidth < options.outHeight ? options.outWidth : options.outHeight;
        float scale = 58f;
        // Example: a 4000x3000 image gives smallWH 3000 and sample (int)(3000/58) = 51; an image
        // whose short side is under 58 gives 0, which is raised to 1.
        int sample = (int) (smallWH / scale);
        if (sample <= 0) sample = 1;
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;

        try {
            fs = new FileInputStream(filePath);
            bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, options);
            if (null != bitmap) {
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                int width = 58;
                int height = 58;
                // The short side becomes 58 and the long side keeps the aspect ratio: a decoded
                // 400x300 bitmap gives shrink 1.333 and a 77x58 target.
                if (w > h) {
                    float shrink = w / (float) h;
                    width = (int) (shrink * 58);
                } else {
                    float shrink = h / (float) w;
                    height = (int) (shrink * 58);
                }
                // If this runs out of memory, bitmap still refers to the sampled decode, and that
                // larger bitmap is returned.
                Bitmap temp = ThumbnailUtils.extractThumbnail(bitmap, width, height);
                // The source is recycled only when a new bitmap was made, so the bitmap returned
                // is never one that was recycled here.
                if (temp != bitmap) {
                    bitmap.recycle();
                }
                bitmap = temp;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError o) {
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return bitmap;
    }

    public interface ImageCallback {
        public void imageLoaded(Bitmap imageDrawable);
    }

}
