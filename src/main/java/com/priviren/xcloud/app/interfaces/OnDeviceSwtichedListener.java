/*
 * Single no-argument callback, ondeviceSwtich, for implementers to supply.
 */
package com.priviren.xcloud.app.interfaces;

public interface OnDeviceSwtichedListener {
    void ondeviceSwtich();
}
