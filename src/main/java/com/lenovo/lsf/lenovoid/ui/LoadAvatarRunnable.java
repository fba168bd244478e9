/*
 * Decodes the cached avatar file on whichever thread runs this Runnable, then posts the bitmap to
 * the account page's logo on the UI thread.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Shows the avatar kept in the cache file (written by AvatarTask), read off the UI thread.
 */
public class LoadAvatarRunnable implements Runnable {

    private static final String CACHE_NAME = "lenovoid_avatar.png";

    private final AccountInfoActivity activity;

    public LoadAvatarRunnable(AccountInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * The single location of the avatar cache, under the app's cache directory;
     * MyselfInformationActivity reads the same file.
     */
    static File cacheFile(Context context) {
        return new File(context.getCacheDir(), CACHE_NAME);
    }

    @Override
    public void run() {
        File file = cacheFile(activity);
        // With no file yet, or a decode that fails below, the logo keeps its current image.
        if (!file.isFile()) {
            return;
        }
        final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked on the UI thread, because the page may have closed or lost its logo view
                // while the file was being decoded.
                if (!activity.isFinishing() && activity.accountLogo != null) {
                    activity.accountLogo.setImageBitmap(bitmap);
                }
            }
        });
    }
}
