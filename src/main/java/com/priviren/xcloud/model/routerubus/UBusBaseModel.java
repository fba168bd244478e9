/*
 * Holds a ubus reply's error message and integer status as a plain pair of accessors.
 */
package com.priviren.xcloud.model.routerubus;

public class UBusBaseModel {
    private String err_msg;
    private int status;

    public String getErr_msg() {
        return err_msg;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
