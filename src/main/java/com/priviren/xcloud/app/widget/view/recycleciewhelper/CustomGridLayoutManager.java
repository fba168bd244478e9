/*
 * Grid layout manager that only passes the context and span count on to GridLayoutManager, adding
 * no behaviour.
 */
package com.priviren.xcloud.app.widget.view.recycleciewhelper;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 相册用的网格布局管理器
 */
public class CustomGridLayoutManager extends GridLayoutManager {

    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
