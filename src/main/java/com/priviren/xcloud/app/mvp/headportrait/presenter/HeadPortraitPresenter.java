/*
 * Loads the signed-in user's avatar and a blurred copy and hands both to an IHeadPortraitUI.
 * loadHeadPortrait stores the view and fills the two cache paths, then calls
 * performLoadHeadPortrait. performLoadHeadPortrait reads the cached files, or fetches the avatar
 * through LenovoManager and writes both images back. The view and paths are shared fields, so
 * loadHeadPortrait must run before any direct call to performLoadHeadPortrait.
 */
package com.priviren.xcloud.app.mvp.headportrait.presenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.manager.LenovoManager;
import com.priviren.xcloud.app.mvp.headportrait.iview.IHeadPortraitUI;
import com.priviren.xcloud.app.tools.FastBlur;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class HeadPortraitPresenter {

    private Global global = Global.getInstance();
    private IHeadPortraitUI headPortraitView;
    /**
     * Filled only when one of the two is empty and LenovoManager reports a login. Once both are
     * set they are reused, so they keep the account name they were built with.
     */
    public String mAvatar_Path;
    public String mBlurImgPath;

    public void loadHeadPortrait(IHeadPortraitUI headPortraitView){
        this.headPortraitView  = headPortraitView;
        if (TextUtils.isEmpty(mAvatar_Path) || TextUtils.isEmpty(mBlurImgPath)) {
            Activity activity = Global.getInstance().getCurActivity();
            if (LenovoManager.getInstance().getLoginState(activity)) {
                String accountName = LenovoManager.getInstance().getUserName(activity);
                // API 21 and up use the internal files dir and older versions the external files
                // dir. Both use a .lenovo subfolder, e.g. name.jpg and name_blur.jpg for account
                // "name".
                if (Build.VERSION.SDK_INT >= 21) {
                    String dir = activity.getFilesDir().getAbsolutePath();
                    mAvatar_Path = dir + "/.lenovo/" + accountName + ".jpg";
                    mBlurImgPath = dir + "/.lenovo/" + accountName + "_blur.jpg";
                } else {
                    String dir = activity.getExternalFilesDir(null).getAbsolutePath();
                    mBlurImgPath = dir + "/.lenovo/" + accountName + "_blur.jpg";
                    mAvatar_Path = dir + "/.lenovo/" + accountName + ".jpg";
                }
            }
        }
        performLoadHeadPortrait();
    }




    /**
     * Does nothing unless Global reports a login. A decodable cached avatar is shown with the
     * cached blur, or with a fresh FastBlur copy when the blur file does not decode.
     */
    public synchronized void performLoadHeadPortrait(){
        if (global.isLogin()) {
            Bitmap bitmap = BitmapFactory.decodeFile(mAvatar_Path);
            if (bitmap != null) {
                Bitmap blurBitmap = BitmapFactory.decodeFile(mBlurImgPath);
                if (blurBitmap == null) {
                    blurBitmap = FastBlur.doBlur(bitmap, 10, false);
                    File file = new File(mBlurImgPath);
                    file.mkdir();
                }
                headPortraitView.showHeadPortrait(bitmap, blurBitmap);
            } else {
                // The lock covers only this call, not the callback if LenovoManager fires it after
                // the method returns.
                LenovoManager.getInstance().getUserAvatar(global.getCurActivity(), new LenovoManager.LenovoUkiInfoCallback() {
                    @Override
                    public void result(Bitmap bitmap) {
                        if (bitmap != null) {
                            Bitmap blurBitmap = FastBlur.doBlur(bitmap, 10, false);
                            headPortraitView.showHeadPortrait(bitmap, blurBitmap);
                            // Both images are saved as JPEG quality 100, so the next load decodes
                            // them instead of fetching; only FileNotFoundException is caught.
                            try {
                                OutputStream outputStream1 = new FileOutputStream(mAvatar_Path);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream1);
                                OutputStream outputStream2 = new FileOutputStream(mBlurImgPath);
                                blurBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream2);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * center-crop
     */
    public static Bitmap centerSquareScaleBmp(Bitmap srcBmp) {
        // Keeps the middle 5/7 of the width and 4/7 of the height: a 700x700 source gives x=100,
        // y=150 and a 500x400 result.
        int bmpW = srcBmp.getWidth();
        int bmpH = srcBmp.getHeight();
        int x = (bmpW - (bmpW * 5 / 7)) / 2;
        int y = (bmpH - (bmpH * 4 / 7)) / 2;
        int width = bmpW * 5 / 7;
        int height = bmpH * 4 / 7;
        Bitmap scleBmp = Bitmap.createBitmap(srcBmp, x, y, width, height);
        // The source is recycled unless createBitmap returned it itself, so callers must not reuse
        // srcBmp.
        if (srcBmp == scleBmp) {
            return srcBmp;
        }
        if (!srcBmp.isRecycled()) {
            srcBmp.recycle();
        }
        return scleBmp;
    }
}
