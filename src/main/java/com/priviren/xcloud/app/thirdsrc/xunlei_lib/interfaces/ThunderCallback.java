/*
 * Same success/failure pair as HttpCallback, but carrying a typed result.
 */
package com.priviren.xcloud.app.thirdsrc.xunlei_lib.interfaces;

public interface ThunderCallback<T> {
    void onSuccess(final T result);

    void onFailed(String error, Exception ex);
}
