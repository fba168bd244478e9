/*
 * Gson-mapped reply listing plugins. It holds an error code, an error message, the plugin list
 * read from the JSON key "data", and an API version.
 */
package com.priviren.xcloud.model.routerubus;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 描述：插件列表。
 */
public class PluginListModel {
    /**
     * 描述：错误码，0表示请求成功。
     */
    private int errorcode;


    /**
     * Reports success rather than the code itself: it returns true only when the stored code is 0.
     * For example, 0 gives true and 3 gives false.
     */
    public boolean getErrorcode() {
        return errorcode == 0;
    }

    public void setErrorcode(int errorcode) {
        this.errorcode = errorcode;
    }

    /**
     * Gson fills this list from the JSON key "data" because of the SerializedName on the field. It
     * is null if that key is absent.
     */
    public List<PluginInfoModel> getApps() {
        return apps;
    }

    public void setApps(List<PluginInfoModel> apps) {
        this.apps = apps;
    }

    public String getApi_version() {
        return api_version;
    }

    public void setApi_version(String api_version) {
        this.api_version = api_version;
    }

    /**
     * 描述：错误信息。
     */
    private String errormsg;
    /**
     * 描述：插件列表。
     */
    @SerializedName("data")
    private List<PluginInfoModel> apps;
    /**
     * 描述：api版本号。
     */
    private String api_version;

    public String getErrormsg() {
        return errormsg;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }
}
