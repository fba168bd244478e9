/*
 * One callback that receives a RouterUpgradeResponse object.
 */
package com.priviren.xcloud.app.interfaces;

import com.priviren.xcloud.app.domain.RouterUpgradeResponse;

public interface OnRouterUpgradeListener {
    void onRouterUpgradeStatusChange(RouterUpgradeResponse ubusResponse);
}
