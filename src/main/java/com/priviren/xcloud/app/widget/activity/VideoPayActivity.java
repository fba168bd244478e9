/*
 * Payment screen for one video: shows the title and diamond price from the intent and charges the
 * current user when Pay or Retry is tapped. ShopRecordAPI.payVideo runs on a ThreadManager worker,
 * and its BaseResponse is handled back on the UI thread. Success means isSuccess() plus error code
 * "0": the screen counts down and closes with RESULT_OK. Any other result shows the server's
 * message and either offers recharge for code "105" or re-enables Pay. Closing or pressing Back
 * also returns RESULT_OK, but only after a successful payment.
 */
package com.priviren.xcloud.app.widget.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.widget.view.MyProgressStatusView;
import com.priviren.xcloud.correspondence.router.ShopRecordAPI;
import com.priviren.xcloud.model.xcloud.BaseResponse;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Timer;
import java.util.TimerTask;

@ContentView(R.layout.activity_video_pay)
public class VideoPayActivity extends Activity {

    @ViewInject(R.id.videoPayDetailLayout)
    private LinearLayout videoPayDetailLayout;

    @ViewInject(R.id.videoPayingLayout)
    private LinearLayout videoPayingLayout;

    @ViewInject(R.id.videoPayNameTv)
    private TextView videoPayNameTv;

    @ViewInject(R.id.videoPayAmountTv)
    private TextView videoPayAmountTv;

    @ViewInject(R.id.videoPayBtn)
    private TextView videoPayBtn;

    @ViewInject(R.id.videoPayProgress)
    private MyProgressStatusView videoPayProgress;

    @ViewInject(R.id.videoPayingTv)
    private TextView videoPayingTv;

    @ViewInject(R.id.videoPayResultTv)
    private TextView videoPayResultTv;

    @ViewInject(R.id.videoPayResultHintTv)
    private TextView videoPayResultHintTv;

    @ViewInject(R.id.videoPayNeedRechargeLayout)
    private LinearLayout videoPayNeedRechargeLayout;

    /**
     * Written on the worker thread and read on the UI thread. It is null until the first payment
     * attempt completes, which is why the close paths check for null.
     */
    private BaseResponse response;

    private String videoId;

    /**
     * Seconds left in the success countdown; paySuccess decrements it once per tick.
     */
    private int time = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initData, because the injected views are null until then.
        ViewUtils.inject(this);
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String diamond = intent.getStringExtra("diamond");
        videoId = intent.getStringExtra("videoid");

        videoPayAmountTv.setText(diamond);
        videoPayNameTv.setText(title);
    }

    /**
     * xUtils registers this private method as the click handler for the four listed views during
     * ViewUtils.inject.
     */
    @OnClick({R.id.videoPayBtn, R.id.videoPayCloseImg, R.id.videoPayRetryBtn, R.id.videoPayRechargeBtn})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.videoPayBtn:
            // Pay and Retry share one path. Disabling videoPayBtn keeps a second request from
            // starting while one is in flight.
            case R.id.videoPayRetryBtn:
                videoPayDetailLayout.setVisibility(View.GONE);
                videoPayingLayout.setVisibility(View.VISIBLE);
                videoPayProgress.loadLoading();
                videoPayBtn.setEnabled(false);
                pay();
                break;
            case R.id.videoPayCloseImg:
                if (response != null && response.isSuccess() && "0".equals(response.getErrorCode())) {
                    setResult(Activity.RESULT_OK);
                }
                finish();
                break;
            case R.id.videoPayRechargeBtn:
                Intent intent = new Intent(this,JewelRechargeActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void pay() {
        ThreadManager.getInstance().excuteTask(new Runnable() {
            @Override
            public void run() {
                // The request sends the current user's name with the videoId read in initData.
                final String account = Global.getInstance().getUser().getUserName();
                response = ShopRecordAPI.payVideo(account, videoId);

                // Views may only be changed on the main thread, so the result is posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // isSuccess() alone does not mean paid: the error code must also be "0",
                        // otherwise the failure path runs.
                        if (response.isSuccess()) {
                            if ("0".equals(response.getErrorCode())) {
                                //支付成功
                                paySuccess();
                            } else {
                                //支付失败
                                payFail();
                            }
                        } else {
                            //支付失败
                            payFail();
                        }
                        // Runs after either outcome: the "paying" text is replaced by the result
                        // title and hint.
                        videoPayingTv.setVisibility(View.GONE);
                        videoPayResultTv.setVisibility(View.VISIBLE);
                        videoPayResultHintTv.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    /**
     * 支付成功，自动关闭
     */
    private void paySuccess() {
        videoPayProgress.loadSuccess();
        final String hint = getString(R.string.video_pay_success_hint);
        videoPayResultTv.setText(getString(R.string.video_pay_success));
        // The Timer runs its task at once and then every 1000 ms, and each tick posts to the UI
        // thread. With time = 5, the hint shows 5, 4, 3, 2, 1 on the first five ticks; on the
        // sixth tick time is 0, so the timer is cancelled and the activity finishes with
        // RESULT_OK.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (time == 0) {
                            timer.cancel();
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            // Post-decrement: the current value is shown first, and only then is
                            // it lowered.
                            videoPayResultHintTv.setText(String.format(hint, time--));
                        }
                    }
                });
            }
        };
        timer.schedule(task, 0, 1000);

    }

    /**
     * 支付失败，允许重试
     */
    private void payFail() {
        videoPayProgress.loadFailure();
        videoPayResultTv.setText(getString(R.string.video_pay_fail));
        // The server's error message is shown as the hint.
        videoPayResultHintTv.setText(response.getErrorMessage());
        if ("105".equals(response.getErrorCode())) {//宝石数不足，前往充值
            videoPayBtn.setVisibility(View.GONE);
            videoPayNeedRechargeLayout.setVisibility(View.VISIBLE);
        } else {
            // For any failure except "105", Pay is shown and enabled again, so the user can retry.
            videoPayNeedRechargeLayout.setVisibility(View.GONE);
            videoPayBtn.setVisibility(View.VISIBLE);
            videoPayBtn.setEnabled(true);
        }
    }

    /**
     * Back finishes the activity and returns RESULT_OK only after a successful payment. The method
     * returns false for every key, including Back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://按了Back键关闭
                if (response != null && response.isSuccess() && "0".equals(response.getErrorCode())) {
                    setResult(Activity.RESULT_OK);
                }
                finish();
                break;

            default:
                break;
        }
        return false;
    }
}
