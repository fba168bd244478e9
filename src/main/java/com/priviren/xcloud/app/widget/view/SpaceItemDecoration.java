/*
 * Sets each RecyclerView item's offsets from its adapter position. The first item gets head above
 * it and the item at position count - 1 gets head below. Every other item gets space below, so
 * gaps appear only between items.
 */
package com.priviren.xcloud.app.widget.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表间距：第一项上方和最后一项下方留 head，相邻两项之间留 space（像素）
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    private int head;
    private int count;

    /**
     * @param space 相邻两项之间的间距
     * @param head  首尾的间距
     * @param count 条目总数
     */
    public SpaceItemDecoration(int space, int head, int count) {
        this.space = space;
        this.head = head;
        this.count = count;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        outRect.top = position == 0 ? head : 0;
        // Example with count 3, head 20 and space 8: position 0 gets top 20 and bottom 8, position
        // 1 gets top 0 and bottom 8, and position 2 gets top 0 and bottom 20.
        outRect.bottom = position == count - 1 ? head : space;
    }
}
