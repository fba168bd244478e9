/*
 * Presents the router device list and switches the connected device. Loading fetches online
 * devices from the server on a background task. It marks the entry whose UUID matches the global
 * current login device and posts the result to the UI thread. The isLoadOnlineDevice flag blocks
 * switching while a load runs. Switching checks network, device, type and user, then hands off to
 * ConnectionUtil. On success it clears global connection data and notifies the registered switch
 * listeners; on failure it re-marks the list against the device that is still current.
 */
package com.priviren.xcloud.app.mvp.routerdevicemanager.presenter;

import android.content.Context;
import android.widget.Toast;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.interfaces.OnDeviceSwtichedListener;
import com.priviren.xcloud.app.manager.MinerManager;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.mvp.routerdevicemanager.iview.IRouterDeviceManagerUI;
import com.priviren.xcloud.app.mvp.routerdevicemanager.mode.modeimpl.RouterDeviceImpl;
import com.priviren.xcloud.app.tools.ConnectionUtil;
import com.priviren.xcloud.app.tools.ThreadUtils;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.model.enumType.CommonCode;
import com.priviren.xcloud.model.enumType.DeviceStateCode;
import com.priviren.xcloud.model.xcloud.Device;
import com.priviren.xcloud.model.xcloud.User;
import com.priviren.xcloud.tools.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;

public class RouterDevicePersenter {
	private IRouterDeviceManagerUI	routerDeviceManagerUI;
	private Global					global			= Global.getInstance();
	/**
	 * Volatile because background tasks and UI runnables write it and switchRouter reads it; set
	 * at load start, cleared on a null server result or once the UI has shown the list.
	 */
	private volatile boolean		isLoadOnlineDevice	= false;
	/**
	 * After any load this points at the server's list itself rather than the initial ArrayList,
	 * and the same Device objects are shared with the list given to the UI.
	 */
	private List<Device>			allOnlineDevices	= new ArrayList<Device>();
	private RouterDeviceImpl		routerDeviceImpl; 
	/**
	 * Snapshot of the current device, taken at load start and after every switch result.
	 */
	private Device					curConnDev			= null;
	private Context					context;
	private Thread					switchRouterThread;
	public RouterDevicePersenter(Context context,IRouterDeviceManagerUI view){
		this.context = context;
		this.routerDeviceManagerUI=view;	
		routerDeviceImpl = new RouterDeviceImpl();
	}
	
	/**
	 * 切换设备
	 */
	public void switchRouter(Device data){
		// Checks run in this order, so a running refresh is reported before a missing network or a
		// null device.
		if(isLoadOnlineDevice){
			XToast.showToast(R.string.router_device_refreshing, Toast.LENGTH_SHORT);
			return;
		}
		User curUser = global.getUser();
		if(NetWorkUtil.getNetStatus(context) == CommonCode.NetworkType.NONE){
			XToast.showToast(R.string.router_device_switch_fail, Toast.LENGTH_SHORT);
			return;
		}	
		if(data == null){
			XToast.showToast(R.string.router_cur_router_offline, Toast.LENGTH_SHORT);
			return;
		}
		
		if(data.isCurDevice()){
			XToast.showToast(R.string.router_cur_router_connected, Toast.LENGTH_SHORT);
			return;
		}
		// Only XROUTER and DOWNLOADER devices can be switched to; any other type stops here with a
		// hint toast.
		if(data.getDeviceType() != DeviceStateCode.DeviceType.XROUTER
				&& data.getDeviceType() != DeviceStateCode.DeviceType.DOWNLOADER
				){
			XToast.showToast(R.string.router_choice_router_to_connect, Toast.LENGTH_SHORT);
			return;
		}
		if(curUser == null){
			XToast.showToast(R.string.router_no_user, Toast.LENGTH_SHORT);
			return;
		}
		performSwitchRouter(data,curUser);
	}
	
	
	/**
	 * The loading indicator is posted first, and every UI call inside the result callback is
	 * posted through runOnUIThread as well.
	 */
	public void performSwitchRouter(final Device device,User curUser){
		ThreadUtils.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				routerDeviceManagerUI.showSwitchLoading();
			}
		});
		ConnectionUtil.getInstance().connectOperation(global.getApplicationContext(), device,true, new ConnectionUtil.swichResultListener() {	
			@Override
			public void setResult(boolean result) {
				
			
				// The loading indicator is dismissed whatever the outcome.
				ThreadUtils.runOnUIThread(new Runnable() {		
					@Override
					public void run() {
						routerDeviceManagerUI.cancleSwitchLoading();
					}
				});
					
				if(result){//切换成功
					// 请空全局连接设备数据
					routerDeviceImpl.clearGlobalDataAfterSwitchSucess();
					XToast.showToast(R.string.router_connect_successed, Toast.LENGTH_SHORT);
					for (OnDeviceSwtichedListener devswtchedlistener : Global
							.getInstance().getrOnDeviceSwtichLister()) {
						devswtchedlistener.ondeviceSwtich();
					}
					MinerManager.getInstance().forceRefreshMiningInfo();  //刷新矿机数据
				}else{//切换失败
					// Re-marks each cached entry against the global current device; if there is
					// none, every entry ends up unflagged.
					ThreadUtils.runOnUIThread(new Runnable() {
						@Override
						public void run() {
							Device device = global.getCurLoginDevice();//切回设备
							int len = allOnlineDevices.size();//通知ui
							Device temp;
							for(int i=0;i<len;i++){
								temp = allOnlineDevices.get(i);
								if(device!=null&&temp.getUUID().equals(device.getUUID())){
									temp.setIsCurDevice(true);
								}else{
									temp.setIsCurDevice(false);
								}
							}
							routerDeviceManagerUI.switchDeviceFail(allOnlineDevices);
						}
					});
				}
			
					
				// Refreshed on both outcomes, so it follows whatever device the global state
				// reports after the attempt.
				curConnDev = global.getCurLoginDevice();
			}
		});
	}


	/**
	 * With an empty cache the current login device alone seeds it; otherwise flags are recomputed
	 * by UUID. Both branches dereference the current device, so it must not be null here.
	 */
	public void showSelectDevice(){
		ThreadUtils.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				Device device = global.getCurLoginDevice();//当前设备
				if(allOnlineDevices.isEmpty()){//全部设备都为空
					device.setIsCurDevice(true);
					routerDeviceManagerUI.showCurrDevice(device);
					allOnlineDevices.add(device);
				}else{
					int len = allOnlineDevices.size();
					Device temp;
					for(int i=0;i<len;i++){
						temp = allOnlineDevices.get(i);
						if(temp.getUUID().equals(device.getUUID())){
							temp.setIsCurDevice(true);
						}else{
							temp.setIsCurDevice(false);
						}
					}
					routerDeviceManagerUI.showAllDevice(allOnlineDevices);
				}
			}
		});
	}
	
	/**
	 * Unlike reLoaderOnlineRouter, this checks the network and empties the cache before fetching,
	 * so a failed fetch leaves it empty.
	 */
	public void loaderOnlineRouter(){
		if(NetWorkUtil.getNetStatus(context) == CommonCode.NetworkType.NONE){
			XToast.showToast(context.getString(R.string.router_get_online_device_not_network), Toast.LENGTH_SHORT);
			return;
		}
		
		isLoadOnlineDevice=true;
		allOnlineDevices.clear();
		final Device device = routerDeviceImpl.getCurDeviceFromGlobal();//从全局中取出当前设备
		if(device != null){
			device.setIsCurDevice(true);
		}
		curConnDev = device;
		ThreadUtils.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				routerDeviceManagerUI.showRefreshDialog();
				routerDeviceManagerUI.showCurrDevice(device);			
			}
		});
		ThreadManager.getInstance().excuteTask(new Runnable() {
			@Override
			public void run() {
				List<Device> devices = routerDeviceImpl.getOnLineRouterFromServer();//从服务器获取设备数据
				// On a null server result only the flag is reset; nothing is posted to the UI.
				if(devices == null){
					isLoadOnlineDevice = false;
					return ;
				}
				final List<Device> allDevices = new ArrayList<Device>();
				
				Device curDevice = global.getCurLoginDevice();
				if(curDevice == null){
					for(Device d : devices){
						d.setIsCurDevice(false);
						allDevices.add(d);	
					}
				}else{			
					// Example: server returns [A, B] and the current device is B, so A is
					// unflagged and B flagged, and B's server name is copied onto the global
					// device if it differs.
					String uuid = curDevice.getUUID();
					for(Device d : devices){
						if(curDevice.getUUID().equals(d.getUUID())){
							if(!curDevice.getName().equals(d.getName())){
								curDevice.setName(d.getName());
							}
							d.setIsCurDevice(true);
						}else{
							d.setIsCurDevice(false);
						}
						allDevices.add(d);
					}	
				}
				// The shared cache now references these same Device objects, so the flags set
				// above are visible in both lists.
				allOnlineDevices = devices;
				ThreadUtils.runOnUIThread(new Runnable(){
					@Override
					public void run() {
						routerDeviceManagerUI.showAllDevice(allDevices);
						routerDeviceManagerUI.showRefreshBtn();
						isLoadOnlineDevice=false;
					}
				});
			}
		});
	}
	
	/**
	 * 手动刷新
	 */
	public void reLoaderOnlineRouter() {
		isLoadOnlineDevice=true;
		ThreadUtils.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				routerDeviceManagerUI.showRefreshDialog();
			}
		});
		ThreadManager.getInstance().excuteTask(new Runnable() {
			@Override
			public void run() {
				List<Device> devices = routerDeviceImpl.getOnLineRouterFromServer();//从服务器获取设备数据
				if(devices == null){
					isLoadOnlineDevice = false;
					return ;
				}	
				allOnlineDevices.clear();
				final List<Device> allDevices = new ArrayList<Device>();
				
				Device curDevice = global.getCurLoginDevice();
				if(curDevice == null){
					for(Device d : devices){
						d.setIsCurDevice(false);
						allDevices.add(d);	
					}
				}else{			
					String uuid = curDevice.getUUID();
					for(Device d : devices){
						if(curDevice.getUUID().equals(d.getUUID())){
							if(!curDevice.getName().equals(d.getName())){
								curDevice.setName(d.getName());
							}
							d.setIsCurDevice(true);
						}else{
							d.setIsCurDevice(false);
						}
						allDevices.add(d);
					}	
				}
				allOnlineDevices = devices;		//添加到本地设备中		
				ThreadUtils.runOnUIThread(new Runnable(){
					@Override
					public void run() {
						routerDeviceManagerUI.showAllDevice(allDevices);
						routerDeviceManagerUI.showRefreshBtn();
						isLoadOnlineDevice=false;
					}
				});
			}
		});
	}
	
	
	/**
	 * 显示可用设备
	 */
	public List<Device> getFilterDevice(){
		if(allOnlineDevices!=null&&!allOnlineDevices.isEmpty())
		{
			for(Device device : allOnlineDevices){
				if(device.isCurDevice()){
					device.setIsCurDevice(false);
				}
			}
			return allOnlineDevices;
		}else{
			return null;
		}
	}

	public boolean isLoadOnlineDevice() {
		return isLoadOnlineDevice;
	}

	/**
	 * Replaces the contents in place, so holders of the existing list object see the new devices.
	 */
	public void setAllOnlineDevices(List<Device> datas) {
		if(allOnlineDevices!=null){
			allOnlineDevices.clear();
		}
		allOnlineDevices.addAll(datas);	
	}
}
