/*
 * Downloads the photo from the first URL passed to execute in the background, then puts it into
 * the binding screen's photo view.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * Downloads the third-party profile photo; the provider icon stays when the download fails.
 */
public class LoadPhotoTask extends AsyncTask<String, Void, Bitmap> {

    private final AccountBindingActivity activity;

    public LoadPhotoTask(AccountBindingActivity activity, byte unused) {
        this.activity = activity;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        // No URL, or a null one, skips the download and leaves the provider icon in place.
        if (urls.length == 0 || urls[0] == null) {
            return null;
        }
        return AccountBindingActivity.fetchBitmap(urls[0]);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A null bitmap, a destroyed screen or a missing view leaves the current image, the
        // provider icon, as it is.
        if (bitmap != null && !activity.destroyed && activity.photoImage != null) {
            activity.photoImage.setImageBitmap(bitmap);
        }
    }
}
