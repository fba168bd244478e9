package com.priviren.xcloud.interfaces;

import com.priviren.xcloud.model.xcloud.Device;

/**
 * 描述：用于获取设备列表时过滤设备<br/>
 */
public interface DeviceFilter {
    /**
     * 判断设备是否需要被过滤
     * @param device 设备
     * @return true为需要过滤, false相反
     */
    public boolean accept(Device device);
}
