/*
 * Uses ImageCodeTask's helpers to fetch, draw and show a picture code on the email registration
 * screen. The code is kept between the background step and the UI step. The screen's task slot is
 * freed when the task finishes or is cancelled.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * Loads a new picture code for the email registration: the sign-in service issues it (and checks
 * the answer sent with the registration), it is drawn here.
 */
public class LoadTask extends AsyncTask<Void, Void, Bitmap> {

    private final RegistByEmailActivity activity;
    private String code;

    public LoadTask(RegistByEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        code = ImageCodeTask.newCaptchaCode();
        return ImageCodeTask.drawCaptcha(code);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        RegistByEmailActivity.clearLoadTask(activity);
        // A closing screen gets no image, but its slot has already been freed above.
        if (!activity.isFinishing()) {
            ImageCodeTask.showCaptcha(activity.localVerifyCodeImage, bitmap, code);
        }
    }

    @Override
    protected void onCancelled() {
        RegistByEmailActivity.clearLoadTask(activity);
    }
}
