/*
 * Shows the account name passed in, the cached nickname and the cached avatar, and lets the user
 * save a new nickname. A save is first checked on the device, then sent to the sign-in service on
 * a new thread with the stored login ticket. Only on success is the nickname written to the local
 * cache and the screen closed. On failure the screen stays open and shows a toast.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.userauth.AccountService;
import com.lenovo.lsf.lenovoid.userauth.AccountStore;
import com.lenovo.lsf.lenovoid.utility.PreferenceHelper;
import com.lenovo.lsf.lenovoid.utility.ToastUtil;

import java.io.File;

/**
 * Personal information: avatar, account ("current_account" extra) and nickname. The nickname is
 * saved with the account on the sign-in service and cached as "nick_name" (the signed-in
 * account's, as the account page last read it), which this screen shows to edit.
 */
public class MyselfInformationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Measured in Java chars after trimming: a 20-char name is saved, a 21-char name is refused.
     */
    private static final int MAX_NICKNAME_LENGTH = 20;

    private EditText nickNameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId("com_lenovo_lsf_activity_myself_information"));
        ImageView avatar = (ImageView) findViewById(getViewId("iv_myself_avatar"));
        TextView account = (TextView) findViewById(getViewId("tv_myself_account"));
        nickNameEdit = (EditText) findViewById(getViewId("et_myself_nickname"));
        Button saveButton = (Button) findViewById(getViewId("btn_myself_save"));

        account.setText(getIntent().getStringExtra("current_account"));
        // Pre-filled from the cache; with no cached value the field starts empty.
        nickNameEdit.setText(new PreferenceHelper(this).getString("nick_name", ""));
        // Puts the cursor at the end so typing appends to the current name.
        nickNameEdit.setSelection(nickNameEdit.length());
        // The same cache file LoadAvatarRunnable reads, decoded here on the UI thread. A missing
        // or undecodable file keeps the layout's own image.
        File cached = LoadAvatarRunnable.cacheFile(this);
        if (cached.isFile()) {
            Bitmap bitmap = BitmapFactory.decodeFile(cached.getAbsolutePath());
            if (bitmap != null) {
                avatar.setImageBitmap(bitmap);
            }
        }
        saveButton.setOnClickListener(this);
    }

    @Override
    public String getTitleText() {
        return getString(getStringId("string_myself_information"));
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view are ignored.
        if (v.getId() != getViewId("btn_myself_save")) {
            return;
        }
        // Trimmed, so "  Tom  " is saved as "Tom" and a name of spaces alone counts as empty.
        final String nickName = nickNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            ToastUtil.showErrorToast(this, "com_lenovo_lsf_string_nickname_empty");
            return;
        }
        if (nickName.length() > MAX_NICKNAME_LENGTH) {
            ToastUtil.showErrorToast(this, "com_lenovo_lsf_string_nickname_too_long");
            return;
        }
        // The ticket is read on the UI thread before the request thread starts.
        final String tgt = AccountStore.getTgt(this);
        // saved with the account on the sign-in service (off the main thread); "nick_name" caches it here
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean saved = AccountService.ok(AccountService.call("nickname", "tgt", tgt, "nickname", nickName));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A refused save leaves the local cache unchanged and keeps the screen
                        // open.
                        if (!saved) {
                            ToastUtil.showErrorToast(MyselfInformationActivity.this, "alter_fail");
                            return;
                        }
                        // Written only after the service has accepted the name; apply stores it
                        // asynchronously.
                        getSharedPreferences(AccountStore.PREFS_NAME, Context.MODE_PRIVATE).edit()
                                .putString("nick_name", nickName)
                                .apply();
                        ToastUtil.showToast(MyselfInformationActivity.this, "com_lenovo_lsf_string_saved");
                        // The screen closes only after a successful save.
                        finish();
                    }
                });
            }
        }).start();
    }
}
