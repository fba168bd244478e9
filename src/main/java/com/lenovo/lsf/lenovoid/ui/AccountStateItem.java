/*
 * Wraps the two views of one settings row, so callers switch between loading and loaded and set
 * the state text without knowing the layout.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.utility.ResourceHelper;

/**
 * One binding row of the settings screen: a state text ("tv_item_state") and a progress spinner
 * ("pb_item_loading") that stands in for it while the state loads.
 */
public class AccountStateItem {

    private final TextView stateText;
    private final View progress;

    public AccountStateItem(AccountSettingActivity activity, int rowId) {
        View row = activity.findViewById(rowId);
        // Both ids are looked up inside the row, so rows that reuse the same ids each get their
        // own views; a missing view stays null and is skipped by the setters.
        stateText = (TextView) row.findViewById(ResourceHelper.getIdentifier(activity, "id", "tv_item_state"));
        progress = row.findViewById(ResourceHelper.getIdentifier(activity, "id", "pb_item_loading"));
    }

    /** false 时显示加载中，true 时显示状态文字 */
    public void setReady(boolean ready) {
        if (progress != null) {
            progress.setVisibility(ready ? View.GONE : View.VISIBLE);
        }
        if (stateText != null) {
            stateText.setVisibility(ready ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setStateText(int resId) {
        if (stateText != null) {
            stateText.setText(resId);
        }
    }
}
