/*
 * Combines the shared reply header with a command status, an error text and a nested per-plugin
 * install state. Both status fields start at -1, so a reply that never sets them reads as not
 * finished rather than as success. A completion check must look at status first and then at
 * install_status, which is null until setInstall_status runs.
 */
package com.priviren.xcloud.model.routerubus;

import com.priviren.xcloud.model.bases.BasicResponseHeader;

/**
 * 插件安装进度查询（xipk install_status）的返回。
 * status 为命令状态，install_status 为该插件的安装状态；两者都为 0 才算安装完成。
 */
public class PluginStatusResponse extends BasicResponseHeader {
    /** 命令状态，0 为成功；-1 表示还没有拿到路由器的回复 */
    private int status = -1;
    /** status 不为 0 时的错误描述 */
    private String err_msg;
    /** 插件安装状态 */
    private Install_Status install_status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }

    /**
     * This may be null, so call getStatus() on it only after a null check.
     */
    public Install_Status getInstall_status() {
        return install_status;
    }

    public void setInstall_status(Install_Status install_status) {
        this.install_status = install_status;
    }

    /**
     * 单个插件的安装状态（id、status），status 为 0 表示已装好。
     */
    public static class Install_Status {
        /** 插件ID */
        private String id;
        /** 安装状态 */
        private int status = -1;

        public void setId(String id) {
            this.id = id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
