/*
 * Start and finish callbacks, each handed the same kind of film name string.
 */
package com.priviren.xcloud.app.interfaces;

public interface OnCameraMatchListener {
    void onMatchStart(String filmName);

    void onMatchFinish(String filmName);
}
