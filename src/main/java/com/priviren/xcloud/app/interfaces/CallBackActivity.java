/*
 * Callback contract whose one method receives an Android Activity and returns nothing.
 */
package com.priviren.xcloud.app.interfaces;

import android.app.Activity;

public interface CallBackActivity {
    void call(Activity activity);
}
