/*
 * One callback pairing a boolean flag with a RouterUbusAutoUpGradeResponse.
 */
package com.priviren.xcloud.app.interfaces;

import com.priviren.xcloud.model.routerubus.RouterUbusAutoUpGradeResponse;

public interface OnRouterUpdaterListener {
    void needUpdate(boolean need, RouterUbusAutoUpGradeResponse updaterRespone);
}
