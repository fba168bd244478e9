/*
 * Item-click callback taking the AdapterView, position and id, but not the clicked View.
 */
package com.priviren.xcloud.app.interfaces;

import android.widget.AdapterView;

public interface OnDialogListViewItemClickListener {
    void onItemClick(AdapterView<?> parent, int position, long id);
}
