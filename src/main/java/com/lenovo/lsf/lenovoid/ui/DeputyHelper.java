/*
 * Looks up the row's title view once, at construction, and keeps it. If the row is not in the
 * layout the label stays null and setText does nothing, so callers need no null check.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.utility.ResourceHelper;

/**
 * The deputy account row of the account page; setText changes its label ("tv_item_title" inside
 * the row).
 */
public class DeputyHelper {

    private final TextView label;

    public DeputyHelper(AccountInfoActivity activity, int rowId) {
        View row = activity.findViewById(rowId);
        label = row == null ? null
                : (TextView) row.findViewById(ResourceHelper.getResId(activity, "id", "tv_item_title"));
    }

    public void setText(int resId) {
        if (label != null) {
            label.setText(resId);
        }
    }
}
