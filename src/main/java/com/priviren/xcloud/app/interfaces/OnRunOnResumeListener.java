/*
 * Single no-argument callback, onRunOnResume, for implementers to supply.
 */
package com.priviren.xcloud.app.interfaces;

public interface OnRunOnResumeListener{
    void onRunOnResume();
}
