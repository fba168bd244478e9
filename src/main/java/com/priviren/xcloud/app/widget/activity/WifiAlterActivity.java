/*
 * Edits the name and password of one Wi-Fi entry received by intent, validates them, asks the user
 * to confirm, and sends the changed entry to the router through UBusAPI on a worker thread.
 * onCreate reads the extras, fills the two fields from them, then wires the toolbar button, the
 * visibility checkbox and the focus listeners. The toolbar button runs submit, which checks the
 * input in a fixed order. Only after confirmation and a connection check does it write the new
 * values into the shared wifiInfo object. On success the same list position and the updated
 * wifiInfo go back with RESULT_OK, so the caller can refresh that row.
 */
package com.priviren.xcloud.app.widget.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.widget.view.MyEditText;
import com.priviren.xcloud.app.widget.view.XAlertDialog;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.model.enumType.CommonCode;
import com.priviren.xcloud.model.routerubus.RouterUbusSetWiFiInfoResponse;
import com.priviren.xcloud.model.routerubus.RouterUbusWiFiInfo;
import com.priviren.xcloud.tools.NetWorkUtil;
import com.priviren.xcloud.tools.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Wifi参数修改页面
 */
public class WifiAlterActivity extends BaseActivity {
    /**
     * Entry received through the "wifi_info" extra; submit's worker changes it in place and
     * returns this same object as the result.
     */
    private RouterUbusWiFiInfo wifiInfo; //wifi信息
    /**
     * Index passed in by the caller and handed back unchanged in the result, so the caller knows
     * which row changed; it is 0 when the extra is missing.
     */
    private int position; //在列表中的位置
    private LinearLayout wifi_alter_name_layout ,wifi_alter_pwd_layout; //wifi信息容器布局
    private MyEditText wifi_alter_name , wifi_alter_pwd; // wifi名字、密码输入
    private CheckBox wifi_alter_pwd_laws; // wifi密码可见性
    private XProgressDialog progressDialog;//正在...加载框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_alter);
        // getIntentData must run before initView, because initView fills the fields from wifiInfo.
        getIntentData();
        initView();
        setEvent();
    }

    /**
     * 获取传递过来的数据
     */
    private void getIntentData() {
        Intent intent = getIntent();
        position = intent.getIntExtra("position", 0);
        wifiInfo = (RouterUbusWiFiInfo) intent.getSerializableExtra("wifi_info");
    }

    /**
     * 初始化View
     */
    private void initView() {
        setToolbarTitle(R.string.wifi_alter_title);
        setToolbarRightTxt(R.string.finish);
        wifi_alter_name_layout = (LinearLayout) findViewById(R.id.wifi_alter_name_layout);
        wifi_alter_pwd_layout = (LinearLayout) findViewById(R.id.wifi_alter_pwd_layout);
        wifi_alter_name = (MyEditText) findViewById(R.id.wifi_alter_name);
        wifi_alter_pwd = (MyEditText) findViewById(R.id.wifi_alter_pwd);
        wifi_alter_pwd_laws = (CheckBox) findViewById(R.id.wifi_alter_pwd_laws);
        //初始化数据
        if (wifiInfo != null) {
            wifi_alter_name.setText(wifiInfo.getWifiSsid());
            wifi_alter_pwd.setText(wifiInfo.getWifiKey());
        }
        Editable etable = wifi_alter_name.getText();
        // Places the cursor after the prefilled name, e.g. after the 8th character for an
        // 8-character SSID, instead of at the start.
        Selection.setSelection(etable, etable.length());
    }

    /**
     * 设置事件
     */
    private void setEvent() {
        //完成
        setToolbarRightTxtEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden for both fields before validation and the dialogs run.
                colseKey(wifi_alter_name);
                colseKey(wifi_alter_pwd);
                try {
                    submit();
                } catch (UnsupportedEncodingException e) {
                    // submit declares UnsupportedEncodingException; here it is only printed, so
                    // the user gets no message in that case.
                    e.printStackTrace();
                }
            }
        });
        //密码可见性
        wifi_alter_pwd_laws.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Class and variation flags occupy separate bits, so adding them equals OR-ing
                    // them; checked shows the password as plain text, unchecked masks it.
                    wifi_alter_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD + InputType.TYPE_CLASS_TEXT);
                } else {
                    wifi_alter_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD + InputType.TYPE_CLASS_TEXT);
                }
                // After the input type changes, the cursor is moved back to the end of the
                // password.
                Editable etable = wifi_alter_pwd.getText();
                Selection.setSelection(etable, etable.length());
            }
        });
        //wifi名字获取焦点与失去焦点
        wifi_alter_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Highlights the surrounding layout while the name field has focus and restores
                // the stroke background when it loses focus.
                if (hasFocus)
                    wifi_alter_name_layout.setBackgroundResource(R.drawable.input_blue_bg);
                else
                    wifi_alter_name_layout.setBackgroundResource(R.drawable.edittext_stroke_drawable);
            }
        });
        //wifi密码获取焦点与失去焦点
        wifi_alter_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    wifi_alter_pwd_layout.setBackgroundResource(R.drawable.input_blue_bg);
                else
                    wifi_alter_pwd_layout.setBackgroundResource(R.drawable.edittext_stroke_drawable);
            }
        });
    }

    /**
     * 提交
     *
     * @throws UnsupportedEncodingException
     */
    private void submit() throws UnsupportedEncodingException {
        // Both values are read once here and captured as finals, so edits made while the confirm
        // dialog is open do not change what gets sent.
        final String name = wifi_alter_name.getText().toString();
        final String pwd = wifi_alter_pwd.getText().toString();

        // Checks run in this order and stop at the first failure with its own toast: empty name,
        // empty password, name over 32 bytes, password outside 8–64 characters, password
        // containing CJK ideographs, then no network.
        if (TextUtils.isEmpty(name)) {
            XToast.showToast(R.string.wifi_alter_name_empty, Toast.LENGTH_SHORT);
            return;
        }

        if (TextUtils.isEmpty(pwd)) {
            XToast.showToast(R.string.wifi_alter_pwd_empty, Toast.LENGTH_SHORT);
            return;
        }

        // The name limit counts bytes via StringUtils.getByteCount, while the password limit below
        // counts chars; e.g. a 7-character password fails the next check and an 8-character one
        // passes it.
        if (StringUtils.getByteCount(name) > 32) {
            XToast.showToast(R.string.wifi_alter_name_format, Toast.LENGTH_SHORT);
            return;
        }
        if (pwd.length() < 8 || pwd.length() > 64) {
            XToast.showToast(R.string.wifi_alter_pwd_format, Toast.LENGTH_SHORT);
            return;
        }
        // Matches any single character in the Unicode range U+4E00 to U+9FA5; find() succeeds if
        // even one such character appears anywhere in the password.
        String pwdRegex = "[\u4e00-\u9fa5]";

        Pattern pattern = Pattern.compile(pwdRegex);
        Matcher matcher = pattern.matcher(pwd);
        //true  包含汉字
        if (matcher.find()) {
            XToast.showToast(R.string.wifi_alter_format, Toast.LENGTH_SHORT);
            return;
        }
        if (NetWorkUtil.getNetStatus(this) == CommonCode.NetworkType.NONE) {
            XToast.showToast(R.string.setting_no_net_hint, Toast.LENGTH_SHORT);
            return;
        }
        // The progress dialog is built here but shown only after the user confirms and the global
        // connection check passes.
        progressDialog = new XProgressDialog(WifiAlterActivity.this);
        progressDialog.setMessage(R.string.alert_loading);
        progressDialog.setCancelable(true);
        progressDialog.setWindowSize((int) ScreenUtils.dp2px(global.getCurActivity(), 100), (int) ScreenUtils.dp2px(global.getCurActivity(), 100));

        XAlertDialog.Builder mBuilder = new XAlertDialog.Builder(WifiAlterActivity.this);
        mBuilder.setMessage(getResources().getString(R.string.setting_operate_hint));
        mBuilder.setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        mBuilder.setPositiveButton(R.string.global_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                // A second, app-level connection check; if it fails, the failure toast is shown
                // and nothing is sent.
                if (!global.isConnected()) {
                    XToast.showToast(R.string.setting_fail, Toast.LENGTH_SHORT);
                } else {
                    progressDialog.show();
                    ThreadManager.getInstance().excuteTask(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The new name and key are written into the shared wifiInfo before
                                // the request, so the object sent is the same one later returned
                                // to the caller.
                                wifiInfo.setWifiSsid(name);
                                wifiInfo.setWifiKey(pwd);
                                RouterUbusSetWiFiInfoResponse response = UBusAPI.getSetWifiInfoResponse(wifiInfo);
                                // Dismissal is posted to the UI thread because this block runs on
                                // the ThreadManager worker.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (progressDialog != null && progressDialog.isShowing())
                                            progressDialog.dismiss();
                                    }
                                });
                                // Success needs both a successful response and the SET_WIFI_OK
                                // status; any other outcome shows the failure toast and leaves the
                                // screen open.
                                if (response.isSuccess() && response.getStatusType() == RouterUbusSetWiFiInfoResponse.StatusErrorType.SET_WIFI_OK) {
                                    XToast.showToast(R.string.setting_success, Toast.LENGTH_SHORT);
                                    Intent intent = new Intent();
                                    intent.putExtra("position", position);
                                    intent.putExtra("wifi_info", wifiInfo);
                                    // Returns the original position with the updated entry so the
                                    // list screen can update that row.
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                } else {
                                    XToast.showToast(R.string.setting_fail, Toast.LENGTH_SHORT);
                                }
                            } catch (Exception e) {
                                // Any exception from the request or the result handling is only
                                // printed.
                                e.printStackTrace();
                            }
                        }

                    });
                }
            }
        });

        XAlertDialog mDlg = mBuilder.create();
        // Touching outside does not close the confirmation; the user must pick cancel or OK.
        mDlg.setCanceledOnTouchOutside(false);
        mDlg.show();
    }


    /**
     * 隐藏键盘
     *
     * @param editText
     */
    private void colseKey(EditText editText) { // 隐藏键盘
        // Hides the soft keyboard using the given field's window token; flag 0 requests no special
        // hide behaviour.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

}
