/*
 * Asks the router over the UBus API for its identity and version on a background task, and copies
 * the answers into the app-wide Global and MinerManager singletons. getRouterVersion records the
 * LAN MAC with and without colons, then maps the reported platform string to a numeric router type
 * and a number-mining flag. getRouterBaseInfo stores the serial, uuid and MAC in MinerManager.
 * Both hand their work to ThreadManager and return at once, so callers read the results later from
 * the singletons rather than from a return value.
 */
package com.priviren.xcloud.app.tools;

import android.text.TextUtils;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.manager.MinerManager;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.model.enumType.RouterCommonCode;
import com.priviren.xcloud.model.routerubus.RouterBaseInfoModel;
import com.priviren.xcloud.model.routerubus.RouterUbusGetVersionResponse;

public class UbusHelper {

	//请求完成标志，防止短时间内重复发起任务
	private static volatile boolean isRequestCompleted = true;

	public static void getRouterVersion(){
		Runnable task = new Runnable() {

			@Override
			public void run() {
				String mMac = UBusAPI.getRouterXcloudUbusLanIp("00000000000000000000000000000000").getMacaddr();
				// The raw MAC goes to setLanMac and the colon-stripped form to setmMac. An empty
				// MAC skips setLanMac but is still passed to setmMac.
				if(!TextUtils.isEmpty(mMac)){
					Global.getInstance().setLanMac(mMac);
					mMac = mMac.replaceAll(":","");
				}
				Global.getInstance().setmMac(mMac);

				RouterUbusGetVersionResponse routerUbusGetVersionResponse = UBusAPI.getRouterVersion("");
				if(routerUbusGetVersionResponse.isSuccess()){
					boolean isSupportNumberMining = false;
					if(routerUbusGetVersionResponse.getDistrib_platform() != null){
						String distrib_platform = routerUbusGetVersionResponse.getDistrib_platform();
						// Lowered so the comparisons below ignore case. The lowered string is also
						// what setmRouterTypeName stores.
						distrib_platform= distrib_platform.toLowerCase();
						Global.getInstance().setmRouterTypeName(distrib_platform);
						if(distrib_platform.equals("newifi-d1")){
							Global.getInstance().setRouterType(3);
						}else if(distrib_platform.equals("y1s")){
							Global.getInstance().setRouterType(1);
						}else if(distrib_platform.equals("y1")){
							Global.getInstance().setRouterType(2);
						}	else if(distrib_platform.equals("pbr-d1")){
							Global.getInstance().setRouterType(4);
						}	else if(distrib_platform.equals("newifi-d2")){
							Global.getInstance().setRouterType(5);
							isSupportNumberMining = true;
						}	else if(distrib_platform.equals("newifi-d2p")){
							Global.getInstance().setRouterType(6);
							isSupportNumberMining = true;
						}   else if (distrib_platform.equals("newifi-d2l")){
							// Two platform strings share type 6. Only the last three branches turn
							// number mining on.
							Global.getInstance().setRouterType(6);
							isSupportNumberMining = true;
						}   else{
							// Any unlisted platform becomes type 0 and leaves number mining off.
							Global.getInstance().setRouterType(0);
						}

						Global.getInstance().setRouterVersion(routerUbusGetVersionResponse);
						Global.getInstance().setmRouterTypeName(distrib_platform);
						// Reached only with a successful response and a non-null platform.
						// Otherwise the earlier router type, version and mining flag stay as they
						// were.
						MinerManager.getInstance().setSupportNumberMining(isSupportNumberMining);
					}
				}
			}
		};
		ThreadManager.getInstance().excuteTask(task);
	}


	public static void getRouterBaseInfo(){
		// Returns without queuing anything while an earlier request is still marked as running.
		if(isRequestCompleted){
			Runnable getUUIDTask = new Runnable(){

				@Override
				public void run() {
					isRequestCompleted = false;
					RouterBaseInfoModel result = UBusAPI.getRouterBaseInfo();
					if(result.getBasicResponseHeader().isSuccess()){
						// Both the transport header and the UBus error code must report success
						// before any field is copied. Otherwise MinerManager keeps its earlier
						// values.
						if(result.getUbusErrorcode() == RouterCommonCode.UbusErrorCode.UBUS_STATUS_OK){
							MinerManager minerManager = MinerManager.getInstance();
							minerManager.setSn(result.getSn());
							minerManager.setUuid(result.getUuid());
							minerManager.setMac(result.getMacaddr());
						}
					}
					// Re-arms getRouterBaseInfo for the next call.
					isRequestCompleted = true;
				}
			};
			ThreadManager.getInstance().excuteTask(getUUIDTask);
		}
	}
}
