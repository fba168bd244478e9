package com.priviren.xcloud.correspondence.router;
import android.text.TextUtils;
import com.priviren.xcloud.model.bases.RouterBaseResponse;
import com.priviren.xcloud.model.bases.UbusBaseResponseHeader;
import com.priviren.xcloud.model.enumType.RouterCommonCode;
import com.priviren.xcloud.model.enumType.TransmisionCode;
import com.priviren.xcloud.model.routerubus.RouterDownloadResult;
import com.priviren.xcloud.model.routerubus.RouterDownloadTaskStatus;
import com.priviren.xcloud.model.routerubus.RouterUbusGetWiFiInfoResponse;
import com.priviren.xcloud.model.routerubus.RouterUbusSetWiFiInfoResponse;
import com.priviren.xcloud.model.routerubus.RouterUbusWiFiInfo;
import com.priviren.xcloud.model.routerubus.UnDependabilyDevice;
import com.priviren.xcloud.model.routerubus.UnDependabilyDeviceResponce;
import com.priviren.xcloud.tools.XLog;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UBusAPI {

    /**
     * One session id is shared by every request built in this class.
     */
    private static String sessionId = "00000000000000000000000000000000";


    /**
     * Queries xDownload status for the given type and splits the returned tasks into complete and
     * downloading lists. The result always comes back non-null, with failure shown through the
     * xCloud flags and messages.
     */
    public static RouterDownloadTaskStatus getDownloadTasksInfo(String type) {

        RouterDownloadTaskStatus result = new RouterDownloadTaskStatus();
        result.setxCloudSuccess(false);
        try {
            JSONObject jsonParamsObj = new JSONObject();
            jsonParamsObj.put("params", type);
            String strParams = UbusBaseHeaderHelper.getReqJsonStr(sessionId,
                    "xapi.xDownload", "status", jsonParamsObj);

            String responseResult = ExeUbus(strParams);
            Gson gson = new Gson();
            UbusBaseResponseHeader basicHeader = gson.fromJson(responseResult, UbusBaseResponseHeader.class);
            if (basicHeader.getBasicResponseHeader().isSuccess()) {
                result.setxCloudErroreCode(
                        basicHeader.getBasicResponseHeader().getErrorCode());
                // Success is set here, before the body is checked. The missing-"result" branch
                // below resets it to false, but a nonzero ubus code in result[0] leaves it true
                // and only records the code.
                result.setxCloudSuccess(true);
                JSONObject jsonObj = new JSONObject(responseResult);
                if (jsonObj.has("result")) {
                    JSONArray jsonArray = jsonObj.getJSONArray("result");
                    // The result array is positional. Index 0 holds the ubus status code, and
                    // index 1 holds the payload object, which is read only when the code maps to
                    // UBUS_STATUS_OK.
                    RouterCommonCode.UbusErrorCode errorType = RouterCommonCode.UbusErrorCode.getRouterUbusErrorTypeByValue(
                            jsonArray.getInt(0));
                    if (errorType != RouterCommonCode.UbusErrorCode.UBUS_STATUS_OK) {
                        result.setUbusErrorCode(jsonArray.getInt(0));
                    } else {
                        JSONObject jsonObj1 = jsonArray.getJSONObject(1);
                        if (jsonObj1 != null && jsonObj1.has("allInfo")) {

                            JSONArray jsonArrayItem2 = jsonObj1.getJSONArray("allInfo");
                            for (int i = 0; i < jsonArrayItem2.length(); i++) {
                                // 取出每个Task的信息
                                JSONObject jsonItem = jsonArrayItem2.getJSONObject(i);
                                int opStatus = jsonItem.getInt("status");
                                // A task with a nonzero status clears the overall success flag.
                                // The loop still goes on, so other tasks are collected, but that
                                // task is left out of both lists.
                                if (opStatus != 0) {
                                    result.setxCloudSuccess(false);
                                } else {
                                    RouterDownloadTaskStatus.TaskInfo resResult = new RouterDownloadTaskStatus.TaskInfo();

                                    resResult.setStatus(opStatus);
                                    resResult.setCurrentStatus(jsonItem.getInt("currentStatus"));
                                    resResult.setRateDownload(jsonItem.getLong("rateDownload"));
                                    resResult.setRateUpload(jsonItem.getLong("rateUpload"));
                                    resResult.setIsFinished(jsonItem.getInt("isFinished"));
                                    resResult.setTaskSize(jsonItem.getString("taskSize"));
                                    resResult.setTaskName(jsonItem.getString("taskName"));
                                    resResult.setPrecent(jsonItem.getInt("percent"));
                                    resResult.setTaskId(jsonItem.getLong("taskId"));
                                    if (jsonItem.has("type")) {
                                        resResult.setType(jsonItem.getInt("type"));
                                    }
                                    // A missing addedDate or doneDate is stored as 0 so the field
                                    // always holds a defined value. A missing "type" is simply not
                                    // set.
                                    if (jsonItem.has("addedDate")) {
                                        resResult.setAddedDate(jsonItem.getLong("addedDate"));
                                    } else {
                                        resResult.setAddedDate(0L);
                                    }
                                    if (jsonItem.has("doneDate")) {
                                        resResult.setDoneDate(jsonItem.getLong("doneDate"));
                                    } else {
                                        resResult.setDoneDate(0L);
                                    }

                                    // Only COMPLETE tasks go to the complete list. Every other
                                    // currentStatus, including unknown values, counts as
                                    // downloading.
                                    if (resResult.getCurrentStatus() == TransmisionCode.TaskState.COMPLETE) // 完成
                                    {
                                        result.getCompleteTasks().add(resResult);
                                    } else {
                                        result.getDownloadingTasks().add(resResult);
                                    }
                                }
                            }
                            XLog.d("TransmisionTest", result.toString());
                        }
                    }


                } else {
                    result.setxCloudSuccess(false);
                    result.setxCloudMsg("ubus接口返回空参数");
                }

            } else {
                result.setxCloudErroreCode(
                        basicHeader.getBasicResponseHeader().getErrorCode());
            }
        } catch (Exception ex) {
            // Any failure ends here with the exception message, including an unparsable or null
            // header and a missing required task field. One bad task entry drops the whole list
            // built so far, because the exception aborts the loop.
            result.setxCloudMsg(ex.getMessage());
        }

        return result;
    }

    /**
     * Sends a single xDownload method call and parses the status and an optional numeric task id
     * from result[1]. The result is never null, and xCloudSuccess starts out false.
     */
    private static RouterDownloadResult UbusRequest(String methondName, JSONObject paramters) {

        RouterDownloadResult result = new RouterDownloadResult();
        result.setxCloudSuccess(false);
        try {
            String strParams = UbusBaseHeaderHelper.getReqJsonStr(sessionId,
                    "xapi.xDownload", methondName, paramters);
            String responseResult = ExeUbus(strParams);
            Gson gson = new Gson();
            UbusBaseResponseHeader basicHeader = gson.fromJson(responseResult, UbusBaseResponseHeader.class);
            if (basicHeader.getBasicResponseHeader().isSuccess()) {

                result.setxCloudErroreCode(
                        basicHeader.getBasicResponseHeader().getErrorCode());
                result.setxCloudSuccess(true);
                JSONObject jsonObj = new JSONObject(responseResult);
                if (jsonObj.has("result")) {
                    JSONArray jsonArray = jsonObj.getJSONArray("result");
                    RouterCommonCode.UbusErrorCode errorType = RouterCommonCode.UbusErrorCode.getRouterUbusErrorTypeByValue(
                            jsonArray.getInt(0));
                    if (errorType != RouterCommonCode.UbusErrorCode.UBUS_STATUS_OK) {
                        result.setUbusErrorCode(jsonArray.getInt(0));
                    } else {

                        JSONObject objInfo = jsonArray.getJSONObject(1);
                        if (objInfo != null) {

                            RouterDownloadResult.RequestResult resResult = new RouterDownloadResult.RequestResult();

                            resResult.setStatus(objInfo.getInt("status"));
                            if (objInfo.has("result")) {
                                String taskId = objInfo.getString("result");
                                if (!TextUtils.isEmpty(taskId)) {
                                    // The value is read twice. getString guards the getInt call,
                                    // so an empty "result" string leaves the task id unset instead
                                    // of throwing on the number parse.
                                    resResult.setTaskId(objInfo.getInt("result"));
                                }
                            }

                            result.setResult(resResult);
                        }
                    }


                } else {
                    result.setxCloudMsg("ubus接口返回空参数");
                }
            } else {
                result.setxCloudErroreCode(
                        basicHeader.getBasicResponseHeader().getErrorCode());
            }
        } catch (Exception ex) {
            result.setxCloudMsg(ex.getMessage());
        }

        return result;
    }


    /**
     * 路由器恢复出厂设置
     */
    public static boolean routerReSetStart() {
        // Every request uses the same JSON-RPC 2.0 "call" envelope. Its params are an array of
        // exactly four entries: session id, ubus object, method and argument object.
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray.put(sessionId);
            jsonArray.put("xapi.basic");
            jsonArray.put("reset_start");

            // The argument slot must still hold an object even when the method takes no arguments.
            jsonArray.put(new JSONObject());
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

        String resultJson = ExeUbus(jsonObject.toString());
        // An empty response, a failed base header, a missing "result" entry or a nonzero status in
        // result[1] all give false. Only status 0 gives true.
        if (!TextUtils.isEmpty(resultJson)) {
            RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
            if (routerBaseResponse.isSuccess()) {
                try {
                    JSONObject object = new JSONObject(resultJson);
                    if (object.has("result")) {
                        JSONArray jsonResArray = object.getJSONArray("result");
                        // The status is read from the second result entry, which is expected to be
                        // an object.
                        JSONObject jsonPra = (JSONObject) jsonResArray.get(1);
                        if (jsonPra.has("status")) {
                            int status = jsonPra.getInt("status");
                            if (status == 0) {
                                return true;
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }


    /**
     * 路由器重启
     */
    public static boolean routerReboot() {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray.put(sessionId);
            jsonArray.put("xapi.system");
            jsonArray.put("reboot");

            jsonArray.put(new JSONObject());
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

        // Same rule as the reset call: true only when result[1].status is 0.
        String resultJson = ExeUbus(jsonObject.toString());
        if (!TextUtils.isEmpty(resultJson)) {
            RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
            if (routerBaseResponse.isSuccess()) {
                try {
                    JSONObject object = new JSONObject(resultJson);
                    if (object.has("result")) {
                        JSONArray jsonResArray = object.getJSONArray("result");
                        JSONObject jsonPra = (JSONObject) jsonResArray.get(1);
                        if (jsonPra.has("status")) {
                            int status = jsonPra.getInt("status");
                            if (status == 0) {
                                return true;
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    /**
     * 获取陌生设备列表
     */
    public static UnDependabilyDeviceResponce getDependabilyDevices() {
        UnDependabilyDeviceResponce response = new UnDependabilyDeviceResponce();

        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObj = new JSONObject();
        try {
            jsonArray.put(sessionId);
            jsonArray.put("xapi.basic");
            jsonArray.put("get_info_of_strange_device");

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

        String resultJson = ExeUbus(jsonObject.toString());
        // On an empty response no success value is set at all, so the response object keeps its
        // default.
        if (!TextUtils.isEmpty(resultJson)) {
            RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
            if (routerBaseResponse.isSuccess()) {
                try {
                    JSONObject jsonObject1 = new JSONObject(resultJson);
                    if (jsonObject1.has("result")) {
                        JSONArray ja = jsonObject1.getJSONArray("result");
                        int errorcode = ja.getInt(0);
                        RouterCommonCode.UbusErrorCode errorType = RouterCommonCode.UbusErrorCode
                                .getRouterUbusErrorTypeByValue(errorcode);
                        // The error type is always recorded when a result array is present, so
                        // callers can tell a ubus-level failure from a transport failure.
                        response.setErrorType(errorType);
                        if (errorType != RouterCommonCode.UbusErrorCode.UBUS_STATUS_OK) {
                            response.setSuccess(false);
                        } else {
                            response.setSuccess(true);
                        }

                        // The payload is parsed even when the ubus code is not OK. The device list
                        // is filled whenever an "info" array is present.
                        JSONObject jsonInfo = ja.getJSONObject(1);
                        if (jsonInfo.has("info")) {
                            List<UnDependabilyDevice> deviceLis
                                    = new ArrayList<UnDependabilyDevice>();
                            JSONArray infoArr = jsonInfo.getJSONArray("info");
                            for (int i = 0; i < infoArr.length(); i++) {
                                UnDependabilyDevice device = new UnDependabilyDevice();
                                JSONObject deviceInfo = (JSONObject) infoArr.get(i);
                                device.setId(deviceInfo.getString(
                                        "ID"));
                                device.setMac(deviceInfo.getString(
                                        "MAC"));
                                device.setIp(deviceInfo.getString(
                                        "IP"));
                                device.setNewest(deviceInfo.getString(
                                        "NEWEST"));
                                // Only the exact string "1" counts as true. Any other value gives
                                // false, and a missing key throws and lands in the catch below.
                                device.setIsDependentDevice(
                                        deviceInfo.getString("STRANGE").equals(
                                                "1") ? true : false);
                                device.setDeviceType(deviceInfo.getString(
                                        "TYPE"));
                                device.setDeviceName(deviceInfo.getString(
                                        "NAME"));
                                // KEEP_CONN_TIME must be numeric, because getLong throws on other
                                // text and the whole list is then lost.
                                device.setConnTime(deviceInfo.getLong(
                                        "KEEP_CONN_TIME"));
                                deviceLis.add(device);
                            }
                            response.setDependabilyDeviceList(deviceLis);

                        } else {
                            // A reply without "info" is treated as failure, even if the ubus code
                            // was OK.
                            response.setSuccess(false);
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
     * 允许这些mac的陌生设备接入
     */
    public static boolean addDependabilyDevices(List<String> macs) {
        boolean isSuc = false;
        // A null or empty list returns false without any request being sent.
        if (null == macs || macs.isEmpty()) {
            return isSuc;
        }

        String macStr = "";
        // The MAC addresses are joined with ';' and no trailing separator. For example, ["aa",
        // "bb", "cc"] becomes "aa;bb;cc", and a single MAC is sent as is.
        for (int i = 0; i < macs.size(); i++) {
            String mac = macs.get(i);
            macStr += mac;
            if (i < macs.size() - 1) {
                macStr += ";";
            }
        }

        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObj = new JSONObject();
        try {
            jsonArray.put(sessionId);
            jsonArray.put("xapi.basic");
            jsonArray.put("admit_strange_device");

            // The router receives the whole list as one string under "mac_list", not as a JSON
            // array.
            jsonObj.put("mac_list", macStr);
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

        String resultJson = ExeUbus(jsonObject.toString());
        if (!TextUtils.isEmpty(resultJson)) {
            RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
            if (routerBaseResponse.isSuccess()) {
                try {
                    JSONObject object = new JSONObject(resultJson);
                    if (object.has("result")) {
                        JSONArray jsonResArray = object.getJSONArray("result");
                        JSONObject jsonPra = (JSONObject) jsonResArray.get(1);
                        if (jsonPra.has("status")) {
                            int status = jsonPra.getInt("status");
                            if (status == 0) {
                                return true;
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return isSuc;
    }

    /**
     * 获取WiFi详细信息
     */
    public static RouterUbusGetWiFiInfoResponse getWifiInfo(int type) {
        RouterUbusGetWiFiInfoResponse response = new RouterUbusGetWiFiInfoResponse();

        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObj = new JSONObject();
        try {
            jsonArray.put(sessionId);
            jsonArray.put("xapi.basic");
            jsonArray.put("get_wifi_info");
            jsonObj.put("type", type);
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

        String resultJson = ExeUbus(jsonObject.toString());
        if (!TextUtils.isEmpty(resultJson)) {
            RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
            if (routerBaseResponse.isSuccess()) {
                try {
                    JSONObject jsonObject1 = new JSONObject(resultJson);
                    if (jsonObject1.has("result")) {
                        JSONArray ja = jsonObject1.getJSONArray("result");
                        RouterCommonCode.UbusErrorCode errorType = RouterCommonCode.UbusErrorCode
                                .getRouterUbusErrorTypeByValue(
                                        ja.getInt(0));
                        response.setErrorType(errorType);
                        if (errorType != RouterCommonCode.UbusErrorCode.UBUS_STATUS_OK) {
                            response.setSuccess(false);
                        } else {
                            response.setSuccess(true);
                        }

                        JSONObject jsonInfo = ja.getJSONObject(1);
                        // When "data" is absent, the wifi list is left unset while success still
                        // follows the ubus code.
                        if (jsonInfo.has("data")) {
                            List<RouterUbusWiFiInfo> wifiList
                                    = new ArrayList<RouterUbusWiFiInfo>();
                            JSONArray wifiArr = jsonInfo.getJSONArray("data");
                            for (int i = 0; i < wifiArr.length(); i++) {
                                JSONObject wifiObject = wifiArr.getJSONObject(i);
                                // All eight fields are required. A missing one throws, the catch
                                // marks the response failed, and no list is stored.
                                String wifiSsid = wifiObject.getString("ssid");
                                int wifiType = wifiObject.getInt("type");
                                String wifiEnable = wifiObject.getString(
                                        "enable");
                                String wifiEncryPtion = wifiObject.getString(
                                        "encryption");
                                String wifiKey = wifiObject.getString("key");
                                String wifiChannel = wifiObject.getString(
                                        "channel");
                                String wifiTxpower = wifiObject.getString(
                                        "txpower");
                                String wifiHideSsid = wifiObject.getString(
                                        "hidessid");
                                RouterUbusWiFiInfo wifi = new RouterUbusWiFiInfo(wifiSsid,
                                        wifiType, wifiEnable,
                                        wifiEncryPtion, wifiKey, wifiChannel, wifiTxpower,
                                        wifiHideSsid);
                                wifiList.add(wifi);
                            }
                            response.setWifiList(wifiList);
                        }
                    }

                } catch (JSONException e) {
                    response.setSuccess(false);
                    e.printStackTrace();
                }
            } else {
                response.setSuccess(false);
            }
        } else {
            // Unlike the device query, an empty response here is marked as failed explicitly.
            response.setSuccess(false);
        }

        return response;
    }

    /**
     * 编辑WiFi信息
     */
    public static RouterUbusSetWiFiInfoResponse getSetWifiInfoResponse(RouterUbusWiFiInfo wifiInfo) {
        RouterUbusSetWiFiInfoResponse response = new RouterUbusSetWiFiInfoResponse();

        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObj = new JSONObject();
        try {
            jsonArray.put(sessionId);
            jsonArray.put("xapi.basic");
            jsonArray.put("set_wifi");
            // Every field of wifiInfo is sent as is, so the caller must fill all of them. A null
            // from a getter removes that key from the JSON object.
            jsonObj.put("type", wifiInfo.getWifiType());
            jsonObj.put("enable", wifiInfo.getWifiEnable());
            jsonObj.put("ssid", wifiInfo.getWifiSsid());
            jsonObj.put("encryption", wifiInfo.getWifiEncryPtion());
            jsonObj.put("key", wifiInfo.getWifiKey());
            jsonObj.put("channel", wifiInfo.getWifiChannel());
            jsonObj.put("txpower", wifiInfo.getWifiTxpower());
            jsonObj.put("hidessid", wifiInfo.getWifiHideSsid());
            // This flag is always sent as the string "0", independent of wifiInfo.
            jsonObj.put("base64", "0");
            jsonArray.put(jsonObj);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("jsonrpc", "2.0");
            jsonObject.put("id", 1);
            jsonObject.put("method", "call");
            jsonObject.put("params", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String resultJson = ExeUbus(jsonObject.toString());
        if (!TextUtils.isEmpty(resultJson)) {
            RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
            if (routerBaseResponse.isSuccess()) {
                try {
                    JSONObject jsonObject1 = new JSONObject(resultJson);
                    if (jsonObject1.has("result")) {
                        JSONArray ja = jsonObject1.getJSONArray("result");
                        int errorcode = ja.getInt(0);
                        RouterCommonCode.UbusErrorCode errorType = RouterCommonCode.UbusErrorCode
                                .getRouterUbusErrorTypeByValue(
                                        errorcode);
                        response.setErrorType(errorType);
                        // Success reflects only the ubus code. The detailed outcome of the set
                        // operation is carried separately by the status type read below.
                        if (errorType != RouterCommonCode.UbusErrorCode.UBUS_STATUS_OK) {
                            response.setSuccess(false);
                        } else {
                            response.setSuccess(true);
                        }

                        JSONObject jsonInfo = ja.getJSONObject(1);
                        // When "status" is absent, the status type stays unset even though success
                        // may be true.
                        if (jsonInfo.has("status")) {
                            int statusType = jsonInfo.getInt("status");
                            // 18、19 按 17 处理
                            if (statusType == 18 || statusType == 19) {
                                statusType = 17;
                            }
                            RouterUbusSetWiFiInfoResponse.StatusErrorType curType = RouterUbusSetWiFiInfoResponse
                                    .StatusErrorType.getStatusErrorTypeByValue(statusType);
                            response.setStatusType(curType);
                        }
                    }

                } catch (JSONException e) {
                    response.setSuccess(false);
                    e.printStackTrace();
                }
            } else {
                response.setSuccess(false);

            }
        } else {
            response.setSuccess(false);
        }

        return response;
    }

}
