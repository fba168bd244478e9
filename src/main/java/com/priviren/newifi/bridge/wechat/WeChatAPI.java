/*
 * Keeps one shared WeChat SDK handle, one login listener and one payment listener for the whole
 * app. regToWx creates the handle and must run before any request; checkPay and handleIntent call
 * it themselves. Login and payment requests go to the WeChat app, whose answer comes back through
 * handleIntent into onResp, which routes it to the matching listener. The two HTTP methods turn a
 * login code into a token and the token into a nickname.
 */
package com.priviren.newifi.bridge.wechat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.priviren.newifi.bridge.wechat.Model.WeChatResponse;
import com.priviren.newifi.bridge.wechat.Model.WeChatTokenInfo;
import com.priviren.newifi.bridge.wechat.Model.WeChatUserInfo;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.correspondence.HttpClientManager;
import com.priviren.xcloud.model.shoporder.WeChatPayModel;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLEncoder;

/**
 * 微信登录与支付的桥接：通过微信开放 SDK 向微信发起授权登录和支付请求，
 * 用授权码向微信开放接口换取令牌和用户信息。
 */
public class WeChatAPI implements IWXAPIEventHandler {

    private static final String TAG = "WeChatAPI";

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    private static final String WECHAT_API = "https://api.weixin.qq.com/sns/";

    private static WeChatAPI instance;

    /**
     * Tied to the main looper, so cancelLogin and showToast may be called from any thread and
     * still run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private IWXAPI wxApi;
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
     * 向微信注册本应用
     */
    public void regToWx(Context context) {
        if (context != null) {
            // Only the application context is kept, so the singleton holds no screen. A null
            // argument leaves an earlier context in place.
            this.context = context.getApplicationContext();
        }
        // Created and registered once; later calls reuse the same handle, even when given another
        // context.
        if (wxApi == null && this.context != null) {
            wxApi = WXAPIFactory.createWXAPI(this.context, APP_ID, true);
            wxApi.registerApp(APP_ID);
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
     * 微信授权登录：结果经 onResp 回调 notify(code) 或 cancelLogin
     */
    public void AuthLogin() {
        // Even without a handle or an installed WeChat, the login listener gets cancelLogin, so a
        // waiting login screen is always answered.
        if (wxApi == null || !wxApi.isWXAppInstalled()) {
            showToast(R.string.wechat_not_available);
            cancelLogin();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // The userinfo scope is what allows the resulting token to be used with getWeChatUserInfo.
        req.scope = "snsapi_userinfo";
        req.state = "xcloud_wx_login";
        wxApi.sendReq(req);
    }

    /**
     * 用授权码换取令牌；失败时 modelInfo 为 null
     */
    public WeChatResponse<WeChatTokenInfo> getAccessToken(String code) {
        WeChatResponse<WeChatTokenInfo> response = new WeChatResponse<WeChatTokenInfo>();
        try {
            // getSync's answer is parsed right here, so this method waits for the network and
            // belongs off the main thread. Only the code is URL-encoded.
            String result = HttpClientManager.getSync(WECHAT_API + "oauth2/access_token?appid=" + APP_ID
                + "&secret=" + APP_SECRET + "&code=" + URLEncoder.encode(code, "UTF-8")
                + "&grant_type=authorization_code");
            WeChatTokenInfo info = new Gson().fromJson(result, WeChatTokenInfo.class);
            // An error answer has no access_token and leaves modelInfo null. A null code makes
            // URLEncoder throw, and the catch also turns that into a null modelInfo.
            if (info != null && info.getAccess_token() != null) {
                response.setModelInfo(info);
            }
        } catch (Exception e) {
            Log.i(TAG, "getAccessToken: " + e.getMessage());
        }
        return response;
    }

    /**
     * 取微信用户信息；失败时 modelInfo 为 null
     */
    public WeChatResponse<WeChatUserInfo> getWeChatUserInfo(String token, String openId) {
        WeChatResponse<WeChatUserInfo> response = new WeChatResponse<WeChatUserInfo>();
        try {
            String result = HttpClientManager.getSync(WECHAT_API + "userinfo?access_token="
                + URLEncoder.encode(token, "UTF-8") + "&openid=" + URLEncoder.encode(openId, "UTF-8"));
            WeChatUserInfo info = new Gson().fromJson(result, WeChatUserInfo.class);
            // A missing nickname counts as failure, the same as an error answer or an exception.
            if (info != null && info.getNickname() != null) {
                response.setModelInfo(info);
            }
        } catch (Exception e) {
            Log.i(TAG, "getWeChatUserInfo: " + e.getMessage());
        }
        return response;
    }

    /**
     * 检查能否使用微信支付：需要安装了支持支付的微信
     */
    public boolean checkPay(Context context) {
        regToWx(context);
        // Fails when there is no handle, WeChat is not installed, or its supported API level is
        // below the pay minimum.
        if (wxApi == null || !wxApi.isWXAppInstalled()
            || wxApi.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
            showToast(R.string.wechat_pay_not_available);
            return false;
        }
        return true;
    }

    /**
     * 发起微信支付：结果经 onResp 回调 payResult(errCode)
     */
    public void payByWeChat(WeChatPayModel payModel) {
        // Needs the handle from an earlier regToWx or checkPay. The order fields are copied from
        // the model as given.
        PayReq req = new PayReq();
        req.appId = APP_ID;
        req.partnerId = payModel.getPartnerid();
        req.prepayId = payModel.getPrepayid();
        req.nonceStr = payModel.getNoncestr();
        req.timeStamp = payModel.getTimestamp();
        req.packageValue = payModel.getPackageValue();
        req.sign = payModel.getSign();
        wxApi.sendReq(req);
    }

    /**
     * 微信回到本应用的入口界面（wxapi）时交给 SDK：结果经 onResp 回调
     */
    public boolean handleIntent(Context context, Intent intent) {
        regToWx(context);
        return wxApi != null && wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp auth = (SendAuth.Resp) resp;
            // Success needs ERR_OK and a non-null code; any other auth answer, cancel or denial
            // included, becomes cancelLogin.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK && auth.code != null) {
                if (msgNotify != null) {
                    // Called directly on the thread that delivers the response, whereas
                    // cancelLogin is posted to the main thread.
                    msgNotify.notify(auth.code);
                }
            } else {
                cancelLogin();
            }
        } else if (payNotify != null) {
            Log.i(TAG, "pay result " + resp.errCode + " " + resp.errStr);
            payNotify.payResult(resp.errCode);
        }
    }

    private void cancelLogin() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the post runs, so unregistering before then drops the
                // cancel.
                if (msgNotify != null) {
                    msgNotify.cancelLogin();
                }
            }
        });
    }

    private void showToast(final int resId) {
        // Before the first regToWx with a context, there is nothing to show the toast with, so
        // nothing is shown.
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
