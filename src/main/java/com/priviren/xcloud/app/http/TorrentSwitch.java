/*
 * Fetches a remote on/off switch on a ThreadManager worker and reports it through HttpCallback.
 * onSuccess(true) is sent only when the response JSON has errorcode "1"; every other outcome ends
 * in onSuccess(false).
 */
package com.priviren.xcloud.app.http;

import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.correspondence.HttpClientManager;
import com.priviren.xcloud.interfaces.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BitTorrent开关
 *
 */
public class TorrentSwitch {
    public static void getTorrentSwitch(final HttpCallback callback) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    String httpUrl = "https://online-api.routerapp.example/app/Torrent/TorrentSwitch";
                    String result = HttpClientManager.getSync(httpUrl);
                    // An empty body skips parsing and leads straight to the false result.
                    if (!result.equals("")) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.has("errorcode") && jsonObject.getString("errorcode").equals("1")) {
                                callback.onSuccess(true);
                                return;
                            }
                        } catch (JSONException e) {
                            // After onFailure here or in the outer catch, execution falls through
                            // to onSuccess(false), so callers receive both calls.
                            callback.onFailure(e, "json 转换异常");
                        }
                    }
                } catch (Exception e) {
                    callback.onFailure(e, "http request failed");
                }
                // Reached for every outcome except errorcode "1", which returns early.
                callback.onSuccess(false);
            }
        };
        ThreadManager.getInstance().excuteTask(task);
    }
}
