/*
 * Model operations: read the current device; clear global data after a switch.
 */
package com.priviren.xcloud.app.mvp.routerdevicemanager.mode.imode;

import com.priviren.xcloud.model.xcloud.Device;

public interface IRouterDviceMode {
    public Device getCurDeviceFromGlobal();
    public void clearGlobalDataAfterSwitchSucess();
}
