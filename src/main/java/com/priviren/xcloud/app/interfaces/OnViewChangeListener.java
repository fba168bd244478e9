/*
 * One callback, updateView, taking an integer view code.
 */
package com.priviren.xcloud.app.interfaces;

public interface OnViewChangeListener {
    void updateView(int viewCode);
}
