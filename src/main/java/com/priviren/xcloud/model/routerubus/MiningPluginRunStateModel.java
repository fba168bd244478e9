/*
 * Records whether the mining plugin is switched on, its status and its type. Only the switch can
 * be read back; status, which starts at -1, and type are write-only here.
 */
package com.priviren.xcloud.model.routerubus;

import com.priviren.xcloud.model.bases.BaseModel;

/**
 * 描述：挖矿（CDN）插件运行状态（get_cdn_status）。
 * pluginSwitch 只在 switch 为 "1" 时为 true；type 0 为宝石矿场，1 为数字金矿。
 */
public class MiningPluginRunStateModel extends BaseModel {
    /** 插件开关 */
    private boolean pluginSwitch;
    /** 状态，-1 表示还没有拿到路由器的回复 */
    private int status = -1;
    /** 插件类型 */
    private int type;

    public boolean isPluginSwitch() {
        return pluginSwitch;
    }

    /**
     * Takes a boolean that has already been decoded; any conversion from the reply text happens in
     * the caller.
     */
    public void setPluginSwitch(boolean pluginSwitch) {
        this.pluginSwitch = pluginSwitch;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }
}
