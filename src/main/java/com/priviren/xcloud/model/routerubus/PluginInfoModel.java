/*
 * One catalog plugin as five read-only strings filled reflectively from keys with the same names.
 * Nothing is validated, so any key the reply omits stays null.
 */
package com.priviren.xcloud.model.routerubus;

/**
 * 描述：插件目录中的一个插件，Gson 取自插件列表 "data" 数组的一项。
 * The field names are the reply keys (app_id, app_name, recommendation, size, icon_url).
 */
public class PluginInfoModel {
    /**
     * 描述：插件ID，与已安装插件的 plugin_ID 对应。
     */
    private String app_id;
    /**
     * 描述：插件名称。
     */
    private String app_name;
    /**
     * 描述：插件简介。
     */
    private String recommendation;
    /**
     * 描述：插件大小（字节），整数字符串。
     */
    private String size;
    /**
     * 描述：插件图标地址。
     */
    private String icon_url;

    public String getApp_id() {
        return app_id;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getRecommendation() {
        return recommendation;
    }

    /**
     * The size is text, not a number: convert it with Long.parseLong and catch
     * NumberFormatException before showing it, for example "1048576" becomes 1048576.
     */
    public String getSize() {
        return size;
    }

    public String getIcon_url() {
        return icon_url;
    }
}
