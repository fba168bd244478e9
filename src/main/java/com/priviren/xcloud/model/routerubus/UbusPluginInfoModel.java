/*
 * Describes one plugin with string fields for id, name, version name, description, space, author
 * and large icon, plus an integer local flag. The flag is stored as an int but read back as a
 * boolean through isLocal_Pugin, while the string fields pass through unchanged.
 */
package com.priviren.xcloud.model.routerubus;

public class UbusPluginInfoModel {
    private String plugin_ID;
    private String plugin_Name;
    private String plugin_VersionName;
    private String plugin_Info;
    private String plugin_Space;
    /**
     * Raw integer set through setLocal_Pugin; callers can only see whether it equals 1.
     */
    private int local_pugin;
    private String plugin_Author;
    private String plugin_Largeicon;


    public String getPlugin_ID() {
        return plugin_ID;
    }

    public void setPlugin_ID(String plugin_ID) {
        this.plugin_ID = plugin_ID;
    }

    public String getPlugin_Name() {
        return plugin_Name;
    }

    public void setPlugin_Name(String plugin_Name) {
        this.plugin_Name = plugin_Name;
    }

    public String getPlugin_VersionName() {
        return plugin_VersionName;
    }

    public void setPlugin_VersionName(String plugin_VersionName) {
        this.plugin_VersionName = plugin_VersionName;
    }

    public String getPlugin_Info() {
        return plugin_Info;
    }

    public void setPlugin_Info(String plugin_Info) {
        this.plugin_Info = plugin_Info;
    }

    /**
     * Returns true only for exactly 1, so 0, 2 and -1 all read as false. A fresh object also reads
     * false because the field defaults to 0.
     */
    public boolean isLocal_Pugin() {
        return local_pugin == 1;
    }

    public void setLocal_Pugin(int plugin_Source) {
        this.local_pugin = plugin_Source;
    }

    public String getPlugin_Space() {
        return plugin_Space;
    }

    public void setPlugin_Space(String plugin_Space) {
        this.plugin_Space = plugin_Space;
    }

    public String getPlugin_Author() {
        return plugin_Author;
    }

    public void setPlugin_Author(String plugin_Author) {
        this.plugin_Author = plugin_Author;
    }

    public String getPlugin_Largeicon() {
        return plugin_Largeicon;
    }

    public void setPlugin_Largeicon(String plugin_Largeicon) {
        this.plugin_Largeicon = plugin_Largeicon;
    }

}
