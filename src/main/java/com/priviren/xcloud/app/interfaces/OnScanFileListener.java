/*
 * One no-argument callback, onScanFileFinished, returning nothing.
 */
package com.priviren.xcloud.app.interfaces;

public interface OnScanFileListener {
    void onScanFileFinished();
}
