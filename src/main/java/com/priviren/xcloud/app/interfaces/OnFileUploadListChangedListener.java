/*
 * Upload counterpart of the download list listener: two callbacks, each handed a whole UploadFile
 * list.
 */
package com.priviren.xcloud.app.interfaces;

import com.priviren.xcloud.model.xcloud.UploadFile;

import java.util.List;

public interface OnFileUploadListChangedListener {
    void onFileUploadListChanged(List<UploadFile> uf);
    void onFileUploadFinishedListChanged(List<UploadFile> uf);
}
