/*
 * Describes one speed-limit choice: its type from three int constants, its label and numeric
 * value, and flags for selection and for the custom entry; each setter changes its own field, with
 * no checks tying the fields together.
 */
package com.priviren.xcloud.app.domain;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 自定义限制速度参数模型
 */

public class MiningSpeedModel {
    // 选择限速的使用类型
    private int speedType = SELECT_LIMIT_SPEED;
    /**
     * Defaults are type SELECT_LIMIT_SPEED (1), label "0", value 0 and neither flag set.
     */
    private String speedStr = "0"; // 不限制的情况下的默认id=0
    private boolean selected = false; // 是否是已经选中的速度设置
    private int speedValue = 0;
    private boolean setted = false;//是否是列表项末尾自定义限速对应的项

    @SpeedTye
    public int getSpeedType() {
        return speedType;
    }

    public void setSpeedType(@SpeedTye int speedType) {
        this.speedType = speedType;
    }

    public String getSpeedStr() {
        return speedStr;
    }

    public void setSpeedStr(String speedStr) {
        this.speedStr = speedStr;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getSpeedValue() {
        return speedValue;
    }

    public void setSpeedValue(int speedValue) {
        this.speedValue = speedValue;
    }

    public boolean isSetted() {
        return setted;
    }

    public void setSetted(boolean setted) {
        this.setted = setted;
    }

    @IntDef({NOT_LIMIT_SPEED, SELECT_LIMIT_SPEED, CUSTOM_LIMIT_SPEED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SpeedTye{}
    // 不限速
    public final static int NOT_LIMIT_SPEED = 0;
    // 选择限速
    public final static int SELECT_LIMIT_SPEED = 1;
    // 自定义限速
    public final static int CUSTOM_LIMIT_SPEED = 2;
}
