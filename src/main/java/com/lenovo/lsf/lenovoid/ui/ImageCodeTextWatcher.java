/*
 * Hides the real-name dialog's picture-code error once the user edits the code and gives the field
 * its focused frame back.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lenovo.lsf.lenovoid.utility.ResourceHelper;

/**
 * Picture code field of the real-name dialog: typing hides the dialog's error.
 */
public class ImageCodeTextWatcher implements TextWatcher {

    private final RealnameAuthActivity activity;

    public ImageCodeTextWatcher(RealnameAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The error view may be absent. The frame is reset only when the error was actually
        // showing, so ordinary typing leaves it alone.
        if (activity.imageCodeErrorText != null && activity.imageCodeErrorText.getVisibility() == View.VISIBLE) {
            // INVISIBLE rather than GONE keeps the space of the error line, so the dialog's layout
            // does not shift.
            activity.imageCodeErrorText.setVisibility(View.INVISIBLE);
            activity.imageCodeEdit.setBackgroundResource(
                    ResourceHelper.getIdentifier(activity, "drawable", "edite_background_focus"));
        }
    }
}
