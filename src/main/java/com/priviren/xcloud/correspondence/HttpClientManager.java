/*
 * Wraps a single OkHttpClient, built once with 30-second connect and 60-second read and write
 * timeouts, behind static helpers for GET, POST and PUT. Each public static method fetches the
 * lazily created instance and passes its arguments to a private instance method, which builds a
 * Request and either runs it on the calling thread or enqueues it. Synchronous helpers return the
 * body text or the unread Response; asynchronous ones return at once and report through the
 * supplied Callback. Param carries both form fields and the one optional header a request can
 * carry; POST bodies are form-encoded pairs, JSON text or a caller-built RequestBody.
 */
package com.priviren.xcloud.correspondence;

import android.support.annotation.Nullable;
import android.util.Log;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class HttpClientManager {

    public final static String TAG = "HttpClientManager";

    /**
     * Public and non-final, so any code can change this scheme prefix at run time.
     */
    public static String HTTP = "https://";

    private static HttpClientManager instance;

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    private static final MediaType FILE_UPLOAD_TYPE = MediaType.parse("application/octet-stream");

    /**
     * Shared by every request made through this class; OkHttp pools connections and runs enqueued
     * calls on its own dispatcher threads.
     */
    private final OkHttpClient okHttpClient;

    /**
     * The three timeouts and mTimeUnit are read only by the constructor, so changing them later
     * does not alter the client's settings.
     */
    private long connTimeout = 30;

    private long readTimeout = 60;

    private long writeTimeout = 60;

    private TimeUnit mTimeUnit = TimeUnit.SECONDS;

    private HttpClientManager(){
        okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(connTimeout,mTimeUnit);
        okHttpClient.setReadTimeout(readTimeout,mTimeUnit);
        okHttpClient.setWriteTimeout(writeTimeout,mTimeUnit);
    }

    /**
     * Double-checked creation: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each building a client.
     */
    private static HttpClientManager getInstance(){
        if(instance == null){
            synchronized (HttpClientManager.class) {
                if(instance == null){
                    instance = new HttpClientManager();
                }
            }
        }
        return instance;
    }

    /**
     * Blocks the caller until the response arrives, then string() reads the whole body into
     * memory; the text is returned whatever the status code, so a 404 page comes back as an
     * ordinary result rather than an exception.
     */
    private String getInnerSync(String url)throws Exception{
        Request request = new Request.Builder()
                .url(url)
                .build();
        Response response = okHttpClient.newCall(request).execute();
        return response.body().string();
    }

    /**
     * header must be non-null because its mKey and mValue are read directly; use
     * getSyncWithResponse when the header is optional.
     */
    private String getInnerSync(String url,Param header)throws  Exception{
        Request request = new Request.Builder()
                .url(url)
                .addHeader(header.mKey,header.mValue)
                .build();
        Response response = okHttpClient.newCall(request).execute();
        return response.body().string();
    }

    /**
     * Returns the Response unread, so the caller decides how to check the status and consume the
     * body.
     */
    private Response getInnerSyncWithRespone(String url,@Nullable Param header) throws Exception{
        Request request = null;
        if(header != null){
            request = new Request.Builder()
                    .url(url)
                    .addHeader(header.mKey,header.mValue)
                    .build();
        }else{
            request = new Request.Builder()
                    .url(url)
                    .build();
        }
        return okHttpClient.newCall(request).execute();
    }

    /**
     * enqueue returns immediately; the outcome reaches callback on an OkHttp worker thread, with
     * network errors sent to its failure method rather than thrown here.
     */
    private void getInnerAsync(String url,Callback callback)throws Exception{
        Request request = new Request.Builder()
                .url(url)
                .build();
        okHttpClient.newCall(request).enqueue(callback);
    }


    private void getInnerAsync(String url,Param header,Callback callback)throws Exception{
        Request request = new Request.Builder()
                .url(url)
                .addHeader(header.mKey,header.mValue)
                .build();
        okHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * Each Param becomes one URL-encoded form field in the order given, and no params gives an
     * empty form. Unlike the GET helpers, any status outside 200-299 throws IOException carrying
     * the response description, so a 500 reply never returns body text.
     */
    private String postInnerSync(String url,@Nullable Param header,Param... params)throws Exception{
        FormEncodingBuilder builder = new FormEncodingBuilder();
        for (Param param : params) {
            builder.add(param.mKey,param.mValue);
        }
        RequestBody body = builder.build();
        Request request;
        if (header != null){
            request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .addHeader(header.mKey,header.mValue)
                    .build();
        }else{
            request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
        }

        // The second log line prints the request headers; form fields are not logged.
        Log.d(TAG,"Request Url:"+request.httpUrl().toString());
        Log.d(TAG,"Paramter :"+request.headers().toString());
        Response response = okHttpClient.newCall(request).execute();
        if (!response.isSuccessful()) {
            throw new IOException("Unexpected code " + response);
        }
        return response.body().string();
    }


    /**
     * Builds the same request as postInnerSync, but with no logging or status check; the caller
     * inspects the Response.
     */
    private Response postInnerSyncWithResponse(String url,@Nullable Param header,Param... params)throws Exception{
        FormEncodingBuilder builder = new FormEncodingBuilder();
        for (Param param : params) {
            builder.add(param.mKey,param.mValue);
        }
        RequestBody body = builder.build();
        Request request;
        if (header != null){
            request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .addHeader(header.mKey,header.mValue)
                    .build();
        }else{
            request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
        }
        return okHttpClient.newCall(request).execute();
    }

    /**
     * Form POST whose result, including any non-2xx reply, is delivered to callback; no status
     * check is made here.
     */
    private void postInnerAsync(String url,@Nullable Param header,Callback callback,Param... params)throws Exception{
        FormEncodingBuilder builder = new FormEncodingBuilder();
        for (Param param : params) {
            builder.add(param.mKey,param.mValue);
        }
        RequestBody body = builder.build();
        Request request;
        if (header != null){
            request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .addHeader(header.mKey,header.mValue)
                    .build();
        }else{
            request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
        }

        okHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * The caller builds the body, for example a multipart upload, so no form encoding happens
     * here.
     */
    private Response postInnerSyncWithFile(String url,RequestBody body,@Nullable Param header)throws Exception{
        Request request;
        if (header != null){
            request = new Request.Builder()
                    .url(url)
                    .addHeader(header.mKey,header.mValue)
                    .post(body)
                    .build();
        }else{
            request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
        }
        return okHttpClient.newCall(request).execute();
    }

    /**
     * Behaves like the overload above called with a null header.
     */
    private void postInnerAsync(String url,Callback callback,Param... params)throws Exception{
        FormEncodingBuilder builder = new FormEncodingBuilder();
        for (Param param : params) {
            builder.add(param.mKey,param.mValue);
        }
        RequestBody body = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        okHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * JSON_TYPE declares UTF-8, so the body string is sent as UTF-8 bytes with that content type.
     */
    private void postInnerAsncWithJson(String url,String body,Callback callback)throws Exception{
        RequestBody requestBody = RequestBody.create(JSON_TYPE,body);
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * Returns the body text without checking the status, so error replies also come back as text.
     */
    private String postInnerSyncWithJson(String url,String body)throws Exception{
        RequestBody requestBody = RequestBody.create(JSON_TYPE,body);
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        return okHttpClient.newCall(request).execute().body().string();
    }

    private void postInnerAsyncWithBody(String url,RequestBody body,Callback callback)throws Exception{
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        okHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * Sends the file's contents as the PUT body typed application/octet-stream; the file is read
     * when the call runs, not when this method returns.
     */
    private void putInnerAsync(String url,File file,Callback callback)throws Exception{
        RequestBody fileBody = RequestBody.create(FILE_UPLOAD_TYPE,file);
        Request request = new Request.Builder()
                .url(url)
                .put(fileBody)
                .build();
        okHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * get请求
     * @param url
     * @return response字符串
     * @throws Exception
     */
    public static String getSync(String url)throws Exception{
        return getInstance().getInnerSync(url);
    }

    public static String getSync(String url,Param header)throws Exception{
        return getInstance().getInnerSync(url,header);
    }

    /**
     * Asynchronous counterparts of getSync; an exception thrown here comes only from building the
     * request, such as a malformed url.
     */
    public static void getAsync(String url,Callback callback)throws Exception{
        getInstance().getInnerAsync(url,callback);
    }

    public static void getAsync(String url,Param header,Callback callback)throws Exception{
        getInstance().getInnerAsync(url,header,callback);
    }

    public static Response getSyncWithResponse(String url,@Nullable Param header)throws Exception{
        return getInstance().getInnerSyncWithRespone(url,header);
    }

    /**
     * Throws on any non-2xx status; postSyncWithResponse lets the caller handle error replies
     * instead.
     */
    public static String postSync(String url,@Nullable Param header,Param... params)throws Exception{
        return getInstance().postInnerSync(url,header,params);
    }

    public static void postAsync(String url,@Nullable Param header,Callback callback,Param... params)throws Exception{
        getInstance().postInnerAsync(url,header,callback,params);
    }
    public static void postAsync(String url,Callback callback,Param... params)throws Exception{
        getInstance().postInnerAsync(url,callback,params);
    }

    public static void postAsyncWithJson(String url,String body,Callback callback)throws Exception{
        getInstance().postInnerAsncWithJson(url,body,callback);
    }

    public static String postSyncWithJson(String url,String body)throws Exception{
        return getInstance().postInnerSyncWithJson(url,body);
    }

    /**
     * Posts a caller-built RequestBody with no header and reports through callback.
     */
    public static void postAsncWithBody(String url,RequestBody body,Callback callback)throws Exception{
        getInstance().postInnerAsyncWithBody(url,body,callback);
    }

    public static void putAsyncWithFile(String url,File file,Callback callback)throws Exception{
        getInstance().putInnerAsync(url,file,callback);
    }

    public static Response postSyncWithResponse(String url,@Nullable  Param header,Param... params)throws Exception{
        return getInstance().postInnerSyncWithResponse(url,header,params);
    }

    /**
     * Synchronous POST of a caller-built body, returning the Response unread with no status check.
     */
    public static Response postSyncWithFile(String url,RequestBody body,@Nullable Param header)throws Exception{
        return getInstance().postInnerSyncWithFile(url,body,header);
    }

    /**
     * A key/value pair used either as a form field or, when passed as header, as one request
     * header; its fields are package-private and read directly by the manager.
     */
    public static class Param{
        String mKey;
        String mValue;

        /**
         * Leaves both fields null, so set them before use, since they are read directly as header
         * names or form keys.
         */
        public Param(){}

        public Param(String key,String value){
            this.mKey = key;
            this.mValue = value;
        }
    }
}
