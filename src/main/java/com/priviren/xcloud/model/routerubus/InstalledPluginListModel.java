/*
 * Extends the shared reply header with a plugin error text and the list of installed plugins. When
 * nothing sets appinfo it stays null, not empty, so iterate it only after a null check.
 */
package com.priviren.xcloud.model.routerubus;

import com.priviren.xcloud.model.bases.BasicResponseHeader;

import java.util.List;

/**
 * 路由器本地已安装插件列表（xipk get_info）。
 * 成功与错误码、错误信息沿用消息头的字段；appinfo 只在路由器返回该键时才有值。
 */
public class InstalledPluginListModel extends BasicResponseHeader {
    /** 插件返回的错误描述 */
    private String err_msg;
    /** 已安装插件 */
    private List<UbusPluginInfoModel> appinfo;

    public String getErr_msg() {
        return err_msg;
    }

    public List<UbusPluginInfoModel> getAppinfo() {
        return appinfo;
    }

    public void setAppinfo(List<UbusPluginInfoModel> appinfo) {
        this.appinfo = appinfo;
    }
}
