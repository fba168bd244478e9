/*
 * Runs as a LoadingTask: doInBackground asks LenovoIDApi.getUkiInfo for the user's info and writes
 * any avatar to LoadAvatarRunnable.cacheFile, onLoaded puts it into accountLogo, and release
 * clears the activity's task reference.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Bitmap;

import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.OnUkiInfoListener;
import com.lenovo.lsf.lenovoid.UkiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Fetches the avatar through LenovoIDApi.getUkiInfo, keeps a copy in the cache file that
 * LoadAvatarRunnable reads, and shows it. Without an avatar the layout's logo stays.
 */
public class AvatarTask extends LoadingTask<Bitmap> {

    /**
     * Set by the listener; stays null when the info or its avatar is missing, and then nothing is
     * cached or shown.
     */
    private Bitmap avatar;

    public AvatarTask(AccountInfoActivity activity, byte unused) {
        super(activity);
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        LenovoIDApi.getUkiInfo(activity, new OnUkiInfoListener() {
            @Override
            public void onResult(UkiInfo info) {
                avatar = info == null ? null : info.getAvatar();
            }
        }, null);
        if (avatar != null) {
            save(avatar, LoadAvatarRunnable.cacheFile(activity));
        }
        return avatar;
    }

    private static void save(Bitmap bitmap, File file) {
        FileOutputStream out = null;
        try {
            // A failure opening or writing the file is caught below; the bitmap is still returned
            // and shown.
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // 缓存写不进去只影响下次打开时的显示
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    @Override
    void release() {
        AccountInfoActivity.clearAvatarTask(activity);
    }

    @Override
    void onLoaded(Bitmap bitmap) {
        if (bitmap != null && activity.accountLogo != null) {
            activity.accountLogo.setImageBitmap(bitmap);
        }
    }
}
