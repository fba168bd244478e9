/*
 * Fetches a picture code from the sign-in service, renders it into a bitmap off the UI thread and
 * then shows it in the real-name dialog. The static helpers that fetch, draw and show the code are
 * also used by the email registration's LoadTask. The code is kept in a field between the
 * background step and the UI step. The screen's task slot is cleared whether the task ends or is
 * cancelled.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.view.View;

import com.lenovo.lsf.lenovoid.userauth.AccountService;

import java.security.SecureRandom;

/**
 * Loads the picture code of the real-name screen's dialog: the sign-in service issues the code and
 * checks the answer typed; it is drawn here.
 */
public class ImageCodeTask extends AsyncTask<Void, Void, Bitmap> {

    /**
     * One shared generator supplies the noise-line positions and colors, the character colors and
     * the vertical jitter.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private final RealnameAuthActivity activity;
    private String code;

    public ImageCodeTask(RealnameAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        // Both the network call and the drawing run here, off the UI thread.
        code = newCaptchaCode();
        return drawCaptcha(code);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        RealnameAuthActivity.clearImageCodeTask(activity);
        showCaptcha(activity.imageCodeView, bitmap, code);
    }

    @Override
    protected void onCancelled() {
        RealnameAuthActivity.clearImageCodeTask(activity);
    }

    /** 登录服务发的图形验证码；拿不到时为空串 */
    static String newCaptchaCode() {
        // optString gives an empty string, never null, when the reply has no "code", so
        // drawCaptcha always gets a string.
        return AccountService.call("code", "kind", "picture", "to", "picture").optString("code");
    }

    /** 白底、带干扰线的验证码图片 */
    static Bitmap drawCaptcha(String code) {
        int width = 200;
        int height = 80;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        line.setStrokeWidth(2);
        // Six lines whose ends fall anywhere in the 200x80 image; each color component stays below
        // 200, so no line is pure white on the white ground.
        for (int i = 0; i < 6; i++) {
            line.setColor(Color.rgb(RANDOM.nextInt(200), RANDOM.nextInt(200), RANDOM.nextInt(200)));
            canvas.drawLine(RANDOM.nextInt(width), RANDOM.nextInt(height),
                    RANDOM.nextInt(width), RANDOM.nextInt(height), line);
        }
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setTextSize(48);
        text.setFakeBoldText(true);
        for (int i = 0; i < code.length(); i++) {
            // Characters get darker colors than the lines, with each component below 150.
            text.setColor(Color.rgb(RANDOM.nextInt(150), RANDOM.nextInt(150), RANDOM.nextInt(150)));
            // Each character is drawn on its own at x = 16 + 36i, so the third one (i = 2) lands
            // at x = 88. The baseline is 56 plus a jitter from -6 to 5, which puts it between 50
            // and 61.
            canvas.drawText(String.valueOf(code.charAt(i)), 16 + i * 36, 56 + RANDOM.nextInt(12) - 6, text);
        }
        return bitmap;
    }

    /** 显示验证码图片 */
    static void showCaptcha(android.widget.ImageView view, Bitmap bitmap, String code) {
        // A missing view or bitmap leaves the view exactly as it was.
        if (view == null || bitmap == null) {
            return;
        }
        view.setImageBitmap(bitmap);
        view.setVisibility(View.VISIBLE);
    }
}
