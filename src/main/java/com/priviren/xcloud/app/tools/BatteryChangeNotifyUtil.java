/*
 * Static fan-out of battery events: listeners register once, and each notify method calls the
 * matching callback on every registered listener in registration order. All methods lock the
 * class, so registration from another thread waits for a broadcast to finish.
 */
package com.priviren.xcloud.app.tools;

import com.priviren.xcloud.app.interfaces.OnBatteryChangeListener;

import java.util.ArrayList;
import java.util.List;

public class BatteryChangeNotifyUtil {
	private static List<OnBatteryChangeListener> onBatteryChangeListenerList  = new ArrayList<OnBatteryChangeListener>();
	
	public synchronized static void registerOnBatteryChangeListener(OnBatteryChangeListener onBatteryChangeListener){
		// Null and already registered listeners are ignored, so one listener gets each event once.
		if(onBatteryChangeListener != null && !onBatteryChangeListenerList.contains(onBatteryChangeListener)){
			onBatteryChangeListenerList.add(onBatteryChangeListener);
		}
	}
	
	public synchronized static void unregisterOnBatteryChangeListener(OnBatteryChangeListener onBatteryChangeListener){
		if(onBatteryChangeListener != null && onBatteryChangeListenerList.contains(onBatteryChangeListener)){
			onBatteryChangeListenerList.remove(onBatteryChangeListener);
		}
	}
	
	public synchronized static void onBatteryIsCharging(boolean isCharging){
		// Callbacks must not register or unregister: the lock is reentrant, so the list would
		// change while this loop walks it.
		for(OnBatteryChangeListener onBatteryChangeListener:onBatteryChangeListenerList){
			onBatteryChangeListener.onBatteryIsCharging(isCharging);
		}
	}
	
	public synchronized static void onDeviceOpenCharging(boolean isOpenCharging){
		for(OnBatteryChangeListener onBatteryChangeListener:onBatteryChangeListenerList){
			onBatteryChangeListener.onDeviceOpenCharging(isOpenCharging);
		}
	}
	
	public synchronized static void onBatteryLevelChange(int level){
		for(OnBatteryChangeListener onBatteryChangeListener:onBatteryChangeListenerList){
			onBatteryChangeListener.onBatteryLevelChange(level);
		}
	}
}
