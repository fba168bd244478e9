/*
 * Fetches the advertisement list over HTTP in the background and hands the caller an
 * AdvertisementPushResponse through HttpCallback. The request goes out through
 * HttpClientManager.getAsync. Transport failures go straight to callback.onFailure. A delivered
 * body is parsed in onResponse, and each element of its "data" array becomes an
 * AdvertisementPushModel whose image paths are prefixed with the image host. Every outcome except
 * a thrown exception reaches onSuccess, so callers must check the response's succeed flag rather
 * than assume the call worked.
 */
package com.priviren.xcloud.correspondence.router;

import android.text.TextUtils;

import com.priviren.xcloud.correspondence.HttpClientManager;
import com.priviren.xcloud.interfaces.HttpCallback;
import com.priviren.xcloud.model.xcloud.AdvertisementPushModel;
import com.priviren.xcloud.model.xcloud.AdvertisementPushResponse;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvertisementAPI {

    /**
     * Host and path only; HTTP is prepended when the request is built.
     */
    public static final String ADVERTISE_MENT_URL = "api.routerhub.example/index.php/pc/Advertisement/index";
    private static final String HTTP = "http://";
    /**
     * Joined directly to the relative big_img and small_img values, so "/a.jpg" becomes IMG_URL +
     * "/a.jpg" with nothing inserted between them.
     */
    private static final String IMG_URL = "http://img.routerhub.example";

    /**
     * Returns as soon as the request is queued; the callback fires later from HttpClientManager's
     * asynchronous callback.
     */
    public static void getAdvertisementContentFromSevers(final HttpCallback<AdvertisementPushResponse> callback) throws Exception{
        HttpClientManager.getAsync(HTTP + ADVERTISE_MENT_URL, new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                callback.onFailure(e, "http请求失败");
            }

            @Override
            public void onResponse(Response response) {
                // rsp keeps its defaults when the body is empty or has no "errorcode" key, and it
                // is still passed to onSuccess in that state, never marked succeeded and with no
                // data set.
                AdvertisementPushResponse rsp = new AdvertisementPushResponse();
                List<AdvertisementPushModel> list = new ArrayList<AdvertisementPushModel>();
                try {
                    // string() reads the whole body at once; a read failure lands in the
                    // IOException catch.
                    String resultStr = response.body().string();
                    if (TextUtils.isEmpty(resultStr) == false) {
                        JSONObject json = new JSONObject(resultStr);
                        if (json.has("errorcode")) {
                            if (json.getString("errorcode").equals("0")){
                                rsp.setSucceed(true);
                                // getString throws if "errormsg" is absent, which sends a reply
                                // that is otherwise successful to the final catch instead of
                                // onSuccess.
                                rsp.setErrormsg(json.getString("errormsg"));
                                if (json.has("data")){
                                    JSONArray jsonArray = json.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i ++){
                                        AdvertisementPushModel model = new AdvertisementPushModel();
                                        JSONObject obj = jsonArray.getJSONObject(i);
                                        // Each key is optional, so a missing key leaves that model
                                        // field at its default instead of failing the whole list.
                                        if (obj.has("abstract"))
                                            model.setMsgContent(obj.getString("abstract"));
                                        if (obj.has("big_img"))
                                            model.setHomePageImgUrl(IMG_URL + obj.getString("big_img"));
                                        if (obj.has("click"))
                                            model.setClick(obj.getString("click"));
                                        if (obj.has("id"))
                                            model.setId(obj.getString("id"));
                                        if (obj.has("insert_time"))
                                            model.setInsert_time(obj.getString("insert_time"));
                                        if (obj.has("link"))
                                            model.setUrl(obj.getString("link"));
                                        if (obj.has("small_img"))
                                            model.setMsgImgUrL(IMG_URL + obj.getString("small_img"));
                                        if (obj.has("title"))
                                            model.setMsgTitle(obj.getString("title"));
                                        if (obj.has("type"))
                                            model.setType(obj.getString("type"));
                                        list.add(model);
                                    }
                                }
                                // Set even when "data" is absent, so a successful reply without
                                // items yields an empty list, not null.
                                rsp.setData(list);
                            } else {
                                rsp.setSucceed(false);
                                rsp.setErrormsg(json.getString("errormsg"));
                            }
                        }
                    }
                    callback.onSuccess(rsp);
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
