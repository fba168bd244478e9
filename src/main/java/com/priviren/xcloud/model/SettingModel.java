/*
 * Stores one user's app settings as a row of the setting_info table, keyed by user_id. All flags
 * start off except receive_notify_msg, which starts on, and every path string starts empty. A
 * freshly created instance therefore holds the defaults before any setter runs.
 */
package com.priviren.xcloud.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 描述：设置选项的model<br/>
 */
@Table(name = "setting_info")
public class SettingModel {

    /**
     * Primary key. Call setUser_id before saving; otherwise every instance left unset shares the
     * same key.
     */
    @Id(column = "user_id")
    private String user_id="";

    /**
     * 消耗网络流量操作（上传、下载、在线播放）时，选择只有在wifi环境下才执行操作
     */
    @Column(column = "only_wifi")
    private boolean onlyWifi = false;

    /**
     * charge_open_sync and wifi_autosync default to false and change only through their own
     * getters and setters. Nothing in this class links them to onlyWifi.
     */
    @Column(column = "charge_open_sync")
    private boolean charge_open_sync = false;

    @Column(column = "wifi_autosync")
    private boolean wifi_autosync = false;

    /**
     * 存储手机相册自动同步到云盘的文件夹路径
     */
    @Column(column = "auto_photo_path")
    private String auto_photo_path = "";

    /**
     * 存储手机相册自动同步的时间戳
     */
    @Column(column = "auto_photo_time")
    private String auto_photo_time = "";

    /**
     * The only setting that defaults to true, so notifications stay on until the user turns them
     * off.
     */
    @Column(column = "receive_notify_msg")
    private boolean receive_notify_msg = true;

    /**
     * 存储离线下载的默认路径
     */
    @Column(column = "thunder_default_path")
    private String thunder_download_path = "";

    /**
     * 存储透传文件下载的文件夹路径
     */
    @Column(column = "transmion_default_path")
    private String transmision_download_path = "";


    /**
     * 存储属于该用户下的一个备份路由器的标识
     */
    @Column(column = "backup_device_uuid")
    private String backup_device_uuid = "";


    /**
     * 存储属于该用户下的一个备份路由器的名称
     */
    @Column(column = "backup_device_name")
    private String backup_device_name = "";

    /**
     * Backed by the thunder_default_path column, so raw queries must use that column name rather
     * than the field name.
     */
    public String getThunder_download_path() {
        return thunder_download_path;
    }

    public void setThunder_download_path(String thunder_download_path) {
        this.thunder_download_path = thunder_download_path;
    }

    /**
     * Backed by the transmion_default_path column, whose spelling differs from the field name. Use
     * the column name in raw queries.
     */
    public String getTransmision_download_path() {
        return transmision_download_path;
    }

    public void setTransmision_download_path(String transmision_download_path) {
        this.transmision_download_path = transmision_download_path;
    }

    public boolean isReceive_notify_msg() {
        return receive_notify_msg;
    }

    public void setReceive_notify_msg(boolean receive_notify_msg) {
        this.receive_notify_msg = receive_notify_msg;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String id) {
        this.user_id = id;
    }

    public boolean isWifi_autosync() {
        return wifi_autosync;
    }

    public void setWifi_autosync(boolean wifi_autosync) {
        this.wifi_autosync = wifi_autosync;
    }

    public boolean isOnlyWifi() {
        return onlyWifi;
    }

    public void setOnlyWifi(boolean onlyWifi) {
        this.onlyWifi = onlyWifi;
    }

    public boolean isCharge_open_sync() {
        return charge_open_sync;
    }

    public void setCharge_open_sync(boolean charge_open_sync) {
        this.charge_open_sync = charge_open_sync;
    }

    public String getAuto_photo_time() {
        return auto_photo_time;
    }

    /**
     * The sync timestamp is kept as a String, so callers must convert it to and from a number
     * themselves.
     */
    public void setAuto_photo_time(String auto_photo_time) {
        this.auto_photo_time = auto_photo_time;
    }

    public String getAuto_photo_path() {
        return auto_photo_path;
    }

    public void setAuto_photo_path(String auto_photo_path) {
        this.auto_photo_path = auto_photo_path;
    }

    /**
     * The backup device's uuid and name have separate setters, and nothing here keeps them
     * consistent. Update both together when switching devices.
     */
    public String getBackup_device_uuid() {
        return backup_device_uuid;
    }

    public void setBackup_device_uuid(String backup_device_uuid) {
        this.backup_device_uuid = backup_device_uuid;
    }

    public String getBackup_device_name() {
        return backup_device_name;
    }

    public void setBackup_device_name(String backup_device_name) {
        this.backup_device_name = backup_device_name;
    }
}
