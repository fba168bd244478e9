/*
 * Two no-argument callbacks: onStartSyncTask and deleteSuccess.
 */
package com.priviren.xcloud.app.interfaces;

public interface OnDownloadSubtitlesListener {
    void onStartSyncTask();

    void deleteSuccess();
}
