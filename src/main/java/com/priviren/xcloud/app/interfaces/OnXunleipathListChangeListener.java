/*
 * Same shape as OnStorageListChangeListener: one callback given the new and old TFCard lists.
 */
package com.priviren.xcloud.app.interfaces;

import com.priviren.xcloud.model.routerubus.TFCard;

import java.util.List;

public interface OnXunleipathListChangeListener {
    void xunleiPathListChange(List<TFCard> newStorageList, List<TFCard> oldStorageList);
}
