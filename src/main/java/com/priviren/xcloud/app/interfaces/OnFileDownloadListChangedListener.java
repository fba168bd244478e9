/*
 * Three callbacks, each handed a whole DownloadFile list rather than one changed entry, for the
 * plain, finished and share lists respectively.
 */
package com.priviren.xcloud.app.interfaces;

import com.priviren.xcloud.model.xcloud.DownloadFile;

import java.util.List;

public interface OnFileDownloadListChangedListener {
    void onFileDownloadListChanged(List<DownloadFile> fs);
    void onFileDownloadFinishedListChanged(List<DownloadFile> fs);
    void onFileDownloadXCloudShareListChanged(List<DownloadFile> fs);
}
