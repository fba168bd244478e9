/*
 * View side of the avatar screen: shows bitmaps, a path or the default image, or a no-login or
 * no-Wi-Fi dialog.
 */
package com.priviren.xcloud.app.mvp.headportrait.iview;

import android.graphics.Bitmap;

public interface IHeadPortraitUI {
    void showHeadPortrait(Bitmap headBmp, Bitmap gaosiBmp);

    void showDefaultHeadPortrait();

    void showHeadPortrait(String path);

    void showUnloginDialog();

    void showNoWifiDialog();
}
