/*
 * Shows the user's diamond balance and a grid of recharge amounts, and pays for the chosen amount
 * through WeChat. onCreate binds the views, then getData loads the balance and amounts on a
 * ThreadManager worker and posts the result to the UI thread, which shows either the scroll view
 * or the retry layout. The submit button takes the adapter's selection, registers this activity
 * for the pay callback and calls createOrder, which stores orderNo before handing the order to
 * WeChatAPI. payResult then calls checkPayResult, which asks the server about that orderNo and
 * reloads the data on success. One progress dialog is shown and closed around each network call,
 * always through runOnUiThread.
 */
package com.priviren.xcloud.app.widget.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.priviren.newifi.bridge.wechat.IWeChatPayResultNotify;
import com.priviren.newifi.bridge.wechat.WeChatAPI;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.widget.adapter.JewelRechargeAdapter;
import com.priviren.xcloud.app.widget.view.XAlertDialog;
import com.priviren.xcloud.app.widget.view.XGridView;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.correspondence.router.ShopRecordAPI;
import com.priviren.xcloud.model.HttpBaseModel;
import com.priviren.xcloud.model.shoporder.RechargeCashTypeModel;
import com.priviren.xcloud.model.shoporder.RechargeCashTypesModel;
import com.priviren.xcloud.model.shoporder.WeChatPayModel;
import com.priviren.xcloud.tools.XLog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

/**
 * 钻石充值
 */
@ContentView(R.layout.activity_jewel_recharge)
public class JewelRechargeActivity extends BaseActivity implements IWeChatPayResultNotify {

    @ViewInject(R.id.jewelRechargeCoinNum)
    private TextView jewelRechargeCoinNum;// 当前金币数量

    @ViewInject(R.id.jewelRechargeCashType)
    private XGridView jewelRechargeCashType;// 可选充值金额

    @ViewInject(R.id.jewelRechargeBtn)
    private Button jewelRechargeBtn;// 提交按钮

    @ViewInject(R.id.jewelRechargeSv)
    private ScrollView jewelRechargeSv;// 可滚动的界面

    @ViewInject(R.id.jewelRechargeFailedLayout)
    private LinearLayout jewelRechargeFailedLayout;// 提示重试的界面

    /**
     * Replaced on each successful getData, and the adapter is built from this same list.
     */
    private List<RechargeCashTypeModel> cashTypes;// 充值金额列表数据

    /**
     * Created in getData once the amounts load; onClick reads the chosen amount from it.
     */
    private JewelRechargeAdapter adapter;// 充值金额列表适配器

    /**
     * Assigned only when the submit button is pressed, before createOrder runs, and createOrder
     * uses it to start the payment.
     */
    private WeChatAPI api;// 微信支付api对象

    /**
     * Set in onClick just before createOrder, which sends its rid to the server.
     */
    private RechargeCashTypeModel selectType;// 所选充值金额对象

    /**
     * Built on the first showProgressDialog call and reused by every later one.
     */
    private XProgressDialog dialog;// 加载对话框

    /**
     * Written by createOrder from the server's order and read by checkPayResult, so a result check
     * refers to the most recently created order.
     */
    private String orderNo;// 订单号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView and getData: it sets the layout from @ContentView and binds the
        // @ViewInject fields and the @OnClick handler.
        ViewUtils.inject(this);

        initView();
        getData();
    }

    /**
     * 初始化view
     */
    private void initView() {
        setToolbarTitle(R.string.jewel_recharge_title);
        setToolbarRightTxt(R.string.jewel_withdraw_record);
        setToolbarRightTxtEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JewelRechargeActivity.this, MyTransRecordActivity.class);
                // Passes the int extra "from" with value 1 for MyTransRecordActivity to read.
                intent.putExtra("from", 1);
                startActivity(intent);
            }
        });

        jewelRechargeCashType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any tap on an amount enables submit; the adapter keeps the position, which
                // onClick later reads through getSelectCashType.
                jewelRechargeBtn.setEnabled(true);
                adapter.setSelectPosition(position);
            }
        });

    }

    /**
     * 获取充值相关的数据
     */
    private void getData() {
        showProgressDialog(getString(R.string.global_gaining));
        ThreadManager.getInstance().excuteTask(new Runnable() {
            @Override
            public void run() {
                // The network request runs on the worker thread, and the user's email identifies
                // the account.
                final HttpBaseModel<RechargeCashTypesModel> model = ShopRecordAPI.getRechargeCashTypes(global.getUser()
                    .getUserEmail());

                // View updates have to happen on the UI thread, so the result is handled there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeDialog();
                        // Errorcode "0" means success; a null model or any other code hides the
                        // content and shows the retry layout, whose button calls getData again.
                        if (model != null && model.getErrorcode().equals("0")) {
                            RechargeCashTypesModel listModel = model.getData();
                            jewelRechargeCoinNum.setText(listModel.getUser_diamond());
                            cashTypes = listModel.getRelist();

                            // A new adapter is attached on each load, replacing any earlier one.
                            adapter = new JewelRechargeAdapter(JewelRechargeActivity.this, cashTypes);
                            jewelRechargeCashType.setAdapter(adapter);

                            jewelRechargeFailedLayout.setVisibility(View.GONE);
                            jewelRechargeSv.setVisibility(View.VISIBLE);
                        } else {
                            jewelRechargeSv.setVisibility(View.GONE);
                            jewelRechargeFailedLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }

    /**
     * 微信下单
     */
    private void createOrder() {
        showProgressDialog("");
        ThreadManager.getInstance().excuteTask(new Runnable() {
            @Override
            public void run() {
                // Creates the order for the rid of the amount chosen in onClick.
                final HttpBaseModel<WeChatPayModel> model = ShopRecordAPI.createRechargeOrder(global.getUser()
                    .getUserEmail(), selectType.getRid());
                // closeDialog posts its work to the UI thread, so it can be called from this
                // worker.
                closeDialog();
                if (model != null && model.getErrorcode().equals("0")) {
                    WeChatPayModel payModel = model.getData();
                    if (payModel != null) {
                        // Must be stored before the payment starts, because checkPayResult,
                        // reached from payResult, sends this number.
                        orderNo = payModel.getOrderno();
                        // The outcome arrives later in payResult, on the listener registered in
                        // onClick.
                        api.payByWeChat(payModel);
                    }
                } else {
                    // Shown for a null model or a non-zero code; if the code is 0 but the data is
                    // null, no payment starts and no toast appears.
                    XToast.showToast(R.string.net_error_txt, 3000);
                }
            }
        });
    }

    /**
     * 微信支付结果验证
     */
    private void checkPayResult() {
        showProgressDialog("");
        ThreadManager.getInstance().excuteTask(new Runnable() {
            @Override
            public void run() {
                final HttpBaseModel model = ShopRecordAPI.queryRechargeResult(global.getUser().getUserEmail(), orderNo);
                closeDialog();
                // Three outcomes: code 0 shows success and calls getData to refresh the balance,
                // another code shows the server's errormsg, and a null model opens the dialog that
                // can repeat this check.
                if (model != null) {
                    if (model.getErrorcode().equals("0")) {
                        XToast.showToast(R.string.video_pay_success, 3000);
                        getData();
                    } else {
                        XToast.showToast(model.getErrormsg(), 3000);
                    }
                } else {
                    showNetErrorDialog();
                }
            }
        });
    }

    @OnClick({ R.id.jewelRechargeBtn, R.id.rechargeNoWanTryAgain })
    private void onClick(View v) {
        switch (v.getId()) {
        case R.id.jewelRechargeBtn:// 提交充值
            // Null when nothing is selected, and then the tap does nothing.
            selectType = adapter.getSelectCashType();
            if (selectType != null) {
                api = WeChatAPI.getInstance();
                // If checkPay returns false, no listener is registered and no order is created.
                if (api.checkPay(this)) {
                    // Registered before the order is created so that payResult reaches this
                    // activity when the payment ends.
                    api.registerPayEvent(this);
                    createOrder();
                }
            }
            break;
        case R.id.rechargeNoWanTryAgain:// 点击重试
            getData();
            break;
        default:
            break;
        }
    }

    /**
     * 显示加载过渡动画
     * 
     * @param msg
     *            提示信息
     */
    public void showProgressDialog(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Created once; later calls only change the message and show the same dialog
                // again.
                if (dialog == null) {
                    dialog = new XProgressDialog(JewelRechargeActivity.this);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setTimeout(30);
                    dialog.setWindowSize((int) ScreenUtils.dp2px(JewelRechargeActivity.this, 100),
                        (int) ScreenUtils.dp2px(JewelRechargeActivity.this, 100));
                }
                dialog.setMessage(msg);
                dialog.show();
            }
        });
    }

    /**
     * 关闭动画
     */
    public void closeDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The isShowing check makes repeated calls, or calls before any dialog exists, do
                // nothing.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 网络错误对话框
     */
    private void showNetErrorDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shown when the result query returns null: retry runs checkPayResult again with
                // the same orderNo, and cancel only closes the dialog.
                XAlertDialog.Builder alertDialog = new XAlertDialog.Builder(JewelRechargeActivity.this);
                alertDialog.setMessage(getString(R.string.video_pay_check_error));
                alertDialog.setNegativeButton(getString(R.string.global_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog
                    .setPositiveButton(getString(R.string.global_btn_retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            checkPayResult();
                        }
                    });
                alertDialog.create().show();
            }
        });

    }

    /**
     * 微信支付回调接口
     */
    @Override
    public void payResult(int errCode) {
        XLog.i("WechatPay", "----payresult");
        // Only errCode 0 leads to a server check of the order; any other code shows the failure
        // toast without a query.
        if (errCode == 0) {// 支付成功
            checkPayResult();
        } else {
            XToast.showToast(R.string.video_pay_fail, 3000);
        }

    }
}
