/*
 * Outcome split into two callbacks: onSucceed with a MagnetLinkModelResponse, or onFailed with
 * error code and message strings.
 */
package com.priviren.xcloud.app.interfaces;

import com.priviren.xcloud.app.model.magnetlink.MagnetLinkModelResponse;

public interface MagnetSearchListener {
    void onSucceed(MagnetLinkModelResponse response);
    void onFailed(String errorCode, String errorMessage);
}
