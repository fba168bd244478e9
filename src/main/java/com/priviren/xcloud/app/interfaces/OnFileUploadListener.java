/*
 * Mirrors OnFileDownloadListener for uploads: started, uploading with a long size, complete and
 * error, each given an UploadFile.
 */
package com.priviren.xcloud.app.interfaces;

import com.priviren.xcloud.model.xcloud.UploadFile;

public interface OnFileUploadListener {
    void onFileUploadStarted(UploadFile ufile);
    void onFileUploading(UploadFile ufile, long size);
    void onFileUploadComplete(UploadFile ufile);
    void onFileUploadError(UploadFile ufile);
}
