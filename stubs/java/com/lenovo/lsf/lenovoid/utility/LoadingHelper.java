// Stand-in for the Lenovo ID SDK, which no registry serves: written from its callers; a sign-in service is not rebuilt.
package com.lenovo.lsf.lenovoid.utility;

import android.app.Activity;

/**
 * 确认页的加载提示工具；替身只记下所属页面。
 */
public class LoadingHelper {

    private final Activity activity;

    public LoadingHelper(Activity activity) {
        this.activity = activity;
    }
}
