// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which no registry serves: the WeChat app that
// answers a sign-in or pay request is the WeChat stand-in on the host side, reached over HTTP.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Makes the app's handle on WeChat. The WeChat app here is the host's WeChat stand-in: a request goes to it
 * over HTTPS and its answer comes back to the handler as the WeChat app's answer would. */
public final class WXAPIFactory {

    /** Where the WeChat app's side answers. */
    static final String WECHAT = "https://api.weixin.qq.com";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(appId);
    }

    private static final class Api implements IWXAPI {
        private String appId;
        private final Handler main = new Handler(Looper.getMainLooper());

        Api(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public int getWXAppSupportAPI() {
            return PAY_SUPPORTED_SDK_INT;
        }

        @Override
        public boolean sendReq(final BaseReq req, final IWXAPIEventHandler handler) {
            if (!(req instanceof SendAuth.Req) && !(req instanceof PayReq)) {
                return false;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final BaseResp resp = answer(req);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onResp(resp);
                        }
                    });
                }
            }, "wechat").start();
            return true;
        }

        private BaseResp answer(BaseReq req) {
            try {
                if (req instanceof SendAuth.Req) {
                    SendAuth.Req auth = (SendAuth.Req) req;
                    JSONObject o = get("/connect/authorize?appid=" + enc(appId) + "&scope=" + enc(auth.scope)
                            + "&state=" + enc(auth.state));
                    SendAuth.Resp resp = new SendAuth.Resp();
                    resp.errCode = o.optInt("errCode", BaseResp.ErrCode.ERR_COMM);
                    resp.code = o.optString("code", null);
                    resp.state = o.optString("state", null);
                    resp.transaction = req.transaction;
                    return resp;
                }
                PayReq pay = (PayReq) req;
                JSONObject o = get("/pay/request?appid=" + enc(appId) + "&partnerid=" + enc(pay.partnerId)
                        + "&prepayid=" + enc(pay.prepayId) + "&noncestr=" + enc(pay.nonceStr)
                        + "&timestamp=" + enc(pay.timeStamp) + "&sign=" + enc(pay.sign));
                PayResp resp = new PayResp();
                resp.errCode = o.optInt("errCode", BaseResp.ErrCode.ERR_COMM);
                resp.errStr = o.optString("errStr", null);
                resp.prepayId = pay.prepayId;
                resp.transaction = req.transaction;
                return resp;
            } catch (Exception e) {
                BaseResp resp = req instanceof PayReq ? new PayResp() : new SendAuth.Resp();
                resp.errCode = BaseResp.ErrCode.ERR_COMM;
                resp.errStr = e.getMessage();
                return resp;
            }
        }

        private static String enc(String s) throws Exception {
            return s == null ? "" : URLEncoder.encode(s, "UTF-8");
        }

        private static JSONObject get(String path) throws Exception {
            HttpURLConnection c = (HttpURLConnection) new URL(WECHAT + path).openConnection();
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return new JSONObject(out.toString("UTF-8"));
            } finally {
                c.disconnect();
            }
        }
    }
}
