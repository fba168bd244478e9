/*
 * One callback, onAddUploadEnd, which receives a path string.
 */
package com.priviren.xcloud.app.interfaces;

public interface OnSyncUploadListener {
    void onAddUploadEnd(String path);
}
