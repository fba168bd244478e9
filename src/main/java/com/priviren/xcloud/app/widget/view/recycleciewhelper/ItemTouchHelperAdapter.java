package com.priviren.xcloud.app.widget.view.recycleciewhelper;

/**
 * 由列表适配器实现，接收拖动排序和滑动删除
 */
public interface ItemTouchHelperAdapter {

    /** 条目从 fromPosition 拖到 toPosition */
    void onItemMove(int fromPosition, int toPosition);

    /** 条目被滑走 */
    void onItemDismiss(int position);
}
