/*
 * Wraps a set of order, video-payment and recharge endpoints of one HTTP service. Every URL is
 * HttpClientManager.HTTP followed by one of the host-and-path constants, and every request sends
 * the same fixed browser-style User-Agent header. getShopRecordList and deleteShopRecord check
 * their inputs, send an asynchronous GET through HttpClientManager.getAsync, and report the
 * outcome to an HttpCallback. The remaining methods call HttpClientManager.postSync with form
 * parameters and return their result directly: either a parsed model or null, or for payVideo a
 * BaseResponse with a success flag. Gson maps response bodies into HttpBaseModel, and a TypeToken
 * keeps the generic payload type where one is given.
 */
package com.priviren.xcloud.correspondence.router;

import android.text.TextUtils;

import com.priviren.xcloud.correspondence.HttpClientManager;
import com.priviren.xcloud.interfaces.HttpCallback;
import com.priviren.xcloud.model.HttpBaseModel;
import com.priviren.xcloud.model.shoporder.RechargeCashTypesModel;
import com.priviren.xcloud.model.shoporder.RechargeRecordListModel;
import com.priviren.xcloud.model.shoporder.ShopRecordListModel;
import com.priviren.xcloud.model.shoporder.WeChatPayModel;
import com.priviren.xcloud.model.xcloud.BaseResponse;
import com.priviren.xcloud.tools.XLog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.URLEncoder;
import java.lang.reflect.Type;

public class ShopRecordAPI {

    /**
     * These constants carry no scheme; each call site prepends HttpClientManager.HTTP.
     */
    final static String ORDERLIST_URL           = "api.video.example/video/data/orderlist";
    final static String DELETE_ORDERLIST_URL    = "api.video.example/video/data/delorders";
    final static String QUERY_RECHARGE_RESULT_URL = "api.video.example/video/recharge/queryorder";
    final static String CREATE_RECHARGE_ORDER_URL = "api.video.example/video/recharge/createorders";
    final static String RECHARGE_CASH_TYPES_URL = "api.video.example/video/recharge/getrechparam";
    final static String RECHARGE_LIST_URL = "api.video.example/video/recharge/orderlist";
    final static String PAY_VIDEO = "api.video.example/video/data/paymentvideo";



    /**
     * Posts account and videoid as form parameters. A success flag of true only means a body was
     * received and both errorcode and errormsg were read from it; the server's verdict is in those
     * two fields. If the request fails, the body is not a JSON object, or either field is missing
     * (get returns null, so the following getAsString throws), the method returns success false
     * with no error fields set.
     */
    public static BaseResponse payVideo(String account, String vid) {
        BaseResponse response = new BaseResponse();
        try {
            HttpClientManager.Param params[] = {new HttpClientManager.Param("account", account),
                    new HttpClientManager.Param("videoid", vid),
            };
            HttpClientManager.Param header = new HttpClientManager.Param("User-Agent",
                    "Mozilla/5.0 (Linux; Android 5.0; SM-G19009W Build/LRX21T; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.121 Mobile Safari/537.36");

            String result = HttpClientManager.postSync(HttpClientManager.HTTP + PAY_VIDEO, header, params);

            // getAsJsonObject throws when the top-level JSON value is not an object, and the catch
            // below turns that into a failed response.
            JsonObject jsonObj = new JsonParser().parse(result).getAsJsonObject();

            response.setErrorCode(jsonObj.get("errorcode").getAsString());
            response.setErrorMessage(jsonObj.get("errormsg").getAsString());
            // This runs only after both fields have been read, so a partial parse never reports
            // success.
            response.setSuccess(true);
        } catch (Exception e) {
            response.setSuccess(false);
        }
        return response;
    }


    /**
     * When either argument is null or empty, onFailure is called at once with an
     * IllegalArgumentException and no request is sent. Otherwise the callback gets exactly one
     * outcome from the HTTP callback below.
     */
    public static void getShopRecordList(final String account, final String page, final HttpCallback<HttpBaseModel<ShopRecordListModel>> callback)
            throws Exception {

        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(page)) {
            callback.onFailure(new IllegalArgumentException("参数不能为空"), "请检查传递的参数是否为空或null");
            return;
        }

        HttpClientManager.Param header = new HttpClientManager.Param("User-Agent",
                "Mozilla/5.0 (Linux; Android 5.0; SM-G19009W Build/LRX21T; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.121 Mobile Safari/537.36");

        // account is URL-encoded as UTF-8 and page is appended as given. For example, account "a
        // b" with page "2" gives "...orderlist?account=a+b&p=2".
        HttpClientManager.getAsync(HttpClientManager.HTTP + ORDERLIST_URL + "?account=" + URLEncoder.encode(account, "UTF-8") + "&p="+page,header, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                callback.onFailure(e, "http请求失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // string() reads the whole body into memory and can throw IOException, which
                    // the second catch handles.
                    String resultStr = response.body().string();
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass captures the full generic type, so Gson
                    // builds the data field as a ShopRecordListModel.
                    Type typeToken = new TypeToken<HttpBaseModel<ShopRecordListModel>>() {
                    }.getType();

                    HttpBaseModel<ShopRecordListModel> model = gson.fromJson(resultStr, typeToken);
                    callback.onSuccess(model);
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
     * Sends the id as given in the query string. The body is parsed with the raw HttpBaseModel
     * class, so no payload type is supplied to Gson. Empty or null input fails through the
     * callback without a request, as in getShopRecordList.
     */
    public static void deleteShopRecord(final String id, final HttpCallback<HttpBaseModel> callback)
            throws Exception {

        if (TextUtils.isEmpty(id)) {
            callback.onFailure(new IllegalArgumentException("参数不能为空"), "请检查传递的参数是否为空或null");
            return;
        }

        String strUrl = HttpClientManager.HTTP + DELETE_ORDERLIST_URL
                + "?id=" + id;

        HttpClientManager.Param header = new HttpClientManager.Param("User-Agent",
                "Mozilla/5.0 (Linux; Android 5.0; SM-G19009W Build/LRX21T; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.121 Mobile Safari/537.36");

        HttpClientManager.getAsync(strUrl, header, new Callback() {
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
     * Posts account and the page number p. Any exception is logged with its message and turns into
     * a null return. Gson also returns null for an empty body, so callers must treat null as "no
     * list".
     */
    public static HttpBaseModel<RechargeRecordListModel> getRechargeRecordList(String account,String page){
        HttpBaseModel<RechargeRecordListModel> model=null;
        try{
            HttpClientManager.Param params[] = {new HttpClientManager.Param("account", account),
                    new HttpClientManager.Param("p", page),
            };
            HttpClientManager.Param header=new HttpClientManager.Param("User-Agent","Mozilla/5.0 (Linux; Android 5.0; SM-G19009W Build/LRX21T; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.121 Mobile Safari/537.36");

            String result=HttpClientManager.postSync(HttpClientManager.HTTP+RECHARGE_LIST_URL,header,params);
            Gson gson=new Gson();

            Type typeToken=new TypeToken<HttpBaseModel<RechargeRecordListModel>>(){}.getType();
             model=gson.fromJson(result,typeToken);

        }catch(Exception ex){
            XLog.i("<<<<" + ex.getMessage());
            model=null;
        }
        return model;
    }

    /**
     * Posts only the account. The raw body is logged under the tag RechargeType before parsing.
     * Every failure yields null without a log entry.
     */
    public static HttpBaseModel<RechargeCashTypesModel> getRechargeCashTypes(String account){
        HttpBaseModel<RechargeCashTypesModel> model=null;
        try{
            HttpClientManager.Param params[] = {new HttpClientManager.Param("account", account),
                  };
            HttpClientManager.Param header=new HttpClientManager.Param("User-Agent","Mozilla/5.0 (Linux; Android 5.0; SM-G19009W Build/LRX21T; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.121 Mobile Safari/537.36");

            String result=HttpClientManager.postSync(HttpClientManager.HTTP + RECHARGE_CASH_TYPES_URL, header, params);
            XLog.d("RechargeType", result);
            Gson gson=new Gson();

            Type typeToken=new TypeToken<HttpBaseModel<RechargeCashTypesModel>>(){}.getType();
            model=gson.fromJson(result, typeToken);

        }catch(Exception ex){

        }
        return model;
    }

    /**
     * Posts the account and rid and parses the reply with WeChatPayModel as the payload type. Any
     * request or parse failure returns null.
     */
    public static HttpBaseModel<WeChatPayModel> createRechargeOrder(String account,String rid){
        HttpBaseModel<WeChatPayModel> model=null;
        try{
            HttpClientManager.Param params[] = {new HttpClientManager.Param("account", account),
                    new HttpClientManager.Param("rid", rid),
            };
            HttpClientManager.Param header=new HttpClientManager.Param("User-Agent","Mozilla/5.0 (Linux; Android 5.0; SM-G19009W Build/LRX21T; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.121 Mobile Safari/537.36");

            String result=HttpClientManager.postSync(HttpClientManager.HTTP+CREATE_RECHARGE_ORDER_URL,header,params);
            Gson gson=new Gson();

            Type typeToken=new TypeToken<HttpBaseModel<WeChatPayModel>>(){}.getType();
            model=gson.fromJson(result, typeToken);

        }catch(Exception ex){

        }
        return model;
    }

    /**
     * Posts the account and orderno and logs the raw body with a checkresult prefix. The reply is
     * parsed with the raw HttpBaseModel class, so callers normally read only its status fields.
     * Any failure returns null.
     */
    public static HttpBaseModel queryRechargeResult(String account,String orderno){
        HttpBaseModel model=null;
        try{
            HttpClientManager.Param params[] = {new HttpClientManager.Param("account", account),
                    new HttpClientManager.Param("orderno", orderno),
            };
            HttpClientManager.Param header=new HttpClientManager.Param("User-Agent","Mozilla/5.0 (Linux; Android 5.0; SM-G19009W Build/LRX21T; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.121 Mobile Safari/537.36");

            String result=HttpClientManager.postSync(HttpClientManager.HTTP+ QUERY_RECHARGE_RESULT_URL,header,params);
            XLog.i("WechatPay", "checkresult=" + result);
            Gson gson=new Gson();
            model=gson.fromJson(result,HttpBaseModel.class);
        }catch(Exception ex){

        }
        return model;
    }

}
