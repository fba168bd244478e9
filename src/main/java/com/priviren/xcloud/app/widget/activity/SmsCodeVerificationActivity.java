/*
 * Sends a verification code by SMS, checks what the user types, and hands the result to the caller
 * through setResult. Two calls must come in order: requestSmsCode stores the smsid returned by the
 * server, and checkSmsCode will not submit until smsId is non-empty and the input is 6 characters
 * long. A Handler created on the main thread drives the resend button: TIMER messages count down
 * once a second, and REFRESH_CODE re-enables the button when the countdown ends or the request
 * fails. The text watcher, the requesting flag and the error prompt keep the submit button and the
 * messages in step with the input.
 */
package com.priviren.xcloud.app.widget.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.correspondence.router.SmsAPI;
import com.priviren.xcloud.interfaces.HttpCallback;
import com.priviren.xcloud.model.HttpBaseModel;
import com.priviren.xcloud.model.sms.SmsInfoModel;
import com.priviren.xcloud.model.xcloud.User;
import com.priviren.xcloud.tools.XLog;

/**
 * 短信验证界面：提现或解绑微信前向已绑定的手机发送验证码并校验。
 * 启动时 Intent 带 JewelFieldWithdrawActivity.VERIFICATION_TAG（解绑微信或提现），
 * 校验通过后把同一个 tag 和 smsid 放回结果 Intent 并关闭。
 */
public class SmsCodeVerificationActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SmsCodeVerification";

    /** Handler 消息：倒计时、结束倒计时 */
    private static final int TIMER = 0;
    private static final int REFRESH_CODE = 1;

    private TextView tvPhoneNum;
    private EditText edtSmsCode;
    private Button btnGetSmsCode;
    private Button btnOk;
    private TextView tvSmsErrorPrompt;

    /**
     * It is created in initHandler before initView runs. onDestroy empties it of all pending
     * messages.
     */
    private Handler mHandler;

    /** 验证目的：解绑微信或提现 */
    private int verificationTag;
    /** 请求验证码成功后服务器返回的短信 id，为空时不能提交 */
    private String smsId = "";
    /** 倒计时剩余秒数 */
    private int times = 59;
    /** 正在提交验证码，防止重复点击 */
    private boolean requesting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_code_verification);
        setToolbarTitle(R.string.sms_verification_title);

        // The value is -1 when the extra is missing. Any value other than UNBIND_WECHART_VALUE
        // then requests the WITHDRAW code type.
        verificationTag = getIntent().getIntExtra(JewelFieldWithdrawActivity.VERIFICATION_TAG, -1);
        initHandler();
        initView();
    }

    private void initView() {
        tvPhoneNum = (TextView) findViewById(R.id.tv_mobile_phone_num);
        edtSmsCode = (EditText) findViewById(R.id.edtSmsCode);
        btnGetSmsCode = (Button) findViewById(R.id.btnGetSmsCode);
        btnOk = (Button) findViewById(R.id.btnOk);
        tvSmsErrorPrompt = (TextView) findViewById(R.id.tvSmsErrorPrompt);

        User user = global.getUser();
        // With no user or no phone number, the phone line keeps its layout text.
        if (user != null && user.authMobliePhone != null) {
            // 已绑定的手机号（已打码，如 138****5678）
            tvPhoneNum.setText(String.format(getString(R.string.sms_verification_phone), user.authMobliePhone));
        }

        // The button stays disabled until the watcher sees exactly 6 characters.
        btnOk.setEnabled(false);
        btnGetSmsCode.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        edtSmsCode.addTextChangedListener(smsInputWatcher);
    }

    @Override
    public void onClick(View v) {
        closeKeyboard();
        switch (v.getId()) {
            case R.id.btnGetSmsCode:
                requestSmsCode();
                break;
            case R.id.btnOk:
                checkSmsCode();
                break;
            default:
                break;
        }
    }

    /**
     * 请求发送验证码，并开始 60 秒倒计时
     */
    private void requestSmsCode() {
        User user = global.getUser();
        if (user == null) {
            XToast.showToast(R.string.setting_need_login_try_again, Toast.LENGTH_SHORT);
            return;
        }
        // 解绑微信和提现使用不同的验证码类型
        String type = verificationTag == JewelFieldWithdrawActivity.UNBIND_WECHART_VALUE
            ? SmsAPI.UNBIND_WXIN : SmsAPI.WITHDRAW;
        // The countdown starts as soon as the request is sent, not when the reply comes. A failed
        // or empty reply posts REFRESH_CODE, which stops the countdown and re-enables the button.
        try {
            SmsAPI.requestSmsCode(type, user.getUserEmail(), new HttpCallback<HttpBaseModel<SmsInfoModel>>() {
                @Override
                public void onSuccess(HttpBaseModel<SmsInfoModel> model) {
                    if (model != null && model.getData() != null) {
                        smsId = model.getData().smsid;
                    } else {
                        // A reply without data shows the server's message, or empty text when the
                        // model itself is null, and stops the countdown. smsId keeps its earlier
                        // value.
                        XToast.showToast(model != null ? model.getErrormsg() : "", Toast.LENGTH_SHORT);
                        mHandler.sendEmptyMessage(REFRESH_CODE);
                    }
                }

                @Override
                public void onFailure(Exception ex, String result) {
                    XLog.d(TAG, "request sms code failed: " + (ex != null ? ex.getMessage() : result));
                    XToast.showToast(R.string.net_error_txt, Toast.LENGTH_SHORT);
                    mHandler.sendEmptyMessage(REFRESH_CODE);
                }
            });
        } catch (Exception e) {
            XLog.d(TAG, "request sms code error: " + e.getMessage());
            // If sending throws, the method returns before the countdown starts, so the button
            // stays enabled.
            return;
        }
        // For example, 59 gives the labels 59S down to 0S on 60 ticks one second apart. times is
        // then -1, and TIMER posts REFRESH_CODE.
        times = 59;
        btnGetSmsCode.setEnabled(false);
        mHandler.sendEmptyMessage(TIMER);
    }

    /**
     * 校验输入的验证码，通过后返回 smsid
     */
    private void checkSmsCode() {
        if (requesting) {
            return;
        }
        String code = edtSmsCode.getText().toString();
        // A missing smsid is checked before the length, so without a requested code the prompt
        // asks for one whatever was typed.
        if (smsId == null || smsId.equals("")) {
            showPrompt(R.string.please_get_sms_code);
            return;
        }
        // Only the length is checked here; the server decides whether the digits match.
        if (code.length() != 6) {
            showPrompt(R.string.sms_code_error_txt);
            return;
        }
        // The flag is set before the call and cleared in both callbacks and in the catch, so a
        // second tap is ignored while a check is pending.
        requesting = true;
        try {
            SmsAPI.auth_sms_code(smsId, code, new HttpCallback<HttpBaseModel>() {
                @Override
                public void onSuccess(final HttpBaseModel model) {
                    requesting = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only error code "0" counts as success. Any other code, or a null
                            // model, shows an error and keeps the screen open.
                            if (model != null && "0".equals(model.getErrorcode())) {
                                Intent data = new Intent();
                                data.putExtra(JewelFieldWithdrawActivity.VERIFICATION_TAG, verificationTag);
                                data.putExtra("smsid", smsId);
                                setResult(RESULT_OK, data);
                                finish();
                            } else {
                                String msg = model != null ? model.getErrormsg() : null;
                                // A null or empty server message falls back to the generic
                                // wrong-code prompt; otherwise the server's text is shown.
                                if (msg == null || msg.equals("")) {
                                    showPrompt(R.string.sms_code_error_txt);
                                } else {
                                    tvSmsErrorPrompt.setVisibility(View.VISIBLE);
                                    tvSmsErrorPrompt.setText(msg);
                                }
                            }
                        }
                    });
                }

                @Override
                public void onFailure(Exception ex, String result) {
                    requesting = false;
                    XToast.showToast(R.string.net_error_txt, Toast.LENGTH_SHORT);
                }
            });
        } catch (Exception e) {
            requesting = false;
            XLog.d(TAG, "check sms code error: " + e.getMessage());
        }
    }

    private void showPrompt(int resId) {
        tvSmsErrorPrompt.setVisibility(View.VISIBLE);
        tvSmsErrorPrompt.setText(resId);
    }

    private void initHandler() {
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case TIMER:
                        // Each tick shows the current value, decrements it and posts the next
                        // TIMER after 1000 ms. Once times drops below zero, REFRESH_CODE ends the
                        // cycle.
                        if (times >= 0) {
                            btnGetSmsCode.setText(times + "S");
                            times--;
                            mHandler.sendEmptyMessageDelayed(TIMER, 1000);
                        } else {
                            mHandler.sendEmptyMessage(REFRESH_CODE);
                        }
                        break;
                    case REFRESH_CODE:
                        // Removing pending TIMER messages matters when REFRESH_CODE comes from a
                        // failed request mid-countdown. Without it, the next tick would overwrite
                        // the retry label and keep counting.
                        mHandler.removeMessages(TIMER);
                        btnGetSmsCode.setEnabled(true);
                        btnGetSmsCode.setText(R.string.retry_get_sms_code_text);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * 验证码输满 6 位才能提交
     */
    private TextWatcher smsInputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any non-empty input hides a shown error prompt. INVISIBLE keeps the prompt's space,
            // so the layout does not shift.
            if (s.length() > 0 && tvSmsErrorPrompt.getVisibility() == View.VISIBLE) {
                tvSmsErrorPrompt.setVisibility(View.INVISIBLE);
            }
            // Deleting back below 6 characters disables submit again, and typing more than 6
            // disables it as well.
            btnOk.setEnabled(s.length() == 6);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending TIMER and REFRESH_CODE messages so no tick touches the button after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
