/*
 * Lets a logged-in user turn download-task notifications on or off. The choice is stored per user
 * id through SettingDBHelper and copied to the static CheckDownloadTaskService.gb_NeedNotify. Each
 * onResume loads the stored value into the checkbox; if the user has no stored record, it defaults
 * to on and writes a new record. Each checkbox change updates the flag and writes the record
 * again.
 */
package com.priviren.xcloud.app.widget.activity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.manager.UMengManager;
import com.priviren.xcloud.app.widget.service.CheckDownloadTaskService;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.datebases.SettingDBHelper;
import com.priviren.xcloud.model.SettingModel;
import com.priviren.xcloud.model.xcloud.User;
import com.priviren.xcloud.tools.XLog;
import com.lidroid.xutils.exception.DbException;

/**
 * @Description:消息通知界面
 */
public class SettingMsgNtfActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    Global global = Global.getInstance();
    CheckBox msgNtfButton;
    User user;
    /**
     * Defaults to true, so notifications count as enabled until a stored value is read.
     */
    boolean isNotyfMsg = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_msg_ntf);
        setToolbarTitle(getResources().getString(R.string.myself_center_msg));
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkDbStatus();
    }

    private void initView() {
        this.msgNtfButton = (CheckBox) findViewById(R.id.msgNtfButton);
    }

    private void initEvent() {
        this.msgNtfButton.setOnCheckedChangeListener(this);
    }

    private void checkDbStatus() {
        this.user = global.getUser();
        if (global.isLogin() && user != null) {
            // The helper is closed in finally even if the read throws; a DbException leaves
            // settingModel null, so it is handled like a missing record.
            SettingDBHelper settingDBHelper = new SettingDBHelper(global.getCurActivity());
            SettingModel settingModel = null;
            try {
                settingModel = settingDBHelper.getSettingInfo(this.user.getUserId());
            } catch (DbException e) {
                XLog.d("获取设置信息出现异常：" + e.getMessage());
            } finally {
                settingDBHelper.close();
            }
            if (settingModel != null) {
                isNotyfMsg = settingModel.isReceive_notify_msg();
                // Calling setChecked with a value different from the current state fires
                // onCheckedChanged. That call records the statistics event and writes the same
                // value back to the database.
                updateUI();
            } else {
                // With no stored record, notifications default to on and a new record is written
                // for this user.
                isNotyfMsg = true;
                msgNtfButton.setChecked(true);
                updataDBThread();
            }
        } else {
            XToast.showToast(R.string.setting_need_login_try_again, 1000);
        }
    }

    private void updateUI() {
        if (isNotyfMsg) {
            msgNtfButton.setChecked(true);
        } else {
            msgNtfButton.setChecked(false);
        }
        // The service reads this static flag, so the loaded value takes effect without saving
        // again.
        CheckDownloadTaskService.gb_NeedNotify = this.isNotyfMsg;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The statistics event is recorded on every change, including changes set from code in
        // checkDbStatus.
        UMengManager.setUMengSatisticsCount(this, 48, 68);
        if (isChecked) {
            isNotyfMsg = true;
            CheckDownloadTaskService.gb_NeedNotify = true;
        } else {
            isNotyfMsg = false;
            CheckDownloadTaskService.gb_NeedNotify = false;
        }
        updataDBThread();
    }

    /**
     * Synchronized on the activity so that two writes cannot interleave. It updates the user's
     * existing record, or creates one with the user id, then closes the helper in finally.
     */
    private synchronized void updataDBThread() {
        SettingDBHelper settingDBHelper = new SettingDBHelper(this);
        if (this.user != null) {
            try {
                SettingModel settingModel = settingDBHelper.getSettingInfo(this.user.getUserId());
                if (settingModel != null) {
                    settingModel.setReceive_notify_msg(isNotyfMsg);
                    settingDBHelper.saveOrUpdate(settingModel);
                } else {
                    settingModel = new SettingModel();
                    settingModel.setUser_id(this.user.getUserId());
                    settingModel.setReceive_notify_msg(isNotyfMsg);
                    settingDBHelper.saveOrUpdate(settingModel);
                }
            } catch (DbException e) {
                XLog.d("获取设置信息出现异常：" + e.getMessage());
            } finally {
                settingDBHelper.close();
            }
        } else {
            // Without a loaded user, nothing is written and only the login-required toast is
            // shown.
            XToast.showToast(R.string.setting_need_login_try_again, 1000);
        }
    }
}
