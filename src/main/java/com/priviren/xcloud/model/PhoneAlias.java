/*
 * xUtils entity for device_alias: each row ties a user id and a MAC string to a display nickname,
 * through plain getters and setters.
 */
package com.priviren.xcloud.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 终端别名：某用户给一个 MAC 地址起的昵称，存于 device_alias（列名见 PhoneAliasTable）。
 */
@Table(name = "device_alias")
public class PhoneAlias {

    /** 自增主键 */
    @Id(column = "id")
    private int id;

    @Column(column = "user_id")
    private String userId;

    /** MAC，由 PhoneAliasHelper 统一为以"-"分隔 */
    @Column(column = "mac")
    private String mac;

    /** 终端昵称 */
    @Column(column = "alias")
    private String alias;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMac() {
        return mac;
    }

    /**
     * Stores the string as given; this setter does not change separators, so a value with ":" is
     * kept with ":".
     */
    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
