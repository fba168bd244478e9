/*
 * One callback handed both the new and the old TFCard list, so implementers can compare them.
 */
package com.priviren.xcloud.app.interfaces;

import com.priviren.xcloud.model.routerubus.TFCard;

import java.util.List;

public interface OnStorageListChangeListener {
    void storageListChange(List<TFCard> newStorageList, List<TFCard> oldStorageList);
}
