package com.priviren.xcloud.correspondence.router;

import android.content.Context;
import android.text.TextUtils;

import com.priviren.xcloud.correspondence.DTConnection;
import com.priviren.xcloud.correspondence.HttpClientManager;
import com.priviren.xcloud.interfaces.CheckInitListener;
import com.priviren.xcloud.model.bases.RouterBaseResponse;
import com.priviren.xcloud.model.enumType.RouterCommonCode;
import com.priviren.xcloud.model.routerubus.RouterFwDownLoadResponse;
import com.priviren.xcloud.model.routerubus.RouterFwUpGradeResponse;
import com.priviren.xcloud.model.routerubus.RouterUbusAutoUpGradeResponse;
import com.priviren.xcloud.model.routerubus.RouterUbusGetLanIpResponse;
import com.priviren.xcloud.model.routerubus.RouterUbusGetVersionResponse;
import com.priviren.xcloud.tools.StringUtils;
import com.priviren.xcloud.tools.XLog;
import com.squareup.okhttp.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * UBUS接口的网络请求管理
 * 检查路由器是否初始化
 */
public class UBusAPI {

    private static String sessionId = "00000000000000000000000000000000";
    private static DTConnection dtConnection = DTConnection.getInstance();
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * 通过远程连接发送Ubus命令并返回结果
     */
    private static String ExeUbus(String strCmd) {
        // The elapsed time covers only the remote round trip and is logged together with the raw
        // request and response, so slow router replies show up in the debug log.
        Long lBegin = System.currentTimeMillis();
        // The command is encoded with the platform default charset and the reply is decoded the
        // same way. On Android this is UTF-8, which matches the JSON content type declared above.
        byte[] bytes = strCmd.getBytes();
        // Sends the command through the shared remote connection rather than HTTP. Every method
        // that calls ExeUbus works without a LAN URL.
        byte[] resultBytes = dtConnection.ExcuteUbusCmdRemote(bytes);
        String result = new String(resultBytes);
        Long lEnd = System.currentTimeMillis();
        Long lSpendTime = lEnd - lBegin;
        XLog.d("UBUSAPI", "Time:" + lSpendTime + "\nRequest:" + strCmd + "\nResponse" + result);
        return result;
    }


    /**
     * 获取路由器Ip
     */
    public static RouterUbusGetLanIpResponse getRouterXcloudUbusLanIp(String sessionId) {
        // When the reply is empty, this object is returned untouched. Its success flag and error
        // type keep whatever defaults the response class sets.
        RouterUbusGetLanIpResponse response = new RouterUbusGetLanIpResponse();
        JSONObject requestJsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            // The ubus "call" parameters must be in this order: session, object name, method name,
            // argument object. Swapping them makes the router reject the call.
            jsonArray.put(sessionId);
            jsonArray.put("xapi.basic");
            jsonArray.put("get_lan_ip");
            jsonArray.put(new JSONObject());

            requestJsonObject.put("jsonrpc", "2.0");
            requestJsonObject.put("id", 1);
            requestJsonObject.put("method", "call");
            requestJsonObject.put("params", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String resultJson = ExeUbus(requestJsonObject.toString());
        if (!TextUtils.isEmpty(resultJson)) {
            RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
            if (routerBaseResponse.isSuccess()) {
                try {
                    JSONObject jsonObject = new JSONObject(resultJson);
                    if (jsonObject.has("result")) {
                        JSONArray ja = jsonObject.getJSONArray("result");
                        int errorcode = 0;
                        // Element 0 of "result" is the ubus status code and element 1 is the
                        // payload object. Every parser in this class relies on this layout.
                        errorcode = ja.getInt(0);
                        RouterCommonCode.UbusErrorCode errorType = RouterCommonCode.UbusErrorCode.getRouterUbusErrorTypeByValue(errorcode);
                        response.setErrorType(errorType);
                        // Here success is decided by comparing against the enum constant. The
                        // other methods compare the raw code with 0 instead.
                        if (errorType == RouterCommonCode.UbusErrorCode.UBUS_STATUS_OK) {
                            response.setSuccess(true);
                        } else {
                            response.setSuccess(false);
                        }
                        // This throws if the router returned only a status code with no payload.
                        // The catch below then clears the success flag, even if it was just set to
                        // true.
                        JSONObject jsonInfo = ja.getJSONObject(1);
                        if (jsonInfo.has("ipaddr")) {
                            String ipaddr = jsonInfo.getString("ipaddr");
                            response.setIpaddr(ipaddr);
                        }
                        if (jsonInfo.has("netmask")) {
                            String netmask = jsonInfo.getString("netmask");
                            response.setNetmask(netmask);
                        }
                        if (jsonInfo.has("macaddr")) {
                            String macaddr = jsonInfo.getString("macaddr");
                            response.setMacaddr(macaddr);
                        }

                    }

                } catch (Exception e) {
                    response.setSuccess(false);
                    e.printStackTrace();
                }

            } else {
                response.setSuccess(false);
            }
        }

        // Fields missing from the payload stay unset, so callers should check each value and not
        // only isSuccess.
        return response;
    }


    /**
     * Results are reported only through the listener. If the body is neither "error" nor "result",
     * if "status" is missing, or if any exception occurs, no callback fires at all.
     */
    public static void checkIsInitSetting(Context context, final CheckInitListener listener) {
        try {

            // Unlike the ExeUbus methods, this goes over HTTP to the URL built from the context
            // and uses the static session field.
            String body = HttpClientManager.postSyncWithJson(StringUtils.getUbusUrl(context), getRequestParams("get_guide_status"));
            JSONObject jsonObject = new JSONObject(body);
            // An "error" field wins even if a "result" is also present.
            if (jsonObject.has("error"))    // 有error字段则回调检查出错
                listener.initError();
            else if (jsonObject.has("result")) {
                // The cast throws if element 1 is not an object. The exception is swallowed below,
                // so no callback is made.
                JSONObject jsonPra = (JSONObject) jsonObject.getJSONArray(
                        "result").get(1);
                if (jsonPra.has("status")) {

                    // Only status 1 counts as initialized. Any other number, including 0, is
                    // reported as uninitialized.
                    if (jsonPra.getInt("status") == 1)
                        listener.initialized();
                    else
                        listener.uninitialized();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a JSON-RPC "call" body for a method on the xapi.basic object, with an empty argument
     * object. The session always comes from the static field, never from a caller.
     */
    private static String getRequestParams(String requestParams) {

        JSONObject requestJsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray.put(sessionId);
            jsonArray.put("xapi.basic");
            jsonArray.put(requestParams);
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
        return requestJsonObject.toString();
    }


    /**
     * 获取路由器的版本
     */
    public static RouterUbusGetVersionResponse getRouterVersion(Context context) {
        RouterUbusGetVersionResponse response = new RouterUbusGetVersionResponse();

        // This overload talks HTTP to the URL from the context. The String overload below goes
        // through the remote connection instead.
        String url = StringUtils.getUbusUrl(context);
        try {
            String body = HttpClientManager.postSyncWithJson(url, getRequestParams("get_version"));
            JSONObject jsonObject = new JSONObject(body);
            // With no "result" key, neither flag is set and the response keeps its defaults.
            if (jsonObject.has("result")) {
                JSONArray jsonResult = jsonObject.getJSONArray("result");
                int errorCode = jsonResult.getInt(0);
                RouterCommonCode.UbusErrorCode errorType = RouterCommonCode.UbusErrorCode.getRouterUbusErrorTypeByValue(errorCode);
                response.setErrorType(errorType);
                // The ubus code and the payload "status" are separate. A call can succeed at the
                // ubus level while the version lookup itself reports failure.
                if (errorCode == 0) {
                    response.setSuccess(true);
                } else {
                    response.setSuccess(false);
                }
                JSONObject jsonPra = (JSONObject) jsonResult.get(1);
                if (jsonPra.has("status")) {
                    // Payload status 0 means the version was read. Only then are the distrib
                    // fields copied, each one only if present.
                    if (jsonPra.getInt("status") == 0) {
                        response.setIsGetVersionSuccess(true);
                        if (jsonPra.has("distrib_id"))
                            response.setDistrib_id((String) jsonPra.getString("distrib_id"));
                        if (jsonPra.has("distrib_release"))
                            response.setDistrib_release((String) jsonPra.getString("distrib_release"));
                        if (jsonPra.has("distrib_codename"))
                            response.setDistrib_condename((String) jsonPra.getString("distrib_codename"));
                        if (jsonPra.has("distrib_platform"))
                            response.setDistrib_platform((String) jsonPra.getString("distrib_platform"));

                    } else {
                        response.setIsGetVersionSuccess(false);
                    }

                }
            }


        } catch (Exception e) {
            response.setSuccess(false);
            response.setIsGetVersionSuccess(false);
            e.printStackTrace();
        }


        return response;
    }

    /**
     * Builds the same get_version request as the Context overload, but with a fixed session
     * literal instead of the static field.
     */
    public static RouterUbusGetVersionResponse getRouterVersion(String ip) {
        RouterUbusGetVersionResponse response = new RouterUbusGetVersionResponse();
        JSONObject requestJsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray.put("00000000000000000000000000000000");
            jsonArray.put("xapi.basic");
            jsonArray.put("get_version");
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

        String resultJson = UBusAPI.ExeUbus(requestJsonObject.toString());
        // Here an empty reply explicitly clears both flags, while getRouterXcloudUbusLanIp leaves
        // them at their defaults.
        if (!TextUtils.isEmpty(resultJson)) {
            RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
            if (routerBaseResponse.isSuccess()) {
                try {
                    JSONObject jsonObject = new JSONObject(resultJson);
                    if (jsonObject.has("result")) {
                        JSONArray ja = jsonObject.getJSONArray("result");
                        int errorcode = 0;
                        errorcode = ja.getInt(0);
                        RouterCommonCode.UbusErrorCode errorType = RouterCommonCode.UbusErrorCode.getRouterUbusErrorTypeByValue(errorcode);
                        response.setErrorType(errorType);
                        if (errorcode == 0) {
                            response.setSuccess(true);
                        } else {
                            response.setSuccess(false);
                        }
                        // A ClassCastException here is not a JSONException, so it is not caught by
                        // the handler below and reaches the caller.
                        JSONObject jsonPra = (JSONObject) ja.get(1);
                        if (jsonPra.has("status")) {
                            if (jsonPra.getInt("status") == 0) {
                                response.setIsGetVersionSuccess(true);
                                if (jsonPra.has("distrib_id"))
                                    response.setDistrib_id((String) jsonPra.getString("distrib_id"));
                                if (jsonPra.has("distrib_release"))
                                    response.setDistrib_release((String) jsonPra.getString("distrib_release"));
                                if (jsonPra.has("distrib_codename"))
                                    response.setDistrib_condename((String) jsonPra.getString("distrib_codename"));
                                if (jsonPra.has("distrib_platform"))
                                    response.setDistrib_platform((String) jsonPra.getString("distrib_platform"));

                            } else {
                                response.setIsGetVersionSuccess(false);
                            }
                        }
                    }
                } catch (JSONException e) {
                    response.setSuccess(false);
                    response.setIsGetVersionSuccess(false);
                    e.printStackTrace();
                }
            } else {
                response.setSuccess(false);
            }
        } else {
            response.setSuccess(false);
            response.setIsGetVersionSuccess(false);
        }
        return response;
    }


    /**
     * 根据当前的路由器的版本，获取新的固件版本信息
     */
    public static RouterUbusAutoUpGradeResponse getRouterAutoUpGradeInfo(String sessionId, String ip) {
        RouterUbusAutoUpGradeResponse response = new RouterUbusAutoUpGradeResponse();
        JSONObject requestJsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray.put(sessionId);
            // This method is on xapi.adv, while the download and upgrade calls below use
            // xapi.basic.
            jsonArray.put("xapi.adv");
            jsonArray.put("auto_upgrade_info");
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
            if (routerBaseResponse.isSuccess()) {
                try {
                    JSONObject jsonObject = new JSONObject(resultJson);
                    if (jsonObject.has("result")) {
                        JSONArray ja = jsonObject.getJSONArray("result");
                        int errorcode = 0;
                        errorcode = ja.getInt(0);
                        RouterCommonCode.UbusErrorCode errorType = RouterCommonCode.UbusErrorCode.getRouterUbusErrorTypeByValue(errorcode);
                        response.setErrorType(errorType);
                        if (errorcode == 0) {
                            response.setSuccess(true);
                        } else {
                            response.setSuccess(false);
                        }
                        JSONObject jsonPra = (JSONObject) ja.get(1);
                        if (jsonPra.has("status")) {
                            // Payload status 0 means upgrade info is available. Only then are the
                            // firmware fields copied, and each one only if present.
                            if (jsonPra.getInt("status") == 0) {
                                response.setIsAutoUpGradeSuccess(true);
                                if (jsonPra.has("distrib_condename"))
                                    response.setDistrib_condename((String) jsonPra.getString("distrib_condename"));
                                if (jsonPra.has("distrib_log"))
                                    response.setDistrib_log((String) jsonPra.getString("distrib_log"));
                                if (jsonPra.has("distrib_id"))
                                    response.setDistrib_id((String) jsonPra.getString("distrib_id"));
                                if (jsonPra.has("distrib_platform"))
                                    response.setDistrib_platform((String) jsonPra.getString("distrib_platform"));
                                // The size is read as an int. A value that cannot be read as an
                                // int raises a JSONException, which clears both flags in the
                                // catch.
                                if (jsonPra.has("distrib_size"))
                                    response.setDistrib_size((int) jsonPra.getInt("distrib_size"));
                                if (jsonPra.has("distrib_release"))
                                    response.setDistrib_release((String) jsonPra.getString("distrib_release"));
                                if (jsonPra.has("distrib_md5"))
                                    response.setDistrib_md5((String) jsonPra.getString("distrib_md5"));
                                if (jsonPra.has("upgrade"))
                                    response.setUpgrade((int) jsonPra.getInt("upgrade"));
                                // Both "upgrade" and "exist" are stored as raw integers without
                                // any mapping.
                                if (jsonPra.has("exist"))
                                    response.setExist(jsonPra.getInt("exist"));

                            } else {
                                response.setIsAutoUpGradeSuccess(false);
                            }
                        }

                    }

                } catch (JSONException e) {
                    response.setIsAutoUpGradeSuccess(false);
                    response.setSuccess(false);
                    e.printStackTrace();
                }

            } else {
                response.setSuccess(false);
            }

        } else {
            // An empty reply clears both the ubus success flag and the upgrade-info flag.
            response.setSuccess(false);
            response.setIsAutoUpGradeSuccess(false);
        }
        return response;
    }

    /**
     * 根据当前路由器的信息，下载固件
     */
    public static RouterFwDownLoadResponse getRouterFwAutoDownLoad(String sessionId, String ip) {
        RouterFwDownLoadResponse response = new RouterFwDownLoadResponse();
        JSONObject requestJsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray.put(sessionId);
            jsonArray.put("xapi.basic");
            jsonArray.put("auto_upgrade_download");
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
            if (routerBaseResponse.isSuccess()) {
                try {
                    JSONObject jsonObject = new JSONObject(resultJson);
                    if (jsonObject.has("result")) {
                        JSONArray ja = jsonObject.getJSONArray("result");
                        int errorcode = 0;
                        errorcode = ja.getInt(0);
                        RouterCommonCode.UbusErrorCode errorType = RouterCommonCode.UbusErrorCode.getRouterUbusErrorTypeByValue(errorcode);
                        response.setErrorType(errorType);
                        if (errorcode == 0) {
                            response.setSuccess(true);
                        } else {
                            response.setSuccess(false);
                        }
                        // A payload that is not an object throws a ClassCastException, which the
                        // JSONException handler does not catch.
                        JSONObject jsonPra = (JSONObject) ja.get(1);
                        if (jsonPra.has("status")) {
                            // The raw status is mapped to a download error type for the caller.
                            // Only 0 counts as a successful download, and a missing status counts
                            // as failure.
                            int errorValue = jsonPra.getInt("status");
                            RouterFwDownLoadResponse.AutoDownLoadErrorType type = RouterFwDownLoadResponse.AutoDownLoadErrorType.getTypeByValue(errorValue);
                            response.setStatus(type);
                            if (errorValue == 0) {
                                response.setIsFwDownLoadSuccess(true);
                            } else {
                                response.setIsFwDownLoadSuccess(false);
                            }
                        } else {
                            response.setIsFwDownLoadSuccess(false);
                        }
                    }
                } catch (JSONException e) {
                    response.setSuccess(false);
                    response.setIsFwDownLoadSuccess(false);
                    // This method stores the parse error message on the response instead of
                    // printing the stack trace, so callers can show it.
                    response.setErrorMsg(e.getMessage());
                }

            } else {
                response.setSuccess(false);
            }

        }

        // On an empty reply neither flag is set here, so the response keeps its class defaults.
        return response;
    }

    /**
     * 路由器执行升级操作，下载固件。
     */
    public static RouterFwUpGradeResponse routerFwDownLoadAndUpGrade(String sessionId, String ip) {
        RouterFwUpGradeResponse response = new RouterFwUpGradeResponse();
        JSONObject requestJsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray.put(sessionId);
            jsonArray.put("xapi.basic");
            // Triggers the firmware action on the router. Its outcome is reported only through the
            // payload status below.
            jsonArray.put("auto_upgrade_action");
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
            if (routerBaseResponse.isSuccess()) {
                try {
                    JSONObject jsonObject = new JSONObject(resultJson);
                    if (jsonObject.has("result")) {
                        JSONArray ja = jsonObject.getJSONArray("result");
                        int errorcode = 0;
                        errorcode = ja.getInt(0);
                        RouterCommonCode.UbusErrorCode errorType = RouterCommonCode.UbusErrorCode.getRouterUbusErrorTypeByValue(errorcode);
                        response.setErrorType(errorType);
                        if (errorcode == 0) {
                            response.setSuccess(true);
                        } else {
                            response.setSuccess(false);
                        }
                        JSONObject jsonPra = (JSONObject) ja.get(1);
                        if (jsonPra.has("status")) {
                            // The status is mapped to an upgrade error type. Only 0 means the
                            // download-and-upgrade step was accepted, and a missing status counts
                            // as failure.
                            int errorValue = jsonPra.getInt("status");
                            RouterFwUpGradeResponse.UpGradeErrorType type = RouterFwUpGradeResponse.UpGradeErrorType.getTypeByValue(errorValue);
                            response.setStatus(type);
                            if (errorValue == 0) {
                                response.setIsDLAndUGSuccess(true);
                            } else {
                                response.setIsDLAndUGSuccess(false);
                            }
                        } else {
                            response.setIsDLAndUGSuccess(false);
                        }

                    }

                } catch (JSONException e) {
                    response.setSuccess(false);
                    response.setIsDLAndUGSuccess(false);
                    e.printStackTrace();
                }

            } else {
                response.setSuccess(false);
            }
        }
        // As with the download call, an empty reply returns the response without touching its
        // flags.
        return response;
    }

}
