/*
 * Sends blocking and asynchronous GET and POST requests, plus multipart torrent-file uploads, and
 * returns response bodies as strings. The public get/post methods check isUsedOkHttp on every call
 * and route to either an OkHttp path or an xUtils path. Most OkHttp paths share one client
 * configured in the constructor. The xUtils paths build a new HttpUtils per call. JSON POSTs send
 * the whole JSON text as one parameter named by POST_HEAD. Static helpers split a URL's query
 * string into key/value pairs.
 */
package com.priviren.xcloud.app.thirdsrc.xunlei_lib.tools;

import android.text.TextUtils;

import com.priviren.xcloud.app.thirdsrc.xunlei_lib.interfaces.HttpCallback;
import com.priviren.xcloud.tools.XLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.internal.Util;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpHelper {
    /**
     * Name of the single parameter that carries the JSON text in all four JSON POST methods.
     */
    private final String POST_HEAD = "json";
    /**
     * Used only by the two xUtils async methods. The blocking xUtils methods build HttpUtils with
     * its default settings.
     */
    private final int timeout = 30000;
    /**
     * Shared by okHttpGet, okHttpPost, their async forms and httpPostFile. okHttpPostFileAsync
     * builds its own client, so this dispatcher and these timeouts do not apply to it.
     */
    private final OkHttpClient okHttp = new OkHttpClient();
    /**
     * Public and read at each call, so changing it redirects later get/post calls. httpPostFile
     * and okHttpPostFileAsync use OkHttp regardless.
     */
    public boolean isUsedOkHttp = true;

    /**
     * The executor keeps 6 core threads and a maximum of Integer.MAX_VALUE. Because its
     * LinkedBlockingQueue is unbounded, ThreadPoolExecutor only adds threads beyond the core when
     * the queue refuses a task. In practice at most 6 threads run, and further calls wait in the
     * queue. Connect and read timeouts are 20 and 30 seconds.
     */
    public HttpHelper() {
        okHttp.setDispatcher(
                new Dispatcher(
                        new ThreadPoolExecutor(6, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                                new LinkedBlockingQueue<Runnable>(),
                                Util.threadFactory("kHttp Dispatcher", false))));
        okHttp.setConnectTimeout(20, TimeUnit.SECONDS);
        okHttp.setReadTimeout(30, TimeUnit.SECONDS);
    }

    public HttpHelper(boolean isUsedOkHttp) {
        // Runs the default constructor first, so the shared client is configured before the flag
        // is set.
        this();
        this.isUsedOkHttp = isUsedOkHttp;
    }

    /**
     * Blocking call. On the OkHttp path a non-2xx status returns an empty string. On the xUtils
     * path only status 200 returns a body. Callers must treat an empty string as failure.
     */
    public String httpGet(String url) throws Exception {
        return isUsedOkHttp ? okHttpGet(url) : xUtilsHttpGet(url);
    }

    /**
     * Blocking call with the same empty-string results as httpGet. Where the JSON goes differs
     * between paths: it is a form body under OkHttp and a URL query parameter under xUtils.
     */
    public String httpPost(String url, String jsonParamter) throws Exception {
        return isUsedOkHttp ? okHttpPost(url, jsonParamter) : xUtilsHttpPost(url, jsonParamter);
    }

    /**
     * Empty url or path throws IllegalArgumentException before any I/O. The file goes as one
     * multipart part named filepath with type application/x-bittorrent, and the part's filename is
     * the file's own name.
     */
    public String httpPostFile(String url, String torrentFilePath) throws Exception {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(torrentFilePath))
            throw new IllegalArgumentException();

        String response = "";

        try {
            File file = new File(torrentFilePath);
            RequestBody fileBody = RequestBody.create(MediaType.parse("application/x-bittorrent"), file);
            RequestBody requestBody = new MultipartBuilder()
                    .type(MultipartBuilder.FORM)
                    .addPart(
                            Headers.of("Content-Disposition",
                                    "form-data;name=\"filepath\";filename=\"" + file.getName() + "\""),
                            fileBody)
                    .build();

            Request request = new Request.Builder()
                    .addHeader("Cache-Control", "no-cache")
                    .url(url)
                    .cacheControl(CacheControl.FORCE_NETWORK)
                    .post(requestBody)
                    .build();

            // Blocking call on the shared client. The body is returned without an isSuccessful
            // check, so an error page comes back as a normal string.
            Response resultResponse = okHttp.newCall(request).execute();
            response = resultResponse.body().string();

        } catch (Exception e) {
            // Logs and then rethrows the same exception, so callers still see the original
            // failure.
            XLog.d(e.getMessage());
            throw e;
        }

        return response;
    }

    /**
     * With OkHttp, the callback runs on a dispatcher thread, not on the calling thread.
     */
    public void httpGetAsync(String url, HttpCallback callback) {
        if (isUsedOkHttp)
            okHttpGetAsync(url, callback);
        else {
            xUtilsHttpGetAsync(url, callback);
        }
    }

    /**
     * On the OkHttp branch a null httpCallback makes the call return without sending anything.
     */
    public void httpPostAsync(String url, String jsonParmater, HttpCallback httpCallback) {
        if (isUsedOkHttp)
            okHttpPostAsync(url, jsonParmater, httpCallback);
        else
            xUtilsHttpPostAsync(url, jsonParmater, httpCallback);
    }

    //"url?key=value&key1=value&key2=value&key3=value3
    public static Map<String, String> GetParamterFromUrl(String url) throws Exception {
        // Returns null when the URL has no '?'. Otherwise it splits the text after the first '?'
        // on '&', and each pair on '='. For example, "a?x=1&y=&z=3" gives {x=1, z=3}: "y=" splits
        // into one element and is skipped. No URL decoding is done.
        Map<String, String> keyValue = null;
        // Index 1 holds only the text between the first and second '?'. Anything after a second
        // '?' is dropped.
        String[] tempUrl = url.split("[?]");
        if (tempUrl.length > 1) {
            String[] paraLst = tempUrl[1].split("[&]");
            keyValue = new HashMap<>();
            for (String p : paraLst) {
                // A value that itself contains '=' keeps only its first piece: "k=a=b" stores k→a.
                String[] values = p.split("[=]");
                if (values.length > 1) {
                    // A repeated key keeps the last value seen.
                    keyValue.put(values[0], values[1]);
                }
            }
        }
        return keyValue;
    }

    /**
     * Returns "" for an empty url, a URL without a query, or an absent key, so these cases look
     * like an empty value. For example, ("u?id=7", "id") gives "7", and ("u?id=7", "x") gives "".
     */
    public static String GetUrlParaValue(String url, String key) throws Exception {
        String result = "";
        if (TextUtils.isEmpty(url)) return result;

        Map<String, String> keyValue = GetParamterFromUrl(url);
        if (keyValue != null && keyValue.containsKey(key))
            result = keyValue.get(key);

        return result;
    }

    /**
     * Does nothing when httpCallback is null. Empty url or path is reported through onFailed
     * without sending. It builds the same multipart body as httpPostFile, but sends it on a fresh
     * OkHttpClient, so the constructor's dispatcher and timeouts do not apply.
     */
    public void okHttpPostFileAsync(String url, String torrentFilePath, final HttpCallback httpCallback) {
        if (httpCallback == null)
            return;

        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(torrentFilePath)) {
            httpCallback.onFailed("http url或请求的参数为空", null);
            return;
        }

        File file = new File(torrentFilePath);
        OkHttpClient okHttpClient = new OkHttpClient();
        // The file is only referenced here. Its bytes are read when OkHttp writes the request
        // body.
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/x-bittorrent"), file);
        RequestBody requestBody = new MultipartBuilder()
                .type(MultipartBuilder.FORM)
                .addPart(
                        Headers.of("Content-Disposition",
                                "form-data;name=\"filepath\";filename=\"" + file.getName() + "\""),
                        fileBody)
                .build();
        Request request = new Request.Builder()
                .addHeader("Cache-Control", "no-cache")
                .url(url)
                .cacheControl(CacheControl.FORCE_NETWORK)
                .post(requestBody)
                .build();

        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Request req, final IOException ex) {
                httpCallback.onFailed(req.body().toString(), ex);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                httpCallback.onSuccess(response.body().string());
            }
        });
    }

    /**
     * Empty url throws before any request. A response outside 200–299 returns "" rather than
     * throwing.
     */
    private String okHttpGet(String url) throws Exception {
        if (TextUtils.isEmpty(url)) {
            throw new Exception("http请求前，检查出参数为空");
        }

        String json = "";
        try {
            // The no-cache header together with FORCE_NETWORK makes the request go to the network
            // and not be answered from a cache.
            Request request = new Request.Builder()
                    .addHeader("Cache-Control", "no-cache")
                    .url(url)
                    .cacheControl(CacheControl.FORCE_NETWORK)
                    .build();
            XLog.d("ThunderRemoteAPI>>>>Request", url);
            Response response = okHttp.newCall(request).execute();
            if (response.isSuccessful()) {
                json = response.body().string();
                XLog.d("ThunderRemoteAPI>>>>respose", json);
            }
        } catch (Exception ex) {
            // Logs the message and rethrows the same exception.
            XLog.d("ThunderRemoteAPI Exception:" + ex.getMessage());
            throw ex;
        }
        return json;
    }

    /**
     * callback must not be null: it is called without a check, both on the empty-url path and when
     * the response arrives.
     */
    private void okHttpGetAsync(String url, final HttpCallback callback) {
        if (TextUtils.isEmpty(url)) {
            callback.onFailed("参数为空", null);
            return;
        }

        Request request = new Request.Builder()
                .addHeader("Cache-Control", "no-cache")
                .url(url)
                .cacheControl(CacheControl.FORCE_NETWORK)
                .build();

        Call call = okHttp.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Request req, final IOException ex) {
                // a GET request carries no body
                callback.onFailed(req.body() != null ? req.body().toString() : ex.getMessage(), ex);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Delivers the body for any HTTP status, error codes included.
                callback.onSuccess(response.body().string());
            }
        });
    }

    /**
     * Empty url throws before sending. The JSON text is sent as a URL-encoded form body with the
     * single field json=<text>. A response outside 200–299 returns "".
     */
    private String okHttpPost(String url, final String jsonParmater) throws Exception {
        if (TextUtils.isEmpty(url)) {
            throw new Exception("http请求前，检查出参数为空");
        }

        String json = "";
        try {
            FormEncodingBuilder builder = new FormEncodingBuilder();
            builder.add(POST_HEAD, jsonParmater);

            Request request = new Request.Builder()
                    .addHeader("Cache-Control", "no-cache")
                    .url(url)
                    .cacheControl(CacheControl.FORCE_NETWORK)
                    .post(builder.build())
                    .build();

            XLog.d("ThunderRemoteAPI>>>>Request", url);
            Response response = okHttp.newCall(request).execute();
            if (response.isSuccessful()) {
                json = response.body().string();
                XLog.d("ThunderRemoteAPI>>>>respose", json);
            }
        }
        catch (Exception ex) {
            XLog.d("ThunderRemoteAPI Exception:" + ex.getMessage());
            throw ex;
        }

        return json;
    }

    /**
     * A null httpCallback returns silently without sending. An empty url is reported through
     * onFailed. The body is the same single-field form as okHttpPost.
     */
    private void okHttpPostAsync(String url, final String jsonParmater, final HttpCallback httpCallback) {
        if (httpCallback == null)
            return;

        if (TextUtils.isEmpty(url)) {
            httpCallback.onFailed("http url 参数为空", null);
            return;
        }

        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add(POST_HEAD, jsonParmater);

        Request request = new Request.Builder()
                .addHeader("Cache-Control", "no-cache")
                .url(url)
                .cacheControl(CacheControl.FORCE_NETWORK)
                .post(builder.build())
                .build();

        Call call = okHttp.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Request req, final IOException ex) {
                httpCallback.onFailed(req.body().toString(), ex);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Delivers the body for any HTTP status, since isSuccessful is not checked.
                httpCallback.onSuccess(response.body().string());
            }
        });
    }

    /**
     * Uses a new HttpUtils built with timeout. On failure, xUtils' message string and
     * HttpException are passed straight to onFailed.
     */
    private void xUtilsHttpGetAsync(String url, final HttpCallback callback) {
        if (TextUtils.isEmpty(url)) {
            callback.onFailed("http请求前，检查出参数为空", null);
        } else {
            HttpUtils reqUtils = new HttpUtils(timeout);
            reqUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> response) {
                    callback.onSuccess(response.result);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    callback.onFailed(s, e);
                }
            });
        }
    }

    /**
     * Blocking call with a default HttpUtils. Only status exactly 200 returns the body, so a 201
     * or 204 gives "", whereas okHttpGet accepts any 2xx.
     */
    private String xUtilsHttpGet(String url) throws Exception {
        if (TextUtils.isEmpty(url))
            throw new Exception("http请求前，检查出参数为空", null);

        String json = "";
        HttpUtils httpUtils = new HttpUtils();
        ResponseStream stream = httpUtils.sendSync(HttpRequest.HttpMethod.GET, url);

        if (stream != null && stream.getStatusCode() == 200) {
            json = stream.readString();
            stream.close();
        }
        return json;
    }

    /**
     * The JSON goes into the URL as the query parameter json=<text>, not into the request body.
     * Only status 200 returns the body; any other status gives "".
     */
    private String xUtilsHttpPost(String url, String jsonParamter) throws Exception {
        String json = "";
        if (TextUtils.isEmpty(url))
            throw new Exception("http请求前，检查出参数为空", null);
        else {
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addQueryStringParameter(POST_HEAD, jsonParamter);

            ResponseStream stream = httpUtils.sendSync(HttpRequest.HttpMethod.POST, url, params);
            if (stream != null && stream.getStatusCode() == 200) {
                json = stream.readString();
                stream.close();
            }
        }
        return json;
    }

    /**
     * Same query-string placement as xUtilsHttpPost, but asynchronous and using the
     * timeout-configured HttpUtils. callback must not be null, because the empty-url branch calls
     * it directly.
     */
    private void xUtilsHttpPostAsync(String url, String jsonParmater, final HttpCallback callback) {
        if (TextUtils.isEmpty(url)) {
            callback.onFailed("http请求前，检查出参数为空", null);
        } else {
            HttpUtils reqUtils = new HttpUtils(timeout);
            RequestParams params = new RequestParams();
            params.addQueryStringParameter(POST_HEAD, jsonParmater);

            reqUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    callback.onSuccess(responseInfo.result);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    callback.onFailed(s, e);
                }
            });
        }
    }

}
