/*
 * Wraps the profit and withdrawal HTTP endpoints as static calls that report back through a
 * callback. Each method checks its arguments, builds a GET URL by string concatenation, passes it
 * to HttpClientManager.getAsync and turns the response into an HttpBaseModel for an HttpCallback.
 * When a URL carries encryption=1, the reply is first read as a DesEncrptModel envelope. Its d, k
 * and n fields go through XCloudAPI.DesEncrptHexString, and the string that comes back is then
 * parsed as the real JSON. Calls without that flag parse the body directly. Argument errors reach
 * callback.onFailure before any request is made, and no state is shared between calls.
 */
package com.priviren.xcloud.correspondence.router;

import android.text.TextUtils;
import android.util.Log;

import com.priviren.xcloud.correspondence.HttpClientManager;
import com.priviren.xcloud.correspondence.XCloudAPI;
import com.priviren.xcloud.interfaces.HttpCallback;
import com.priviren.xcloud.model.HttpBaseModel;
import com.priviren.xcloud.model.mining.DesEncrptModel;
import com.priviren.xcloud.model.mining.MiningActiveSwitchInfo;
import com.priviren.xcloud.model.mining.MiningIncomeModel;
import com.priviren.xcloud.model.mining.MiningUserRankingModel;
import com.priviren.xcloud.model.mining.SevenDaysIncomesModel;
import com.priviren.xcloud.model.mining.WithdrawCashHistoryModel;
import com.priviren.xcloud.model.mining.WithdrawCashTypeModel;
import com.priviren.xcloud.tools.XLog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.URLEncoder;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

/**
 * @description: 收益模块接口
 */
public class MiningAPI {
    /**
     * Tag for the Log.d and XLog.d calls in this class; getLast7DayIncomesData passes the same
     * text as a literal instead.
     */
    static final String TAG = "MiningAPI";
    /**
     * Endpoint paths carry no scheme; every call puts HttpClientManager.HTTP in front and then
     * appends its own query string.
     */
    static final String RANKING_URL = "diamond-api.vendor.example/profit/data/topTenList";//获取当前系统所有用户top10用户信息
    static final String INCOME_URL = "diamond-api.vendor.example/profit/data/getProfit";//获取用户收益
    static final String LAST_SEVEN_DAYS_INCOME_URL = "diamond-api.vendor.example/profit/data/incomeStatistics";//获取会员最近7天的收益统计
    static final String REPORT_SHARE_SUCCESS = "diamond-api.vendor.example/profit/data/share_diamond";//钻石设备分享成功
    static final String BIND_WE_CHAT_URL = "diamond-api.vendor.example/profit/withdrawals/wxBinding";//绑定微信账号
    static final String WITHDRAW_CASH_TYPE_URL = "diamond-api.vendor.example/profit/withdrawals/userWithdraw";//提现方式
    static final String GET_WITHDRAW_CASH_URL = "diamond-api.vendor.example/profit/withdrawals/withDraw";//发起提现
    static final String UPDATE_WITHDRAW_STATUS = "diamond-api.vendor.example/profit/withdrawals/updateStatus";//更新提现状态
    static final String GET_WITHDRAW_CASH_HISTORY_URL = "diamond-api.vendor.example/profit/withdrawals/withdrawList";//获取提现记录
    static final String ACTIVE_SWITCH_URL = "diamond-api.vendor.example/profit/data/activeSwitch";//开关与汇率


    /**
     * Fetches the switch state and rate. Unlike the other readers, it parses the decrypted JSON by
     * hand with org.json rather than Gson, so each field is mapped explicitly and a missing
     * required key surfaces as an exception.
     */
    public static void getAsyncMiningActiveSwitch(String sn, String uuid, String mac,
                                             final HttpCallback<HttpBaseModel<MiningActiveSwitchInfo>> callback) throws Exception {
        // sn, uuid and mac are concatenated without URL encoding, so callers must pass values that
        // are already valid inside a query string.
        String url = ACTIVE_SWITCH_URL+"?sn="+sn+"&uuid="+uuid+"&mac="+mac+"&encryption=1";
        HttpClientManager.getAsync(HttpClientManager.HTTP + url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Only this handler adds the requested URL to its failure message.
                callback.onFailure(e, "http请求失败:" + request.url());
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // body().string() reads the whole body and can throw IOException, which the
                    // IOException branch reports; the body can be read only once, so every later
                    // step works on resultStr.
                    String resultStr = response.body().string();
                    Gson gson = new Gson();
                    // When the envelope parse yields null, as Gson does for an empty body,
                    // decryption is skipped and resultStr stays as the raw text for the JSON parse
                    // below.
                    DesEncrptModel desData = gson.fromJson(resultStr, DesEncrptModel.class);
                    if (desData != null) {
                        resultStr = XCloudAPI.DesEncrptHexString(desData.d, desData.k, desData.n);
                    }
                    HttpBaseModel<MiningActiveSwitchInfo> resultModel = new HttpBaseModel<>();
                    // new JSONObject throws JSONException on text that is not a JSON object; that
                    // is not a JsonSyntaxException, so it lands in the last catch with the
                    // unknown-error message.
                    JSONObject resultObj = new JSONObject(resultStr);
                    if (resultObj != null) {
                        // getString and getJSONObject throw when a key is missing, so errorcode,
                        // errormsg and data are all required, and a reply lacking any of them
                        // never reaches onSuccess.
                        resultModel.setErrorcode(resultObj.getString("errorcode"));
                        resultModel.setErrormsg(resultObj.getString("errormsg"));
                        JSONObject data = resultObj.getJSONObject("data");
                        if (data != null) {
                            MiningActiveSwitchInfo model = new MiningActiveSwitchInfo();
                            model.setDescribe(data.getString("describe"));
                            model.setRate(data.getString("rate"));
                            // Only the exact string "on" turns the switch on; "ON", "1" or any
                            // other value gives false, and a missing switchStatus throws before
                            // the model is set.
                            model.setSwitchStatus(data.getString("switchStatus").equals("on"));
                            // is_newifi is optional; when it is absent, setNewifiDev is never
                            // called and the model keeps its default.
                            if(data.has("is_newifi")){
                                model.setNewifiDev(data.getInt("is_newifi"));
                            }
                            resultModel.setData(model);
                        }
                        // onSuccess is called whatever errorcode holds, so callers must read
                        // errorcode themselves to tell a server-side refusal from success. If
                        // onSuccess itself throws, the last catch then calls onFailure as well.
                        callback.onSuccess(resultModel);
                    } else {
                        callback.onFailure(null, "json数据错误");
                    }
                } catch (JsonSyntaxException gsonEx) {
                    callback.onFailure(gsonEx, "json数据错误");
                } catch (IOException e) {
                    callback.onFailure(e, "请求http时发生异常");
                } catch (Exception ex) {
                    callback.onFailure(ex, "发生未知异常");
                }
            }
        });
    }

    /**
     * Reads the user's profit for one device, decrypting the reply and letting Gson map it onto
     * HttpBaseModel<MiningIncomeModel>.
     */
    public static void getAsyncMiningIncome(String userId, String deviceUUID,
                                      final HttpCallback<HttpBaseModel<MiningIncomeModel>> callback) throws Exception {
        // Normalises the device id to lower case with colons, so "AA-BB-CC-01" becomes
        // "aa:bb:cc:01". A null deviceUUID throws NullPointerException here, out of this method
        // rather than into the callback.
        deviceUUID = deviceUUID.toLowerCase().replace("-", ":");
        // Only the email is URL-encoded; the normalised serial is inserted as it is.
        String url = INCOME_URL+"?email="+URLEncoder.encode(userId, "UTF-8")+"&serial="+deviceUUID +"&encryption=1";
        HttpClientManager.getAsync(HttpClientManager.HTTP + url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                callback.onFailure(e, "http请求失败");
            }

            @Override
            public void onResponse(Response response) {
                try {
                    String resultStr = response.body().string();
                    Gson gson = new Gson();
                    DesEncrptModel model = gson.fromJson(resultStr,DesEncrptModel.class);
                    if(model !=null) {
                        resultStr = XCloudAPI.DesEncrptHexString(model.d,model.k, model.n);
                    }
                    // The anonymous TypeToken subclass keeps the generic argument at run time, so
                    // Gson builds data as a MiningIncomeModel rather than a generic map; passing
                    // HttpBaseModel.class would lose that.
                    Type typeToken = new TypeToken<HttpBaseModel<MiningIncomeModel>>(){}.getType();
                    HttpBaseModel<MiningIncomeModel> resultModel = gson.fromJson(resultStr, typeToken);
                    callback.onSuccess(resultModel);
                } catch (JsonSyntaxException gsonEx) {
                    callback.onFailure(gsonEx, "json数据错误");
                } catch (IOException e) {
                    callback.onFailure(e, "请求http时发生异常");
                } catch (Exception ex) {
                    callback.onFailure(ex, "发生未知异常");
                }
            }
        });
    }

    /**
     * Reads the top-ten ranking. It takes no arguments, so it has no argument checks and fails
     * only on transport, decryption or parsing.
     */
    public static void getAsyncUserRanking(
            final HttpCallback<HttpBaseModel<List<MiningUserRankingModel>>> callback) throws Exception {
        String url = RANKING_URL+"?encryption=1";
        HttpClientManager.getAsync(HttpClientManager.HTTP + url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                callback.onFailure(e, "http请求失败");
            }

            @Override
            public void onResponse(Response response) {
                try {
                    String resultStr = response.body().string();
                    Gson gson = new Gson();
                    DesEncrptModel model = gson.fromJson(resultStr,DesEncrptModel.class);
                    if(model !=null) {
                        resultStr = XCloudAPI.DesEncrptHexString(model.d,model.k, model.n);
                    }
                    // The element type must be spelled out in the token so that each list entry is
                    // built as a MiningUserRankingModel.
                    Type typeToken = new TypeToken<HttpBaseModel<List<MiningUserRankingModel>>>(){}.getType();
                    HttpBaseModel<List<MiningUserRankingModel>> resultModel = gson.fromJson(resultStr, typeToken);
                    callback.onSuccess(resultModel);
                } catch (JsonSyntaxException gsonEx) {
                    callback.onFailure(gsonEx, "json数据错误");
                } catch (IOException e) {
                    callback.onFailure(e, "请求http时发生异常");
                } catch (Exception ex) {
                    callback.onFailure(ex, "发生未知异常");
                }
            }
        });
    }

    /**
     * Asks which withdrawal methods apply to a user on a given device, using the same envelope,
     * decrypt and parse path as getAsyncMiningIncome.
     */
    public static void getWithdrawCashType(String user_email, String equipment,
            final HttpCallback<HttpBaseModel<WithdrawCashTypeModel>> callback) throws Exception {
        // equipment is not encoded, unlike user_email; a null user_email makes URLEncoder.encode
        // throw before any request is made.
        String url = WITHDRAW_CASH_TYPE_URL+"?email="+URLEncoder.encode(user_email, "UTF-8")+"&equipment="+equipment +"&encryption=1";
        HttpClientManager.getAsync(HttpClientManager.HTTP + url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                callback.onFailure(e, "http请求失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    String resultStr = response.body().string();
                    Gson gson = new Gson();
                    DesEncrptModel model = gson.fromJson(resultStr,DesEncrptModel.class);
                    if(model !=null) {
                        resultStr = XCloudAPI.DesEncrptHexString(model.d,model.k, model.n);
                    }
                    Type typeToken = new TypeToken<HttpBaseModel<WithdrawCashTypeModel>>(){}.getType();
                    HttpBaseModel<WithdrawCashTypeModel> resultModel = gson.fromJson(resultStr, typeToken);
                    callback.onSuccess(resultModel);
                } catch (JsonSyntaxException gsonEx) {
                    callback.onFailure(gsonEx, "json数据错误");
                } catch (IOException e) {
                    callback.onFailure(e, "请求http时发生异常");
                } catch (Exception ex) {
                    callback.onFailure(ex, "发生未知异常");
                }
            }
        });
    }

    /**
     * Binds or unbinds a WeChat account. The reply is not encrypted and is parsed straight into a
     * raw HttpBaseModel, which has no typed data field.
     */
    public static void setBindWeChat(String userId,
                                     String open_id, String nickname,
                                     boolean bind, String equipment,
                                     String smsid,
                                     final HttpCallback<HttpBaseModel> callback) throws Exception {
        // Binding needs userId, open_id and nickname to be non-empty, and TextUtils.isEmpty treats
        // null and "" alike. Each missing value ends the call with an IllegalArgumentException
        // passed to onFailure, and no request is sent.
        if(bind){
            if(TextUtils.isEmpty(userId) || TextUtils.isEmpty(open_id)){
                callback.onFailure(new IllegalArgumentException("参数不能为空"), "用户名或open_id为空userId="+userId+">>open_id="+open_id);
                return;
            }
            if( TextUtils.isEmpty(nickname)){
                callback.onFailure(new IllegalArgumentException("参数错误"),"nickname can't empty!");
                return;
            }
        }else{
            // Unbinding checks only userId, so open_id and nickname may be null, and StringBuilder
            // then writes the text "null" into the query.
            if(TextUtils.isEmpty(userId)){
                callback.onFailure(new IllegalArgumentException("参数不能为空"), "参数错误");
                return;
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append(HttpClientManager.HTTP).append(BIND_WE_CHAT_URL).append("?account=").
                append(URLEncoder.encode(userId, "UTF-8")).append("&open_id=").append(open_id).append("&type=").
                append(bind? "bind": "unbind").append("&equipment=").append(equipment).append("&nickname=").append(nickname);
        // smsid is sent only when unbinding and non-null; while binding, it is ignored even if
        // supplied.
        if(!bind && smsid != null){
            sb.append("&smsid=").append(smsid);
        }
        HttpClientManager.getAsync(sb.toString(), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                callback.onFailure(e, "http请求失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    String resultStr = response.body().string();
                    // The raw reply is logged at debug level before it is parsed.
                    Log.d(TAG,"setBindWeChat RESPONSE RESULT:"+resultStr);
                    Gson gson = new Gson();
                    HttpBaseModel resultModel = gson.fromJson(resultStr, HttpBaseModel.class);
                    callback.onSuccess(resultModel);
                } catch (JsonSyntaxException gsonEx) {
                    callback.onFailure(gsonEx, "json数据错误");
                } catch (IOException e) {
                    callback.onFailure(e, "请求http时发生异常");
                } catch (Exception ex) {
                    callback.onFailure(ex, "发生未知异常");
                }
            }
        });
    }

    /**
     * Starts a withdrawal. id, wid and userId must be non-empty, while equipment and smsid are
     * appended as given, so a null becomes the text "null".
     */
    public static void getWithdrawCash(String id,
                                       String wid,
                                       String userId, String equipment, String smsid,
                                       final HttpCallback<HttpBaseModel> callback) throws Exception {
        if(TextUtils.isEmpty(id) || TextUtils.isEmpty(wid) || TextUtils.isEmpty(userId)){
            callback.onFailure(new IllegalArgumentException("参数不能为空"), "请检查传递的参数是否为空或null");
            return;
        }
        StringBuilder sb = new StringBuilder();
        // This URL has no encryption=1, so the reply is parsed as plain JSON with no envelope
        // step.
        sb.append(HttpClientManager.HTTP).append(GET_WITHDRAW_CASH_URL).append("?id=").
                append(id).append("&wid=").append(wid).append("&email=").
                append(URLEncoder.encode(userId, "UTF-8")).append("&equipment=").append(equipment).append("&smsid=").append(smsid);
        HttpClientManager.getAsync(sb.toString(), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                callback.onFailure(e, "http请求失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    String resultStr = response.body().string();
                    Gson gson = new Gson();
                    HttpBaseModel resultModel = gson.fromJson(resultStr, HttpBaseModel.class);
                    callback.onSuccess(resultModel);
                    // The log line runs after onSuccess returns, whatever errorcode the server
                    // sent.
                    XLog.d(TAG,"发起提现操作成功！");
                } catch (JsonSyntaxException gsonEx) {
                    callback.onFailure(gsonEx, "json数据错误");
                } catch (IOException e) {
                    callback.onFailure(e, "请求http时发生异常");
                } catch (Exception ex) {
                    callback.onFailure(ex, "发生未知异常");
                }
            }
        });
    }

    /**
     * Reads one page of withdrawal history. email and page must be non-empty, and page is sent as
     * the p parameter exactly as given, for example "1".
     */
    public static void getWithdrawCashHistory(String email,
                                              String page,
                                       final HttpCallback<HttpBaseModel<WithdrawCashHistoryModel>> callback) throws Exception {
        if(TextUtils.isEmpty(email) || TextUtils.isEmpty(page)){
            callback.onFailure(new IllegalArgumentException("参数不能为空"), "请检查传递的参数是否为空或null");
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(HttpClientManager.HTTP).append(GET_WITHDRAW_CASH_HISTORY_URL).append("?email=").
                append(URLEncoder.encode(email, "UTF-8")).append("&p=").append(page).append("&encryption=1");
        HttpClientManager.getAsync(sb.toString(), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                callback.onFailure(e, "http请求失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    String resultStr = response.body().string();
                    Gson gson = new Gson();
                    DesEncrptModel model = gson.fromJson(resultStr,DesEncrptModel.class);
                    if(model !=null) {
                        resultStr = XCloudAPI.DesEncrptHexString(model.d,model.k, model.n);
                    }
                    Type typeToken = new TypeToken<HttpBaseModel<WithdrawCashHistoryModel>>(){}.getType();
                    HttpBaseModel<WithdrawCashHistoryModel> resultModel = gson.fromJson(resultStr, typeToken);
                    callback.onSuccess(resultModel);

                } catch (JsonSyntaxException gsonEx) {
                    callback.onFailure(gsonEx, "json数据错误");
                } catch (IOException e) {
                    callback.onFailure(e, "请求http时发生异常");
                } catch (Exception ex) {
                    callback.onFailure(ex, "发生未知异常");
                }
            }
        });
    }

    /**
     * Sends the notification and ignores the outcome: both callback methods are empty, so neither
     * the reply nor a transport failure is visible. A null email makes URLEncoder.encode throw out
     * of this method.
     */
    public static void updateWithdrawStatus(String email) throws Exception {

        String urlPath = HttpClientManager.HTTP + UPDATE_WITHDRAW_STATUS + "?email=" + URLEncoder.encode(email, "UTF-8");
        HttpClientManager.getAsync(urlPath, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
            }
        });
    }

    /**
     * Reports a successful share for an account. The account must be non-empty, and the plain-JSON
     * reply is parsed without decryption.
     */
    public static void reportShareSuccess(String account,final HttpCallback<HttpBaseModel> callback) throws Exception {
        if(TextUtils.isEmpty(account)){
            callback.onFailure(new IllegalArgumentException("参数不能为空"), "请检查传递的参数是否为空或null");
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(HttpClientManager.HTTP).append(REPORT_SHARE_SUCCESS).append("?account=").
                append(URLEncoder.encode(account, "UTF-8"));
        HttpClientManager.getAsync(sb.toString(), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                callback.onFailure(e, "http请求失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    String resultStr = response.body().string();
                    Gson gson = new Gson();
                    HttpBaseModel resultModel = gson.fromJson(resultStr, HttpBaseModel.class);
                    callback.onSuccess(resultModel);
                } catch (JsonSyntaxException gsonEx) {
                    callback.onFailure(gsonEx, "json数据错误");
                } catch (IOException e) {
                    callback.onFailure(e, "请求http时发生异常");
                } catch (Exception ex) {
                    callback.onFailure(ex, "发生未知异常");
                }
            }
        });
    }

    /**
     *
     * @param userAccount 会员账号
     */
    public static void getLast7DayIncomesData(String userAccount,final HttpCallback<HttpBaseModel<SevenDaysIncomesModel>> callback) throws Exception{
        // The account is URL-encoded and encryption=1 is set, so the reply goes through the
        // envelope step; a null userAccount throws from URLEncoder.encode before the request is
        // made.
        HttpClientManager.getAsync(HttpClientManager.HTTP + LAST_SEVEN_DAYS_INCOME_URL+"?account="+URLEncoder.encode(userAccount, "UTF-8")+"&encryption=1", new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                callback.onFailure(e, "http请求失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    String resultStr = response.body().string();
                    // The encrypted body is always logged; the decrypted text is logged only when
                    // the envelope parse produced a model.
                    Log.d("MiningAPI","getLast7DayIncomesData》》》加密数据"+resultStr);
                    Gson gson = new Gson();
                    DesEncrptModel model = gson.fromJson(resultStr,DesEncrptModel.class);
                    if(model !=null) {
                        resultStr = XCloudAPI.DesEncrptHexString(model.d,model.k, model.n);
                        Log.d("MiningAPI","getLast7DayIncomesData>>>解密后数据"+resultStr);
                    }
                    // As in the other typed readers, this token is what lets Gson build a
                    // SevenDaysIncomesModel for data.
                    Type typeToken = new TypeToken<HttpBaseModel<SevenDaysIncomesModel>>(){}.getType();
                    HttpBaseModel<SevenDaysIncomesModel> resultModel = gson.fromJson(resultStr, typeToken);
                    callback.onSuccess(resultModel);
                } catch (JsonSyntaxException gsonEx) {
                    callback.onFailure(gsonEx, "json数据错误");
                } catch (IOException e) {
                    callback.onFailure(e, "请求http时发生异常");
                } catch (Exception ex) {
                    callback.onFailure(ex, "发生未知异常");
                }
            }
        });
    }
}
