/*
 * Turns pairs of numeric module and event codes into event ID strings and reports them to the
 * Umeng analytics agent (MobclickAgent). Each public method has its own branch table: count
 * events, rate events with an attribute map, and the OTHER_MODULE failure and click events. A
 * method first picks an ID string, starting from an empty string. It calls MobclickAgent.onEvent
 * only when a match was found, so a pair it doesn't recognise is dropped without any error. Every
 * report uses the application context taken from Global.
 */
package com.priviren.xcloud.app.manager;

import android.content.Context;
import android.text.TextUtils;

import com.priviren.xcloud.app.Global;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * Holds only static constants and static methods, so no state carries over from one report to the
 * next.
 */
public class UMengManager {
	/** 友盟统计数：模块分类 */
	public static final int OTHER_MODULE = 80;
	/**
	 * These module codes are not unique across the constant groups. ROUTER_MODULE (16) equals
	 * ROUTER_MANAGER_CLICK, VIDEO_MODULE (32) equals DOWNLOAD_ADD_URL_TIMES, and DOWNLOAD_MODULE
	 * (64) equals SETTING_FIREWARE_UPDATE_TIMES. An event code only has meaning inside the module
	 * branch that tests it, so callers must pass the right pair.
	 */
	public static final int ROUTER_MODULE = 16;
	public static final int DOWNLOAD_MODULE = 64;
	public static final int VIDEO_MODULE = 32;
	public static final int SETTING_MODULE = 48;
	public static final int FILM_COLLECT_MODULE = 112;
	public static final int MINING_MODULE = 128;

	/*************************************
	 * Count统计
	 **********************************/

	/** 友盟统计数：路由器控制界面 */
	public static final int ROUTER_MANAGER_CLICK = 16;
	/**
	 * Router count events are matched only inside the ROUTER_MODULE branch of
	 * setUMengSatisticsCount.
	 */
	public static final int ROUTER_SEARCH_DEVICE_CLICK = 18;
	public static final int ROUTER_SWITCH_DEVICE_CLICK = 19;
	public static final int ROUTER_RESTART_TIMES = 20;
	public static final int ROUTER_RESET_TIMES = 21;

	/** 友盟统计数：下载界面 */
	public static final int DOWNLOAD_ADD_URL_TIMES = 32;
	public static final int DOWNLOAD_ADD_BT_TIMES = 33;
	public static final int DOWNLOAD_DEL_TASK_TIMES = 36;

	/** 友盟统计数：视频界面 */
	public static final int VIDEO_ADD_URL_TIMES = 50;
	public static final int VIDEO_ADD_BT_TIMES = 51;

	/** 友盟统计数：设置界面 */
	public static final int SETTING_FIREWARE_UPDATE_TIMES = 64;
	public static final int SETTING_BLACKLIST_TIMES = 65;
	public static final int SETTING_RM_BLACKLIST_TIMES = 66;
	public static final int SETTING_DOWNLOAD_SETTING_TIMES = 67;
	public static final int SETTING_MSG_NOTIFY_SETTING_TIMES = 68;
	public static final int SEETING_VISIT_HELPPAGE_TIMES = 69;

	/** 友盟统计数：收藏 */
	public static final int COLLECT_CLICK_COUNT = 113;
	// 获取影单收藏用户数
	public static final int GET_FILM_COLLECT_COUNT = 114;
	// 获取影单收藏影单数
	public static final int GET_FILM_COLLECT_SUCCESS_COUNT = 115;
	// 创建影单收藏成功
	public static final int CREATE_FILM_COLLECT_COUNT = 116;
	// 添加影片到影单
	public static final int ADD_FILM_TO_COLLECTED_COUNT = 117;
	// 添加影片到影单（添加成功）
	public static final int ADD_FILM_TO_COLLECTED_SUCCESS_COUNT = 118;
	// 添加影片到新影单
	public static final int ADD_FILM_TO_NEW_COLLECT_COUNT = 119;
	// 添加影片到新影单（添加成功）
	public static final int ADD_FILE_TO_NEW_COLLECT_SUCCESS_COUNT = 120;
	// 我的影单影单分类
	public static final int MY_FILM_COLLECT_COUNT = 121;
	// 编辑影单-移除影片
	public static final int FILM_COLLECT_EDIT_COUNT = 122;
	// 重命名影单-保存
	public static final int FILM_COLLECT_RENAME_COUNT = 123;
	// 重命名影单-成功
	public static final int FILM_COLLECT_RENAME_SUCCESS_COUNT = 124;
	// 影记点击
	public static final int FILM_MARK_CLICK_COUNT = 125;
	// 影记修改-硬盘、虚拟设备-保存成功
	public static final int FILM_MARK_MODIFY_SUCCESS_COUNT = 127;
	// 影记修改-片名-点击修改
	public static final int FILM_MARK_DES_CLICK_COUNT = 368;
	// 影记修改-片名-保存成功
	public static final int FILM_MARK_DES_SAVE_SUCCESS_COUNT = 370;

	// 打开挖矿右上角的开关
	public static final int MINING_ACTION_ON = 129;
	// 关闭挖矿右上角的开关
	public static final int MINING_ACTION_OFF = 130;

	/*************************************
	 * Rate统计
	 ********************************/

	/** 友盟统计数：下载界面 */
	public static final int DOWNLOAD_ADD_TASK_SUCCESS_RATE = 34;
	public static final int DOWNLOAD_ADD_BT_TASK_SUCCESS_RATE = 35;
	public static final int DOWNLOAD_TASK_FAIL_RATE = 37;

	/** 友盟统计数：视频界面 */
	public static final int VIDEO_THUNDER_DW_SUCCESS_RATE = 48;
	public static final int VIDEO_THUNDER_PLUGIN_INSTALL_SUCCESS_RATE = 49;

	/*************************************
	 * Other统计
	 ********************************/
	public static final int LOGIN_FAILED = 81;
	public static final int CONNECTION_DEVICE_FAILED = 82;
	public static final int DEVICE_BIND_FAILED = 83;
	public static final int GET_USB_STATE_FAILED = 84;
	public static final int GET_H5_SETTING_PAGE_FAILED = 85;
	public static final int VISIT_H5_PAGE_FAILED = 86;
	public static final int LOAD_WATCH_VIDEO_PAGE_FAILED = 87;
	public static final int SEARCH_SUBTITLE_FAILED = 88;
	public static final int SEARCH_POSTER_FAILED = 89;
	public static final int UPDATE_APP_FIREWARE_FAILED = 90;
	public static final int UPDATE_ROUTER_FIREWARE_FAILED = 91;
	public static final int BT_DOWNLOADER_GET_FILE_FAILED = 92;

	/**
	 * These click IDs share the OTHER_MODULE group with the failure codes above, and
	 * setUMengSatisticsOtherEvent maps both sets in one switch. The values 81–92 and 96–100 must
	 * stay distinct because they are case labels.
	 */
	public static final int PERSONAL_CENTER_CLICK_COUNT_ID = 96;
	public static final int STORAGE_DEVICE_CLICK_COUNT_ID = 97;
	public static final int RECOMMEND_VIDEO_CLICK_COUNT_ID = 98;
	public static final int NET_TEST_SPEED_CLICK_ID = 99;
	public static final int ROUTER_DEVICE_CLICK_COUNT_ID = 100;

	/**
	 * Resolves the ID by checking the module first and then the event within it. For example,
	 * (ROUTER_MODULE, ROUTER_RESTART_TIMES), which is (16, 20), falls into the router branch and
	 * yields "routerModel_restart_times_id". (VIDEO_MODULE, DOWNLOAD_ADD_URL_TIMES) yields
	 * nothing, because 32 is not a video event code.
	 */
	public static void setUMengSatisticsCount(Context context,
			int moduleType, int eventName) {
		// The empty string is the "no match" marker that the check at the end tests for.
		String tmpName = "";

		if (moduleType == ROUTER_MODULE) {
			if (eventName == ROUTER_MANAGER_CLICK) {
				tmpName = "routerModel_manager_onclick_id";
			} else if (eventName == ROUTER_SEARCH_DEVICE_CLICK) {
				tmpName = "routerModel_findDevice_onclick_id";
			} else if (eventName == ROUTER_SWITCH_DEVICE_CLICK) {
				tmpName = "routerModel_switchDevice_onclick_id";
			} else if (eventName == ROUTER_RESTART_TIMES) {
				tmpName = "routerModel_restart_times_id";
			} else if (eventName == ROUTER_RESET_TIMES) {
				tmpName = "routerModel_reset_times_id";
			}
		} else if (moduleType == DOWNLOAD_MODULE) {
			if (eventName == DOWNLOAD_ADD_URL_TIMES) {
				tmpName = "downloadModel_add_url_times_id";
			} else if (eventName == DOWNLOAD_ADD_BT_TIMES) {
				tmpName = "downloadModel_add_bt_file_times_id";
			} else if (eventName == DOWNLOAD_DEL_TASK_TIMES) {
				tmpName = "downloadModel_del_task_times_id";
			}
		} else if (moduleType == VIDEO_MODULE) {
			if (eventName == VIDEO_ADD_URL_TIMES) {
				tmpName = "videoModel_add_task_url_times_id";
			} else if (eventName == VIDEO_ADD_BT_TIMES) {
				tmpName = "videoModel_add_bt_file_times_id";
			}
		} else if (moduleType == SETTING_MODULE) {
			if (eventName == SETTING_FIREWARE_UPDATE_TIMES) {
				tmpName = "settingModel_fireware_update_times_id";
			} else if (eventName == SETTING_BLACKLIST_TIMES) {
				tmpName = "settingModel_blacklist_times_id";
			} else if (eventName == SETTING_RM_BLACKLIST_TIMES) {
				tmpName = "settingModel_blacklist_rm_times_id";
			} else if (eventName == SETTING_DOWNLOAD_SETTING_TIMES) {
				tmpName = "settingModel_download_setting_time_id";
			} else if (eventName == SETTING_MSG_NOTIFY_SETTING_TIMES) {
				tmpName = "settingModel_msg_notify_setting_times_id";
			} else if (eventName == SEETING_VISIT_HELPPAGE_TIMES) {
				tmpName = "settingModel_visit_help_times_id";
			}
		} else if (moduleType == MINING_MODULE) {
			if (eventName == MINING_ACTION_ON) {
				tmpName = "mining_on_action_count_id";
			} else if (eventName == MINING_ACTION_OFF) {
				tmpName = "mining_off_action_count_id";
			}

		}

		// A module or event code that matched no branch leaves tmpName empty, and then nothing is
		// sent.
		if (!TextUtils.isEmpty(tmpName)) {
			MobclickAgent.onEvent(Global.getInstance().getApplicationContext(),
					tmpName);
		}
	}

	/**
	 * Works like the count method, but passes the caller's map through unchanged as event
	 * attributes. Only DOWNLOAD_MODULE and VIDEO_MODULE have rate events. For example,
	 * (DOWNLOAD_MODULE, DOWNLOAD_TASK_FAIL_RATE), which is (64, 37), reports
	 * "downloadModel_fail_rate_id" along with the map.
	 */
	public static void setUMengSatisticsRate(Context context,
			int moduleType, int eventName, Map<String, String> map) {
		String tmpName = "";

		if (moduleType == DOWNLOAD_MODULE) {
			if (eventName == DOWNLOAD_ADD_TASK_SUCCESS_RATE) {
				tmpName = "downloadModel_add_task_url_success_rate_id";
			} else if (eventName == DOWNLOAD_ADD_BT_TASK_SUCCESS_RATE) {
				tmpName = "downlaodModel_add_bt_file_success_rate_id";
			} else if (eventName == DOWNLOAD_TASK_FAIL_RATE) {
				tmpName = "downloadModel_fail_rate_id";
			}
		} else if (moduleType == VIDEO_MODULE) {
			if (eventName == VIDEO_THUNDER_DW_SUCCESS_RATE) {
				tmpName = "videoModel_xunlei_download_success_rate_id";
			} else if (eventName == VIDEO_THUNDER_PLUGIN_INSTALL_SUCCESS_RATE) {
				tmpName = "videoModel_xunlei_install_success_rate_id";
			}
		}

		// Sends the map only when an ID was resolved, so an unmatched pair drops the attributes
		// too.
		if (!TextUtils.isEmpty(tmpName)) {
			MobclickAgent.onEvent(Global.getInstance().getApplicationContext(),
					tmpName, map);
		}
	}

	/**
	 * Accepts only OTHER_MODULE (80). Any other module skips the switch and leaves eventId empty.
	 * For example, (80, SEARCH_POSTER_FAILED) reports "search_poster_failed_id".
	 */
	public static void setUMengSatisticsOtherEvent(Context context,
			int moudleType, int eventName) {
		String eventId = "";
		if (moudleType == OTHER_MODULE) {
			// The switch has no default case, so an unknown event code leaves eventId as "" and
			// nothing is reported.
			switch (eventName) {
			case LOGIN_FAILED:
				eventId = "login_failed_id";
				break;
			case CONNECTION_DEVICE_FAILED:
				eventId = "device_failed_id";
				break;
			case DEVICE_BIND_FAILED:
				eventId = "device_bind_failed_id";
				break;
			case GET_USB_STATE_FAILED:
				eventId = "get_usb_device_state_faild_id";
				break;
			case GET_H5_SETTING_PAGE_FAILED:
				eventId = "get_H5_settingPage_faild_id";
				break;
			case VISIT_H5_PAGE_FAILED:
				eventId = "visit_h5_failed_id";
				break;
			case LOAD_WATCH_VIDEO_PAGE_FAILED:
				eventId = "load_local_video_page_id";
				break;
			case SEARCH_SUBTITLE_FAILED:
				eventId = "search_subtitle_failed_id";
				break;
			case SEARCH_POSTER_FAILED:
				eventId = "search_poster_failed_id";
				break;
			case UPDATE_APP_FIREWARE_FAILED:
				eventId = "update_app_fireware_failed_id";
				break;
			case UPDATE_ROUTER_FIREWARE_FAILED:
				eventId = "update_router_fireware_failed_id";
				break;
			case BT_DOWNLOADER_GET_FILE_FAILED:
				eventId = "bt_downloader_get_file_failed_id";
				break;
			case PERSONAL_CENTER_CLICK_COUNT_ID:
				eventId = "personal_center_id";
				break;
			case RECOMMEND_VIDEO_CLICK_COUNT_ID:
				eventId = "recommend_video_id";
				break;
			case STORAGE_DEVICE_CLICK_COUNT_ID:
				eventId = "storage_device_id";
				break;
			case NET_TEST_SPEED_CLICK_ID:
				eventId = "net_speed_test_id";
				break;
			case ROUTER_DEVICE_CLICK_COUNT_ID:
				eventId = "connect_device_id";
				break;
			}
		}

		// eventId always starts as a non-null string, so this comparison acts like the isEmpty
		// checks in the other two methods.
		if (!eventId.equals("")) {
			MobclickAgent.onEvent(Global.getInstance().getApplicationContext(),
					eventId);
		}
	}

}
