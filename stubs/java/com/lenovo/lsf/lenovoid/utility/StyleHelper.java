// Stand-in for the Lenovo ID SDK, which no registry serves: written from its callers; a sign-in service is not rebuilt.
package com.lenovo.lsf.lenovoid.utility;

import android.app.Activity;

/**
 * 绑定页的样式工具；替身只记下所属页面，样式由 LenovoSettingUtils 设置。
 */
public class StyleHelper {

    private final Activity activity;

    public StyleHelper(Activity activity) {
        this.activity = activity;
    }
}
