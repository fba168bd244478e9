package com.priviren.newifi.bridge.wechat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.priviren.newifi.bridge.wechat.Model.WeChatResponse;
import com.priviren.newifi.bridge.wechat.Model.WeChatTokenInfo;
import com.priviren.newifi.bridge.wechat.Model.WeChatUserInfo;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.model.shoporder.WeChatPayModel;

/**
 * 微信登录与支付的桥接。
 * 本构建没有接入微信客户端（微信开放平台 SDK 无法获得），所以桥接一律报告“微信不可用”：
 * 授权登录回调 cancelLogin，换取令牌和用户信息得到空结果，
 * 支付检查不通过，支付请求回调未支付（ERR_UNSUPPORT），不会有任何支付成功。
 */
public class WeChatAPI {

    private static final String TAG = "WeChatAPI";

    /** 不支持，同微信 BaseResp.ErrCode.ERR_UNSUPPORT */
    private static final int ERR_UNSUPPORT = -5;

    private static WeChatAPI instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private IWeChatMsgNotify msgNotify;
    private IWeChatPayResultNotify payNotify;

    private WeChatAPI() {
    }

    public static synchronized WeChatAPI getInstance() {
        if (instance == null) {
            instance = new WeChatAPI();
        }
        return instance;
    }

    /**
     * 向微信注册本应用；没有微信客户端时只记下 Context 用于提示
     */
    public void regToWx(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    public void registerNotifyEvent(IWeChatMsgNotify notify) {
        msgNotify = notify;
    }

    public void unRegisterNotifyEvent() {
        msgNotify = null;
    }

    public void registerPayEvent(IWeChatPayResultNotify notify) {
        payNotify = notify;
    }

    /**
     * 微信授权登录：微信不可用，提示后回调取消
     */
    public void AuthLogin() {
        showToast(R.string.wechat_not_available);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (msgNotify != null) {
                    msgNotify.cancelLogin();
                }
            }
        });
    }

    /**
     * 用授权码换取令牌：没有微信授权，结果的 modelInfo 为 null
     */
    public WeChatResponse<WeChatTokenInfo> getAccessToken(String code) {
        Log.i(TAG, "getAccessToken: WeChat is not available");
        return new WeChatResponse<WeChatTokenInfo>();
    }

    /**
     * 取微信用户信息：没有微信授权，结果的 modelInfo 为 null
     */
    public WeChatResponse<WeChatUserInfo> getWeChatUserInfo(String token, String openId) {
        Log.i(TAG, "getWeChatUserInfo: WeChat is not available");
        return new WeChatResponse<WeChatUserInfo>();
    }

    /**
     * 检查能否使用微信支付：微信不可用，提示后返回 false
     */
    public boolean checkPay(Context context) {
        if (context != null) {
            regToWx(context);
        }
        showToast(R.string.wechat_pay_not_available);
        return false;
    }

    /**
     * 发起微信支付：微信不可用，订单不会支付，回调 ERR_UNSUPPORT
     */
    public void payByWeChat(WeChatPayModel payModel) {
        Log.i(TAG, "payByWeChat: WeChat is not available, order "
            + (payModel != null ? payModel.getOrderno() : null) + " stays unpaid");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (payNotify != null) {
                    payNotify.payResult(ERR_UNSUPPORT);
                }
            }
        });
    }

    private void showToast(final int resId) {
        if (context == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
