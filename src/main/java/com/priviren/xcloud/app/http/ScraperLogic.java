/*
 * Looks up a poster image URL for a title from a movie search API, either blocking through
 * getVideoImageUrl or asynchronously through loadImageUri with a listener. Both fetch the search
 * JSON and pass it, together with the query, to parseJson, which picks the first acceptable
 * subject's image. An empty string means nothing matched or the request failed.
 */
package com.priviren.xcloud.app.http;

import android.util.Log;

import com.priviren.xcloud.correspondence.HttpClientManager;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScraperLogic {
    private static String uri = "http://api.douban.com/v2/movie/search?q=";

    /**
     * Blocking: performs network I/O on the calling thread, so it must not be called from the
     * Android main thread.
     */
    public String getVideoImageUrl(String aStrName) {
        String strResult = GetSubjects(aStrName);
        String urlResult = parseJson(strResult, aStrName);
        return urlResult;
    }


    /**
     * The query is UTF-8 encoded. The listener is called only when a response arrives; a network
     * failure leaves it uncalled.
     */
    public static void loadImageUri(final String params, final OnLoaderListener listener) throws Exception {

        HttpClientManager.getAsync(uri + URLEncoder.encode(params, "utf-8"), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                String jsonStr = response.body().string();
                String result = parseJson(jsonStr, params);
                Log.d("PosteImage", jsonStr);
                // The listener runs on the HTTP client's callback thread, not the UI thread.
                listener.result(result);
            }
        });
    }

    /**
     * Reads the whole response line by line into one string with the line breaks dropped. Any
     * error returns "", which parseJson turns into an empty result.
     */
    private static String GetSubjects(String aStrName) {
        String strResult = "";
        try {
            String strURL = "http://api.douban.com/v2/movie/search?q=" + URLEncoder.encode(aStrName, "UTF-8");
            HttpURLConnection connection = (HttpURLConnection) new URL(strURL).openConnection();
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("GET");

            connection.connect();
            InputStreamReader in = new InputStreamReader(connection.getInputStream());
            BufferedReader reader = new BufferedReader(in);
            String strLine = "";
            while ((strLine = reader.readLine()) != null)
                strResult += strLine;
            in.close();
            connection.disconnect();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return strResult;
    }

    /**
     * Walks the subjects in order, up to the reported total, and returns the first image URL it
     * accepts; it returns "" if none is accepted or parsing throws.
     */
    private static String parseJson(String aStrJson, String aStrName) {
        String strImgURL = "";

        try {
            JSONObject jsonObj = new JSONObject(aStrJson);
            int total = 0;
            if (jsonObj.has("total"))
                total = jsonObj.getInt("total");

            if (jsonObj.has("subjects")) {
                JSONArray subjects = jsonObj.getJSONArray("subjects");

                for (int i = 0; i < total; i++) {
                    JSONObject joSubject = (JSONObject) subjects.get(i);
                    if (joSubject.has("title")) {
                        String strTitleLowerCase = joSubject.getString("title").toLowerCase();
                        String strOriNameLowerCase = joSubject.getString("original_title").toLowerCase();
                        String strNameLowerCase = aStrName.toLowerCase();

                        // 查找标题匹配的信息
                        if (strTitleLowerCase.contains(strNameLowerCase) || strOriNameLowerCase.contains(strNameLowerCase) || strNameLowerCase.contains(strTitleLowerCase) || strNameLowerCase.contains(strOriNameLowerCase)) {
                            // Preference order is large, then medium, then small.
                            if (joSubject.has("images")) {
                                JSONObject imgObj = (JSONObject) joSubject.get("images");
                                if (imgObj.has("large")) {
                                    strImgURL = imgObj.getString("large");
                                    return strImgURL;
                                } else if (imgObj.has("medium")) {
                                    strImgURL = imgObj.getString("medium");
                                    return strImgURL;
                                } else if (imgObj.has("small")) {
                                    strImgURL = imgObj.getString("small");
                                    return strImgURL;
                                }
                            }
                        }

                        // 如果第一个资源的图像非空，直接读取之前返回
                        if (joSubject.has("images")) {
                            // A subject with a large image is returned even when its title does
                            // not match. Medium or small images alone are used only for matching
                            // titles.
                            JSONObject imgObj = (JSONObject) joSubject.get("images");
                            if (imgObj.has("large")) {
                                strImgURL = imgObj.getString("large");
                                return strImgURL;
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return strImgURL;
    }

    /**
     * Receives the chosen image URL, or "" when none was found.
     */
    public interface OnLoaderListener {
        void result(String result);
    }

}
