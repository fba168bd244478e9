/*
 * xUtils database entity for the mining_limit_speed_info table. It stores an upload limit, a
 * download limit, a device id and a limit type for each user. The annotations map each field to a
 * column whose name can differ from the field name, so raw queries must use the column names.
 */
package com.priviren.xcloud.model.mining;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "mining_limit_speed_info")
public class MingingLimitSpeedDBModel {

    /**
     * The user_name field is the primary key and is stored in the user_id column, so the table
     * holds at most one row per user name.
     */
    @Id(column = "user_id")
    private String user_name;

    @Column(column = "deviceId")
    private String device_id;

    @Column(column = "up_speed")
    private int up_speed;

    @Column(column = "dw_speed")
    private int dw_speed;

    /**
     * The limitType field is stored in the limitSpeedType column. This class does not define the
     * values it may take.
     */
    @Column(column = "limitSpeedType")
    private int limitType;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public int getUp_speed() {
        return up_speed;
    }

    public void setUp_speed(int up_speed) {
        this.up_speed = up_speed;
    }

    public int getDw_speed() {
        return dw_speed;
    }

    public void setDw_speed(int dw_speed) {
        this.dw_speed = dw_speed;
    }

    public int getLimitType() {
        return limitType;
    }

    public void setLimitType(int limitType) {
        this.limitType = limitType;
    }
}
