/*
 * Result hook: onSuccess with optional data, or onFailed with a code and an optional message.
 */
package com.priviren.xcloud.app.model.interfaces;

import android.support.annotation.Nullable;

public interface PresenterCallback<T> {
    void onSuccess(@Nullable T data);
    void onFailed(int errorCode, @Nullable String errorMessage);
}
