/*
 * Keeps one process-wide list of opened activities so groups of them can be finished together, and
 * checks whether the app's process is running. Callers add each activity as it opens and remove it
 * when it closes. Both exitAllActivity overloads walk that list, finishing and dropping either all
 * but the given instances or only those of the given classes.
 */
package com.priviren.xcloud.app.tools;

import android.app.Activity;
import android.content.Context;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 *类说明：所有打过的Activity均添加到此类中，可根据一些条件关闭打开过的Activity
 *</p>
 */
public final class ActivityManager {

	private static ActivityManager instance;

	private List<Activity> mActivityLst = new LinkedList<Activity>();

	private ActivityManager(){}

	public synchronized static ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		if(activity!=null){
			mActivityLst.add(activity);
		}
	}

	/**
	 * Returns the live list, not a copy, so a caller's changes affect what later gets finished.
	 */
	public List<Activity> getActivity() {
		return mActivityLst;
	}

	public void removeActivity(Activity activity) {
		if (mActivityLst != null && mActivityLst.contains(activity)) {
			mActivityLst.remove(activity);
		}
	}

	//关闭除指定Activity外所有打开过的Activity
	public void exitAllActivity(final Activity ... exitActivitys) {
		try {
			Thread mEndThread = new Thread(new Runnable() {
				@Override
				public void run() {
					Iterator<Activity> i = mActivityLst.iterator();
					Activity item = null;
					boolean isNeedFinish = false;
					while (i.hasNext()) {
						isNeedFinish = true;
						item = i.next();
						for(Activity tmpExcept:exitActivitys){
							// Matches by identity, so only the exact instances passed are kept;
							// with no arguments every tracked activity is finished.
							if(tmpExcept == item){
								isNeedFinish = false;
							}
						}
						if(isNeedFinish){
							if (item != null) {
								if(!item.isFinishing()){
									item.finish();
								}
							}
							i.remove();
						}
					}
				}
			});
			mEndThread.start();
			// The walk runs on a new thread, but join blocks the caller until it ends; any
			// exception, including an interrupted join, is swallowed.
			mEndThread.join();
		} catch (Exception e) {

		}
	}

	//关闭指定类型的Activity
		public void exitAllActivity(final Class<?> ... exitActivitys) {
			try {
				Thread mEndThread = new Thread(new Runnable() {
					@Override
					public void run() {
						Iterator<Activity> i = mActivityLst.iterator();
						Activity item = null;
						boolean isNeedFinish = false;
						while (i.hasNext()) {
							isNeedFinish = false;
							item = i.next();
							for(Class<?> tmpExcept:exitActivitys){
								// Compares exact runtime classes, so a subclass of a listed class
								// is not finished.
								if(item.getClass().equals(tmpExcept)){
									isNeedFinish = true;
									break;
								}
							}
							if(isNeedFinish){
								if (item != null) {
									if(!item.isFinishing()){
										item.finish();
									}
								}
								i.remove();
							}
						}
					}
				});
				mEndThread.start();
				mEndThread.join();
			} catch (Exception e) {

			}
		}

	public static boolean isAppAlive(Context context) {
		// Fully qualified because this class shares the platform class's simple name; returns true
		// once any running process name equals the package name.
		android.app.ActivityManager am = (android.app.ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		if(am!=null){
			List<android.app.ActivityManager.RunningAppProcessInfo> tasks = am.getRunningAppProcesses();
			Iterator<android.app.ActivityManager.RunningAppProcessInfo> iterator = tasks.iterator();
			while(iterator.hasNext()){
				android.app.ActivityManager.RunningAppProcessInfo info = iterator.next();
				if(info.processName.equals(context.getPackageName())){
					return true;
				}
			}
		}
		return false;
	}
}
