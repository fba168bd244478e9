/*
 * Stores and reads string flags in one private SharedPreferences file named by CONFIG_NAME,
 * reached through the application context of Global.getInstance(), so that object must exist
 * before any call. setValue writes a key, getValue reads it back with "" for absent keys, and
 * isSettingGuideStatus tests whether CONFIG_KEY_NAME holds anything.
 */
package com.priviren.xcloud.app.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.priviren.xcloud.app.Global;

/** 扫描二维码绑定Guide所使用xml的常量信息. **/
public class GuideSharePreferUtils {
	private static final String CONFIG_NAME = "guide_config";
	public static final String CONFIG_KEY_FIRST_RUN_ACTIVITY = "guideIsRunActivity"; // 是否第一次进入Activity的key.
	public static final String CONFIG_VALUE_FIRST_RUN_ACTIVITY = "1"; // 不是第一次进入Activity的value.

	public static final String CONFIG_KEY_NAME = "guideStatus";
	public static final String CONFIG_KEY_VALUE = "1";
	
	public static final String CONFIG_GUIDE_NOT_NETWORK = "guideNotNetWork";
	public static final String GOLD_ASK_BIND = "gold_ask_bind";          // 登陆提示绑定.
    public static final String CONFIG_GUIDE_HOST="host";
    public static final String CONFIG_GUIDE_SEARCHENGINE="searchEngine";
    public static final String CONFIG_GUIDE_RESULTINFO="resultInfo";

    private GuideSharePreferUtils(){

    }

	/**
	 * 设置xml扫描Guide绑定二维码配置.
	 */
	public static void setValue(String key,String value) {
		SharedPreferences preferences = Global.getInstance().getApplicationContext().getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key,value);
		// apply() updates the in-memory map at once and writes the file in the background, so a
		// following getValue already sees the new value.
		editor.apply();
	}

	/**
	 * 得到xml扫描Guide绑定二维码配置.
	 */
	public static String getValue( String key) {
		SharedPreferences preferences = Global.getInstance().getApplicationContext().getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
		return preferences.getString(key, "");
	}

	/**
	 * 判断是否设置绑定二维码状态.
	 */
	public static boolean isSettingGuideStatus() {
		SharedPreferences preferences = Global.getInstance().getApplicationContext().getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
		String value = preferences.getString(CONFIG_KEY_NAME, "");
		// Any non-empty string counts, not only CONFIG_KEY_VALUE; a stored "" reads the same as no
		// entry.
		return !TextUtils.isEmpty(value);
	}
}
