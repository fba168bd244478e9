/*
 * Binds a wallet address to the signed-in user's account, and asks for an SMS code first when the
 * account has a phone number. initData sets hasCode from the user's phone number. Without a
 * number, the code row is hidden and a link opens a dialog that starts BindMobilePhoneNumActivity;
 * a RESULT_OK from that screen shows the code row. getSmsCode requests a code on a worker thread
 * and stores the returned smsid, while mHandler counts down on the button. check validates the
 * input, then calls GoldMineAPI.bindWallet on a worker thread and finishes with RESULT_OK when the
 * error code is "0".
 */
package com.priviren.xcloud.app.widget.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.tools.WalletAccountFilter;
import com.priviren.xcloud.app.widget.view.XAlertDialog;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.correspondence.router.GoldMineAPI;
import com.priviren.xcloud.model.HttpBaseModel;
import com.priviren.xcloud.model.sms.SmsInfoModel;
import com.priviren.xcloud.model.xcloud.User;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 绑定区块链钱包
 */
@ContentView(R.layout.activity_gold_mine_bind)
public class GoldMineBindActivity extends BaseActivity {
    @ViewInject(R.id.goldMineBindAccountEt)
    private EditText goldMineBindAccountEt;
    @ViewInject(R.id.goldMineInputCodeLayout)
    private RelativeLayout goldMineInputCodeLayout;
    @ViewInject(R.id.goldMineBindCodeEt)
    private EditText goldMineBindCodeEt;
    @ViewInject(R.id.goldMineBindGetCodeBtn)
    private Button goldMineBindGetCodeBtn;
    @ViewInject(R.id.goldMineBindPhoneTv)
    private TextView goldMineBindPhoneTv;
    @ViewInject(R.id.imgCardIdHelp)
    private ImageView imgCardIdHelp;

    /**
     * Seconds left on the resend button. getSmsCode sets it to 59, and the TIMER message counts it
     * down once per second.
     */
    private int time;
    private static final int TIMER = 1;
    private static final int REFRESH_CODE = 2;
    private XProgressDialog progressDialog;

    /**
     * Id returned by a successful sendSms call. It stays null until a code has been requested, and
     * check refuses to submit while hasCode is true and this is empty.
     */
    private String smsid;
    private boolean hasCode;// 是否绑定手机号，没绑定提示绑定手机，绑定后跳转过来的

    /**
     * Runs on the thread that created the activity, so both cases may touch the button directly
     * even when a worker thread sent the message.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case TIMER:
                // Trace from time = 59: the labels run "59S" down to "0S", one per second, leaving
                // time at -1. The next tick, about 60 s after the first, takes the else branch and
                // turns the button back on.
                if (time >= 0) {
                    goldMineBindGetCodeBtn.setText(time + "S");
                    time--;
                    mHandler.sendEmptyMessageDelayed(TIMER, 1000);
                } else {
                    mHandler.sendEmptyMessage(REFRESH_CODE);
                }
                break;
            case REFRESH_CODE:
                // Removing any pending TIMER lets a failed SMS request cut the countdown short.
                // Without it the countdown would keep overwriting the retry label.
                mHandler.removeMessages(TIMER);
                goldMineBindGetCodeBtn.setEnabled(true);
                goldMineBindGetCodeBtn.setText(R.string.retry_get_sms_code_text);
                break;
            default:
                break;
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);

        setToolbarTitle(R.string.gold_mine_bind_title);
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        InputFilter[] filters = { new WalletAccountFilter() };
        goldMineBindAccountEt.setFilters(filters);

        // If there is no user, hasCode stays false and neither view's visibility is changed, so
        // the layout defaults apply.
        User app = Global.getInstance().getUser();
        if (app != null) {
            String phone = app.authMobliePhone;
            if (TextUtils.isEmpty(phone)) {
                hasCode = false;
                goldMineInputCodeLayout.setVisibility(View.GONE);
                goldMineBindPhoneTv.setVisibility(View.VISIBLE);
            } else {
                hasCode = true;
                goldMineBindPhoneTv.setVisibility(View.GONE);
                goldMineInputCodeLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @OnClick(value = { R.id.goldMineBindPhoneTv, R.id.goldMineBindGetCodeBtn, R.id.goldMineBindBtn, R.id.imgCardIdHelp })
    private void onClick(View view) {
        switch (view.getId()) {
        case R.id.goldMineBindPhoneTv:
            showBindPhoneDialog();
            break;
        case R.id.goldMineBindGetCodeBtn:
            getSmsCode();
            break;
        case R.id.goldMineBindBtn:
            check();
            break;
        case R.id.imgCardIdHelp:
            Intent intent = new Intent(this, LocalWebViewActivity.class);
            intent.putExtra("title", R.string.bind_addr_help);
            // The title extra is passed as a string resource id, not as text.
            intent.putExtra("url", "http://www.help-center.example/data/accountBindHelp.html");
            startActivity(intent);
            break;
        default:
            break;
        }
    };

    /**
     * 检查
     */
    private void check() {
        final String address = goldMineBindAccountEt.getText().toString();
        final String code = goldMineBindCodeEt.getText().toString();

        if (TextUtils.isEmpty(address)) {
            XToast.showToast(R.string.gold_mine_bind_account_empty, 3000);
            return;
        }

        // The address must be exactly 42 characters; any other length is rejected before the
        // network call.
        if (address.length() != 42) {
            XToast.showToast(R.string.gold_mine_bind_account_error, 3000);
            return;
        }

        // The code checks only apply when the account has a phone number. Otherwise smsid may
        // still be null and code may be empty, and both are passed to bindWallet unchanged.
        if (hasCode) {
            if (TextUtils.isEmpty(smsid)) {
                XToast.showToast(R.string.please_get_sms_code, 3000);
                return;
            }
            if (TextUtils.isEmpty(code)) {
                XToast.showToast(R.string.gold_mine_bind_code_empty, 3000);
                return;
            }

            if (code.length() != 6) {
                XToast.showToast(R.string.gold_mine_bind_code_error, 3000);
                return;
            }
        }

        // The dialog opens on the UI thread before the request starts; the worker closes it
        // through closeDialog.
        showProgressDialog();

        ThreadManager.getInstance().excuteTask(new Runnable() {

            @Override
            public void run() {

                try {
                    HttpBaseModel result = GoldMineAPI.bindWallet(global.getUser(), address, smsid, code);

                    // The dialog closes before the result is checked, so it closes on both success
                    // and server error. It does not close when bindWallet throws.
                    closeDialog();

                    if (result != null) {
                        // The server reports success with error code "0"; any other code has its
                        // message shown as a toast.
                        if ("0".equals(result.getErrorcode())) {
                            XToast.showToast(R.string.global_bind_success_txt, 3000);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            XToast.showToast(result.getErrormsg(), 3000);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    XToast.showToast(R.string.global_bind_fail_txt, 3000);
                }
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getSmsCode() {
        ThreadManager.getInstance().excuteTask(new Runnable() {

            @Override
            public void run() {
                try {
                    // The code request is keyed by the user's email. If getUser() returns null,
                    // the exception path re-enables the button.
                    HttpBaseModel<SmsInfoModel> map = GoldMineAPI.sendSms(global.getUser().getUserEmail());
                    if (map != null) {
                        if ("0".equals(map.getErrorcode())) {
                            // Because smsid is set here, check accepts the form only after a send
                            // has succeeded.
                            smsid = map.getData().smsid;
                        } else {
                            XToast.showToast(map.getErrormsg(), 3000);
                            mHandler.sendEmptyMessage(REFRESH_CODE);
                        }
                    } else {
                        mHandler.sendEmptyMessage(REFRESH_CODE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(REFRESH_CODE);
                }
            }
        });
        // These steps run right after the task is queued, so the countdown starts and the button
        // is disabled before the request finishes. Any failure path sends REFRESH_CODE to undo
        // this.
        time = 59;
        mHandler.sendEmptyMessage(TIMER);
        goldMineBindGetCodeBtn.setEnabled(false);
    }

    /**
     * 绑定手机号
     */
    private void showBindPhoneDialog() {
        XAlertDialog.Builder mBuilder = new XAlertDialog.Builder(this);
        mBuilder.setTitle(R.string.gold_mine_bind_phone);
        mBuilder.setMessage(R.string.gold_mine_bind_phone_hint);

        // 取消
        mBuilder.setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // 去绑定
        mBuilder.setPositiveButton(R.string.global_btn_bind, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, int which) {

                dialog.dismiss();
                Intent intent = new Intent(GoldMineBindActivity.this, BindMobilePhoneNumActivity.class);
                // Request code 100 is not checked in onActivityResult, which acts on any
                // RESULT_OK.
                startActivityForResult(intent, 100);
            }
        });

        XAlertDialog dialog = mBuilder.create();
        dialog.show();
    }

    /**
     * 显示dialog
     */
    private void showProgressDialog() {
        // The dialog is created once and reused on later binds; only its message is set on each
        // show.
        if (progressDialog == null) {
            progressDialog = new XProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setTimeout(30);
            progressDialog.setWindowSize((int) ScreenUtils.dp2px(this, 100), (int) ScreenUtils.dp2px(this, 100));
        }
        progressDialog.setMessage(R.string.download_bindding);
        progressDialog.show();
    }

    /**
     * 取消dialog
     */
    private void closeDialog() {

        // Posted to the UI thread because check calls this from its worker thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any RESULT_OK, whatever its request code, switches the form into code-required mode,
        // matching what initData does for a user who already has a phone number.
        if (resultCode == RESULT_OK) {// 绑定手机号
            hasCode = true;
            goldMineBindPhoneTv.setVisibility(View.GONE);
            goldMineInputCodeLayout.setVisibility(View.VISIBLE);
        }
    }
}
