/*
 * Handles three system broadcasts. ACTION_BATTERY_CHANGED stores the charge percentage and the
 * charging flag in Global. Power connect and disconnect go straight to
 * BatteryChangeNotifyUtil.onDeviceOpenCharging with true or false.
 */
package com.priviren.xcloud.app.widget.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.tools.BatteryChangeNotifyUtil;
import com.priviren.xcloud.tools.XLog;

/**
 * 电量与充电状态广播接收类：电量和是否充电记到Global（由Global通知监听者），
 * 接上/拔掉电源时直接通知监听者
 */
public class BatteryChangedReceiver extends BroadcastReceiver {
    public static final String TAG = "BatteryChangedReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            // A missing level (-1) or a zero scale skips the level update, which avoids dividing
            // by zero. Example: level 45 of scale 50 stores 45*100/50 = 90.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            if (level >= 0 && scale > 0) {
                // 换算成百分比
                Global.getInstance().setBatteryLevel(level * 100 / scale);
            }
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            // A full battery counts as charging, while discharging, not charging and unknown all
            // count as not charging.
            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL;
            Global.getInstance().setCharge(isCharging);
        } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
            XLog.d(TAG, "接上电源");
            BatteryChangeNotifyUtil.onDeviceOpenCharging(true);
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            XLog.d(TAG, "拔掉电源");
            BatteryChangeNotifyUtil.onDeviceOpenCharging(false);
        }
    }
}
