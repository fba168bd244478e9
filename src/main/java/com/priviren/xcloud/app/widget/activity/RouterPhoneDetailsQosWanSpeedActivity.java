/*
 * Shows the router's WAN upload and download bandwidth, lets the user start a speed test, and lets
 * the user enter bandwidth limits by hand. On create the screen asks the router once for the
 * current test state. Starting a test runs a ThreadManager task that asks UBusAPI to start, waits
 * five seconds, then issues a status poll every three seconds until isSpeedTesting is cleared.
 * Each poll is its own task that stores the speeds, clears the flag and calls showSpeed, which
 * formats the speeds on the UI thread. Manual values are range-checked and sent while a progress
 * dialog shows; on success the panel closes and the state is read again.
 */
package com.priviren.xcloud.app.widget.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.interfaces.ProgressDialogTimeOutListener;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.widget.view.XAlertDialog;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.model.routerubus.SpeedTestResponse;

import java.text.DecimalFormat;

/**
 * 设备详情中的带宽测速与手动设置界面
 */
public class RouterPhoneDetailsQosWanSpeedActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Volatile because onDestroy (main thread), the poll tasks and the test loop (worker threads)
     * all touch it. Only startWanSpeedTest sets it true; state 5, state 4 while testing, and
     * onDestroy clear it.
     */
    private volatile boolean isSpeedTesting; //标记是否正在测速
    private TextView setWanSpeedManual; //设置宽带速度 
    private RelativeLayout qosWanSpeedManualSetLayout; //输入宽带速度布局 
    private EditText qosDownloadEtx; //输入下载速度
    private EditText qosUploadEtx;  //输入上传速度
    private TextView qosWanManualSave; //保存
    private TextView qosWanManualCancel; //取消
    /**
     * Both speeds are written only by a state-5 poll, and showSpeed then overwrites each with
     * itself divided by 1024 whenever it is above 1.
     */
    private double curWanUpSpeed; ///当前上传速度
    private double curWanDownSpeed; //当前下载速度
    private Button testWanSpeedBtn; //测速按钮
    /**
     * Filled when Save is pressed and read later by the background task in saveWanSpeed, so they
     * must be set before that task runs.
     */
    private String inPutUpload;
    private String inPutDownload;
    private TextView wanUploadSpeedTvx; //上传速度
    private TextView wanDownloadSpeedTvx; // 下载速度
    /**
     * Created only when null and set back to null only when dismissed while showing, so showDialog
     * never stacks a second progress dialog.
     */
    private XProgressDialog qosDialog;
    private XAlertDialog xAlertDialog;
    private ImageView img_qos_scan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_router_phone_details_qos_wan_speed);
        setToolbarTitle(R.string.qos_wan_speed_test);
        setToolbarBackTransparent();

        initView();
        initEvent();
        // Runs last because the first poll may reach showSpeed, which writes to the text views
        // that initView looks up.
        initData();
    }

    @Override
    protected void onDestroy() {
        // The test loop sees the cleared flag at its next check, up to three seconds later, and
        // then posts the animation stop; a poll already in flight still completes.
        isSpeedTesting = false; //界面销毁时停止轮询
        super.onDestroy();
    }

    private void initView() { //初始化界面
        setWanSpeedManual = (TextView) findViewById(R.id.setWanSpeedManual);
        setWanSpeedManual.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        setWanSpeedManual.getPaint().setAntiAlias(true);
        testWanSpeedBtn = (Button) findViewById(R.id.testWanSpeedBtn);//测试按钮
        wanUploadSpeedTvx = (TextView) findViewById(R.id.wanUploadSpeedTvx);
        wanDownloadSpeedTvx = (TextView) findViewById(R.id.wanDownloadSpeedTvx);
        qosWanSpeedManualSetLayout = (RelativeLayout) findViewById(R.id.qosWanSpeedManualSetLayout);
        qosDownloadEtx = (EditText) qosWanSpeedManualSetLayout.findViewById(R.id.qosDownloadEtx);
        qosUploadEtx = (EditText) qosWanSpeedManualSetLayout.findViewById(R.id.qosUploadEtx);
        qosWanManualSave = (TextView) qosWanSpeedManualSetLayout.findViewById(R.id.qosWanManualSave);
        qosWanManualCancel = (TextView) qosWanSpeedManualSetLayout.findViewById(R.id.qosWanManualCancel);
        img_qos_scan = (ImageView) findViewById(R.id.img_scan);
    }

    private void initEvent() {
        setWanSpeedManual.setOnClickListener(this);
        testWanSpeedBtn.setOnClickListener(this);
        qosWanManualSave.setOnClickListener(this);
        qosWanManualCancel.setOnClickListener(this);
    }


    private void initData() { //获取当前测速状态
        getSpeedTestStatusResponse(); 
    }

    @Override
    public void onClick(View v) { 
        switch (v.getId()) {
            case R.id.setWanSpeedManual:
                showInputEditText(); //显示输入宽带框
                break;
            case R.id.qosWanManualSave:
                getInputWanUpSpeedAndDownloadSpeed(); //获取用户上传和下载的速度
                break;
            case R.id.qosWanManualCancel:
                closeInputEditText();
                break;
            case R.id.testWanSpeedBtn: //点击测速
                // The test starts only from the positive button, and since the dialog cannot be
                // cancelled or dismissed by touching outside, one of the two buttons must be
                // pressed.
                XAlertDialog.Builder mBuilder = new XAlertDialog.Builder(this);
                mBuilder.setPositiveButton(R.string.global_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (xAlertDialog != null) {
                            xAlertDialog.dismiss(); //取消对话框
                            xAlertDialog = null;
                        }
                        startWanSpeedTest(); //开始带宽测试
                    }

                });
                mBuilder.setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (xAlertDialog != null) {
                            xAlertDialog.dismiss();
                            xAlertDialog = null;
                        }
                    }
                });
                xAlertDialog = mBuilder.create();
                xAlertDialog.setCancelable(false);
                xAlertDialog.setMessage(R.string.phone_detail_test_speed_hint);
                xAlertDialog.setCanceledOnTouchOutside(false);
                xAlertDialog.show();
                break;
        }

    }

    private void startWanSpeedTest() { //开始带宽测试
        //开始启动带宽测试动画
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.router_sacn_anim);
        // The scan image shows and animates from here until the worker task posts the stop,
        // whether or not the router accepted the start.
        img_qos_scan.setVisibility(View.VISIBLE);
        img_qos_scan.setAnimation(animation);
        animation.start();

        // Set on the main thread before the task is queued, so the loop's first check already sees
        // true and a state-4 poll from now on shows its error toast.
        isSpeedTesting = true;
        ThreadManager.getInstance().excuteTask(new Runnable() {
            @Override
            public void run() { //具体的带宽测试参数取值
                // The result decides between polling and a failure toast; the first poll comes at
                // least five seconds after this request.
                boolean isSucceed = UBusAPI.startSpeedTest(1);
                try {
                    Thread.sleep(5 * 1000);
                } catch (InterruptedException e) {
                    // An interrupt is only printed and the task carries on as if the wait had
                    // finished.
                    e.printStackTrace();
                }
                if (isSucceed) {
                    // The loop ends when a status poll sees state 5 or 4, or the screen is destroyed,
                    // each of which clears isSpeedTesting. Polls run on separate tasks, so the flag
                    // may change between iterations. One extra poll can start after the result has
                    // already arrived.
                    while (isSpeedTesting) { //当带宽测试返回的状态不再是测试当中，则跳出循环
                        getSpeedTestStatusResponse();
                        try {
                            Thread.sleep(3 * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    XToast.showToast(R.string.phone_detail_open_test_fail, Toast.LENGTH_SHORT);
                }

                //停止带宽测试动画
                if (RouterPhoneDetailsQosWanSpeedActivity.this != null) {
                    // Runs after either branch, so the animation stops after a failed start as
                    // well as after the loop ends.
                    RouterPhoneDetailsQosWanSpeedActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            animation.cancel();
                            img_qos_scan.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取当前测速状态
     */
    private void getSpeedTestStatusResponse() { 
        ThreadManager.getInstance().excuteTask(new Runnable() {
            @Override
            public void run() {
                // A null response is ignored, so a poll that fails to reach the router changes
                // nothing and the loop keeps polling.
                SpeedTestResponse speedTestResponse = UBusAPI.getSpeedtestState();
                if (speedTestResponse != null) {
                    int state = speedTestResponse.getState();
                    switch (state) {
                        // State 5 ends the test with its speeds and state 4 (a test error) ends it
                        // with a toast. Any other state, and a null response, leaves the flag and
                        // the speeds as they were, so polling continues.
                        case 5: //测速结束
                            // Cleared even when no test is running, so the poll from initData or
                            // after a manual save also shows the speeds of the last finished test.
                            isSpeedTesting = false;
                            curWanUpSpeed = speedTestResponse.getUpband();
                            curWanDownSpeed = speedTestResponse.getDownband();

                            showSpeed();
                            break;
                        case 4: //测速出错
                            // The toast appears only while a test is running, so opening the
                            // screen after an earlier failed test stays silent.
                            if (isSpeedTesting) {
                                isSpeedTesting = false;
                                XToast.showToast(R.string.phone_detail_test_error, Toast.LENGTH_SHORT);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Converts each speed by dividing by 1024. Example: 2048 takes the first branch and shows "2.0
     * Mbps"; 512 takes the last branch, becomes 0.5, and shows "0.5 Mbps"; 1 or less shows the
     * fixed text "0.1 Mbps". It runs on the UI thread of the activity returned by
     * global.getCurActivity().
     */
    private void showSpeed() {
        global.getCurActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This pattern gives no digit before the point for values under one, so 0.5
                // formats as ".5"; the last branch of each block adds the "0" in front.
                DecimalFormat df = new DecimalFormat("#.0");
                if (curWanUpSpeed >= 1024) {
                    curWanUpSpeed = curWanUpSpeed / 1024;
                    wanUploadSpeedTvx.setText(df.format(curWanUpSpeed) + " Mbps");
                } else if (curWanUpSpeed <= 1) {
                    wanUploadSpeedTvx.setText("0.1" + " Mbps");
                } else {
                    curWanUpSpeed = curWanUpSpeed / 1024;
                    wanUploadSpeedTvx.setText("0" + df.format(curWanUpSpeed) + " Mbps");
                }

                //当前下载速度
                if (curWanDownSpeed >= 1024) {
                    curWanDownSpeed = curWanDownSpeed / 1024;
                    wanDownloadSpeedTvx.setText(df.format(curWanDownSpeed) + " Mbps");
                } else if (curWanDownSpeed <= 1) {
                    wanDownloadSpeedTvx.setText("0.1" + " Mbps");
                } else {
                    curWanDownSpeed = curWanDownSpeed / 1024;
                    wanDownloadSpeedTvx.setText("0" + df.format(curWanDownSpeed) + " Mbps");
                }

            }
        });

    }


    /**
     * Only the first call while qosDialog is null builds a dialog; later calls, including their
     * message and timeout, are ignored until it is cleared. When the timeout passed to setTimeout
     * fires, the listener shows the set-failure toast.
     */
    private void showDialog(final String msg, final int time) {
        global.getCurActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (qosDialog == null) {
                    qosDialog = new XProgressDialog(global.getCurActivity());
                    qosDialog.setMessage(msg);
                    qosDialog.setCancelable(false);
                    qosDialog.setTimeout(time);
                    qosDialog.setWindowSize((int) (ScreenUtils.getScreenWidth(global.getCurActivity()) * 0.33f),
                            (int) (ScreenUtils.getScreenHeigth(global.getCurActivity()) * 0.18f));
                    qosDialog.setCanceledOnTouchOutside(false);
                    qosDialog.setOnProgressDialogTimeOutListener(new ProgressDialogTimeOutListener() {
                        @Override
                        public void onTimeOut(boolean isTimeOut) { 
                            if (isTimeOut) {
                                XToast.showToast(R.string.phone_detail_set_fail1, Toast.LENGTH_SHORT);
                            }

                        }
                    });
                    qosDialog.show();
                }
            }
        });
    }

    /**
     * A dialog that exists but is not showing is kept, and showDialog will then create no new one.
     */
    private void closeDialog() { //关闭Dialog框
        global.getCurActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (qosDialog != null) {
                    if (qosDialog.isShowing()) {
                        qosDialog.dismiss();
                        qosDialog = null;
                    }

                }
            }
        });
    }

    /**
     * Shows the manual-input panel and flips the keyboard, which closeInputEditText flips back.
     */
    private void showInputEditText() { //弹出输入框
        global.getCurActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                qosWanSpeedManualSetLayout.setVisibility(View.VISIBLE);
                qosWanSpeedManualSetLayout.setFocusable(true);
                popupKeyboard(); //弹出键盘
            }
        });
    }

    private void closeInputEditText() {
        global.getCurActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Toggles rather than hides, so this closes the keyboard only if the matching open
                // call left it showing.
                popupKeyboard();
                qosWanSpeedManualSetLayout.setVisibility(View.GONE);
            }
        });
    }

    private void popupKeyboard() { //切换键盘显示状态
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown, so
        // calls must come in open/close pairs.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void getInputWanUpSpeedAndDownloadSpeed() { //获取用户输入上传和下载速度
        inPutUpload = qosUploadEtx.getText().toString();
        inPutDownload = qosDownloadEtx.getText().toString();

        // Both fields must be filled before any range check. Limits are inclusive: download 1 to
        // 2048 and upload 1 to 1024, so a download of 2048 passes and 2049 is rejected.
        if (TextUtils.isEmpty(inPutUpload) || TextUtils.isEmpty(inPutDownload)) {
            XToast.showToast(R.string.phone_detail_input_empty, Toast.LENGTH_SHORT);
            return;
        }

        if (Integer.parseInt(inPutDownload) < 1 || Integer.parseInt(inPutDownload) > 2048) {
            XToast.showToast(R.string.phone_detail_download_format, Toast.LENGTH_SHORT);
            return;
        }

        if (Integer.parseInt(inPutUpload) < 1 || Integer.parseInt(inPutUpload) > 1024) {
            XToast.showToast(R.string.phone_detail_upload_format, Toast.LENGTH_SHORT);
            return;
        }

        // The dialog appears before the request is queued, so it covers the whole network call; 30
        // is passed to the dialog's setTimeout.
        showDialog(getString(R.string.global_saving), 30);
        saveWanSpeed();
    }


    private void saveWanSpeed() {
        ThreadManager.getInstance().excuteTask(new Runnable() {
            @Override
            public void run() {
                // Checked again on the worker thread because the fields are read here, after the
                // task was queued.
                if (!TextUtils.isEmpty(inPutUpload) && !TextUtils.isEmpty(inPutDownload)) {
                    boolean flag = UBusAPI.setSmartqosBandwidth(inPutUpload, inPutDownload);
                    // On success the dialog and panel close and the state is read again; on
                    // failure only the dialog closes, leaving the panel and its values open for
                    // another try.
                    if (flag) {
                        XToast.showToast(R.string.phone_detail_set_success, Toast.LENGTH_SHORT);
                        closeDialog();
                        closeInputEditText();
                        // If the router reports state 5 the latest test speeds are shown again.
                        getSpeedTestStatusResponse();
                    } else {
                        XToast.showToast(R.string.phone_detail_set_fail1, Toast.LENGTH_SHORT);
                        closeDialog();
                    }
                }
            }
        });
    }
}
