/*
 * Single no-argument callback, onGetDownloadTaskList, for implementers to supply.
 */
package com.priviren.xcloud.app.interfaces;

public interface OnGetDownloadTaskListListener {
    void onGetDownloadTaskList();
}
