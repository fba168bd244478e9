/*
 * One callback, close, which receives an Android Dialog.
 */
package com.priviren.xcloud.app.interfaces;

import android.app.Dialog;

public interface OnDialogListener {
    void close(Dialog dialog);
}
