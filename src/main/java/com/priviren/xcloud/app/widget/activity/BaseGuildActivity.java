/*
 * Base for guide screens that runs Global's resume listener after each resume, sets Global's
 * animation duration to 10 on pause, and consumes the back key so pressing it does nothing.
 */
package com.priviren.xcloud.app.widget.activity;

import android.view.KeyEvent;

import com.priviren.xcloud.app.Global;

public class BaseGuildActivity extends BaseActivity {
    @Override
    protected void onResume() {
        super.onResume();
        Global.getInstance().runResumeListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Global.getInstance().setAnimationDuration(10);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
