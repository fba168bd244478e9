/*
 * Adds a status and an error text for a plugin install or removal to the shared header. The status
 * starts at -1, so a reply that never sets it is not read as 0, and err_msg is write-only here.
 */
package com.priviren.xcloud.model.routerubus;

import com.priviren.xcloud.model.bases.BasicResponseHeader;

/**
 * 安装/卸载插件（xipk update / uninstall）的返回。
 * 调用成功且 status 为 0 才算完成；status 不为 0 时 err_msg 为路由器给出的原因。
 */
public class UbusPluginInstallResultModel extends BasicResponseHeader {
    /** 执行状态，-1 表示还没有拿到路由器的回复 */
    private int status = -1;
    /** 错误描述 */
    private String err_msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }
}
