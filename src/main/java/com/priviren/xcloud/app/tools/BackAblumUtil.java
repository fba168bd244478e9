/*
 * Wraps three database helpers for photo backup: user settings, the albums chosen for backup, and
 * records of already backed files. Each method opens its helper, makes one query or save keyed by
 * the logged-in user's id from Global (or a device id for backed files), prints and swallows any
 * exception, and closes the helper in finally. A failure therefore shows only as the default
 * result: null settings, false for a save, or an empty list.
 */
package com.priviren.xcloud.app.tools;

import android.content.Context;
import android.text.TextUtils;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.datebases.AlbumInfoHelper;
import com.priviren.xcloud.datebases.BackedFileHelper;
import com.priviren.xcloud.datebases.SettingDBHelper;
import com.priviren.xcloud.model.AlbumInfo;
import com.priviren.xcloud.model.BackedFileInfo;
import com.priviren.xcloud.model.SettingModel;

import java.util.ArrayList;
import java.util.List;

public class BackAblumUtil {
	private static final String SYS_SYNC_CAMER_PATH_DEFAULT = "/mnt/sdcard/DCIM";
	private static String sysSyncCameraPath = "";

	//===================////备份相片设置/////===============================//
	public static SettingModel getSettingInfor(Context context){
		SettingDBHelper setHelper = new SettingDBHelper(context);
		SettingModel settingModel = null;
		try {
			settingModel = setHelper.getSettingInfo(Global.getInstance().getUser().getUserId());
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			setHelper.close();
		}
		return settingModel;
	}

	public static boolean saveSettingInfor(Context context, SettingModel settingModel){
		boolean result = false;
		SettingDBHelper setHelper = new SettingDBHelper(context);
		// With no model given, saves a default row for the current user with Wi-Fi auto sync and
		// sync-on-charge off, and an empty auto photo time unless the new model already has one.
		if(settingModel==null){
			settingModel = new SettingModel();
			settingModel.setUser_id(Global.getInstance().getUser().getUserId());
			settingModel.setWifi_autosync(false);
			settingModel.setCharge_open_sync(false);
			if(TextUtils.isEmpty(settingModel.getAuto_photo_time())){
				settingModel.setAuto_photo_time("");
			}else{
				settingModel.setAuto_photo_time(settingModel.getAuto_photo_time());
			}
		}
		try{
			result = setHelper.saveOrUpdate(settingModel);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			setHelper.close();
		}
		return result;
	}

	public static List<AlbumInfo> getBackAlbum(Context context){
		// Starts as an empty list so a thrown lookup still returns a non-null list; on success it
		// is replaced by whatever findInfo returns.
		List<AlbumInfo> result = new ArrayList<AlbumInfo>();

		AlbumInfoHelper albumHelper = new AlbumInfoHelper(context);

		try{
			result = albumHelper.findInfo(Global.getInstance().getUser().getUserId());
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			albumHelper.close();
		}
		return result;
	}

	public static boolean saveBackAblum(Context context,List<AlbumInfo> lst){
		boolean result = false;

		AlbumInfoHelper albumHelper = new AlbumInfoHelper(context);

		try{
			// Saves the whole list in one call under the current user's id.
			result = albumHelper.saveOrUpdate(lst, Global.getInstance().getUser().getUserId());
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			albumHelper.close();
		}

		return result;
	}

	public static List<BackedFileInfo> getBackedFileList(Context context,String deviceId){
		List<BackedFileInfo> result = new ArrayList<BackedFileInfo>();
		BackedFileHelper backedFileHelper = new BackedFileHelper(context);
		try{
			result = backedFileHelper.findInfo(deviceId);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			backedFileHelper.close();
		}
		return result;
	}

	public static boolean saveBackFile(Context context,BackedFileInfo bfi){
		boolean result = false;

		BackedFileHelper backedFileHelper = new BackedFileHelper(context);

		try{
			result = backedFileHelper.save(bfi);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			backedFileHelper.close();
		}
		return result;
	}
}
