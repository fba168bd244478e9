/*
 * PullToRefreshBase for a ListView. It builds the inner ListView from the layout attributes and
 * reports when the list sits at its top or bottom edge, which is when a pull may begin. setAdapter
 * and setSelector pass straight through to the inner list.
 */
package com.priviren.xcloud.app.widget.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.priviren.xcloud.app.widget.view.internal.PullToRefreshBase;

/**
 * 可下拉刷新/上拉加载的 ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // 用同一组属性创建 ListView，保留布局里的分隔线等设置；id、可见性和背景留给外层
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        listView.setVisibility(View.VISIBLE);
        listView.setBackgroundDrawable(null);
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView lv = getRefreshableView();
        // An empty or not yet populated list counts as being at both edges, so a pull is allowed
        // at once.
        if (lv.getAdapter() == null || lv.getCount() == 0 || lv.getChildCount() == 0) {
            return true;
        }
        // The list is at the top only when item 0 is shown and its top edge has not scrolled above
        // the top padding.
        return lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView lv = getRefreshableView();
        if (lv.getAdapter() == null || lv.getCount() == 0 || lv.getChildCount() == 0) {
            return true;
        }
        View last = lv.getChildAt(lv.getChildCount() - 1);
        // The list is at the bottom only when the last item is shown and its bottom edge fits
        // above the bottom padding. A partly hidden last row blocks the pull.
        return lv.getLastVisiblePosition() == lv.getCount() - 1
                && last.getBottom() <= lv.getHeight() - lv.getPaddingBottom();
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setSelector(Drawable selector) {
        getRefreshableView().setSelector(selector);
    }
}
