/*
 * One callback that receives a single RemoteFilesDetails entry.
 */
package com.priviren.xcloud.app.interfaces;

import com.priviren.xcloud.model.xcloud.RemoteFilesDetails;

public interface OnVideoListener {

    void onHistoryDeleteListener(RemoteFilesDetails filesDetails);
}
