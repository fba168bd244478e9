/*
 * Wraps two identity-verification calls to a remote service using OkHttp callbacks: one requests
 * an authorization URL built from the account, real name and ID number, and the other queries the
 * verification status. Each method checks or assembles its input, sends the request asynchronously
 * through HttpClientManager, then parses the JSON reply and reports it to an HttpCallback. Network
 * errors, null responses and unparseable replies go to onFailure. Any reply that carries an
 * errorcode, including a nonzero one, goes to onSuccess with errorcode and errormsg filled in, so
 * callers must check the code themselves. No state is kept between calls.
 */
package com.priviren.xcloud.correspondence.router;

import android.support.annotation.Nullable;
import android.support.annotation.StringDef;
import android.util.Base64;
import android.util.Log;

import com.priviren.xcloud.correspondence.HttpClientManager;
import com.priviren.xcloud.interfaces.HttpCallback;
import com.priviren.xcloud.model.HttpBaseModel;
import com.priviren.xcloud.model.sms.RealnameModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线验证接口
 */

public class ZhiMaAPI {
    final static String LOG_TAG = "ZhiMaAPI";
    final static String GET_VERIFICATION_URL = "api.service.example/profit/zmop/generateSign";//  获取验证的url
    final static String SECOND_QUERY = "api.service.example/profit/auth/queryAuthInfo";//第二次获取验证状态
    final static String QUERY_VERIFICATION_URL = "api.service.example/profit/zmop/queryAuthStatus";//去授权后查询验证状态

    public final static String ANDROID_OS = "android";
    public final static String IOS_OS = "ios";
    public final static String LECOO_ANDROID = "lenovo_android";

    @StringDef({
            ANDROID_OS,
            IOS_OS,
            LECOO_ANDROID
    })

    @Retention(RetentionPolicy.SOURCE)
    public @interface OsType {}

    /**
     * 首次点击跳转验证，获取去授权的URL
     * GET /generateSign
     *
     * @param userAccount
     * @param realName
     * @param identityID
     * @param ostype      os : "ios" / "android" 来源的操作系统。必传；
     * @param callback
     */
    public static void setGetVerificationUrl(final String userAccount, final String realName, final String identityID,@OsType final String ostype, final HttpCallback<HttpBaseModel<String>> callback) throws Exception {
        // The three required arguments are checked before any request is built, so a null or empty
        // value throws synchronously and the callback is never called. ostype is not checked, and
        // a null ostype appears as the text "null" in the query.
        if (userAccount == null || userAccount.equals(""))
            throw new IllegalArgumentException("userAccount can't null or empty");

        if (realName == null || realName.equals(""))
            throw new IllegalArgumentException("realName can't null or empty");

        if (identityID == null || identityID.equals(""))
            throw new IllegalArgumentException("identity can't null or empty");

        // The account and the name are URL-encoded; the name is Base64 without line wrapping so
        // '+', '/' and '=' survive in the URL. The other query values are appended unescaped.
        HttpClientManager.getAsync(HttpClientManager.HTTP + GET_VERIFICATION_URL + "?account=" + URLEncoder.encode(userAccount, "UTF-8")
                + "&uname=" + URLEncoder.encode(Base64.encodeToString(realName.getBytes(),Base64.NO_WRAP), "UTF-8") + "&idcardno="
                + identityID + "&ostype=" + ostype, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                callback.onFailure(e, "network error!https request failed!");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response != null) {
                    // A response body can be read only once, so it is captured as a string and
                    // used for both the log line and the parser.
                    String resultStr = response.body().string();
                    Log.d(LOG_TAG, "VerificationQuery:" + resultStr);
                    HttpBaseModel<String> resultData = new HttpBaseModel<>();
                    try {
                        JSONObject jsonObject = new JSONObject(resultStr);
                        // getString throws JSONException when errorcode or errormsg is missing,
                        // which sends the reply to onFailure rather than onSuccess.
                        String errorCode = jsonObject.getString("errorcode");
                        String errorMsg = jsonObject.getString("errormsg");
                        resultData.setErrorcode(errorCode);
                        resultData.setErrormsg(errorMsg);
                        // Only errorcode "0" carries data.url. For any other code, data stays
                        // unset and the caller has only errorcode and errormsg. A "0" reply
                        // without data.url also ends in the JSONException branch.
                        if (errorCode.equals("0")) {
                            resultData.setData(jsonObject.getJSONObject("data").getString("url"));
                        }
                        callback.onSuccess(resultData);
                    } catch (JSONException e) {
                        callback.onFailure(e, "the json data returned by the server is wrong!");
                    }
                } else {
                    // A null response is reported with no exception object, so the callback must
                    // accept a null Throwable.
                    callback.onFailure(null, "The Server has't respose!");
                }
            }
        });
    }

    /**
     * 获取验证状态
     *
     * @param userAccount 用户登陆账号
     * @param parms       查询参数
     * @param sign        加密字串
     * @param callback
     */
    public static void VerificationQuery(final String userAccount, @Nullable final String parms, @Nullable final String sign, final HttpCallback<HttpBaseModel<RealnameModel>> callback) throws Exception {
        // When both parms and sign are non-null, the form carries account, sign and params; if
        // either is null, only account is sent. Example: sign "abc" with parms null posts only
        // account to QUERY_VERIFICATION_URL.
        RequestBody body = null;
        if (sign != null && parms != null) {
            body = new FormEncodingBuilder()
                    .add("account", userAccount)
                    .add("sign", sign)
                    .add("params", parms)
                    .build();
        }else {
            body = new FormEncodingBuilder()
                    .add("account", userAccount)
                    .build();
        }

        // The endpoint depends on sign alone: a non-null, non-empty sign selects
        // QUERY_VERIFICATION_URL, and anything else selects SECOND_QUERY. So sign "" with a
        // non-null parms posts all three fields to SECOND_QUERY.
        String url = HttpClientManager.HTTP + ((sign != null && !sign.equals("")) ? QUERY_VERIFICATION_URL : SECOND_QUERY);

        Log.d(LOG_TAG, "account="+userAccount);

        HttpClientManager.postAsncWithBody(url, body, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                callback.onFailure(e, "network error!https request failed!");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response != null) {
                    String resultStr = response.body().string();
                    Log.d(LOG_TAG, "VerificationQuery:" + resultStr);
                    try {
                        JSONObject jsonObject = new JSONObject(resultStr);
                        String errorcode = jsonObject.getString("errorcode");

                        HttpBaseModel<RealnameModel> resultData = null;
                        // On errorcode "0", Gson maps the whole reply, including data, onto
                        // HttpBaseModel<RealnameModel>. The anonymous TypeToken subclass keeps the
                        // generic argument that erasure would otherwise drop. Any other code
                        // yields a model holding only errorcode and errormsg.
                        if (errorcode.equals("0")) {
                            // 有 errorcode 0
                            Gson gson = new Gson();
                            Type type = new TypeToken<HttpBaseModel<RealnameModel>>() {
                            }.getType();
                            resultData = gson.fromJson(resultStr, type);
                        } else {
                            resultData = new HttpBaseModel<>();
                            resultData.setErrorcode(errorcode);
                            resultData.setErrormsg(jsonObject.getString("errormsg"));
                        }

                        callback.onSuccess(resultData);
                    } catch (Exception je) {
                        // Because this catches Exception rather than only JSONException, Gson
                        // mapping errors also land here, and the exception's own message is passed
                        // as the description.
                        callback.onFailure(je, je != null ? je.getMessage() : "json format error!");
                    }
                } else {
                    callback.onFailure(null, "The Server has't respose!");
                }
            }
        });
    }
}
