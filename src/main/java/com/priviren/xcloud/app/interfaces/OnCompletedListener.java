/*
 * Three callbacks: a failure with no data, a success carrying a RemoteFilesDetails list plus a
 * position, and onScanDisk.
 */
package com.priviren.xcloud.app.interfaces;

import com.priviren.xcloud.model.xcloud.RemoteFilesDetails;

import java.util.List;

public interface OnCompletedListener {
    void onCompletedFailed();

    void onCompletedSucceed(List<RemoteFilesDetails> detailses, int delPosition);

    void onScanDisk();
}
