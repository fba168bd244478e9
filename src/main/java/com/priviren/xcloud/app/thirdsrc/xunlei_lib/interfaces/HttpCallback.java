/*
 * Result pair for HttpHelper's async requests: the response body text on success, or an error text
 * and exception on failure.
 */
package com.priviren.xcloud.app.thirdsrc.xunlei_lib.interfaces;

public interface HttpCallback {
    void onSuccess(String token);

    void onFailed(String error, Exception ex);
}
