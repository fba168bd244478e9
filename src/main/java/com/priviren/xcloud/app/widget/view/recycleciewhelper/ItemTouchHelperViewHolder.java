package com.priviren.xcloud.app.widget.view.recycleciewhelper;

/**
 * 由可拖动条目的 ViewHolder 实现，用于改变拖动中的外观
 */
public interface ItemTouchHelperViewHolder {

    /** 开始拖动 */
    void onItemSelected();

    /** 拖动结束 */
    void onItemClear();
}
