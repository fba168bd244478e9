/*
 * Drives a two-step SMS verification against a profit/auth service, using asynchronous GETs
 * through HttpClientManager.getAsync. requestSmsCode and bindMobilePhoneNum start a verification.
 * They parse the reply by hand with org.json and extract an smsid only when errorcode is "0".
 * sendSmsCode and auth_sms_code send an smsid back with the user-entered code and map the reply
 * with Gson. Invalid arguments throw IllegalArgumentException to the caller, whereas ShopRecordAPI
 * reports them through the callback. A null response reaches onFailure with a null throwable, so
 * callback implementations must accept that.
 */
package com.priviren.xcloud.correspondence.router;

import android.support.annotation.NonNull;
import android.support.annotation.StringDef;
import android.text.TextUtils;
import android.util.Log;

import com.priviren.xcloud.correspondence.HttpClientManager;
import com.priviren.xcloud.interfaces.HttpCallback;
import com.priviren.xcloud.model.HttpBaseModel;
import com.priviren.xcloud.model.sms.SmsInfoModel;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.URLEncoder;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * the api of the sms operate.
 */
public class SmsAPI {

    /**
     * These are the values sent as the type query parameter by requestSmsCode.
     */
    public static final String WITHDRAW = "withdraw";
    public static final String UNBIND_WXIN = "wxind";
    // request an sms verification code
    static final String REQUEST_SMS_CODE = "diamond-api.router.example/profit/auth/unbindAuth";
    // verify an sms verification code
    static final String AUTH_SMS_CODE = "diamond-api.router.example/profit/auth/verifySms";
    // verify an sms verification code for an account
    static final String SEND_SMS_CODE = "diamond-api.router.example/profit/auth/verSmsData";
    // request an sms verification code for binding a mobile phone
    static final String BIND_MOBILE_PHONE_NUM = "diamond-api.router.example/profit/auth/sendSms";
    static final String LOG_TAG = "SmsAPI";

    /**
     * Source retention makes SmsType a lint-time check only. At runtime any string can still be
     * passed as smsType.
     */
    @StringDef({WITHDRAW, UNBIND_WXIN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SmsType {
    }

    /**
     * is the request of the  request sms code.
     *
     * @param smsType:The origin of the sms request.
     * @param userAccount:The user account.
     * @param callback:The callback of the result.
     */
    public static void requestSmsCode(@SmsType final String smsType, String userAccount,
                                      final HttpCallback<HttpBaseModel<SmsInfoModel>> callback) throws Exception {

        // Only the account is checked. smsType is appended without encoding, which the two SmsType
        // constants do not need.
        if (TextUtils.isEmpty(userAccount)) {
            throw new IllegalArgumentException("the userAccount can't empty!");
        }

        // This overload of getAsync takes no header, so these requests do not send the User-Agent
        // used in ShopRecordAPI.
        HttpClientManager.getAsync(HttpClientManager.HTTP + REQUEST_SMS_CODE
                + "?type=" + smsType
                + "&account=" + URLEncoder.encode(userAccount, "UTF-8"), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                callback.onFailure(e, "http request failed!");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response != null) {
                    String result = response.body().string();
                    Log.d(LOG_TAG, "requestSmsCode:" + result);
                    try {
                        HttpBaseModel<SmsInfoModel> data = new HttpBaseModel<SmsInfoModel>();
                        // On Android, org.json's getString also returns numeric values as text, so
                        // both 0 and "0" from the server match the comparison below.
                        JSONObject jsonObject = new JSONObject(result);
                        String errorcode = jsonObject.getString("errorcode");
                        if (errorcode.equals("0")) {
                            // The data object and its smsid are read only on success. If either is
                            // missing, a JSONException is thrown and onFailure is called instead
                            // of onSuccess.
                            JSONObject resultObj = jsonObject.getJSONObject("data");
                            SmsInfoModel smsid = new SmsInfoModel();
                            smsid.smsid = resultObj.getString("smsid");
                            data.setData(smsid);
                        }
                        // A non-zero code still ends in onSuccess, with data left unset. Callers
                        // must therefore check errorcode before reading the smsid.
                        data.setErrorcode(errorcode);
                        data.setErrormsg(jsonObject.getString("errormsg"));
                        callback.onSuccess(data);
                    } catch (JSONException e) {
                        callback.onFailure(e, e.getMessage());
                    }
                } else {
                    callback.onFailure(null, "The server response is empty!");
                }
            }
        });
    }

    /**
     * All three arguments must be non-null and non-empty and are URL-encoded as UTF-8. The smsID
     * is the value a start request returned in SmsInfoModel.smsid.
     */
    public static void sendSmsCode(String userAccount, String smsID, String smsCode,
                                   final HttpCallback<HttpBaseModel> callback) throws Exception {

        if (userAccount == null || userAccount.isEmpty()) {
            throw new IllegalArgumentException("the userAccount can't empty");
        }
        if (smsID == null || smsID.isEmpty()) {
            throw new IllegalArgumentException("the smsID can't empty");
        }
        if (smsCode == null || smsCode.isEmpty()) {
            throw new IllegalArgumentException("the smsCode can't empty");
        }
        HttpClientManager.getAsync(HttpClientManager.HTTP + SEND_SMS_CODE
                + "?account=" + URLEncoder.encode(userAccount, "UTF-8")
                + "&smsid=" + URLEncoder.encode(smsID, "UTF-8")
                + "&code=" + URLEncoder.encode(smsCode, "UTF-8"), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                callback.onFailure(e, "http request failed!");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response != null) {
                    String result = response.body().string();
                    Log.d(LOG_TAG, "sendSmsCode:" + result);
                    try {
                        Gson gson = new Gson();
                        HttpBaseModel data = gson.fromJson(result, HttpBaseModel.class);
                        callback.onSuccess(data);
                    } catch (Exception e) {
                        callback.onFailure(e, e.getMessage());
                    }
                } else {
                    callback.onFailure(null, "The server response is empty!");
                }
            }
        });
    }

    /**
     * Starts a verification keyed only by the mobile number. The reply is parsed exactly as in
     * requestSmsCode, so the smsid is set only when errorcode is "0".
     */
    public static void bindMobilePhoneNum(String phoneNum, final HttpCallback<HttpBaseModel<SmsInfoModel>> callback)
            throws Exception {
        if (phoneNum == null || phoneNum.isEmpty()) {
            throw new IllegalArgumentException("the phoneNum can't empty");
        }
        HttpClientManager.getAsync(HttpClientManager.HTTP + BIND_MOBILE_PHONE_NUM
                + "?mobile=" + URLEncoder.encode(phoneNum, "UTF-8"), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                callback.onFailure(e, "http request failed!");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response != null) {
                    String result = response.body().string();
                    Log.d(LOG_TAG, "bindMobilePhoneNum:" + result);
                    try {
                        HttpBaseModel<SmsInfoModel> data = new HttpBaseModel<SmsInfoModel>();
                        JSONObject jsonObject = new JSONObject(result);
                        String errorcode = jsonObject.getString("errorcode");
                        if (errorcode.equals("0")) {
                            JSONObject resultObj = jsonObject.getJSONObject("data");
                            SmsInfoModel smsid = new SmsInfoModel();
                            smsid.smsid = resultObj.getString("smsid");
                            data.setData(smsid);
                        }
                        data.setErrorcode(errorcode);
                        data.setErrormsg(jsonObject.getString("errormsg"));
                        callback.onSuccess(data);
                    } catch (JSONException e) {
                        callback.onFailure(e, e.getMessage());
                    }
                } else {
                    callback.onFailure(null, "The server response is empty!");
                }
            }
        });
    }

    public static void auth_sms_code(@NonNull String smsId, @NonNull String smsCode,
                                     final HttpCallback<HttpBaseModel> callback) throws Exception {
        HttpClientManager.getAsync(HttpClientManager.HTTP + AUTH_SMS_CODE +
                "?smsid=" + URLEncoder.encode(smsId, "UTF-8") + "&code=" + URLEncoder.encode(smsCode, "UTF-8"), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                callback.onFailure(e, "http request failed!");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response != null) {
                    String result = response.body().string();
                    Log.d(LOG_TAG, "auth_sms_code:" + result);
                    try {
                        Gson gson = new Gson();
                        callback.onSuccess(gson.fromJson(result, HttpBaseModel.class));
                    } catch (Exception e) {
                        callback.onFailure(e, e.getMessage());
                    }
                } else {
                    callback.onFailure(null, "The server response is empty!");
                }
            }
        });
    }
}
