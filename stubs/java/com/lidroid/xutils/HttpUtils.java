// Small stand-in for the xUtils 2 library (com.lidroid.xutils), written from its callers.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * HTTP requests over HttpURLConnection. Parameters go into the URL's query string; requests
 * carry no body (a POST sends an empty one). Responses are read as UTF-8 text.
 */
public class HttpUtils {

    /** Connect and read timeout used by {@link #HttpUtils()}. */
    private static final int DEFAULT_TIMEOUT_MILLIS = 15000;

    /**
     * xUtils runs requests on a fixed pool of three threads by default; this cached pool starts as
     * many threads as there are pending requests.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "HttpUtils");
                    t.setDaemon(true);
                    return t;
                }
            });

    private final int timeoutMillis;

    public HttpUtils() {
        this(DEFAULT_TIMEOUT_MILLIS);
    }

    /** @param connTimeoutMillis used as both the connect and the read timeout */
    public HttpUtils(int connTimeoutMillis) {
        this.timeoutMillis = connTimeoutMillis;
    }

    /** {@link #send(HttpMethod, String, RequestParams, RequestCallBack)} without parameters. */
    public void send(HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, null, callBack);
    }

    /**
     * Runs the request on a background thread and reports on the main thread: onSuccess with
     * the status code and body text when the status is below 300, otherwise onFailure with an
     * HttpException carrying the status code and, as message, the body (or the status line if
     * the body is empty). If no response is obtained (bad URL, I/O error, timeout), onFailure
     * gets an HttpException wrapping the error and the error's message. A null callBack is
     * allowed: the request is made and its outcome dropped.
     */
    public void send(final HttpMethod method, final String url, final RequestParams params,
            final RequestCallBack<String> callBack) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Nothing is returned to cancel the request, onStart is never called, and a failed request
        // is not retried, unlike xUtils.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Runnable delivery;
                try {
                    ResponseStream stream = sendSync(method, url, params);
                    final int code = stream.getStatusCode();
                    final String body;
                    final String reason;
                    try {
                        body = stream.readString();
                        reason = stream.getReasonPhrase();
                    } finally {
                        stream.close();
                    }
                    if (code < 300) {
                        delivery = new Runnable() {
                            @Override
                            public void run() {
                                callBack.onSuccess(new ResponseInfo<String>(code, body));
                            }
                        };
                    } else {
                        // xUtils reports an error status with its reason phrase as the message;
                        // here the body is the message.
                        final String msg = body.isEmpty()
                                ? "HTTP " + code + (reason == null ? "" : " " + reason)
                                : body;
                        delivery = new Runnable() {
                            @Override
                            public void run() {
                                callBack.onFailure(new HttpException(code, msg), msg);
                            }
                        };
                    }
                } catch (HttpException | IOException e) {
                    final HttpException error =
                            e instanceof HttpException ? (HttpException) e : new HttpException(e);
                    final Throwable cause = error.getCause() != null ? error.getCause() : error;
                    final String msg =
                            cause.getMessage() != null ? cause.getMessage() : cause.toString();
                    delivery = new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(error, msg);
                        }
                    };
                }
                if (callBack != null) {
                    mainHandler.post(delivery);
                }
            }
        });
    }

    /** {@link #sendSync(HttpMethod, String, RequestParams)} without parameters. */
    public ResponseStream sendSync(HttpMethod method, String url) throws HttpException {
        return sendSync(method, url, null);
    }

    /**
     * Makes the request on the calling thread and returns the response whatever its status
     * code; the caller reads and closes it.
     *
     * @throws HttpException wrapping the error when no response is obtained (bad URL, I/O
     *     error, timeout)
     */
    public ResponseStream sendSync(HttpMethod method, String url, RequestParams params)
            throws HttpException {
        HttpURLConnection conn = null;
        try {
            // Body parameters also land in the URL here, where xUtils would send them as a POST
            // form body.
            String fullUrl = params == null ? url : params.appendTo(url);
            conn = (HttpURLConnection) new URL(fullUrl).openConnection();
            conn.setRequestMethod(method.name());
            conn.setConnectTimeout(timeoutMillis);
            conn.setReadTimeout(timeoutMillis);
            conn.setUseCaches(false);
            if (method == HttpMethod.POST) {
                // An explicit empty body, so a Content-Length: 0 header is sent.
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(0);
                OutputStream out = conn.getOutputStream();
                out.close();
            }
            // xUtils sendSync throws an HttpException for an error status; this stub returns the
            // response for the caller to check.
            return new ResponseStream(conn);
        } catch (IOException | RuntimeException e) {
            // RuntimeException: e.g. a null URL, or IllegalArgumentException for a bad port.
            if (conn != null) {
                conn.disconnect();
            }
            throw new HttpException(e);
        }
    }
}
