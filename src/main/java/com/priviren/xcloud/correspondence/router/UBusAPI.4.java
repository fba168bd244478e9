package com.priviren.xcloud.correspondence.router;

import android.text.TextUtils;
import com.priviren.xcloud.correspondence.HttpClientManager;
import com.priviren.xcloud.interfaces.HttpCallback;
import com.priviren.xcloud.model.bases.RouterBaseResponse;
import com.priviren.xcloud.model.bases.UbusBaseResponseHeader;
import com.priviren.xcloud.model.enumType.RouterCommonCode;
import com.priviren.xcloud.model.enumType.TransmisionCode;
import com.priviren.xcloud.model.routerubus.GetBlackListResponse;
import com.priviren.xcloud.model.routerubus.InstalledPluginListModel;
import com.priviren.xcloud.model.routerubus.NetSpeedTestResponse;
import com.priviren.xcloud.model.routerubus.PluginListModel;
import com.priviren.xcloud.model.routerubus.RouterDownloadResult;
import com.priviren.xcloud.model.routerubus.UbusPluginInfoModel;
import com.priviren.xcloud.model.routerubus.UbusPluginInstallResultModel;
import com.priviren.xcloud.model.xcloud.BlackListDeviceInfo;
import com.priviren.xcloud.model.xcloud.MovieInfo;
import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UBusAPI {
	/**
	 * Default session used by the xipk plugin calls; the speed-test and black-list calls take
	 * their own sessionId parameter instead.
	 */
	private static String sessionId = "00000000000000000000000000000000";

	public static NetSpeedTestResponse netSpeedTest(String sessionId,
			String mod) {
		NetSpeedTestResponse response = new NetSpeedTestResponse();
		// 组装参数
		JSONObject requestJsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			jsonArray.put(sessionId);
			jsonArray.put("xapi.basic");
			jsonArray.put("get_speed_test");
			JSONObject param = new JSONObject();
			param.put("mod", mod);
			jsonArray.put(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			requestJsonObject.put("id", 1);
			requestJsonObject.put("jsonrpc", "2.0");
			requestJsonObject.put("method", "call");
			requestJsonObject.put("params", jsonArray);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String resultJson = ExeUbus(requestJsonObject.toString());
		if (!TextUtils.isEmpty(resultJson)) {
			try {
				JSONObject jsonObject = new JSONObject(resultJson);
				if (jsonObject.has("result")) {
					JSONArray ja = jsonObject.getJSONArray("result");
					int errorcode = ja.getInt(0);
					RouterCommonCode.UbusErrorCode errorType = RouterCommonCode.UbusErrorCode
							.getRouterUbusErrorTypeByValue(errorcode);
					response.setErrorType(errorType);
					if (errorType == RouterCommonCode.UbusErrorCode.UBUS_STATUS_OK) {
						response.setSuccess(true);
					} else {
						response.setSuccess(false);
					}
					
					// result[1] is read even when the error code is not OK; a missing or
					// non-object second element throws JSONException and ends with success false.
					JSONObject jsonInfo = ja.getJSONObject(1);
					String state = jsonInfo.getString("status");
					// Only "start" and "status" modes set a test type; any other mode leaves it
					// unset while success still follows the ubus error code.
					if ("start".equals(mod)) {
						if ("0".equals(state)) {
							response.setNetSpeedTestType(RouterCommonCode.NetSpeedTestType.START_TEST_SUCESS);
						} else if ("1".equals(state)) {
							response.setNetSpeedTestType(RouterCommonCode.NetSpeedTestType.RESTART_TEST);
						}
					} else if ("status".equals(mod)) {
						if ("0".equals(state)) {
							response.setNetSpeedTestType(RouterCommonCode.NetSpeedTestType.UN_START_TEST);
						} else if ("1".equals(state)) {
							response.setNetSpeedTestType(RouterCommonCode.NetSpeedTestType.TEST_ONGOING);
						} else if ("2".equals(state)) {
							response.setNetSpeedTestType(RouterCommonCode.NetSpeedTestType.GET_NET_DELAY);
							// State 2 carries only latency, so both rates are reported as "0";
							// state 3 carries all three values.
							String delay = jsonInfo.getString("latency");
							response.setLatency(delay);
							response.setDown_rate("0");
							response.setUp_rate("0");
						} else if ("3".equals(state)) {
							response.setNetSpeedTestType(RouterCommonCode.NetSpeedTestType.GET_ALL_DATA);
							String delay = jsonInfo.getString("latency");
							String downRate = jsonInfo.getString("down_rate");
							String upRate = jsonInfo.getString("up_rate");
							response.setLatency(delay);
							response.setDown_rate(downRate);
							response.setUp_rate(upRate);
						} else if ("4".equals(state)) {
							response.setNetSpeedTestType(RouterCommonCode.NetSpeedTestType.TEST_OVER);
						} else if ("6".equals(state)) {
							response.setNetSpeedTestType(RouterCommonCode.NetSpeedTestType.TEST_EXCEPTION);
						} else {
							response.setNetSpeedTestType(RouterCommonCode.NetSpeedTestType.TEST_EXCEPTION);
						}
					}
					
				} else {
					response.setSuccess(false);
				}
			} catch (JSONException e) {
				response.setSuccess(false);
				e.printStackTrace();
			}
			
		} else {
			response.setSuccess(false);
		}
		return response;
	}
	
	/**
	 * 获取所有插件列表
	 * 
	 * @param callback
	 * @throws Exception
	 */
	public static void getAllPluginLst(final HttpCallback<PluginListModel> callback, String httpUrl)
			throws Exception {
		HttpClientManager.getAsync(httpUrl, new Callback() {

			@Override
			public void onResponse(Response response) throws IOException {
				try {
					Gson gson = new Gson();
					callback.onSuccess(gson.fromJson(
							response.body().string(), PluginListModel.class));
				} catch (Exception e) {
					// Any parse or body-read failure is reported with a null exception, so callers
					// cannot tell it from a network failure by the exception alone.
					callback.onFailure(null, "响应字符串格式不正确，无法正确转换json");
				}
			}

			@Override
			public void onFailure(Request request, IOException e) {
				// On network failure the request url is passed in the message slot.
				callback.onFailure(e, request.urlString());
			}
		});
	}
	
	/**
	 * 获取本地已安装插件信息列表
	 * 
	 * @param type
	 * @throws Exception
	 */
	public static InstalledPluginListModel getInstalledPluginInfo(String type)
			throws Exception {
		InstalledPluginListModel dataModel = new InstalledPluginListModel();
		dataModel.setSuccess(false);

		if (TextUtils.isEmpty(type)) {
			dataModel.setErrorMsg("参数错误");
			return dataModel;
		}

		JSONObject jsonParamsObj = new JSONObject();
		jsonParamsObj.put("type", type);

		String strParams = UbusBaseHeaderHelper.getReqJsonStr(sessionId,
				"xipk", "get_info", jsonParamsObj);
		String responseResult = ExeUbus(strParams);

		Gson gson = new Gson();
		// A null or empty reply makes fromJson return null, so basicHeader is dereferenced without
		// a check; the method declares throws Exception and callers must handle that.
		UbusBaseResponseHeader basicHeader = gson.fromJson(responseResult,
				UbusBaseResponseHeader.class);
		if (basicHeader.getBasicResponseHeader().isSuccess()) // 状态获取成功
		{
			JSONObject jsonObj = new JSONObject(responseResult);
			if (jsonObj.has("result")) {
				JSONArray jsonArray = jsonObj.getJSONArray("result");
				RouterCommonCode.UbusErrorCode errorType = RouterCommonCode.UbusErrorCode
						.getRouterUbusErrorTypeByValue(jsonArray.getInt(0));
				// A non-OK ubus code returns early with the raw numeric code, not the enum, and no
				// error message.
				if (errorType != RouterCommonCode.UbusErrorCode.UBUS_STATUS_OK) {
					dataModel.setSuccess(false);
					dataModel.setErrorCode(jsonArray.getInt(0));
					return dataModel;
				} else {
					JSONObject objInfo = jsonArray.getJSONObject(1);
					// When the call succeeds but "appinfo" is absent, success stays false with no
					// error code or message.
					if (objInfo.has("appinfo")) {
						dataModel.setSuccess(true);

						JSONArray objArray = objInfo.getJSONArray("appinfo");
						List<UbusPluginInfoModel> pluginLst = new ArrayList<UbusPluginInfoModel>();
						for (int i = 0; i < objArray.length(); i++) {
							JSONObject temObj = objArray.getJSONObject(i);
							UbusPluginInfoModel pluginObj = new UbusPluginInfoModel();

							pluginObj.setPlugin_ID(temObj
									.getString("plugin_ID"));
							pluginObj.setPlugin_Author(temObj
									.getString("plugin_Author"));
							pluginObj.setPlugin_Info(temObj
									.getString("plugin_Info"));
							pluginObj.setPlugin_Largeicon(temObj
									.getString("plugin_Largeicon"));
							pluginObj.setPlugin_Name(temObj
									.getString("plugin_Name"));

							// Entries whose name contains "小云" are dropped before plugin_Source,
							// plugin_Space and plugin_VersionName are read, so those fields are
							// never required for skipped entries.
							if(pluginObj.getPlugin_Name().contains("小云")){
								continue;
							}
							
							pluginObj.setLocal_Pugin(temObj
									.getInt("plugin_Source"));
							pluginObj.setPlugin_Space(temObj
									.getString("plugin_Space"));
							pluginObj.setPlugin_VersionName(temObj
									.getString("plugin_VersionName"));

							pluginLst.add(pluginObj);
						}
						dataModel.setAppinfo(pluginLst);
					}
				}
			} else {
				dataModel.setSuccess(false);
				dataModel.setErrorMsg("ubus接口返回空参数");
			}
		} else {
			dataModel.setErrorMsg(basicHeader.getBasicResponseHeader()
					.getErrorMsg());
			dataModel.setErrorCode(basicHeader.getBasicResponseHeader()
					.getErrorCode());
			dataModel.setSuccess(false);
		}

		return dataModel;
	}
	/**
	 * 安装/卸载插件
	 * 
	 * @param pluginId
	 * @param isInstall
	 *            true：安装 false：卸载
	 * @throws JSONException
	 */
	public static UbusPluginInstallResultModel setInstallPlugin(
			String pluginId, boolean isInstall) throws JSONException {
		UbusPluginInstallResultModel ubusPluginInstallResultModel = new UbusPluginInstallResultModel();
		ubusPluginInstallResultModel.setSuccess(false);

		if (TextUtils.isEmpty(pluginId)) {
			ubusPluginInstallResultModel.setErrorMsg("参数不能为空");
			return ubusPluginInstallResultModel;
		}

		JSONObject jsonParamsObj = new JSONObject();
		jsonParamsObj.put("id", pluginId);

		String methondName;
		// Installing uses the "update" method; there is no separate install method here.
		if (isInstall) {
			methondName = "update";
		} else {
			methondName = "uninstall";
		}

		String strParams = UbusBaseHeaderHelper.getReqJsonStr(sessionId,
				"xipk", methondName, jsonParamsObj);
		String responseResult = ExeUbus(strParams);

		Gson gson = new Gson();
		UbusBaseResponseHeader basicHeader = gson.fromJson(responseResult,
				UbusBaseResponseHeader.class);
		if (basicHeader.getBasicResponseHeader().isSuccess()) // 状态获取成功
		{
			JSONObject jsonObj = new JSONObject(responseResult);
			if (jsonObj.has("result")) {
				JSONArray jsonArray = jsonObj.getJSONArray("result");
				RouterCommonCode.UbusErrorCode errorType = RouterCommonCode.UbusErrorCode
						.getRouterUbusErrorTypeByValue(jsonArray.getInt(0));
				if (errorType != RouterCommonCode.UbusErrorCode.UBUS_STATUS_OK) {
					ubusPluginInstallResultModel.setSuccess(false);
					ubusPluginInstallResultModel.setErrorCode(jsonArray
							.getInt(0));
					return ubusPluginInstallResultModel;
				} else {
					JSONObject objInfo = jsonArray.getJSONObject(1);
					// getJSONObject throws rather than returning null, so this check only guards a
					// missing object by way of the exception path.
					if (objInfo != null) {
						ubusPluginInstallResultModel.setSuccess(true);
						ubusPluginInstallResultModel.setStatus(objInfo
								.getInt("status"));
						// err_msg is read only for a nonzero status; a status of 0 is taken as
						// done.
						if (ubusPluginInstallResultModel.getStatus() != 0) {
							ubusPluginInstallResultModel.setErr_msg(objInfo
									.getString("err_msg"));
						}
					}
				}
			} else {
				ubusPluginInstallResultModel.setSuccess(false);
				ubusPluginInstallResultModel.setErrorMsg("ubus接口返回空参数");
			}
		} else {
			ubusPluginInstallResultModel.setErrorMsg(basicHeader
					.getBasicResponseHeader().getErrorMsg());
			ubusPluginInstallResultModel.setErrorCode(basicHeader
					.getBasicResponseHeader().getErrorCode());
			ubusPluginInstallResultModel.setSuccess(false);
		}

		return ubusPluginInstallResultModel;
	}

	public static GetBlackListResponse getBlackListInfo(String sessionId) {

		GetBlackListResponse response = new GetBlackListResponse();
		// 组装参数
		JSONObject requestJsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			jsonArray.put(sessionId);
			jsonArray.put("xapi.basic");
			jsonArray.put("get_macfilter_info");
			jsonArray.put(new JSONObject());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			requestJsonObject.put("jsonrpc", "2.0");
			requestJsonObject.put("id", 1);
			requestJsonObject.put("method", "call");
			requestJsonObject.put("params", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String resultJson = ExeUbus(requestJsonObject.toString());
		if (!TextUtils.isEmpty(resultJson)) {
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			// The base header is checked first; when it fails success is set false, and an empty
			// reply leaves the response at its defaults.
			if (routerBaseResponse.isSuccess()) {
				try {
					JSONObject jsonObject = new JSONObject(resultJson);
					if (jsonObject.has("result")) {
						JSONArray ja = jsonObject.getJSONArray("result");
						int errorcode = ja.getInt(0);
						RouterCommonCode.UbusErrorCode errorType = RouterCommonCode.UbusErrorCode
								.getRouterUbusErrorTypeByValue(errorcode);
						response.setErrorType(errorType);
						// Success is decided by the raw code 0 here, while errorType is still
						// stored for the caller.
						if (errorcode == 0) {
							response.setSuccess(true);
						} else {
							response.setSuccess(false);
						}
						List<BlackListDeviceInfo> blackDeviceList = new ArrayList<BlackListDeviceInfo>();
						JSONObject jsonPra = (JSONObject) ja.get(1);
						if (jsonPra.has("status")) {
							int errorValue = jsonPra.getInt("status");
							// Any nonzero status is mapped to the type for value 1, whatever the
							// router sent.
							if (errorValue == 0) {
								GetBlackListResponse.GetBlackListStatusType type = GetBlackListResponse.GetBlackListStatusType
										.getTypeByValue(errorValue);
								response.setStatus(type);
								if (jsonPra.has("macpolicy")) {
									response.setMacpolicy(jsonPra
											.getString("macpolicy"));
								}
								if (jsonPra.has("maclist")) {
									response.setMaclist(jsonPra
											.getString("maclist"));
								}
								if (jsonPra.has("info")) {
									// "info" is read as a string and parsed again, so it must hold
									// the list as JSON text, not a nested array.
									JSONArray jsonArrayInfo = new JSONArray(
											jsonPra.getString("info"));
									for (int i = 0; i < jsonArrayInfo.length(); i++) {
										BlackListDeviceInfo blackListDeviceInfo = new BlackListDeviceInfo();
										JSONObject object = jsonArrayInfo
												.getJSONObject(i);
										if (object.has("mac")) {
											blackListDeviceInfo.setMac(object
													.getString("mac"));
										}
										if (object.has("name")) {
											blackListDeviceInfo.setName(object
													.getString("name"));
										}
										if (object.has("number")) {
											blackListDeviceInfo
													.setNumber(object
															.getInt("number"));
										}
										blackDeviceList
												.add(blackListDeviceInfo);
									}
									// The device list is set only when "info" is present;
									// otherwise it keeps its default.
									response.setBlackListDeviceList(blackDeviceList);
								}
							} else {
								GetBlackListResponse.GetBlackListStatusType type = GetBlackListResponse.GetBlackListStatusType
										.getTypeByValue(1);
								response.setStatus(type);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				response.setSuccess(false);
			}
		}

		return response;
	}
	
	public static RouterDownloadResult addDownloadTask(String reourcePath,String savePath,TransmisionCode.DownloadType type){
		RouterDownloadResult result = new RouterDownloadResult();
		result.setxCloudSuccess(false);
		// The "path" key is sent with the literal value "path", not savePath, which is unused.
		String s = "path";
		if (TextUtils.isEmpty(reourcePath) ) {
			result.setxCloudMsg("参数错误，参数不能为空");
			return result;
		}
		
		try {
			JSONObject jsonStr = new JSONObject();
			jsonStr.put("params", reourcePath);
			jsonStr.put("path", s);
			// Download types map to codes 1 to 6 in this order; any other type sends no "type"
			// key.
			if(type == TransmisionCode.DownloadType.BtType){
				jsonStr.put("type", 1);
			}else if(type == TransmisionCode.DownloadType.MAGNET){
				jsonStr.put("type", 2);
			}else if (type == TransmisionCode.DownloadType.HTTP_URL) {
				jsonStr.put("type", 3);
			}else if (type == TransmisionCode.DownloadType.ED2K) {
				jsonStr.put("type", 4);
			}else if(type == TransmisionCode.DownloadType.FILE){
				jsonStr.put("type", 5);
			}else if(type == TransmisionCode.DownloadType.XUNLEI){
				jsonStr.put("type", 6);
			}
			// UbusRequest replaces the result, so the earlier false flag only holds for the
			// empty-path and exception cases.
			result = UbusRequest("add", jsonStr);
		} catch (Exception e) {
			// An exception keeps the original result, so success stays false and the message is
			// the exception text, which may be null.
			result.setxCloudMsg(e.getMessage());
		}
	
		return result;
	}
	private static String lastNameEncode(String url){
		if(!TextUtils.isEmpty(url)){
			String requestUrl = "";
			String s = url.substring(url.lastIndexOf("/")+1, url.length());
			String encodeName = "";
			try {
				encodeName = URLEncoder.encode(s,"utf-8").replaceAll("\\+", "%20");	
				requestUrl = url.substring(0,url.lastIndexOf("/")+1)+encodeName;
			} catch (UnsupportedEncodingException e) {
			}	
			// If encoding throws, requestUrl is still "" and the url becomes empty, which
			// downloadSubtitles then rejects as a parameter error.
			url = requestUrl;
		}
		return url;
		
	}
	/**
	 * 下载字幕到指定目录
	 * @param movieInfo 字幕地址、视频引用及视频绝对路径
	 */
	public static RouterDownloadResult downloadSubtitles(MovieInfo movieInfo){
		// The url is encoded and written back into movieInfo before the emptiness check, so the
		// caller's object is changed even when the call is rejected.
		String urlEncoded = lastNameEncode(movieInfo.getUrl());
		movieInfo.setUrl(urlEncoded);
		LogUtils.i(">>>>>>>>字幕下载地址:" + movieInfo.getUrl()+",refere:"+movieInfo.getReferer() +",videoAbsPath:"+movieInfo.getFilePath());
		RouterDownloadResult result = new RouterDownloadResult();
		result.setxCloudSuccess(false);
		if (TextUtils.isEmpty(movieInfo.getUrl()) || TextUtils.isEmpty(movieInfo.getFilePath())) {
			result.setxCloudMsg("参数错误，字幕请求地址或视频地址不能为空");
			return result;
		} 
		try {
			JSONObject jsonStr = new JSONObject();
			jsonStr.put("type", movieInfo.getType().getId()); 			
			jsonStr.put("http", movieInfo.getUrl());
			jsonStr.put("referer", movieInfo.getReferer());
			jsonStr.put("path", movieInfo.getFilePath());
			result = UbusRequest("add_subtitle", jsonStr);   
		} catch (Exception e) {
			result.setxCloudMsg(e.getMessage());
		}
	
		return result;
	}
	/**
	 * 开始或暂停下载
	 * @param taskId
	 * @param isPause 暂停
	 */
	public static RouterDownloadResult startOrPauseDownloadTask(int taskId,boolean isPause){
		RouterDownloadResult result = new RouterDownloadResult();
		result.setxCloudSuccess(false);
		// Task ids must be positive; 0 or less is rejected before any call.
		if (taskId <= 0) {
			result.setxCloudMsg("taskId 不正确");
			return result;
		} 
		try {
			JSONObject jsonStr = new JSONObject();
			// The same parameter shape serves both actions; only the method name differs.
			String s = isPause?"pause":"start";
			jsonStr.put("params", taskId);
			result = UbusRequest(s, jsonStr);
		} catch (Exception e) {
			result.setxCloudMsg(e.getMessage());
		}
		return result;
	}
	/**
	 * 删除下载任务
	 * @param taskId
	 * @param isDeleteLocalFile 是否删除资源文件
	 */
	public static RouterDownloadResult delDownloadTask(int taskId,int isDeleteLocalFile){
		RouterDownloadResult result = new RouterDownloadResult();
		result.setxCloudSuccess(false);
		if (taskId <= 0) {
			result.setxCloudMsg("taskId 不正确");
			return result;
		} 
		try {
			JSONObject jsonStr = new JSONObject();
			jsonStr.put("params", taskId);
			// isDeleteLocalFile is sent as given under "info", so the router decides how its
			// values are read.
			jsonStr.put("info", isDeleteLocalFile);
			result = UbusRequest("remove", jsonStr);
		} catch (Exception e) {
			result.setxCloudMsg(e.getMessage());
		}
		return result;
	}
	
}
