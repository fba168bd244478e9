package com.priviren.xcloud.correspondence.router;

import android.text.TextUtils;
import com.priviren.xcloud.model.bases.BasicResponseHeader;
import com.priviren.xcloud.model.bases.RouterBaseResponse;
import com.priviren.xcloud.model.bases.UbusBaseResponseHeader;
import com.priviren.xcloud.model.enumType.RouterCommonCode;
import com.priviren.xcloud.model.routerubus.CDNSpeedLimitInfoModel;
import com.priviren.xcloud.model.routerubus.CDNSpeedLimitSetResultModel;
import com.priviren.xcloud.model.routerubus.MiningPluginRunStateModel;
import com.priviren.xcloud.model.routerubus.PluginStatusResponse;
import com.priviren.xcloud.model.routerubus.RouterBaseInfoModel;
import com.priviren.xcloud.model.routerubus.RouterTorrentFileListResponse;
import com.priviren.xcloud.model.routerubus.RouterUbusRefreshUSBResponse;
import com.priviren.xcloud.model.routerubus.UsbPerformanceScoreResponse;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UBusAPI {
    /**
     * Every request in this class sends this value as the first element of the ubus "call" params.
     * No method here ever reassigns it, so all calls go out with the same session.
     */
    private static String sessionId = "00000000000000000000000000000000";

    public static boolean routerSetPassword(String pwd) {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObj = new JSONObject();
        try {
            // The params array is positional: session, ubus object, method, argument object. It
            // must stay in that order for the "call" method. A failed put is only logged, and the
            // request is still sent.
            jsonArray.put(sessionId);
            jsonArray.put("xapi.system");
            jsonArray.put("password_set");
            jsonObj.put("user", "root");
            jsonObj.put("password", pwd);
            jsonArray.put(jsonObj);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("jsonrpc", "2.0");
            jsonObject.put("id", 1);
            jsonObject.put("method", "call");
            jsonObject.put("params", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The result is true only if the transport header reports success and the body has a
        // "result" key. The ubus code inside "result" is not checked, so a non-zero code still
        // returns true.
        String resultJson = ExeUbus(jsonObject.toString());
        if (!TextUtils.isEmpty(resultJson)) {
            RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
            if (routerBaseResponse.isSuccess()) {
                try {
                    JSONObject resp = new JSONObject(resultJson);
                    if (resp.has("result")) {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    public static PluginStatusResponse queryPluginUpdateState(String pluginId) {

        PluginStatusResponse pluginStatusResponse = new PluginStatusResponse();
        pluginStatusResponse.setSuccess(false);
        if (TextUtils.isEmpty(pluginId)) {
            pluginStatusResponse.setErrorMsg("参数不能为空");
        } else {
            JSONObject jsonParamsObj = new JSONObject();
            try {
                jsonParamsObj.put("type", pluginId);
                String methondName = "install_status";
                String strParams = UbusBaseHeaderHelper.getReqJsonStr(sessionId, "xipk", methondName, jsonParamsObj);
                String responseResult = ExeUbus(strParams);
                Gson gson = new Gson();
                // Gson parses only the header part of the reply. The same string is parsed again
                // with org.json to reach the positional "result" array.
                UbusBaseResponseHeader basicHeader = gson.fromJson(responseResult, UbusBaseResponseHeader.class);
                pluginStatusResponse.setSuccess(basicHeader.getBasicResponseHeader().isSuccess());
                pluginStatusResponse.setErrorMsg(basicHeader.getBasicResponseHeader().getErrorMsg());
                pluginStatusResponse.setErrorCode(basicHeader.getBasicResponseHeader().getErrorCode());
                if (pluginStatusResponse.isSuccess()) {
                    JSONObject jsonObject = new JSONObject(responseResult);
                    if (jsonObject.has("result")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        // The router answers with "result" as an array whose element 0 is the ubus
                        // status code and element 1 is the payload object. The code is mapped to
                        // the enum first, so any value other than UBUS_STATUS_OK fails the call
                        // and keeps the raw number as the error code.
                        RouterCommonCode.UbusErrorCode errorType = RouterCommonCode.UbusErrorCode.getRouterUbusErrorTypeByValue(jsonArray.getInt(0));
                        if (errorType != RouterCommonCode.UbusErrorCode.UBUS_STATUS_OK) {
                            pluginStatusResponse.setSuccess(false);
                            pluginStatusResponse.setErrorCode(jsonArray.getInt(0));
                        } else {
                            JSONObject objInfo = jsonArray.getJSONObject(1);
                            if (objInfo != null) {
                                pluginStatusResponse.setSuccess(true);
                                pluginStatusResponse.setStatus(objInfo.getInt("status"));
                                // "err_msg" is read only when the plugin status is non-zero. If
                                // status is 0 and err_msg is absent, no JSONException is thrown.
                                if(pluginStatusResponse.getStatus() != 0){
                                    pluginStatusResponse.setErr_msg(objInfo.getString("err_msg"));
                                }
                                // getJSONObject throws rather than returning null when
                                // "install_status" is missing. The exception lands in the catch
                                // below, which overwrites errorMsg, but success stays true because
                                // it was set just above.
                                JSONObject statusObj = objInfo.getJSONObject("install_status");
                                if (statusObj != null) {
                                    PluginStatusResponse.Install_Status statusResponse = new PluginStatusResponse.Install_Status();
                                    statusResponse.setId(statusObj.getString("id"));
                                    statusResponse.setStatus(statusObj.getInt("status"));
                                    pluginStatusResponse.setInstall_status(statusResponse);
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                pluginStatusResponse.setErrorMsg(e.getMessage());
            }
        }
        return pluginStatusResponse;
    }

    /**
     * 获取当前下载plugin支持下载的文件展示
     *
     * @param path 查询的路径
     */
    public static RouterTorrentFileListResponse getTorrentList(String path) {
        RouterTorrentFileListResponse torrentFileListResponse = new RouterTorrentFileListResponse();
        torrentFileListResponse.setSuccess(false);
        try {
            JSONObject jsonParamsObj = new JSONObject();
            // The path is sent under the key "params", not "path", inside the argument object.
            jsonParamsObj.put("params", path);
            String strParams = UbusBaseHeaderHelper.getReqJsonStr(sessionId, "xapi.xDownload", "get_file_list", jsonParamsObj);
            String responseResult = ExeUbus(strParams);
            Gson gson = new Gson();
            UbusBaseResponseHeader basicHeader = gson.fromJson(responseResult, UbusBaseResponseHeader.class);
            torrentFileListResponse.setSuccess(basicHeader.getBasicResponseHeader().isSuccess());
            torrentFileListResponse.setErrorMsg(basicHeader.getBasicResponseHeader().getErrorMsg());
            torrentFileListResponse.setErrorCode(basicHeader.getBasicResponseHeader().getErrorCode());
            if (torrentFileListResponse.isSuccess()) {
                JSONObject jsonObject = new JSONObject(responseResult);
                if (jsonObject.has("result")) {
                    JSONArray resultArr = jsonObject.getJSONArray("result");
                    // bUbusOK records whether the ubus code was 0, but parsing goes on either way.
                    // getJSONObject(1) still runs when the code is non-zero, and if element 1 is
                    // missing the exception is swallowed below. Any names added before that point
                    // stay in the response.
                    torrentFileListResponse.setbUbusOK(resultArr.getInt(0) == 0);
                    JSONObject fileinfoObj = resultArr.getJSONObject(1);
                    if (fileinfoObj.has("file_info")) {
                        JSONArray jsonArray = fileinfoObj.getJSONArray("file_info");
                        String strPath;
                        // Each file_info entry holds one "path" and an optional "file_list". Every
                        // name in that list is paired with the entry's path, so a path with three
                        // files adds three pairs.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject filelist = jsonArray.getJSONObject(i);
                            strPath = filelist.getString("path");
                            if (filelist.has("file_list")) {
                                JSONArray fileNameArray = filelist.getJSONArray("file_list");
                                for (int j = 0; j < fileNameArray.length(); j++) {
                                    JSONObject filename = fileNameArray.getJSONObject(j);
                                    String strName = filename.getString("name");
                                    torrentFileListResponse.addPathAndName(strPath, strName);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return torrentFileListResponse;
    }

    /**
     * 获取存储设备的IO性能评分
     *
     * @param path 路径
     */
    public static UsbPerformanceScoreResponse getUsbPerformanceScore(String path) throws Exception {
        UsbPerformanceScoreResponse response = new UsbPerformanceScoreResponse();

        JSONObject jsonParamsObj = new JSONObject();
        jsonParamsObj.put("path", path);
        String methondName = "get_usb_speed_wr";
        String strParams = UbusBaseHeaderHelper.getReqJsonStr(sessionId, "xapi.basic", methondName, jsonParamsObj);
        String responseResult = ExeUbus(strParams);
        Gson gson = new Gson();
        UbusBaseResponseHeader basicHeader = gson.fromJson(responseResult, UbusBaseResponseHeader.class);
        if (basicHeader.getBasicResponseHeader().isSuccess()) {
            JSONObject jsonObject = new JSONObject(responseResult);
            if (jsonObject.has("result")) {
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                int errorCode = jsonArray.getInt(0);
                if (errorCode == 0) {
                    JSONObject jsonResult = jsonArray.getJSONObject(1);
                    if (jsonResult != null && jsonResult.has("usb_speed_wr")) {
                        // The speed arrives as a string and is parsed with Float.valueOf. For
                        // example, "12.5" gives 12.5f.
                        response.setSpeed(Float.valueOf(jsonResult.getString("usb_speed_wr")));
                    }
                } else {
                    // The transport error code and the ubus error code are stored in separate
                    // fields. At most one of them is set on each path.
                    response.setUbusErrorCode(errorCode);
                }
            }
        } else {
            response.setErrorCode(basicHeader.getBasicResponseHeader().getErrorCode());
        }

        return response;
    }

    public static RouterUbusRefreshUSBResponse refreshUSB() {
        RouterUbusRefreshUSBResponse response = new RouterUbusRefreshUSBResponse();

        JSONObject requestJsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        try {
            jsonArray.put(sessionId);
            jsonArray.put("xapi.basic");
            jsonArray.put("refresh_usb_info");
            // refresh_usb_info takes no arguments, but an empty object must still fill the fourth
            // params slot.
            jsonArray.put(new JSONObject());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            requestJsonObject.put("jsonrpc", "2.0");
            requestJsonObject.put("id", 1);
            requestJsonObject.put("method", "call");
            requestJsonObject.put("params", jsonArray);
        } catch (JSONException je) {
            je.printStackTrace();
        }
        String resultJson = ExeUbus(requestJsonObject.toString());
        if (!TextUtils.isEmpty(resultJson)) {
            RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
            if (routerBaseResponse.isSuccess()) {
                try {
                    JSONObject jsonObject;
                    jsonObject = new JSONObject(resultJson);

                    if (jsonObject.has("result")) {
                        JSONArray ja = jsonObject.getJSONArray("result");
                        int errorcode = ja.getInt(0);
                        RouterCommonCode.UbusErrorCode errorType = RouterCommonCode.UbusErrorCode.getRouterUbusErrorTypeByValue(errorcode);
                        // errorType is recorded before the success check, so callers can read the
                        // mapped ubus code even when the call failed.
                        response.setErrorType(errorType);
                        if (errorcode == 0) {
                            response.setSuccess(true);
                        } else {
                            response.setSuccess(false);
                        }
                        // The cast assumes element 1 is an object. A missing element or a
                        // non-object value leads to an exception, and a non-JSON type is not
                        // caught here.
                        JSONObject jsonPra = (JSONObject) ja.get(1);
                        if (jsonPra.has("status")) {
                            // A refresh counts as successful only when status is 0. If "status" is
                            // absent, isRefreshSuccess keeps its default.
                            if (jsonPra.getInt("status") == 0) {
                                response.setIsRefreshSuccess(true);
                            } else {
                                response.setIsRefreshSuccess(false);
                            }
                        }
                    }
                } catch (JSONException e) {
                    response.setSuccess(false);
                    response.setIsRefreshSuccess(false);
                    e.printStackTrace();
                }

            } else {
                response.setSuccess(false);
            }
        } else {
            response.setSuccess(false);
            response.setIsRefreshSuccess(false);
        }
        return response;
    }

    /**
     * 开启或关闭共享寻星
     *
     * @param enable true 开启 false 关闭
     * @param type   类型
     * @return 是否设置成功
     */
    public static boolean setMiningPluginSwitch(boolean enable, int type) throws Exception {
        boolean isSuccess = false;
        try {
            JSONObject jsonParamsObj = new JSONObject();
            // The router expects the switch and type as strings, "1" for on and "0" for off. The
            // type is sent as its decimal text, so 3 becomes "3".
            jsonParamsObj.put("switch", enable ? "1" : "0");
            jsonParamsObj.put("type", type + "");
            String requestJson = UbusBaseHeaderHelper.getReqJsonStr(sessionId, "xapi.basic", "set_cdn_switch", jsonParamsObj);
            String responseJson = ExeUbus(requestJson);
            RouterBaseResponse routerBaseResponse = parseBaseResponse(responseJson);
            if (routerBaseResponse.isSuccess()) {
                JSONObject jsonObject = new JSONObject(responseJson);
                if (jsonObject.has("result")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    int errorCode = jsonArray.getInt(0);
                    if (errorCode == 0) {
                        JSONObject resultObj = jsonArray.getJSONObject(1);
                        if (resultObj != null) {
                            if (resultObj.has("status")) {
                                // Here status is compared as a string, unlike other methods that
                                // read it with getInt. A numeric 0 from the router still matches,
                                // because org.json getString converts numbers to text.
                                isSuccess = resultObj.getString("status").equals("0");
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    public static MiningPluginRunStateModel getMiningPluginSwitch() {
        MiningPluginRunStateModel resultModel = new MiningPluginRunStateModel();
        JSONObject jsonParamsObj = new JSONObject();
        try {
            String requestJson = UbusBaseHeaderHelper.getReqJsonStr(sessionId, "xapi.basic", "get_cdn_status", jsonParamsObj);
            String responseJson = ExeUbus(requestJson);
            RouterBaseResponse routerBaseResponse = parseBaseResponse(responseJson);
            if (routerBaseResponse.isSuccess()) {
                JSONObject jsonObject = new JSONObject(responseJson);
                if (jsonObject.has("result")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    int errorcode = jsonArray.getInt(0);
                    resultModel.setUbusErrorcode(errorcode);
                    //0表示ubus错误码成功
                    if (errorcode == 0) {
                        JSONObject resultObj = jsonArray.getJSONObject(1);
                        if (resultObj != null) {
                            // The switch is on only when the value is exactly "1". Any other value
                            // reads as off.
                            resultModel.setPluginSwitch("1".equals(resultObj.getString("switch")));
                            resultModel.setStatus(resultObj.getInt("status"));
                            if (resultObj.has("type")) {
                                resultModel.setType(resultObj.getInt("type"));
                            }
                        }
                    }
                }
            }
            // The header is built from the base parse even when the ubus code is non-zero, so
            // callers see transport success apart from ubus success. A JSON failure earlier skips
            // this step, and the model then has no header.
            BasicResponseHeader header = new BasicResponseHeader();
            header.setSuccess(routerBaseResponse.isSuccess());
            header.setErrorCode(routerBaseResponse.getResponseType().getValue());
            header.setErrorMsg(routerBaseResponse.getErrorMsg());
            resultModel.setBasicResponseHeader(header);
        } catch (JSONException e) {
            e.printStackTrace();
            resultModel.setExceptionMsg("getMiningSwitch", e.getMessage());
        }
        return resultModel;
    }

    public static RouterBaseInfoModel getRouterBaseInfo() {
        RouterBaseInfoModel resultModel = new RouterBaseInfoModel();
        JSONObject jsonParamsObj = new JSONObject();
        try {
            String requestJson = UbusBaseHeaderHelper.getReqJsonStr(sessionId, "xapi.basic", "get_lan_mac", jsonParamsObj);

            String responseJson = ExeUbus(requestJson);
            Gson gson = new Gson();
            UbusBaseResponseHeader basicHeader = gson.fromJson(responseJson, UbusBaseResponseHeader.class);
            // The header is stored before it is checked, so failed calls still carry the router's
            // error code and message.
            resultModel.setBasicResponseHeader(basicHeader.getBasicResponseHeader());
            if (resultModel.getBasicResponseHeader().isSuccess()) {
                JSONObject jsonObject = new JSONObject(responseJson);
                if (jsonObject.has("result")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    int errorcode = jsonArray.getInt(0);
                    resultModel.setUbusErrorcode(errorcode);
                    //0表示ubus错误码成功
                    if (errorcode == 0) {
                        JSONObject resultObj = jsonArray.getJSONObject(1);
                        if (resultObj != null) {
                            // macaddr, sn and status are required, and a missing one throws and
                            // sets the exception message. uuid is optional.
                            resultModel.setMacaddr(resultObj.getString("macaddr"));
                            resultModel.setSn(resultObj.getString("sn"));
                            resultModel.setStatus(resultObj.getInt("status"));
                            if (resultObj.has("uuid")) {
                                resultModel.setUuid(resultObj.getString("uuid"));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultModel.setExceptionMsg("getRouterBaseInfo", e.getMessage());
        }
        return resultModel;
    }

    /**
     * 设置限速
     *
     * @param upload_speed 上传限速
     */
    public static CDNSpeedLimitSetResultModel setCDNSpeed(int upload_speed, int download_speed, boolean upload_open, boolean download_open) {
        CDNSpeedLimitSetResultModel baseModel = new CDNSpeedLimitSetResultModel();
        try {
            JSONObject jsonParamsObj = new JSONObject();
            // A negative speed leaves out both the value and its switch. This lets callers change
            // only upload or only download in one call; passing -1 for download, for example,
            // sends only "up" and "up_switch".
            if (upload_speed >= 0) {
                jsonParamsObj.put("up", upload_speed);
                jsonParamsObj.put("up_switch", upload_open ? 1 : 0);
            }
            if (download_speed >= 0) {
                jsonParamsObj.put("down_switch", download_open ? 1 : 0);
                jsonParamsObj.put("down", download_speed);
            }

            String requestJson = UbusBaseHeaderHelper.getReqJsonStr(sessionId, "xapi.basic", "set_cdn_speed", jsonParamsObj);
            String responseJson = ExeUbus(requestJson);
            Gson gson = new Gson();
            UbusBaseResponseHeader basicHeader = gson.fromJson(responseJson, UbusBaseResponseHeader.class);
            baseModel.setBasicResponseHeader(basicHeader.getBasicResponseHeader());
            if (basicHeader.getBasicResponseHeader().isSuccess()) {
                JSONObject jsonObject = new JSONObject(responseJson);
                if (jsonObject.has("result")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    int errorcode = jsonArray.getInt(0);
                    baseModel.setUbusErrorcode(errorcode);
                    if (errorcode == 0) {
                        JSONObject resultObj = jsonArray.getJSONObject(1);
                        if (resultObj != null) {
                            // The status stored here is the router's "curl_error_code" field, not
                            // a field named status.
                            baseModel.setStatus(resultObj.getInt("curl_error_code"));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Unlike other setters, this catch does not log. It only records the message on the
            // model.
            baseModel.setExceptionMsg("setCDNSpeed", e.getMessage());
        }
        return baseModel;
    }

    public static CDNSpeedLimitInfoModel getCDNLimitSpeed() {
        CDNSpeedLimitInfoModel resultModel = new CDNSpeedLimitInfoModel();
        try {
            JSONObject jsonParamsObj = new JSONObject();
            String requestJson = UbusBaseHeaderHelper.getReqJsonStr(sessionId, "xapi.basic", "get_cdn_speed_limit", jsonParamsObj);
            String responseJson = ExeUbus(requestJson);
            Gson gson = new Gson();
            UbusBaseResponseHeader basicHeader = gson.fromJson(responseJson, UbusBaseResponseHeader.class);
            resultModel.setBasicResponseHeader(basicHeader.getBasicResponseHeader());
            if (basicHeader.getBasicResponseHeader().isSuccess()) {
                JSONObject jsonObject = new JSONObject(responseJson);
                if (jsonObject.has("result")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    int errorcode = jsonArray.getInt(0);
                    resultModel.setUbusErrorcode(errorcode);
                    //0表示ubus错误码成功
                    if (errorcode == 0) {
                        JSONObject resultObj = jsonArray.getJSONObject(1);
                        if (resultObj != null) {
                            resultModel.setUploadSpeed(resultObj.getInt("up"));
                            // The switches are ints on the wire, and only 1 means open. Any other
                            // value reads as closed.
                            resultModel.setUploadOpen(resultObj.getInt("up_switch") == 1);
                            resultModel.setDownloadSpeed(resultObj.getInt("down"));
                            resultModel.setDownloadOpen(resultObj.getInt("down_switch") == 1);
                            // All six fields are required together. If one is missing, the
                            // exception is recorded after the fields before it have already been
                            // set.
                            resultModel.setVersion(resultObj.getString("version"));
                            resultModel.setStatus(resultObj.getInt("status"));
                        }
                    }
                }
            }
        } catch (Exception e) {
            resultModel.setExceptionMsg("getCDNLimitSpeed", e.getMessage());
        }
        return resultModel;
    }

    public static boolean setSmartqosSwitch(int enable) {

        JSONObject jsonParamsObj = new JSONObject();
        try {
            // enable is passed through as an int with no range check.
            jsonParamsObj.put("enable", enable);
            String requestJson = UbusBaseHeaderHelper.getReqJsonStr(sessionId, "xapi.adv", "smartqos_enable", jsonParamsObj);
            String responseJson = ExeUbus(requestJson);
            RouterBaseResponse routerBaseResponse = parseBaseResponse(responseJson);
            if (routerBaseResponse.isSuccess()) {
                JSONObject jsonObject = new JSONObject(responseJson);
                if (jsonObject.has("result")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    int errorCode = jsonArray.getInt(0);
                    if (errorCode == 0) {
                        JSONObject resultObj = jsonArray.getJSONObject(1);
                        if (resultObj != null) {
                            // True only when the transport succeeds, the ubus code is 0 and the
                            // payload status is 0. Every other path falls through to false.
                            return resultObj.getInt("status") == 0;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
