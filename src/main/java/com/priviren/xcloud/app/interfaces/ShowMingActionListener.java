/*
 * Three no-argument callbacks that implementers supply.
 */
package com.priviren.xcloud.app.interfaces;

public interface ShowMingActionListener {
    void forceRefreshMiningInfo();
    void pluginStateChanged();
    void updateUI();
}
