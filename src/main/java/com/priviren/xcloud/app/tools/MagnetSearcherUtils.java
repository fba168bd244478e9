/*
 * Searches a remote magnet-link service and resolves a share code to a btih value.
 * getMagnetLinkModelList runs four HTTP GETs in a fixed order, each needing the previous answer:
 * getMid yields a mid, getCookie trades it for a cookie, getSid sends the cookie and the search
 * word for a sid, and getList fetches one page of results with the sid and cookie. Every URL is
 * built from a constant that starts with DEFAULT_SERVER_ADDRESS, which onServer swaps for the
 * static serverAddress shared by all instances. Results and errors go to the MagnetSearchListener
 * on the calling thread.
 */
package com.priviren.xcloud.app.tools;

import android.text.TextUtils;

import com.priviren.xcloud.app.interfaces.MagnetSearchListener;
import com.priviren.xcloud.app.model.magnetlink.MagnetLinkModel;
import com.priviren.xcloud.app.model.magnetlink.MagnetLinkModelResponse;
import com.priviren.xcloud.correspondence.HttpClientManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MagnetSearcherUtils {

    /**
     * Scheme prefix put before every server path.
     */
    private static final String HTTP_DEAD = "http://";

    private static final String Q_URL = "203.0.113.10:185/q.py/q?";

    private static final String S_URL = "203.0.113.10:185/s.py/s?";

    private static final String GET_MID_URL = "203.0.113.10:185/m.py/get_mid?";

    private static final String LOGIN_URL = "203.0.113.10:185/m.py/login?";

    private static final String GET_INFO_BY_CODE = "203.0.113.10:185/magnet.py/get_info_by_code?";

    private static final String jQuery = "jQuery18207959770871344969_1473327314167";

    // 磁力搜索服务器的默认地址（ip:端口），上面的地址都以它开头
    private static final String DEFAULT_SERVER_ADDRESS = "203.0.113.10:185";

    // 实际使用的服务器地址，可用 setServerAddress 修改（如测试时指向本机）
    private static String serverAddress = DEFAULT_SERVER_ADDRESS;

    /**
     * Changes the host for every later request from any instance, since the field is static; the
     * value takes the same ip:port form as DEFAULT_SERVER_ADDRESS because it replaces that text in
     * each URL.
     */
    public static void setServerAddress(String address) {
        serverAddress = address;
    }

    private static String onServer(String url) {
        // Example: with serverAddress set to X, the path constant DEFAULT_SERVER_ADDRESS +
        // "/q.py/q?" becomes X + "/q.py/q?"; a constant not starting with the default address
        // would be left unchanged.
        return url.replace(DEFAULT_SERVER_ADDRESS, serverAddress);
    }

    /**
     * Together with movieName, holds the arguments of the last getMagnetLinkModelList call.
     */
    private int page;

    private String movieName;

    private String getMid() throws Exception {
        // Stays "" when the reply is empty or has no "mid" key, which the caller treats as
        // failure; malformed JSON throws instead.
        String mid = "";

        StringBuilder sb = new StringBuilder();
        sb.append(HTTP_DEAD);
        sb.append(onServer(GET_MID_URL));
        sb.append("aid=YOUR_AID&");
        sb.append("serial=YOUR_SERIAL&");
        sb.append("name=PL-UL00&");
        sb.append("debug=online&");
        sb.append("clienttype=android&");
        sb.append("buildcode=1016");

        String jsonResult = HttpClientManager.getSync(sb.toString());

        if (!TextUtils.isEmpty(jsonResult)) {
            JSONObject jsonObject = new JSONObject(jsonResult);
            if (jsonObject.has("mid")) {
                mid = jsonObject.getString("mid");
            }
        }
        return mid;
    }

    private String getCookie(String mid) throws Exception {
        String cookie = "";

        StringBuilder sb = new StringBuilder();
        sb.append(HTTP_DEAD);
        sb.append(onServer(LOGIN_URL));
        // The mid is appended as returned, without URL encoding.
        sb.append("mid=").append(mid).append("&");
        sb.append("token=YOUR_TOKEN&");
        sb.append("debug=online&");
        sb.append("clienttype=android&");
        sb.append("buildcode=1016");

        String jsonResult = HttpClientManager.getSync(sb.toString());

        if (!TextUtils.isEmpty(jsonResult)) {
            JSONObject jsonObject = new JSONObject(jsonResult);
            if (jsonObject.has("cookie")) {
                cookie = jsonObject.getString("cookie");
            }
        }
        return cookie;
    }

    private String getSid(String cookie, String movieName) throws Exception {
        String sid = "";

        StringBuilder sb = new StringBuilder();
        sb.append(HTTP_DEAD);
        sb.append(onServer(S_URL));
        sb.append("cookie=").append(cookie).append("&");
        // Only the search word is URL-encoded here; the cookie is appended as received from
        // getCookie.
        sb.append("word=").append(URLEncoder.encode(movieName)).append("&");
        sb.append("debug=online&");
        sb.append("clienttype=android&");
        sb.append("buildcode=1016");

        String jsonResult = HttpClientManager.getSync(sb.toString());

        if (!TextUtils.isEmpty(jsonResult)) {
            JSONObject jsonObject = new JSONObject(jsonResult);
            if (jsonObject.has("sid")) {
                sid = jsonObject.getString("sid");
            }
        }
        return sid;
    }

    private MagnetLinkModelResponse getList(String sid, String cookie, int page) throws Exception {
        // Returned even when the reply is empty or lacks "list", in which case its model list is
        // never set.
        MagnetLinkModelResponse magnetLinkModelResponse = new MagnetLinkModelResponse();

        StringBuilder sb = new StringBuilder();
        sb.append(HTTP_DEAD);
        sb.append(onServer(Q_URL));
        sb.append("cookie=").append(cookie).append("&");
        sb.append("sid=").append(sid).append("&");
        sb.append("page=").append(page).append("&");
        sb.append("sort=time_new_old&");
        sb.append("debug=online&");
        sb.append("clienttype=android&");
        sb.append("buildcode=1016");
        String jsonResult = HttpClientManager.getSync(sb.toString());

        if (!TextUtils.isEmpty(jsonResult)) {
            JSONObject jsonObject = new JSONObject(jsonResult);
            if (jsonObject.has("list")) {
                List<MagnetLinkModel> models = new ArrayList<>();

                JSONArray jsonArray = jsonObject.getJSONArray("list");
                int length = jsonArray.length();

                for (int i = 0; i < length; i++) {
                    MagnetLinkModel magnetLinkModel = new MagnetLinkModel();

                    // Every element must be an object with btih, count, size and title keys; a
                    // missing key throws JSONException, which drops the whole page and reaches the
                    // caller's onFailed.
                    JSONObject object = (JSONObject) jsonArray.get(i);
                    magnetLinkModel.setBtih(object.getString("btih"));
                    magnetLinkModel.setCount(object.getString("count"));
                    magnetLinkModel.setSize(object.getString("size"));
                    magnetLinkModel.setTitle(object.getString("title"));

                    models.add(magnetLinkModel);
                }
                magnetLinkModelResponse.setMagnetLinkModels(models);
            }
        }
        return magnetLinkModelResponse;
    }

    public void getMagnetLinkModelList(String movieName, int page, MagnetSearchListener magnetSearchListener) {
        this.movieName = movieName;
        this.page = page;
        // Each id starts as "" so that an empty value means its step threw or returned nothing.
        String mid = "";
        String cookie = "";
        String sid = "";
        MagnetLinkModelResponse magnetLinkModelResponse = new MagnetLinkModelResponse();

        try {
            mid = getMid();
        } catch (Exception e) {
            // The exception leaves mid empty, so the final else branch also calls onFailed with
            // "mid为空..."; the listener then sees two failures.
            magnetSearchListener.onFailed("获取mid失败...", e.getMessage());
        }

        if (!TextUtils.isEmpty(mid)) {
            try {
                cookie = getCookie(mid);
            } catch (Exception e) {
                // As with mid, a thrown exception leaves cookie empty and the "cookie为空..." branch
                // reports a second failure.
                magnetSearchListener.onFailed("获取cookie失败...", e.getMessage());
            }

            if (!TextUtils.isEmpty(cookie)) {
                try {
                    sid = getSid(cookie, movieName);
                } catch (Exception e) {
                    // A thrown exception leaves sid empty, so "sid为空..." is reported after this
                    // message.
                    magnetSearchListener.onFailed("获取sid失败...", e.getMessage());
                }

                if (!TextUtils.isEmpty(sid)) {
                    try {
                        magnetLinkModelResponse = getList(sid, cookie, page);
                        // onSucceed runs inside the try, so an exception thrown by the listener
                        // itself comes back through onFailed.
                        magnetSearchListener.onSucceed(magnetLinkModelResponse);
                    } catch (Exception e) {
                        magnetSearchListener.onFailed("获取种子列表失败...", e.getMessage());
                    }

                } else {
                    magnetSearchListener.onFailed("sid为空...", null);
                }
            } else {
                magnetSearchListener.onFailed("cookie为空...", null);
            }
        } else {
            magnetSearchListener.onFailed("mid为空...", null);
        }

    }

    /**
     * Fetches a JSONP reply for the code and returns the "btih" of its "info" object, or null when
     * the reply lacks the callback name, the keys are missing, or any step throws.
     */
    public String getChooseFileMagnetUrl(String code) {
        String magnetUrl = null;
        StringBuilder sb = new StringBuilder();
        sb.append(HTTP_DEAD);
        sb.append(onServer(GET_INFO_BY_CODE));
        // The fixed callback name is later searched for in the reply to recognise and unwrap it.
        sb.append("callback=").append(jQuery).append("&");
        sb.append("code=").append(URLEncoder.encode(code)).append("&");
        sb.append("r=4484").append("&");
        sb.append("_=1473327314247");

        try {
            String jsonResult = HttpClientManager.getSync(sb.toString());

            // Example: a reply made of the callback name followed by ({"info":{"btih":"abc"}})
            // keeps {"info":{"btih":"abc"}} after unwrapping and yields "abc".
            if (jsonResult != null && jsonResult.contains(jQuery)) {
                jsonResult = jsonResult.trim();
                // The callback name is removed and the JSON is taken from between the first '('
                // and the last ')'. A ')' inside the body is kept in the extracted text.
                jsonResult = jsonResult.replaceAll(jQuery, "");
                int start = jsonResult.indexOf("(");
                int end = jsonResult.lastIndexOf(")");

                jsonResult = jsonResult.substring(start + 1, end);
                JSONObject jsonObject = new JSONObject(jsonResult);
                if (jsonObject.has("info")) {
                    JSONObject object = jsonObject.getJSONObject("info");
                    if (object.has("btih")) {
                        magnetUrl = object.getString("btih");
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return magnetUrl;
    }
}
