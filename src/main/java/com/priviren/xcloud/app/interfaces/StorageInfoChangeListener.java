/*
 * Unlike OnStorageListChangeListener, hands over only the current TFCard list, with no old list.
 */
package com.priviren.xcloud.app.interfaces;

import com.priviren.xcloud.model.routerubus.TFCard;

import java.util.List;

public interface StorageInfoChangeListener {
    void storageInfoChanged(List<TFCard> storageList);
}
