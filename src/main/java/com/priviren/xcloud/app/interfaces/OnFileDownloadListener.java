/*
 * Per-file callbacks over one DownloadFile: started, in progress with a long size, complete and
 * error.
 */
package com.priviren.xcloud.app.interfaces;

import com.priviren.xcloud.model.xcloud.DownloadFile;

public interface OnFileDownloadListener {
    void onFileDownloadStarted(DownloadFile df);
    void onFileDownloading(DownloadFile df, long size);
    void onFileDownloadComplete(DownloadFile df);
    void onFileDownloadError(DownloadFile df);
}
