/*
 * Two no-argument callbacks, onGuideOverChanger and onGuidNotOverSkip.
 */
package com.priviren.xcloud.app.interfaces;

public interface OnRunOverGuideChangeLintenter {
    void onGuideOverChanger();
    void onGuidNotOverSkip();
}
