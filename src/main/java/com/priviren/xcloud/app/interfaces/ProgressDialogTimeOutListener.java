/*
 * One callback, onTimeOut, carrying a boolean flag.
 */
package com.priviren.xcloud.app.interfaces;

public interface ProgressDialogTimeOutListener {
    void onTimeOut(boolean isTimeOut);
}
