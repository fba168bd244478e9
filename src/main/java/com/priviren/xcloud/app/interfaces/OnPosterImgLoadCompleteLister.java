/*
 * Single no-argument callback, imgUrlLoadComplete, for implementers to supply.
 */
package com.priviren.xcloud.app.interfaces;

public interface OnPosterImgLoadCompleteLister{
    void imgUrlLoadComplete();
}
