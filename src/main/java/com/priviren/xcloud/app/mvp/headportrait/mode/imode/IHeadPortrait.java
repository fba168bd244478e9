/*
 * Avatar model operations: read or save avatar info in the local database, fetch it from the
 * server, download the image, decode a file into a Bitmap, and write a derived bitmap to a file.
 */
package com.priviren.xcloud.app.mvp.headportrait.mode.imode;

import android.graphics.Bitmap;

import com.priviren.xcloud.app.mvp.headportrait.mode.bean.HeadPortraitBean;

public interface IHeadPortrait {
    HeadPortraitBean getHeadInfoFromSQL();
    HeadPortraitBean getHeadInfoFromServer();
    boolean saveHeadInfoToSQL(HeadPortraitBean head);
    HeadPortraitBean downloadHeadImageFromSever(HeadPortraitBean head);
    Bitmap getSrcHeadBmpFromFile(String source);
    void saveGaosiHeadToFile(String localGaosiPath, Bitmap blurBmp);
}
