/*
 * Has no screen of its own: each incoming Intent, first or reused, is handed to WeChatAPI and the
 * activity finishes at once.
 */
package com.priviren.xcloud.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.priviren.newifi.bridge.wechat.WeChatAPI;

/**
 * 微信授权登录后回到本应用的入口：把微信发来的结果交给微信 SDK（回调 WeChatAPI），随即关闭。
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatAPI.getInstance().handleIntent(this, getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new Intent so a later getIntent returns it rather than the one that started
        // the activity.
        setIntent(intent);
        WeChatAPI.getInstance().handleIntent(this, intent);
        finish();
    }
}
