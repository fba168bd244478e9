/*
 * Pair of no-argument callbacks covering a broken connection and a made one.
 */
package com.priviren.xcloud.app.interfaces;

public interface OnDeviceConnectChangedListener {
    void deviceConnetionBreak();
    void onDeviceConnected();
}
