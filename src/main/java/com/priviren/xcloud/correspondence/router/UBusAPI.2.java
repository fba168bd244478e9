package com.priviren.xcloud.correspondence.router;

import android.content.Context;
import android.text.TextUtils;
import com.priviren.xcloud.model.bases.RouterBaseResponse;
import com.priviren.xcloud.model.enumType.RouterCommonCode;
import com.priviren.xcloud.model.routerubus.RouterFwUpGradeResponse;
import com.priviren.xcloud.model.routerubus.RouterGetMaxSpeedAndSpeedResponse;
import com.priviren.xcloud.model.routerubus.RouterOtherSideDeviceListResponse;
import com.priviren.xcloud.model.routerubus.RouterUbusAutoUpGradestate;
import com.priviren.xcloud.model.routerubus.RouterUbusStopDownLoadFwResponse;
import com.priviren.xcloud.model.xcloud.RouterOtherSideDevice;
import com.priviren.xcloud.tools.SystemUtil;
import com.priviren.xcloud.tools.XLog;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UBusAPI {

    /**
     * Sends the "distribute_firmware_upgrade" call on "xapi.adv" and maps the reply; an empty
     * reply returns a response with none of the fields set.
     */
    public static RouterFwUpGradeResponse routerFwDownLoadAndUpGradeForecast(String sessionId) {

        RouterFwUpGradeResponse response = new RouterFwUpGradeResponse();

        JSONObject requestJsonObject = new JSONObject();

        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray.put(sessionId);
            jsonArray.put("xapi.adv");
            jsonArray.put("distribute_firmware_upgrade");
            // The empty object is the argument map for the method; it is sent even though this
            // call takes no arguments.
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

        // Request shape shared by every call here: JSON-RPC 2.0 "call" with params [sessionId,
        // object, method, empty args object].
        String resultJson = UBusAPI.ExeUbus(requestJsonObject.toString());
        if (!TextUtils.isEmpty(resultJson)) {
            RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
            if (routerBaseResponse.isSuccess()) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(resultJson);
                    if (jsonObject.has("result")) {
                        JSONArray ja = jsonObject.getJSONArray("result");
                        int errorcode = ja.getInt(0);
                        RouterCommonCode.UbusErrorCode errorType = RouterCommonCode.UbusErrorCode.getRouterUbusErrorTypeByValue(errorcode);

                        response.setErrorType(errorType);

                        // The ubus error code (first element of "result") decides both overall
                        // success here and the download-and-upgrade flag below; the "status" value
                        // is only mapped to a type.
                        if (errorcode == 0) {
                            response.setSuccess(true);
                        } else {
                            response.setSuccess(false);
                        }

                        // The second element of "result" must be a JSON object; any other type
                        // makes this cast throw ClassCastException, which is not caught here.
                        JSONObject jsonPra = (JSONObject) ja.get(1);
                        if (jsonPra.has("status")) {
                            int errorValue = jsonPra.getInt("status");

                            RouterFwUpGradeResponse.UpGradeErrorType type = RouterFwUpGradeResponse.UpGradeErrorType.getTypeByValue(errorValue);
                            response.setStatus(type);

                            // Even with a "status" present, the flag follows the ubus error code,
                            // not the status value.
                            if (errorcode == 0) {
                                response.setIsDLAndUGSuccess(true);
                            } else {
                                response.setIsDLAndUGSuccess(false);
                            }
                        } else {
                            // A reply without "status" always reports the download-and-upgrade
                            // step as failed.
                            response.setIsDLAndUGSuccess(false);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply clears both flags, so callers never see success from a
                    // partially parsed result.
                    response.setSuccess(false);
                    response.setIsDLAndUGSuccess(false);
                    e.printStackTrace();
                }
            } else {
                response.setSuccess(false);
            }
        }

        return response;
    }

    /**
     * The ip argument is not used; the request goes through ExeUbus like every other call.
     */
    public static RouterUbusAutoUpGradestate getRouterFwAutoUpgrageState(String sessionId, String ip) {
        RouterUbusAutoUpGradestate response = new RouterUbusAutoUpGradestate();

        JSONObject requestJsonObject = new JSONObject();

        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray.put(sessionId);
            jsonArray.put("xapi.basic");
            jsonArray.put("auto_upgrade_stat");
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

        String resultJson = UBusAPI.ExeUbus((requestJsonObject.toString()));
        if (!TextUtils.isEmpty(resultJson)) {
            RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
            if (routerBaseResponse.isSuccess()) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(resultJson);
                    if (jsonObject.has("result")) {
                        JSONArray ja = jsonObject.getJSONArray("result");
                        int errorcode = ja.getInt(0);
                        RouterCommonCode.UbusErrorCode errorType = RouterCommonCode.UbusErrorCode.getRouterUbusErrorTypeByValue(errorcode);

                        response.setErrorType(errorType);

                        if (errorcode == 0) {
                            response.setSuccess(true);
                        } else {
                            response.setSuccess(false);
                        }

                        JSONObject jsonPra = (JSONObject) ja.get(1);
                        if (jsonPra.has("status")) {
                            int errorValue = jsonPra.getInt("status");

                            RouterUbusAutoUpGradestate.AutoUpGradestateErrorType type = RouterUbusAutoUpGradestate.AutoUpGradestateErrorType.getTypeByValue(errorValue);
                            response.setStatus(type);

                            // "download_progress" is required whenever "status" is present; if it
                            // is missing, the JSONException skips the remaining flags, and unlike
                            // the other calls the catch here leaves success unchanged.
                            response.setDownload_progress(jsonPra.getString("download_progress"));

                            // Status values 0, 1 and 3 count as a readable download state; any
                            // other value, or a missing "status", marks the state query as failed.
                            if (errorValue == 0 || errorValue == 1 || errorValue == 3) {
                                response.setIsGetDownLoadStateSuccess(true);
                            } else {
                                response.setIsGetDownLoadStateSuccess(false);
                            }
                        } else {
                            response.setIsGetDownLoadStateSuccess(false);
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

    /**
     * The ip argument is not used; the request is the "auto_upgrade_stop" call on "xapi.basic".
     */
    public static RouterUbusStopDownLoadFwResponse stopRouterFwDownLoad(String sessionId, String ip) {
        RouterUbusStopDownLoadFwResponse response = new RouterUbusStopDownLoadFwResponse();

        JSONObject requestJsonObject = new JSONObject();

        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray.put(sessionId);
            jsonArray.put("xapi.basic");
            jsonArray.put("auto_upgrade_stop");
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

        String resultJson = UBusAPI.ExeUbus((requestJsonObject.toString()));
        if (!TextUtils.isEmpty(resultJson)) {
            RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
            if (routerBaseResponse.isSuccess()) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(resultJson);
                    if (jsonObject.has("result")) {
                        JSONArray ja = jsonObject.getJSONArray("result");
                        int errorcode = ja.getInt(0);
                        RouterCommonCode.UbusErrorCode errorType = RouterCommonCode.UbusErrorCode.getRouterUbusErrorTypeByValue(errorcode);

                        response.setErrorType(errorType);

                        if (errorcode == 0) {
                            response.setSuccess(true);
                        } else {
                            response.setSuccess(false);
                        }

                        JSONObject jsonPra = (JSONObject) ja.get(1);
                        if (jsonPra.has("status")) {
                            int errorValue = jsonPra.getInt("status");

                            RouterUbusStopDownLoadFwResponse.StopDownLoadErrorType type = RouterUbusStopDownLoadFwResponse.StopDownLoadErrorType.getTypeByValue(errorValue);
                            response.setStatus(type);

                            // Stopping counts as successful only when the status value is 0,
                            // independent of the ubus error code.
                            if (errorValue == 0) {
                                response.setIsStopDownLoadSuccess(true);
                            } else {
                                response.setIsStopDownLoadSuccess(false);
                            }
                        } else {
                            response.setIsStopDownLoadSuccess(false);
                        }
                    }
                } catch (JSONException e) {
                    response.setSuccess(false);
                    response.setIsStopDownLoadSuccess(false);
                    e.printStackTrace();
                }
            } else {
                response.setSuccess(false);
            }
        }

        return response;
    }

    /**
     * Success defaults to false and stays false when the header is absent, malformed or not a
     * Boolean, because every exception is caught and logged.
     */
    public static RouterBaseResponse parseBaseResponse(String json) {
        RouterBaseResponse routerBaseResponse = new RouterBaseResponse();
        routerBaseResponse.setSuccess(false);
        try {

            JSONObject jsonObject = new JSONObject(json);

            if (jsonObject.has("BasicResponseHeader")) {
                JSONObject headerJsonObject = (JSONObject) jsonObject.get("BasicResponseHeader");
                // The casts require "Success" to be a JSON boolean and "ErrorCode" an integer; any
                // other type throws and leaves the response unsuccessful.
                boolean isSuccess = (Boolean) headerJsonObject.get("Success");
                if (isSuccess) {
                    routerBaseResponse.setSuccess(true);
                    // On success the response type is set to SUCCESS without reading "ErrorCode".
                    routerBaseResponse.setResponseType(RouterCommonCode.RouterStateCode.SUCCESS);
                } else {
                    int errorCode = (Integer) headerJsonObject.get("ErrorCode");
                    routerBaseResponse.setResponseType(RouterCommonCode.RouterStateCode.getTypeByValue(errorCode));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return routerBaseResponse;
    }


    /**
     * Reads current and historic maximum upload and download rates through "get_max_rate".
     */
    public static RouterGetMaxSpeedAndSpeedResponse getMaxSpeedAndSpeed(String sessionId) {
        RouterGetMaxSpeedAndSpeedResponse response = new RouterGetMaxSpeedAndSpeedResponse();

        JSONObject requestParams = new JSONObject();

        JSONArray requestArr = new JSONArray();
        try {
            requestParams.put("id", 1);
            requestParams.put("jsonrpc", "2.0");
            requestParams.put("method", "call");

            requestArr.put(sessionId);
            requestArr.put("xapi.basic");
            requestArr.put("get_max_rate");
            requestArr.put(new JSONObject());

            requestParams.put("params", requestArr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String responsResult = ExeUbus(requestParams.toString());

        if (!TextUtils.isEmpty(responsResult)) {

            RouterBaseResponse routerBaseResponse = parseBaseResponse(responsResult);
            if (routerBaseResponse.isSuccess()) {
                try {
                    JSONObject jsonObject = new JSONObject(responsResult);
                    if (jsonObject.has("result")) {
                        JSONArray ja = jsonObject.getJSONArray("result");
                        int errorcode = ja.getInt(0);
                        RouterCommonCode.UbusErrorCode errorType = RouterCommonCode.UbusErrorCode.getRouterUbusErrorTypeByValue(errorcode);
                        response.setErrorType(errorType);

                        // A non-OK ubus code sets failure, but a "status" of 0 below still
                        // overwrites it with success.
                        if (errorType != RouterCommonCode.UbusErrorCode.UBUS_STATUS_OK) {
                            response.setSuccess(false);
                        }

                        JSONObject jsonInfo = (JSONObject) ja.getJSONObject(1);
                        // With no "status" key and an OK ubus code, success is never set here and
                        // keeps the response object's default.
                        if (jsonInfo.has("status")) {

                            int status = jsonInfo.getInt("status");
                            // All four rate fields are required when the status is 0; one missing
                            // field throws and the catch resets success to false.
                            if (status == 0) {
                                response.setSuccess(true);
                                response.setRouterDownLoadRate(jsonInfo.getLong("down_rate"));
                                response.setRouterUpLoadRate(jsonInfo.getLong("up_rate"));
                                response.setHistoryMaxDownSpeed(jsonInfo.getLong("max_down_rate"));
                                response.setHistoryMaxUpSpeed(jsonInfo.getLong("max_up_rate"));

                            } else {
                                response.setSuccess(false);
                            }
                        }
                    }
                } catch (JSONException e) {
                    response.setSuccess(false);
                    e.printStackTrace();
                }

            } else {
                response.setSuccess(false);
            }

        }
        return response;
    }


    /**
     * The context is needed only to read this phone's own MAC so the matching device can be
     * flagged as the current one.
     */
    public static RouterOtherSideDeviceListResponse GetConnectedDeviceList(Context context, String sessionId) {

        RouterOtherSideDeviceListResponse response = new RouterOtherSideDeviceListResponse();

        JSONObject requestJsonObject = new JSONObject();

        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray.put(sessionId);
            jsonArray.put("xapi.basic");
            jsonArray.put("get_device_info");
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

        String resultJson = UBusAPI.ExeUbus((requestJsonObject.toString()));
        if (!TextUtils.isEmpty(resultJson)) {
            RouterBaseResponse routerBaseResponse = UBusAPI.parseBaseResponse(resultJson);
            if (routerBaseResponse.isSuccess()) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(resultJson);
                    if (jsonObject.has("result")) {
                        JSONArray ja = jsonObject.getJSONArray("result");
                        int errorcode = ja.getInt(0);
                        RouterCommonCode.UbusErrorCode errorType = RouterCommonCode.UbusErrorCode.getRouterUbusErrorTypeByValue(errorcode);

                        response.setErrorType(errorType);

                        if (errorType == RouterCommonCode.UbusErrorCode.UBUS_STATUS_OK) {
                            response.setSuccess(true);
                        } else {
                            response.setSuccess(false);
                        }

                        List<RouterOtherSideDevice> deviceList = new ArrayList<>();

                        JSONObject info = ja.getJSONObject(1);

                        // When "status" is absent or "info" is present, the device list is read;
                        // when "status" is present without "info", success keeps the value set
                        // from the ubus error code above and no list is set.
                        if (!info.has("status") || info.has("info")) {
                            if (info.has("info")) {
                                JSONArray jaInfo = info.getJSONArray("info");
                                for (int i = 0; i < jaInfo.length(); i++) {

                                    RouterOtherSideDevice device = new RouterOtherSideDevice();

                                    // Each entry must carry every key read with getString, getLong
                                    // or getInt below; one missing key throws JSONException, which
                                    // drops the whole list and reports failure.
                                    JSONObject Obj = jaInfo.getJSONObject(i);

                                    String connect_type = Obj.getString("connect_type");
                                    RouterOtherSideDevice.FrequencyType frequency;
                                    // Only "lan" maps to wired and "rai0" to 5G; any other
                                    // interface name, including unknown ones, is treated as 2.4G.
                                    switch (connect_type) {
                                        case "lan":
                                            frequency = RouterOtherSideDevice.FrequencyType.TYPE_WIRED;
                                            break;
                                        case "rai0":
                                            frequency = RouterOtherSideDevice.FrequencyType.TYPE_5G;
                                            break;
                                        default:
                                            frequency = RouterOtherSideDevice.FrequencyType.TYPE_24G;
                                            break;
                                    }

                                    device.setFrequency(frequency);

                                    String deviceName = Obj.getString("device_name");
                                    device.setDeviceName(deviceName);

                                    // The nickname is the only optional field per device and is
                                    // left unset when absent.
                                    if (Obj.has("device_nickname")) {
                                        device.setDeviceNickName(Obj.getString("device_nickname"));
                                    }

                                    // The "downstream" and "upstream" values are stored as the
                                    // device's current download and upload rates.
                                    long totalDownloadFlow = Obj.getLong("downstream");
                                    device.setCurDownloadRate(totalDownloadFlow);

                                    String deviceIp = Obj.getString("ip");
                                    device.setIp(deviceIp);

                                    String deviceMac = Obj.getString("mac");
                                    device.setMac(deviceMac);

                                    long deviceMaxDownloadSpeed = Obj.getLong("max_speed");
                                    device.setMaxDownRate(deviceMaxDownloadSpeed);

                                    long deviceMinDownloadSpeed = Obj.getLong("min_speed");
                                    device.setMinDownRate(deviceMinDownloadSpeed);

                                    int isNewMac = Obj.getInt("newmac");
                                    device.setIsNewMac(isNewMac);

                                    long connectedTime = Obj.getLong("time");
                                    device.setConnectedTime(connectedTime);

                                    long totalUploadFlow = Obj.getLong("upstream");
                                    device.setCurUploadRate(totalUploadFlow);

                                    String curDeviceMac;
                                    // The phone's own MAC is fetched with the same separator the
                                    // router used, so the case-insensitive comparison below
                                    // matches, for example "AA:BB:..." against "aa:bb:...".
                                    if (deviceMac.contains(":")) {
                                        curDeviceMac = SystemUtil.getDeviceMac(":", context);
                                    } else {
                                        curDeviceMac = SystemUtil.getDeviceMac("-", context);
                                    }

                                    XLog.d("获取本手机的mac: " + curDeviceMac);

                                    // An empty local MAC never marks a device as the current one,
                                    // so no row matches when the phone's MAC cannot be read.
                                    if (!TextUtils.isEmpty(curDeviceMac)) {
                                        if (curDeviceMac.equalsIgnoreCase(deviceMac)) {
                                            device.setIsCurDevice(true);
                                        } else {
                                            device.setIsCurDevice(false);
                                        }
                                    } else {
                                        device.setIsCurDevice(false);
                                    }

                                    // "producer_info" is required and is passed through
                                    // getDeviceProducer to set the brand.
                                    device.setDeviceBrand(getDeviceProducer(Obj.getString("producer_info")));
                                    deviceList.add(device);
                                }
                                // Success is forced to true once every entry is parsed, even if
                                // the ubus error code above was not OK, and an empty "info" array
                                // yields an empty list with success true.
                                response.setSuccess(true);
                                // The sort relies on RouterOtherSideDevice's natural ordering, and
                                // it runs after every entry is added so the list handed to the
                                // response is already ordered.
                                Collections.sort(deviceList);
                                response.setConnectedDeviceList(deviceList);
                            } else {
                                response.setSuccess(false);
                            }
                        }
                    }
                } catch (JSONException e) {
                    response.setSuccess(false);
                    e.printStackTrace();
                }
            } else {
                response.setSuccess(false);
            }
        }
        return response;
    }

}
