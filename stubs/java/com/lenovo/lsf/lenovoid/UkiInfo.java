// Stand-in for the Lenovo ID SDK, which no registry serves: written from its callers; a sign-in service is not rebuilt.
package com.lenovo.lsf.lenovoid;

import android.graphics.Bitmap;

/**
 * 用户资料。本地账号没有头像，所以 getAvatar() 返回 null。
 */
public class UkiInfo {

    private final Bitmap avatar;

    UkiInfo(Bitmap avatar) {
        this.avatar = avatar;
    }

    public Bitmap getAvatar() {
        return avatar;
    }
}
