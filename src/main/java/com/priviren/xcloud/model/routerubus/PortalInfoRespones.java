/*
 * Broadband access parameters. It holds a command status that starts at -1, the user's IP, the
 * carrier, the province, and current, maximum and boosted upload and download speeds. It also
 * holds a flag for whether a speed boost is available. Every value is stored as given and returned
 * unchanged, except can_upgrade, which is stored as an int and read as a boolean.
 */
package com.priviren.xcloud.model.routerubus;

import com.priviren.xcloud.model.bases.Domain;

/**
 * 描述：获取宽带接入参数。
 *
 */
public class PortalInfoRespones extends Domain {
    /**
     * 描述：获取宽带接入参数命令状态。
     */
    private int status = -1;
    /**
     * 描述：用户的 IP。
     */
    private String interface_ip;
    /**
     * 描述：宽带运营商。
     */
    private String sp_name;
    /**
     * 描述：宽带所在地。
     */
    private String province_name;
    /**
     * 描述：当前是否可提速（为 1 即可提速）。
     */
    private int can_upgrade;
    /**
     * 描述：下载速度。
     */
    private int downstream;
    /**
     * 描述：上传速度。
     */
    private int upstream;
    /**
     * 描述：最大下载速度。
     */
    private int max_downstream;
    /**
     * 描述：最大上传速度。
     */
    private int max_upstream;
    /**
     * 描述：提速上传速度。
     */
    private int upgrade_upstream;
    /**
     * 描述：提速下载速度。
     */
    private int upgrade_downstream;


    public PortalInfoRespones() {
        super();
    }

    public String getInterface_ip() {
        return interface_ip;
    }

    public void setInterface_ip(String interface_ip) {
        this.interface_ip = interface_ip;
    }

    public String getSp_name() {
        return sp_name;
    }

    public void setSp_name(String sp_name) {
        this.sp_name = sp_name;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    /**
     * True only when the stored value is exactly 1, so 0, 2 and -1 all give false.
     */
    public boolean getCan_upgrade() {
        return can_upgrade == 1;
    }

    /**
     * Takes the raw int from the reply, while the getter above returns a boolean made from it.
     */
    public void setCan_upgrade(int can_upgrade) {
        this.can_upgrade = can_upgrade;
    }

    /**
     * Speeds are stored as the ints given, with no unit conversion.
     */
    public int getDownstream() {
        return downstream;
    }

    public void setDownstream(int downstream) {
        this.downstream = downstream;
    }

    public int getUpstream() {
        return upstream;
    }

    public void setUpstream(int upstream) {
        this.upstream = upstream;
    }

    /**
     * The maximum speeds are kept apart from the current ones, and nothing here compares the two.
     */
    public int getMax_downstream() {
        return max_downstream;
    }

    public void setMax_downstream(int max_downstream) {
        this.max_downstream = max_downstream;
    }

    public int getMax_upstream() {
        return max_upstream;
    }

    public void setMax_upstream(int max_upstream) {
        this.max_upstream = max_upstream;
    }

    /**
     * The boosted speeds are stored as given and are not checked against can_upgrade.
     */
    public int getUpgrade_upstream() {
        return upgrade_upstream;
    }

    public void setUpgrade_upstream(int upgrade_upstream) {
        this.upgrade_upstream = upgrade_upstream;
    }

    public int getUpgrade_downstream() {
        return upgrade_downstream;
    }

    public void setUpgrade_downstream(int upgrade_downstream) {
        this.upgrade_downstream = upgrade_downstream;
    }

    /**
     * Returns -1 until setStatus is called.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
