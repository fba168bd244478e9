// Small stand-in for the xUtils 2 library (com.lidroid.xutils), written from its callers.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Receives the outcome of an asynchronous HttpUtils request, on the main thread.
 */
public abstract class RequestCallBack<T> {

    /** Called for a response with a status code below 300. */
    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    /**
     * Called when no response was obtained or its status code was 300 or above.
     *
     * @param msg a short description: the I/O error's message, or the response body (the
     *     status line if the body is empty)
     */
    public abstract void onFailure(HttpException error, String msg);
}
