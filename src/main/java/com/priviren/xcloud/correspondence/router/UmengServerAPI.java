/*
 * Sends a device token, account and type to one endpoint with an asynchronous GET, always adding
 * device=android. The reply is parsed with Gson into a raw HttpBaseModel and passed to the
 * HttpCallback. Input and failure handling follow the same pattern as ShopRecordAPI's callback
 * methods.
 */
package com.priviren.xcloud.correspondence.router;

import android.text.TextUtils;

import com.priviren.xcloud.correspondence.HttpClientManager;
import com.priviren.xcloud.interfaces.HttpCallback;
import com.priviren.xcloud.model.HttpBaseModel;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.URLEncoder;

public class UmengServerAPI {

    final static String UM_URL = "online-api.sync.example/api/youmeng/devicetoken";

    public static void uMengActiveCancel(final String devicetoken, final String account,final String type, final HttpCallback<HttpBaseModel> callback)
            throws Exception {

        // All three values must be non-empty. Otherwise onFailure is called at once with an
        // IllegalArgumentException and no request is made.
        if (TextUtils.isEmpty(devicetoken) || TextUtils.isEmpty(account) || TextUtils.isEmpty(type)) {
            callback.onFailure(new IllegalArgumentException("参数不能为空"), "请检查传递的参数是否为空或null");
            return;
        }

        // Only the account is URL-encoded. The devicetoken and type are appended as given.
        HttpClientManager.getAsync(HttpClientManager.HTTP + UM_URL+"?devicetoken=" + devicetoken
                + "&account=" + URLEncoder.encode(account, "UTF-8")+"&device=android"+"&type="+type, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                callback.onFailure(e, "http请求失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The catches run from the most specific to the most general. Exceptions thrown
                // inside callback.onSuccess also end in the final onFailure.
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

}
