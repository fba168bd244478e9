/*
 * Pair of no-argument callbacks, viewShow and viewHide.
 */
package com.priviren.xcloud.app.interfaces;

public interface OnShowHideListener {
    void viewShow();

    void viewHide();
}
