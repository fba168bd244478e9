/*
 * Reports one video download to a counting service with a blocking POST and returns the result as
 * a BaseResponse, so it must not run on a thread that cannot block.
 */
package com.priviren.xcloud.correspondence.router;

import com.priviren.xcloud.correspondence.HttpClientManager;
import com.priviren.xcloud.model.xcloud.BaseResponse;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class CountAPI {


    static final String VIDEO_DOWNLOAD_COUNT = "api.mediacount.example/video/data/download_video_count";

    /**
     * Sends account, ttype and vid as form fields under a fixed mobile-browser User-Agent.
     * success=true only means the JSON reply held errorcode and errormsg, so callers still have to
     * inspect the error code. Any failure sets success=false and leaves the code and message
     * unset.
     */
    public static BaseResponse videoDownloadCount(String account, String ttype, String vid) {
        BaseResponse response = new BaseResponse();
        try {
            HttpClientManager.Param param1 = new HttpClientManager.Param("account", account);
            HttpClientManager.Param param2 = new HttpClientManager.Param("ttype", ttype);
            HttpClientManager.Param param3 = new HttpClientManager.Param("vid", vid);

            HttpClientManager.Param header = new HttpClientManager.Param("User-Agent", "Mozilla/5.0 (Linux; Android 5.0; SM-G19009W Build/LRX21T; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.121 Mobile Safari/537.36");
            String result = HttpClientManager.postSync(HttpClientManager.HTTP + VIDEO_DOWNLOAD_COUNT, header, param1, param2, param3);
            JsonParser parser = new JsonParser();  //创建JSON解析器
            JsonObject jsonObj = parser.parse(result).getAsJsonObject();

            // If a key is missing, Gson's get returns null and getAsString throws, which the catch
            // turns into success=false.
            response.setErrorCode(jsonObj.get("errorcode").getAsString());
            response.setErrorMessage(jsonObj.get("errormsg").getAsString());
            response.setSuccess(true);
        } catch (Exception e) {
            response.setSuccess(false);
        }
        return response;
    }

}
