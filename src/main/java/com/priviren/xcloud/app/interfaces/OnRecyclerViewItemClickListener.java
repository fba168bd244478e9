/*
 * Click callback giving both the clicked View and its RemoteFilesDetails item.
 */
package com.priviren.xcloud.app.interfaces;

import android.view.View;

import com.priviren.xcloud.model.xcloud.RemoteFilesDetails;

public interface OnRecyclerViewItemClickListener {
    void onItemClick(View view, RemoteFilesDetails videoDetails);
}
