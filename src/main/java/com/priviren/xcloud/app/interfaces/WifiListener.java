/*
 * Pair of no-argument callbacks, isWifi and unWifi.
 */
package com.priviren.xcloud.app.interfaces;

public interface WifiListener {
    void isWifi();
    void unWifi();
}
