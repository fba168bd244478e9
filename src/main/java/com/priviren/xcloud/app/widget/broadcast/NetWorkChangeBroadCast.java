/*
 * Receives a broadcast, reads the active network from the connectivity service and records it in
 * the Global singleton as WIFI, GPRS for mobile data, or NONE. Only a connected wifi or mobile
 * network gets a real type, and each path sets the type exactly once.
 */
package com.priviren.xcloud.app.widget.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.model.enumType.CommonCode;
import com.priviren.xcloud.tools.XLog;

/**
 * 网络状态改变广播接收类
 */
public class NetWorkChangeBroadCast extends BroadcastReceiver{
	public static final String TAG = "NetWorkChangeBroadCast";
	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivityManager = (ConnectivityManager)
				context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
		if (activeInfo != null && activeInfo.isConnected()) {
			if (activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				XLog.d(TAG, "当前设置网络状态：TYPE_WIFI");
				Global.getInstance().setNetworkType(CommonCode.NetworkType.WIFI);
				// Returning here skips the NONE assignment at the end, which every path that falls
				// through reaches.
				return;
			}
			if (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				XLog.d(TAG, "当前设置网络状态：TYPE_MOBILE");
				Global.getInstance().setNetworkType(CommonCode.NetworkType.GPRS);
				return;
			}
		}
		// 未连接或其他网络类型都按无网络处理
		XLog.d(TAG, "当前设置网络状态：NONE" + (activeInfo != null ? activeInfo.isAvailable() : ""));
		Global.getInstance().setNetworkType(CommonCode.NetworkType.NONE);
	}
}
