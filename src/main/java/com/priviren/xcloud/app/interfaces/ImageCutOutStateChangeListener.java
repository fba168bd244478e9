/*
 * One callback, cutOutSuccess, which receives a path string.
 */
package com.priviren.xcloud.app.interfaces;

public interface ImageCutOutStateChangeListener {
    void cutOutSuccess(String path);
}
