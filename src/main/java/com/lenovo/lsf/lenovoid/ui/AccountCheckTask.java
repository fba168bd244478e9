/*
 * Runs in the background to make a new picture code and draw it, then hands both to
 * ImageCodeTask.showCaptcha on the UI thread. The activity's accountCheckTask field holds the
 * running task and is cleared on finish or cancel, so a tap can start the next one.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.lenovo.lsf.lenovoid.utility.ResourceHelper;

/**
 * Loads the picture code that the SMS login asks for before an SMS is sent. Once it finishes a tap
 * on the picture loads a new one.
 */
public class AccountCheckTask extends AsyncTask<Void, Void, Bitmap> {

    private final PsLoginPhoneCodeActivity activity;
    /**
     * Set in doInBackground and read in onPostExecute, so the code passed to showCaptcha is the
     * one the bitmap was drawn from.
     */
    private String code;

    public AccountCheckTask(PsLoginPhoneCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        code = ImageCodeTask.newCaptchaCode();
        return ImageCodeTask.drawCaptcha(code);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        activity.accountCheckTask = null;
        if (activity.isFinishing()) {
            return;
        }
        // onCreate starts this task before onResume looks up the views
        ImageView view = activity.localVerifyCode != null ? activity.localVerifyCode
                : (ImageView) activity.findViewById(ResourceHelper.getIdentifier(activity, "id", "localVerifyCode"));
        ImageCodeTask.showCaptcha(view, bitmap, code);
    }

    @Override
    protected void onCancelled() {
        activity.accountCheckTask = null;
    }
}
