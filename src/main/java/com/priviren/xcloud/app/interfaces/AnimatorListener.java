/*
 * Callback contract with a single no-argument method, onAnimationEnd, that implementers supply.
 */
package com.priviren.xcloud.app.interfaces;

public interface AnimatorListener {
    void onAnimationEnd();
}
