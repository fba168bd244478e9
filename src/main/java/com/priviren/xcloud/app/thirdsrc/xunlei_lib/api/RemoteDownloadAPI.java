/*
 * Static helpers for a third-party account service. One builds the authorization page address; the
 * code that page sends to the redirect address is exchanged for an access token, and the token and
 * user id then feed the user-info, speed-info and payment page calls. Query values pass through
 * encode, replies through parse, and each request opens its own HttpHelper.
 */
package com.priviren.xcloud.app.thirdsrc.xunlei_lib.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.priviren.xcloud.app.thirdsrc.xunlei_lib.domain.AccessTokenResponseModel;
import com.priviren.xcloud.app.thirdsrc.xunlei_lib.domain.SpeedResponseModel;
import com.priviren.xcloud.app.thirdsrc.xunlei_lib.domain.UserInfoResponseModel;
import com.priviren.xcloud.app.thirdsrc.xunlei_lib.tools.HttpHelper;
import com.priviren.xcloud.tools.XLog;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 迅雷云端接口：账号授权登录（OAuth2 授权码）、用户信息、宽带加速信息和加速会员支付页。
 * 请求都经 HttpHelper 发出：GET 直接请求，POST 把 JSON 放在表单字段 json 里。
 * 服务器返回空内容（或非 2xx）时，解析结果为 null。
 */
public class RemoteDownloadAPI {

    // 迅雷开放平台分配给本应用的标识和密钥
    private static final String CLIENT_ID = "YOUR_XUNLEI_CLIENT_ID";
    private static final String CLIENT_SECRET = "YOUR_XUNLEI_CLIENT_SECRET";

    // 授权服务器
    private static final String AUTH_HOST = "https://open.account.xunlei.com";
    // 授权页
    private static final String AUTH_LOGIN_URL = AUTH_HOST + "/oauth2/authorize";
    // 用授权码换 access token（POST）
    private static final String ACCESS_TOKEN_URL = AUTH_HOST + "/oauth2/token";
    // 用户信息（GET）
    private static final String USER_INFO_URL = AUTH_HOST + "/oauth2/userinfo";

    // 授权完成后跳转的地址，登录页（XunleiLoginActivity）按这个主机拦截并取出 code
    private static final String REDIRECT_URI = "http://api.portal.swjsq.vip.xunlei.com/oauth/callback";

    // 宽带加速（快鸟）信息（GET）
    private static final String SPEED_INFO_URL = "http://api.portal.swjsq.vip.xunlei.com/v2/speed_info";

    // 加速会员支付页
    private static final String PAY_URL = "https://pay.xunlei.com/swjsq/wap.html";

    /**
     * 迅雷授权登录页的地址，在 WebView 里打开
     */
    public static String Get_Xunlei_Auth_Login_Url() {
        StringBuilder sb = new StringBuilder(AUTH_LOGIN_URL);
        sb.append("?client_id=").append(encode(CLIENT_ID));
        sb.append("&redirect_uri=").append(encode(REDIRECT_URI));
        // Requests an authorization code, which arrives as a query parameter on the redirect
        // address and is then handed to Get_AccessToken.
        sb.append("&response_type=code");
        sb.append("&scope=user_info");
        return sb.toString();
    }

    /**
     * 用授权码换取 access token
     */
    public static AccessTokenResponseModel Get_AccessToken(String code) throws Exception {
        JSONObject json = new JSONObject();
        json.put("client_id", CLIENT_ID);
        json.put("client_secret", CLIENT_SECRET);
        json.put("grant_type", "authorization_code");
        json.put("code", code);
        // Must match the redirect_uri sent to the authorization page, as OAuth2 requires for the
        // authorization-code grant.
        json.put("redirect_uri", REDIRECT_URI);

        String result = new HttpHelper().httpPost(ACCESS_TOKEN_URL, json.toString());
        XLog.d("迅雷获取token返回：" + result);
        // An empty reply gives null, so callers must check for null before reading the token.
        return parse(result, AccessTokenResponseModel.class);
    }

    /**
     * 获取迅雷用户信息（昵称、头像）
     */
    public static UserInfoResponseModel GetUserInfo(String accessToken) throws Exception {
        // A null token is sent as an empty value rather than as the text null.
        String url = USER_INFO_URL + "?access_token=" + encode(accessToken);
        String result = new HttpHelper().httpGet(url);
        return parse(result, UserInfoResponseModel.class);
    }

    /**
     * 获取迅雷账号的宽带加速信息（是否开通、是否过期）
     */
    public static SpeedResponseModel GetXunLeiSpeedInfo(String userid) throws Exception {
        String url = SPEED_INFO_URL + "?userid=" + encode(userid);
        String result = new HttpHelper().httpGet(url);
        return parse(result, SpeedResponseModel.class);
    }

    /**
     * 加速会员支付页的地址
     *
     * @param partner   合作方标识，如 "newifi"
     * @param referfrom 支付来源统计码
     */
    public static String getXunLeiPayUrl(String token, String userid, String nickname,
                                         String partner, String referfrom) {
        StringBuilder sb = new StringBuilder(PAY_URL);
        // Each value is URL-encoded on its own, so spaces or non-ASCII characters in the nickname
        // survive; null values become empty.
        sb.append("?userid=").append(encode(userid));
        sb.append("&token=").append(encode(token));
        sb.append("&nickname=").append(encode(nickname));
        sb.append("&partner=").append(encode(partner));
        sb.append("&referfrom=").append(encode(referfrom));
        return sb.toString();
    }

    private static <T> T parse(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Gson fills fields by name, ignores unknown keys and leaves missing ones null; malformed
        // text throws JsonSyntaxException, which reaches the caller.
        return new Gson().fromJson(json, clazz);
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this fallback to the raw
            // value is not expected to run.
            return value;
        }
    }
}
