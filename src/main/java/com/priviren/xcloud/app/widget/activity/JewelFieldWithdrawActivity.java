/*
 * Shows the user's diamond balance and the cash-out options returned by the server, handles
 * binding and unbinding a WeChat account, and submits a withdrawal once an SMS code has been
 * verified. onCreate registers for WeChat login callbacks and calls getWithdrawCashTypeInfo. Its
 * success handler fills in the balance, the bind state and the option grid, and stores in
 * withdrawStatus whether a withdrawal is allowed. The withdraw button and the unbind dialog both
 * open SmsCodeVerificationActivity under one request code, and the VERIFICATION_TAG extra lets
 * onActivityResult tell the two flows apart and pass the returned smsid to the server. After a
 * bind, an unbind or a successful withdrawal the same info is fetched again, and isChanged makes
 * onDestroy ask MinerManager to refresh its screen.
 */
package com.priviren.xcloud.app.widget.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.newifi.bridge.wechat.IWeChatMsgNotify;
import com.priviren.newifi.bridge.wechat.Model.WeChatResponse;
import com.priviren.newifi.bridge.wechat.Model.WeChatTokenInfo;
import com.priviren.newifi.bridge.wechat.Model.WeChatUserInfo;
import com.priviren.newifi.bridge.wechat.WeChatAPI;
import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.manager.MinerManager;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.widget.adapter.JewelFieldWithdrawAdapter;
import com.priviren.xcloud.app.widget.view.XAlertDialog;
import com.priviren.xcloud.app.widget.view.XGridView;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.correspondence.router.MiningAPI;
import com.priviren.xcloud.interfaces.HttpCallback;
import com.priviren.xcloud.model.HttpBaseModel;
import com.priviren.xcloud.model.mining.MiningIncomeModel;
import com.priviren.xcloud.model.mining.WithdrawCashTypeModel;
import com.priviren.xcloud.model.xcloud.User;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.List;

/**
 *
 *功能描述：钻石提现界面
 */
public class JewelFieldWithdrawActivity extends BaseActivity implements View.OnClickListener, IWeChatMsgNotify {
    /**
     * Weak reference so the background task in notify can post back to the UI thread without
     * keeping this activity alive.
     */
    private WeakReference<Activity> mCurrentActivity = null;
    //钻石余额
    private TextView theJewelFieldBalanceNumb;
    //钻石提现提示信息
    private TextView theJewelFieldWithdrawTip;
    //未绑定微信
    private RelativeLayout weChatUnbindLayout;
    //微信绑定信息布局
    private RelativeLayout weChatBindLayout;
    //微信昵称
    private TextView weChatName;
    private LinearLayout withDrawTotalLayout;
    private ScrollView jewelFieldWithdrawTotalLayout;
    //获取提现信息失败时显示的布局
    private LinearLayout jewelFieldWithdrawFailedLayout;
    //重新获取提现信息
    private Button withdrawNoWanTryAgain;
    //可提现的钻石提现项
    private XGridView theWithdrawCashTypes;
    private Button theWithdrawBtn;
    //选中的提现项
    private WithdrawCashTypeModel.WithdrawCashType cashType;

    private JewelFieldWithdrawAdapter cashTypeAdapter;
    /**
     * Set when a successful fetch has written a new diamond count into MinerManager's shared
     * model; onDestroy reads it and calls updateUI once.
     */
    private boolean isChanged = false;
    /**
     * Mirrors the bind state from the last fetch. Grid item clicks are accepted only while this is
     * true; otherwise the bind prompt opens instead.
     */
    private boolean isBindedWeChat = false;
    /**
     * Each of these two progress dialogs is built anew when shown and set to null when dismissed,
     * so a null value means no dialog is up.
     */
    private XProgressDialog bindDialog;
    private XProgressDialog getWithdrawDialog;
    /**
     * Holds whichever confirm prompt, unbind or bind, is open; its positive button dismisses it
     * and clears the field.
     */
    private XAlertDialog xAlertDialog;
    //微信相关信息
    public static final int UNBIND_WECHART_VALUE = 1;
    public static final int WITHDRAW_SMS_VERIFICATION_VALUE = 2;
    public static final String VERIFICATION_TAG = "phone_sms_verification";
    /**
     * open_id and nickname are filled in by notify after WeChat login. When both are non-empty, a
     * later bind tap skips the login and calls toSetBindWeChat directly; nickname is also sent
     * when unbinding.
     */
    private String open_id;
    private String nickname;
    /**
     * Holds "1" when a withdrawal is allowed; otherwise it holds the server's wdrMsg, which a
     * withdraw tap shows as a toast. It stays null until the first successful fetch.
     */
    private String withdrawStatus;
    /**
     * Both SMS flows share this request code; the success page uses the literal 100 instead.
     */
    public final static int SMS_VERIFICATION_REQUEST_CODE = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jewel_field_withdraw_layout);
        mCurrentActivity = new WeakReference<Activity>(this);
        // Registration happens before any click, so the result of a later AuthLogin call reaches
        // notify or cancelLogin.
        WeChatAPI.getInstance().regToWx(global.getApplicationContext());
        WeChatAPI.getInstance().registerNotifyEvent(this);
        initView();
        initEvent();
        // The status update is sent only when a user with an email is present; any exception is
        // printed and ignored so the page still loads.
        if(global.getUser()!=null&&global.getUser().getUserEmail()!=null) {
            try {
                MiningAPI.updateWithdrawStatus(global.getUser().getUserEmail());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        initData();
    }

    private void initView() {
        // The toolbar's right text opens the withdraw history; initEvent wires that click.
        setToolbarTitle(R.string.jewel_withdraw_title);
        setToolbarRightTxt(R.string.jewel_withdraw_record);
        theJewelFieldBalanceNumb = (TextView) this.findViewById(R.id.theJewelFieldBalanceNumb);
        theJewelFieldWithdrawTip = (TextView) this.findViewById(R.id.theJewelFieldWithdrawTip);
        weChatUnbindLayout=(RelativeLayout)findViewById(R.id.weChatUnbindLayout);
        weChatBindLayout=(RelativeLayout)findViewById(R.id.weChatBindLayout);
        weChatName=(TextView)findViewById(R.id.weChatName);
        withDrawTotalLayout=(LinearLayout)findViewById(R.id.withDrawTotalLayout);
        jewelFieldWithdrawTotalLayout=(ScrollView)findViewById(R.id.jewelFieldWithdrawTotalLayout);
        jewelFieldWithdrawFailedLayout=(LinearLayout)findViewById(R.id.jewelFieldWithdrawFailedLayout);
        withdrawNoWanTryAgain=(Button)findViewById(R.id.withdrawNoWanTryAgain);
        theWithdrawCashTypes=(XGridView)findViewById(R.id.theWithdrawCashTypes);
        theWithdrawBtn=(Button)findViewById(R.id.theWithdrawBtn);
    }

    /**
     * All four clickable views route to the single onClick switch, which dispatches on the view
     * ID.
     */
    private void initEvent() {
        weChatUnbindLayout.setOnClickListener(this);
        weChatBindLayout.setOnClickListener(this);
        withdrawNoWanTryAgain.setOnClickListener(this);
        theWithdrawBtn.setOnClickListener(this);
        setToolbarRightTxtEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(global.getCurActivity(), JewelFieldWithdrawHistoryActivity.class);
                global.getCurActivity().startActivity(intent);
            }
        });
    }

    private void initData() {
        getWithdrawCashTypeInfo();
    }

    /**
     * Switches between the main scroll content and the failure layout that holds the retry button,
     * so exactly one of the two is visible.
     */
    private void isShowTotalUi(final boolean flag){
        global.getCurActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(flag) {
                    jewelFieldWithdrawTotalLayout.setVisibility(View.VISIBLE);
                    jewelFieldWithdrawFailedLayout.setVisibility(View.GONE);
                }else{
                    jewelFieldWithdrawTotalLayout.setVisibility(View.GONE);
                    jewelFieldWithdrawFailedLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is reset before the refresh, so MinerManager.updateUI runs at most once per
        // change.
        if(isChanged) {
            isChanged = false;
            //总界面刷新钻石数
            MinerManager.getInstance().updateUI();
        }
    }

    /**
     * Does nothing when no user is logged in. On success the main content is shown even if the
     * model turns out to be null; on failure the retry layout is shown and both progress dialogs
     * are closed.
     */
    private void getWithdrawCashTypeInfo() {
        User user = Global.getInstance().getUser();
        if (user != null) {
            try {
                MiningAPI.getWithdrawCashType(user.getUserEmail(), "android", new HttpCallback<HttpBaseModel<WithdrawCashTypeModel>>() {
                    @Override
                    public void onSuccess(HttpBaseModel<WithdrawCashTypeModel> withdrawCashTypeModelHttpBaseModel) {
                        isShowTotalUi(true);
                        if (withdrawCashTypeModelHttpBaseModel != null) {
                            final WithdrawCashTypeModel model = withdrawCashTypeModelHttpBaseModel.getData();
                            if (model != null) {
                                // If withdrawAvailable is anything other than "1", the stored
                                // status is swapped for the server message. For example, "2" with
                                // wdrMsg "limit reached" leaves withdrawStatus as "limit reached",
                                // and the withdraw tap toasts that text.
                                withdrawStatus = model.getWithdrawAvailable();
                                if(!withdrawStatus.equals("1")) {
                                    withdrawStatus = model.getWdrMsg();
                                }
                                // Filling the UI and closing the bind and withdraw dialogs happen
                                // only when the diamond field is non-empty.
                                if (!TextUtils.isEmpty(model.getDiamond())) {
                                    //更新普通钻石的数量
                                    global.getCurActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            theJewelFieldBalanceNumb.setText(getFormaNumbtString(model.getDiamond()));
                                            showIsBindWeChat(model.getWx_nickname(), model.getBindingWeChat());
                                            showWithDrawStatusInfo(model.getWithdrawAvailable(), model.getWdrDesc(), model.getWdrList());
                                            // Writing the new balance into the shared
                                            // MiningIncomeModel keeps the balance check in onClick
                                            // in line with what this page shows.
                                            MiningIncomeModel miningIncomeModel = MinerManager.getInstance().getMiningIncomeModel();
                                            if(miningIncomeModel!=null) {
                                                miningIncomeModel.setDiamond(model.getDiamond());
                                            }
                                            isChanged = true;
                                        }
                                    });
                                    showBindLoading(false, false);
                                    isShowGetWithdrawDialog(false);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception ex, String s) {
                        isShowTotalUi(false);
                        showBindLoading(false, false);
                        isShowGetWithdrawDialog(false);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses the value as a double and formats it with no decimals. With grouping turned off, the
     * commas in the pattern have no effect, so "12345.6" becomes "12346". A null or empty input
     * gives "0".
     */
    private static String getFormaNumbtString(String s){
        String str = "0";
        if (!TextUtils.isEmpty(s)) {
            DecimalFormat df = new DecimalFormat("###,###");
            df.setGroupingUsed(false);
            str = df.format(Double.parseDouble(s));
        }
        return str;
    }

    /**
     * The account counts as bound only when isBind equals "1" and the nickname is non-empty; a "1"
     * with an empty nickname shows the unbound layout. The tip text is visible only in the bound
     * state.
     */
    private void showIsBindWeChat(final String Wx_nickname,final String isBind){
        global.getCurActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(isBind.equals("1") && !TextUtils.isEmpty(Wx_nickname)){
                    isBindedWeChat = true;
                    weChatName.setText(""+Wx_nickname);
                    weChatUnbindLayout.setVisibility(View.GONE);
                    weChatBindLayout.setVisibility(View.VISIBLE);
                    theJewelFieldWithdrawTip.setVisibility(View.VISIBLE);
                }else{
                    isBindedWeChat = false;
                    weChatUnbindLayout.setVisibility(View.VISIBLE);
                    weChatBindLayout.setVisibility(View.GONE);
                    theJewelFieldWithdrawTip.setVisibility(View.GONE);
                }
            }
        });
    }

    private void showWithDrawStatusInfo(String withdrawAvailable,final String wdrDesc,final List<WithdrawCashTypeModel.WithdrawCashType> wdrList){
        // The server description goes into the tip only when it is non-empty; otherwise the tip
        // keeps its earlier text.
        if(!TextUtils.isEmpty(wdrDesc)) {
            global.getCurActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    theJewelFieldWithdrawTip.setText(wdrDesc);
                }
            });
        }
        // A status of "2" replaces the tip with the upgrade hint and makes it visible even when
        // WeChat is unbound. The two posted runnables run in order, so this text wins over
        // wdrDesc.
        if(withdrawAvailable.equals("2")){
            global.getCurActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    theJewelFieldWithdrawTip.setText(getString(R.string.jewel_withdraw_upgrade_hint));
                    theJewelFieldWithdrawTip.setVisibility(View.VISIBLE);
                }
            });
        }
        setCanUserBalance(wdrList);
    }

    //设置可以用于提现的项
    private void setCanUserBalance(final List<WithdrawCashTypeModel.WithdrawCashType> wdrList){
        global.getCurActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(wdrList!=null && wdrList.size()!=0) {
                    cashTypeAdapter = new JewelFieldWithdrawAdapter(JewelFieldWithdrawActivity.this, wdrList);
                    theWithdrawCashTypes.setAdapter(cashTypeAdapter);
                    theWithdrawCashTypes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The withdraw button is enabled only by picking an item while bound;
                            // when unbound, the click opens the bind prompt and nothing is
                            // selected.
                            if (isBindedWeChat) {
                                theWithdrawBtn.setEnabled(true);
                                cashTypeAdapter.setSelectPosition(position);
                            } else {
                                toBindWeChat();
                            }
                        }
                    });
                    withDrawTotalLayout.setVisibility(View.VISIBLE);
                }else{
                    withDrawTotalLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 绑定或解绑微信
     * @param userId
     * @param open_id
     * @param nickname
     * @param smscode
     * @param Binding
     */
    private void toSetBindWeChat(String userId,String open_id,String nickname,String smscode,final boolean Binding) {
        // The bind or unbind dialog is shown first. On any non-null response a toast is shown and
        // the info is fetched again; that fetch closes the dialog. A null response neither toasts
        // nor fetches.
        showBindLoading(Binding, true);
        try {
            //微信绑定或解绑
            MiningAPI.setBindWeChat(userId, open_id, nickname,Binding, "android",smscode, new HttpCallback<HttpBaseModel>() {
                @Override
                public void onSuccess(HttpBaseModel httpBaseModel) {
                    if (null != httpBaseModel) {
                        if (httpBaseModel.getErrorcode().equals("0")) {
                            if (Binding) {
                                XToast.showToast(R.string.global_bind_success_txt, Toast.LENGTH_SHORT);
                            } else {
                                XToast.showToast(R.string.global_unbind_success_txt, Toast.LENGTH_SHORT);
                            }
                        } else {
                            XToast.showToast(""+httpBaseModel.getErrormsg(), Toast.LENGTH_SHORT);
                        }
                        //重新获取提现信息
                        getWithdrawCashTypeInfo();
                    }
                }

                @Override
                public void onFailure(Exception ex, String s) {
                    // The dialog is closed here because no fetch follows a failed call.
                    showBindLoading(false, false);
                    if (Binding) {
                        XToast.showToast(R.string.global_bind_fail_txt, Toast.LENGTH_SHORT);
                    } else {
                        XToast.showToast(R.string.jewel_withdraw_unbind_fail, Toast.LENGTH_SHORT);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isBind picks the message only when isShow is true. Passing false dismisses the current
     * dialog and clears the reference, but only if it is still showing.
     */
    private void showBindLoading(final boolean isBind, final boolean isShow) {
        global.getCurActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShow) {
                    bindDialog = new XProgressDialog(global.getCurActivity());
                    bindDialog.setCanceledOnTouchOutside(false);
                    bindDialog.setTimeout(30);
                    bindDialog.setWindowSize((int) ScreenUtils.dp2px(global.getCurActivity(), 100), (int) ScreenUtils.dp2px(global.getCurActivity(), 100));
                    if (isBind) {
                        bindDialog.setMessage(R.string.download_bindding);
                    } else {
                        bindDialog.setMessage(R.string.myself_center_unbinding);
                    }
                    bindDialog.show();
                } else {
                    if (null != bindDialog) {
                        if (bindDialog.isShowing()) {
                            bindDialog.dismiss();
                            bindDialog = null;
                        }
                    }
                }
            }
        });
    }

    /**
     * 钻石提现
     * @param selectCashType
     */
    private void toGetWithdrawCash(WithdrawCashTypeModel.WithdrawCashType selectCashType,String smscode) {
        // The withdraw dialog is closed in both callbacks before any result is shown.
        isShowGetWithdrawDialog(true);
        try {
            // global.getUser() is read again here rather than passed in, so the request uses the
            // user logged in at the time of the call.
            MiningAPI.getWithdrawCash(selectCashType.getId(), selectCashType.getWid(), global.getUser().getUserEmail(),"android",smscode, new HttpCallback<HttpBaseModel>() {
                @Override
                public void onSuccess(HttpBaseModel httpBaseModel) {
                    // Result code 10 with IS_NEED_REFRESH_DATA is set on any success callback,
                    // before the server error code is checked, so the calling screen refreshes
                    // even when the withdrawal was rejected.
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("IS_NEED_REFRESH_DATA",true);
                    JewelFieldWithdrawActivity.this.setResult(10,resultIntent);
                    isShowGetWithdrawDialog(false);
                    showGetWithdrawCashInfo(httpBaseModel);
                }

                @Override
                public void onFailure(Exception ex, String s) {
                    isShowGetWithdrawDialog(false);
                    XToast.showToast(R.string.jewel_withdraw_fail, Toast.LENGTH_SHORT);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void isShowGetWithdrawDialog(boolean flag){
        // true builds a fresh dialog each time; false dismisses only a dialog that is still
        // showing.
        if (flag) {
            getWithdrawDialog = new XProgressDialog(global.getCurActivity());
            getWithdrawDialog.setCanceledOnTouchOutside(false);
            getWithdrawDialog.setTimeout(30);
            getWithdrawDialog.setMessage(R.string.jewel_withdrawing);
            getWithdrawDialog.setWindowSize((int) ScreenUtils.dp2px(global.getCurActivity(), 100), (int) ScreenUtils.dp2px(global.getCurActivity(), 100));
            getWithdrawDialog.show();
        } else if (getWithdrawDialog != null && getWithdrawDialog.isShowing()) {
            getWithdrawDialog.dismiss();
            getWithdrawDialog = null;
        }
    }

    private void showGetWithdrawCashInfo(HttpBaseModel httpBaseModel){
        if (httpBaseModel != null) {
            // Error code "0" opens the success page with the chosen option's money parsed as an
            // int. Its return under request code 100 clears the selection and fetches the info
            // again. Any other code shows the server message if there is one.
            if(httpBaseModel.getErrorcode().equals("0")){
                Intent intent = new Intent(this, JewelFieldWithdrawSuccessActivity.class);
                intent.putExtra("money",Integer.parseInt(cashType.getMoney()));
                startActivityForResult(intent, 100);
            }else{
                if (!TextUtils.isEmpty(httpBaseModel.getErrormsg())) {
                    XToast.showToast(httpBaseModel.getErrormsg(), Toast.LENGTH_SHORT);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // This is the unbound layout, so a tap means bind. With cached WeChat details it goes
            // straight to the server; otherwise it shows the binding dialog and starts WeChat
            // login, whose result arrives in notify or cancelLogin.
            case R.id.weChatUnbindLayout:
                if(!TextUtils.isEmpty(open_id)&&!TextUtils.isEmpty(nickname)){
                    toSetBindWeChat(global.getUser().getUserEmail(),open_id,nickname,null,true);
                }else {
                    showBindLoading(true,true);
                    WeChatAPI.getInstance().AuthLogin();
                }
                break;
            case R.id.weChatBindLayout:
                showUnbindDialog();
                break;
            case R.id.theWithdrawBtn:
                User user= Global.getInstance().getUser();
                if (null != user) {
                    // A withdrawal needs both a verified phone and real-name verification; if
                    // either is missing, the user is sent to verification and nothing else
                    // happens.
                    if (user.authMobliePhone == null || user.authMobliePhone.equals("") || !user.realNameAuth) {
                        Intent authIntent = new Intent(this, RealNameVerificationActivity.class);
                        this.startActivity(authIntent);
                    } else {
                        if(withdrawStatus!=null) {
                            switch (withdrawStatus) {
                                case "1":
                                    // Compares the cached balance with the selected option's
                                    // diamond cost. For example, a balance of 500 with a
                                    // 1000-diamond option shows the not-enough toast and returns
                                    // before the SMS page. If no model is cached, the check is
                                    // skipped.
                                    MiningIncomeModel miningIncomeModel = MinerManager.getInstance().getMiningIncomeModel();
                                    if (miningIncomeModel != null) {
                                        long diamond = Long.parseLong(miningIncomeModel.getDiamond());
                                        cashType = cashTypeAdapter.getSelectCashType();
                                        long selected_diamond = Long.parseLong(cashType.getDiamond());
                                        if (diamond < selected_diamond) {
                                            XToast.showToast(R.string.diamod_no_enough_toast_txt, Toast.LENGTH_SHORT);
                                            return;
                                        }
                                    }
                                    // The withdrawal continues in onActivityResult once the SMS
                                    // page returns an smsid.
                                    Intent authIntent = new Intent(this, SmsCodeVerificationActivity.class);
                                    authIntent.putExtra(VERIFICATION_TAG, WITHDRAW_SMS_VERIFICATION_VALUE);
                                    this.startActivityForResult(authIntent, SMS_VERIFICATION_REQUEST_CODE);
                                    break;
                                default:
                                    XToast.showToast(withdrawStatus, Toast.LENGTH_SHORT);
                                    break;
                            }
                        }else{
                            // A null status means no fetch has succeeded yet.
                            XToast.showToast(R.string.jewel_withdraw_service_anomaly,Toast.LENGTH_SHORT);
                        }
                    }
                }else{
                    XToast.showToast(R.string.setting_need_login_try_again,Toast.LENGTH_SHORT);
                }
                break;
            case R.id.withdrawNoWanTryAgain:
                getWithdrawCashTypeInfo();
                break;
            default:
                break;
        }
    }

    /**
     * Unbinding needs an SMS code sent to the verified phone. A user without a verified phone is
     * sent to the phone-binding page instead, and the unbind does not go ahead.
     */
    private void showUnbindDialog() {
        XAlertDialog.Builder mBuilder = new XAlertDialog.Builder(this);
        mBuilder.setPositiveButton(R.string.global_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (null != xAlertDialog) {
                    xAlertDialog.dismiss();
                    xAlertDialog = null;
                }
                User user = Global.getInstance().getUser();
                if (null != user) {
                    if(user.authMobliePhone!=null&&!user.authMobliePhone.equals("")){
                        Intent intent = new Intent(JewelFieldWithdrawActivity.this, SmsCodeVerificationActivity.class);
                        intent.putExtra(VERIFICATION_TAG,UNBIND_WECHART_VALUE);
                        startActivityForResult(intent, SMS_VERIFICATION_REQUEST_CODE);
                    }else{
                        Intent intent = new Intent(JewelFieldWithdrawActivity.this, BindMobilePhoneNumActivity.class);
                        startActivity(intent);
                    }
                } else {
                    XToast.showToast(R.string.setting_need_login_try_again, Toast.LENGTH_SHORT);
                }
            }
        });
        mBuilder.setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        xAlertDialog = mBuilder.create();
        // Back presses and outside touches are both turned off, so only the two buttons close the
        // prompt.
        xAlertDialog.setCancelable(false);
        xAlertDialog.setMessage(R.string.jewel_withdraw_unbind_hint);
        xAlertDialog.setCanceledOnTouchOutside(false);
        xAlertDialog.show();
    }

    //如果没有绑定微信未绑定解绑的提醒框
    private void toBindWeChat() {
            // Same bind path as a tap on the unbound layout, placed behind a confirm prompt that
            // opens when an option is picked before binding.
            XAlertDialog.Builder mBuilder = new XAlertDialog.Builder(this);
            mBuilder.setPositiveButton(R.string.global_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (null != xAlertDialog) {
                        xAlertDialog.dismiss();
                        xAlertDialog = null;
                    }
                    if(!TextUtils.isEmpty(open_id)&&!TextUtils.isEmpty(nickname)){
                        toSetBindWeChat(global.getUser().getUserEmail(),open_id,nickname,null,true);
                    }else {
                        showBindLoading(true,true);
                        WeChatAPI.getInstance().AuthLogin();
                    }
                }
            });
            mBuilder.setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            xAlertDialog = mBuilder.create();
            xAlertDialog.setCancelable(false);
            xAlertDialog.setMessage(R.string.jewel_withdraw_bind_hint);
            xAlertDialog.setCanceledOnTouchOutside(false);
            xAlertDialog.show();
    }

    /**
     * 微信登录成功后回调
     * @param code 用户授权登录成功后，微信服务端返回用于获取access_token的code
     */
    @Override
    public void notify(final String code) {
        // The activity is taken from the weak reference on the calling thread, before the
        // background task starts.
        final Activity activity = mCurrentActivity.get();
        // The network calls run on a ThreadManager task. The code is exchanged for an access
        // token, the token and openid are used to fetch the nickname, and then the account is
        // bound on the server.
        ThreadManager.getInstance().excuteTask(new Runnable() {
            @Override
            public void run() {
                try {
                    WeChatResponse<WeChatTokenInfo> result = WeChatAPI.getInstance().getAccessToken(code);
                    if (null != result.getModelInfo()) {
                        final String token = result.getModelInfo().getAccess_token();
                        // open_id is saved before the user-info call. If that call returns no
                        // model, nickname stays unset, so the next bind tap goes through WeChat
                        // login again.
                        open_id = result.getModelInfo().getOpenid();
                        WeChatResponse<WeChatUserInfo> userInfoWeChatResponse = WeChatAPI.getInstance().getWeChatUserInfo(token,open_id);
                        if (null != userInfoWeChatResponse.getModelInfo()) {
                            nickname = userInfoWeChatResponse.getModelInfo().getNickname();
                            Global global = Global.getInstance();
                            MiningAPI.setBindWeChat(global.getUser().getUserEmail(),open_id,nickname,true, "android",null,new HttpCallback<HttpBaseModel>() {
                                @Override
                                public void onSuccess(HttpBaseModel httpBaseModel) {
                                    // On success the info fetch closes the binding dialog; on an
                                    // error code the dialog is closed here.
                                    if(httpBaseModel.getErrorcode().equals("0")){
                                        getWithdrawCashTypeInfo();
                                        XToast.showToast(R.string.global_bind_success_txt, Toast.LENGTH_SHORT);
                                    }else{
                                        showBindLoading(false,false);
                                        XToast.showToast(""+httpBaseModel.getErrormsg(), Toast.LENGTH_SHORT);
                                    }
                                }

                                @Override
                                public void onFailure(Exception ex, String s) {
                                    showBindLoading(false,false);
                                    XToast.showToast(R.string.global_bind_fail_txt,Toast.LENGTH_SHORT);
                                }
                            });
                        }
                    }
                    // The notify registration is removed on the UI thread after the calls are
                    // issued. An exception thrown earlier skips this step.
                    if (null != activity) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                WeChatAPI.getInstance().unRegisterNotifyEvent();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 取消微信登录
     */
    @Override
    public void cancelLogin() {
        // Closes the binding dialog that was opened before AuthLogin.
        showBindLoading(false, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 100 comes back from the success page whatever its result code. The selection is
        // cleared and the button disabled until a new option is picked from the refreshed list.
        if (requestCode == 100 ) {
            if(cashTypeAdapter!=null) {
                cashTypeAdapter.setSelectPosition(-1);
            }
            theWithdrawBtn.setEnabled(false);
            getWithdrawCashTypeInfo();
        }else if(requestCode ==SMS_VERIFICATION_REQUEST_CODE && data != null) {
            int tag = data.getIntExtra(VERIFICATION_TAG, -1);
            String smsid = data.getStringExtra("smsid");
            if (smsid != null && !smsid.equals("")) {
                switch (tag) {
                    case UNBIND_WECHART_VALUE:
                        User user = Global.getInstance().getUser();
                        if (null != user) {
                            //解绑时以Base64编码的用户密码作为open_id参数
                            String open_Id = user.getPassword();
                            open_Id = Base64.encodeToString(open_Id.getBytes(), Base64.NO_WRAP);
                            toSetBindWeChat(global.getUser().getUserEmail(), open_Id, nickname, smsid, false);
                        }
                        break;
                    case WITHDRAW_SMS_VERIFICATION_VALUE:
                        // The selection is read again from the adapter; if nothing is selected, no
                        // withdrawal is sent.
                        cashType = cashTypeAdapter.getSelectCashType();
                        if(cashType!=null) {
                            toGetWithdrawCash(cashType, smsid);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
