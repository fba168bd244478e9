/*
 * Receives avatar loading progress: the start of a download, then a local, server or default
 * result.
 */
package com.priviren.xcloud.app.mvp.headportrait.listener;

public interface DownloadHeadStateListener {
    void onLoadHeadFromLocalOver(String path);

    void onLoadHeadFromServerOver(String path);
    void onSetDefaultHeadOver();

    void onDownHeadStart();
}
