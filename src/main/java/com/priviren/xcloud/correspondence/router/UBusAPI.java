/*
 * Builds JSON-RPC 2.0 "call" requests whose params array is always ordered session, ubus object,
 * method name and argument object, and sends them to the router. Most calls go through ExeUbus and
 * the shared DTConnection remote channel, while checkIsInitSetting, getRouterVersion(Context) and
 * getAllPluginLst use HTTP through HttpClientManager instead. Replies are read as a top-level
 * BasicResponseHeader for transport success plus a "result" array whose element 0 is the ubus
 * error code and whose element 1 is an object with a method-specific "status" and data fields.
 * Each public method turns that reply into its own model, reading the header either with
 * parseBaseResponse or with Gson into UbusBaseResponseHeader. So success may depend on up to three
 * layers: header, ubus code and status. Shared state is static: the fixed session value used when
 * no session argument is given, and the connection instance. No call order between methods is
 * enforced here.
 */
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
import com.priviren.xcloud.model.routerubus.RouterGetMaxSpeedAndSpeedResponse;
import com.priviren.xcloud.model.routerubus.RouterOtherSideDeviceListResponse;
import com.priviren.xcloud.model.routerubus.RouterUbusAutoUpGradestate;
import com.priviren.xcloud.model.routerubus.RouterUbusStopDownLoadFwResponse;
import com.priviren.xcloud.model.xcloud.RouterOtherSideDevice;
import com.priviren.xcloud.tools.SystemUtil;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import com.priviren.xcloud.model.routerubus.BlackByMacFilterResponse;
import com.priviren.xcloud.model.routerubus.GetMaxPatitionResponse;
import com.priviren.xcloud.model.routerubus.RouterOffLineDeviceListResponse;
import com.priviren.xcloud.model.routerubus.RouterTFCardResponse;
import com.priviren.xcloud.model.routerubus.TFCard;
import com.priviren.xcloud.interfaces.HttpCallback;
import com.priviren.xcloud.model.bases.UbusBaseResponseHeader;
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
import com.priviren.xcloud.model.routerubus.RouterDownloadTaskStatus;
import com.priviren.xcloud.model.routerubus.RouterUbusGetWiFiInfoResponse;
import com.priviren.xcloud.model.routerubus.RouterUbusSetWiFiInfoResponse;
import com.priviren.xcloud.model.routerubus.RouterUbusWiFiInfo;
import com.priviren.xcloud.model.routerubus.UnDependabilyDevice;
import com.priviren.xcloud.model.routerubus.UnDependabilyDeviceResponce;
import com.priviren.xcloud.model.bases.BasicResponseHeader;
import com.priviren.xcloud.model.routerubus.CDNSpeedLimitInfoModel;
import com.priviren.xcloud.model.routerubus.CDNSpeedLimitSetResultModel;
import com.priviren.xcloud.model.routerubus.MiningPluginRunStateModel;
import com.priviren.xcloud.model.routerubus.PluginStatusResponse;
import com.priviren.xcloud.model.routerubus.RouterBaseInfoModel;
import com.priviren.xcloud.model.routerubus.RouterTorrentFileListResponse;
import com.priviren.xcloud.model.routerubus.RouterUbusRefreshUSBResponse;
import com.priviren.xcloud.model.routerubus.UsbPerformanceScoreResponse;
import com.priviren.xcloud.model.routerubus.CDNSetStorageInfoResponse;
import com.priviren.xcloud.model.routerubus.CDNStorageInfoResponse;
import com.priviren.xcloud.model.routerubus.PortalInfoRespones;
import com.priviren.xcloud.model.routerubus.QuickBirdTryInfoResponse;
import com.priviren.xcloud.model.routerubus.QuickBirdUserInfoResponse;
import com.priviren.xcloud.model.routerubus.SmartQosDeviceModel;
import com.priviren.xcloud.model.routerubus.SmartQosDeviceResponse;
import com.priviren.xcloud.model.routerubus.SpeedTestResponse;
import com.priviren.xcloud.model.routerubus.DeleteOfflineDeviceResponse;
import com.priviren.xcloud.model.routerubus.NetPhotoInfo;
import com.priviren.xcloud.model.routerubus.PhotoBackupResponse;
import com.priviren.xcloud.model.routerubus.PhotoBackupedPicResponse;
import com.priviren.xcloud.model.routerubus.PhotoMtdInforResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * UBUS接口的网络请求管理
 * 检查路由器是否初始化
 * Wraps JSON-RPC calls to the router's UBus interface: offline devices, device nicknames,
 * TF/USB storage status and partitions, and filtering devices by MAC address.
 * Router calls that read or change smart QoS, speed test, CDN storage, portal and
 * QuickBird state over the ubus interface.
 * 路由协议的请求封装类
 * 通过ubus协议，调用路由封装的xcloud_ubus。
 */
public class UBusAPI {

    /**
     * Session token placed first in the params array by getRequestParams and by every method that
     * takes no session argument. Methods that declare a sessionId parameter shadow this field and
     * send the caller's value instead. The field is never reassigned in this class, so every
     * request that reads it carries the same value.
     */
    private static String sessionId = "00000000000000000000000000000000";
    /**
     * Connection object fetched from DTConnection.getInstance once, when the class is loaded.
     * ExeUbus sends every remote ubus command through this one reference, so all methods that use
     * ExeUbus go through the same object.
     */
    private static DTConnection dtConnection = DTConnection.getInstance();
    /**
     * Public constant for the UTF-8 JSON media type, in the form OkHttp expects for request
     * bodies.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * 通过远程连接发送Ubus命令并返回结果
     */
    private static String ExeUbus(String strCmd) {
        Long lBegin = System.currentTimeMillis();
        // The request is encoded and the reply decoded with the platform default charset, so both
        // texts must survive a round trip through it; on Android that default is UTF-8.
        byte[] bytes = strCmd.getBytes();
        // The call returns the reply bytes directly, so the calling thread waits for the whole
        // round trip. Every method in this class that does not use HttpClientManager passes
        // through this point, which is why they all block and should not run on the main thread.
        byte[] resultBytes = dtConnection.ExcuteUbusCmdRemote(bytes);
        String result = new String(resultBytes);
        Long lEnd = System.currentTimeMillis();
        Long lSpendTime = lEnd - lBegin;
        // Logs elapsed milliseconds together with the full request and reply text. For example, a
        // call that starts at 1000 ms and finishes at 1250 ms is logged with Time:250.
        XLog.d("UBUSAPI", "Time:" + lSpendTime + "\nRequest:" + strCmd + "\nResponse" + result);
        return result;
    }


    /**
     * 获取路由器Ip
     */
    public static RouterUbusGetLanIpResponse getRouterXcloudUbusLanIp(String sessionId) {
        // If the reply comes back empty the model is returned as created, so its success flag
        // keeps the model's default value.
        RouterUbusGetLanIpResponse response = new RouterUbusGetLanIpResponse();
        JSONObject requestJsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            // The params array order is fixed: session, ubus object, method name, argument object.
            // This method asks xapi.basic for get_lan_ip with an empty argument object, using the
            // sessionId parameter rather than the static field.
            jsonArray.put(sessionId);
            jsonArray.put("xapi.basic");
            jsonArray.put("get_lan_ip");
            jsonArray.put(new JSONObject());

            // Envelope keys are the JSON-RPC 2.0 version, a constant id of 1 and the generic
            // method name call; the real ubus target lives inside params.
            requestJsonObject.put("jsonrpc", "2.0");
            requestJsonObject.put("id", 1);
            requestJsonObject.put("method", "call");
            requestJsonObject.put("params", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String resultJson = ExeUbus(requestJsonObject.toString());
        if (!TextUtils.isEmpty(resultJson)) {
            // First gate is the transport header. Only when parseBaseResponse reports success is
            // the ubus result read; otherwise the response is marked failed without looking at
            // result.
            RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
            if (routerBaseResponse.isSuccess()) {
                try {
                    JSONObject jsonObject = new JSONObject(resultJson);
                    if (jsonObject.has("result")) {
                        JSONArray ja = jsonObject.getJSONArray("result");
                        int errorcode = 0;
                        // Element 0 of result is the ubus error code. It is mapped to the
                        // UbusErrorCode enum, stored on the model, and alone decides the success
                        // flag; element 1 carries the data.
                        errorcode = ja.getInt(0);
                        RouterCommonCode.UbusErrorCode errorType = RouterCommonCode.UbusErrorCode.getRouterUbusErrorTypeByValue(errorcode);
                        response.setErrorType(errorType);
                        if (errorType == RouterCommonCode.UbusErrorCode.UBUS_STATUS_OK) {
                            response.setSuccess(true);
                        } else {
                            response.setSuccess(false);
                        }
                        // The address fields are copied even when the ubus code is not OK, so a
                        // caller should read isSuccess before trusting them. Each of ipaddr,
                        // netmask and macaddr is optional and stays unset when absent.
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
                    // Lands here when result[1] is missing or not an object, or when a field is
                    // not text. Success is cleared, but an errorType or fields already copied stay
                    // on the model.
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
     * Results are reported only through the listener. If the body is neither "error" nor "result",
     * or if "status" is missing, no callback fires at all. Any exception is reported as initError.
     */
    public static void checkIsInitSetting(Context context, final CheckInitListener listener) {
        try {

            // Goes over HTTP to the ubus URL that StringUtils derives from the context, not over
            // the remote channel, and waits for the body. The request is built by
            // getRequestParams, so it uses the static session value and xapi.basic
            // get_guide_status.
            String body = HttpClientManager.postSyncWithJson(StringUtils.getUbusUrl(context), getRequestParams("get_guide_status"));
            JSONObject jsonObject = new JSONObject(body);
            if (jsonObject.has("error"))    // 有error字段则回调检查出错
                listener.initError();
            else if (jsonObject.has("result")) {
                // The cast throws if element 1 is not an object. The exception is caught below
                // and reported through initError.
                JSONObject jsonPra = (JSONObject) jsonObject.getJSONArray(
                        "result").get(1);
                if (jsonPra.has("status")) {

                    // Only status 1 counts as initialized; 0 or any other number is reported as
                    // uninitialized.
                    if (jsonPra.getInt("status") == 1)
                        listener.initialized();
                    else
                        listener.uninitialized();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Network failure, a body that is not JSON and a badly shaped result all end here, so
            // initError alone does not tell these cases apart.
            listener.initError();
        }
    }

    /**
     * Builds the envelope {jsonrpc 2.0, id 1, method call, params [session, xapi.basic, name, {}]}
     * with the static session value. Only xapi.basic methods that take no arguments can be
     * requested this way; for name get_version the params array becomes [session, xapi.basic,
     * get_version, {}].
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
        // Returns the envelope as compact JSON text, ready to be posted as the request body.
        return requestJsonObject.toString();
    }


    /**
     * 获取路由器的版本
     */
    public static RouterUbusGetVersionResponse getRouterVersion(Context context) {
        RouterUbusGetVersionResponse response = new RouterUbusGetVersionResponse();

        // Like checkIsInitSetting this variant goes over HTTP rather than ExeUbus, and it never
        // consults a BasicResponseHeader; it reads result straight from the body.
        String url = StringUtils.getUbusUrl(context);
        try {
            String body = HttpClientManager.postSyncWithJson(url, getRequestParams("get_version"));
            JSONObject jsonObject = new JSONObject(body);
            if (jsonObject.has("result")) {
                JSONArray jsonResult = jsonObject.getJSONArray("result");
                // Overall success follows the ubus code alone, while the version flag below
                // follows the router's status separately, so success can be true while
                // isGetVersionSuccess is false.
                int errorCode = jsonResult.getInt(0);
                RouterCommonCode.UbusErrorCode errorType = RouterCommonCode.UbusErrorCode.getRouterUbusErrorTypeByValue(errorCode);
                response.setErrorType(errorType);
                if (errorCode == 0) {
                    response.setSuccess(true);
                } else {
                    response.setSuccess(false);
                }
                // A cast rather than getJSONObject: a non-object element throws
                // ClassCastException, which the catch for Exception below turns into both flags
                // being false.
                JSONObject jsonPra = (JSONObject) jsonResult.get(1);
                if (jsonPra.has("status")) {
                    // status 0 means the router supplied version data. Each distrib field is
                    // copied only if present, so a missing key leaves the model's default for that
                    // field.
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
            // Any failure, whether network or parsing, clears both flags, but an errorType stored
            // before the failure stays on the model.
            response.setSuccess(false);
            response.setIsGetVersionSuccess(false);
            e.printStackTrace();
        }


        return response;
    }

    /**
     * Same decoding as the context variant, but the request is sent through ExeUbus over the
     * remote channel and gated first by the BasicResponseHeader. The session value is written as a
     * literal here rather than read from the field.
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
        if (!TextUtils.isEmpty(resultJson)) {
            // When the header reports failure only success is cleared, and isGetVersionSuccess
            // keeps its default; the empty-reply branch below clears both flags.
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
                        // Unlike the context variant, only JSONException is handled in this
                        // method, so a non-object at index 1 raises ClassCastException to the
                        // caller.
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
            // An empty reply from the remote channel is treated as a failed version read on both
            // flags.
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
            // Sends xapi.adv auto_upgrade_info with no arguments. The sessionId parameter shadows
            // the static field, so the caller's session is what reaches the router.
            jsonArray.put(sessionId);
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
                        // Same two-level outcome as the version calls: the ubus code sets success,
                        // and status 0 sets isAutoUpGradeSuccess and allows the firmware details
                        // to be copied.
                        if (errorcode == 0) {
                            response.setSuccess(true);
                        } else {
                            response.setSuccess(false);
                        }
                        JSONObject jsonPra = (JSONObject) ja.get(1);
                        if (jsonPra.has("status")) {
                            // Details are read only on status 0. distrib_size, upgrade and exist
                            // are read as integers, so a value that is not numeric throws
                            // JSONException and clears both flags.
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
                                if (jsonPra.has("distrib_size"))
                                    response.setDistrib_size((int) jsonPra.getInt("distrib_size"));
                                if (jsonPra.has("distrib_release"))
                                    response.setDistrib_release((String) jsonPra.getString("distrib_release"));
                                if (jsonPra.has("distrib_md5"))
                                    response.setDistrib_md5((String) jsonPra.getString("distrib_md5"));
                                if (jsonPra.has("upgrade"))
                                    response.setUpgrade((int) jsonPra.getInt("upgrade"));
                                if (jsonPra.has("exist"))
                                    response.setExist(jsonPra.getInt("exist"));

                            } else {
                                response.setIsAutoUpGradeSuccess(false);
                            }
                        }

                    }

                } catch (JSONException e) {
                    // Fields copied before the failure remain, so after an error the model may
                    // still hold some distrib values.
                    response.setIsAutoUpGradeSuccess(false);
                    response.setSuccess(false);
                    e.printStackTrace();
                }

            } else {
                response.setSuccess(false);
            }

        } else {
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
            // Sends xapi.basic auto_upgrade_download with an empty argument object; the reply is
            // decoded only for the ubus code and a status.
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
                        JSONObject jsonPra = (JSONObject) ja.get(1);
                        if (jsonPra.has("status")) {
                            // The raw status is mapped to AutoDownLoadErrorType so callers can
                            // read the reason, while the boolean flag is true only for 0. For
                            // example, status 2 gives flag false and the type looked up for 2.
                            int errorValue = jsonPra.getInt("status");
                            RouterFwDownLoadResponse.AutoDownLoadErrorType type = RouterFwDownLoadResponse.AutoDownLoadErrorType.getTypeByValue(errorValue);
                            response.setStatus(type);
                            if (errorValue == 0) {
                                response.setIsFwDownLoadSuccess(true);
                            } else {
                                response.setIsFwDownLoadSuccess(false);
                            }
                        } else {
                            // A reply without status counts as a failed download request even when
                            // the ubus code was OK.
                            response.setIsFwDownLoadSuccess(false);
                        }
                    }
                } catch (JSONException e) {
                    response.setSuccess(false);
                    response.setIsFwDownLoadSuccess(false);
                    // This catch keeps the parse message in errorMsg, so callers can show why the
                    // reply could not be read.
                    response.setErrorMsg(e.getMessage());
                }

            } else {
                response.setSuccess(false);
            }

        }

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
            // Sends xapi.basic auto_upgrade_action. Decoding mirrors the download call but maps
            // status to UpGradeErrorType and sets the isDLAndUGSuccess flag.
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
                            int errorValue = jsonPra.getInt("status");
                            RouterFwUpGradeResponse.UpGradeErrorType type = RouterFwUpGradeResponse.UpGradeErrorType.getTypeByValue(errorValue);
                            // The mapped type is stored before the flag so callers can inspect the
                            // reason even when the flag ends up false.
                            response.setStatus(type);
                            if (errorValue == 0) {
                                response.setIsDLAndUGSuccess(true);
                            } else {
                                response.setIsDLAndUGSuccess(false);
                            }
                        } else {
                            // A reply without status is reported as not accepted, whatever the
                            // ubus code said.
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
        return response;
    }



    /**
     * Decodes exactly like routerFwDownLoadAndUpGrade but sends xapi.adv
     * distribute_firmware_upgrade, so both results can be read the same way by callers.
     */
    public static RouterFwUpGradeResponse routerFwDownLoadAndUpGradeForecast(String sessionId) {

        RouterFwUpGradeResponse response = new RouterFwUpGradeResponse();

        JSONObject requestJsonObject = new JSONObject();

        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray.put(sessionId);
            jsonArray.put("xapi.adv");
            jsonArray.put("distribute_firmware_upgrade");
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

                        // The ubus error code (first element of "result") decides overall
                        // success here; the "status" value decides the download-and-upgrade flag
                        // below.
                        if (errorcode == 0) {
                            response.setSuccess(true);
                        } else {
                            response.setSuccess(false);
                        }

                        JSONObject jsonPra = (JSONObject) ja.get(1);
                        if (jsonPra.has("status")) {
                            int errorValue = jsonPra.getInt("status");

                            RouterFwUpGradeResponse.UpGradeErrorType type = RouterFwUpGradeResponse.UpGradeErrorType.getTypeByValue(errorValue);
                            response.setStatus(type);

                            // Only status 0 means the download-and-upgrade step was accepted.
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
                // On header failure only success is cleared; isDLAndUGSuccess keeps the model
                // default, while a parse error clears both explicitly.
                response.setSuccess(false);
            }
        }

        return response;
    }

    public static RouterUbusAutoUpGradestate getRouterFwAutoUpgrageState(String sessionId, String ip) {
        RouterUbusAutoUpGradestate response = new RouterUbusAutoUpGradestate();

        JSONObject requestJsonObject = new JSONObject();

        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray.put(sessionId);
            jsonArray.put("xapi.basic");
            // Sends xapi.basic auto_upgrade_stat. Each call returns a fresh snapshot; nothing from
            // earlier calls is kept in this class.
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

                            // download_progress is read as text and is required whenever status is
                            // present. If it is missing, JSONException jumps to the catch with
                            // errorType, success and the mapped status already filled in.
                            response.setDownload_progress(jsonPra.getString("download_progress"));

                            // Statuses 0, 1 and 3 all count as a successful state read; 2 and
                            // every other value, for example 4, set the flag false. The exact
                            // value remains available through the mapped status type.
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

    public static RouterUbusStopDownLoadFwResponse stopRouterFwDownLoad(String sessionId, String ip) {
        RouterUbusStopDownLoadFwResponse response = new RouterUbusStopDownLoadFwResponse();

        JSONObject requestJsonObject = new JSONObject();

        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray.put(sessionId);
            jsonArray.put("xapi.basic");
            // Sends xapi.basic auto_upgrade_stop with an empty argument object. Only status 0
            // marks the stop as done, and the raw status is mapped to StopDownLoadErrorType.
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
     * First gate used by most calls here. Success is true only when the reply has a top-level
     * BasicResponseHeader whose Success is a JSON true. A missing header leaves success false with
     * no response type, and text that is not JSON is handled by the catch.
     */
    public static RouterBaseResponse parseBaseResponse(String json) {
        RouterBaseResponse routerBaseResponse = new RouterBaseResponse();
        routerBaseResponse.setSuccess(false);
        try {

            JSONObject jsonObject = new JSONObject(json);

            if (jsonObject.has("BasicResponseHeader")) {
                JSONObject headerJsonObject = (JSONObject) jsonObject.get("BasicResponseHeader");
                // A cast, not getBoolean: a Success sent as the string true throws
                // ClassCastException, falls to the catch and leaves success false.
                boolean isSuccess = (Boolean) headerJsonObject.get("Success");
                if (isSuccess) {
                    routerBaseResponse.setSuccess(true);
                    routerBaseResponse.setResponseType(RouterCommonCode.RouterStateCode.SUCCESS);
                } else {
                    // On failure ErrorCode must be an integer. It is mapped through
                    // RouterStateCode so callers can tell transport errors apart; if the key is
                    // missing the exception leaves responseType unset.
                    int errorCode = (Integer) headerJsonObject.get("ErrorCode");
                    routerBaseResponse.setResponseType(RouterCommonCode.RouterStateCode.getTypeByValue(errorCode));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return routerBaseResponse;
    }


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
            // Asks xapi.basic for get_max_rate. The envelope keys are put in a different order
            // than elsewhere, which does not change the meaning of the JSON.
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

                        // A non-OK ubus code clears success, but there is no matching true branch
                        // here: success becomes true only through status 0 below, so a reply
                        // without status leaves the model default.
                        if (errorType != RouterCommonCode.UbusErrorCode.UBUS_STATUS_OK) {
                            response.setSuccess(false);
                        }

                        JSONObject jsonInfo = (JSONObject) ja.getJSONObject(1);
                        if (jsonInfo.has("status")) {

                            int status = jsonInfo.getInt("status");
                            // With status 0 all four rates are required longs: current down and up
                            // rates and the historical maxima. A missing one throws, and the catch
                            // clears success while rates read before it stay set.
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


    public static RouterOtherSideDeviceListResponse GetConnectedDeviceList(Context context, String sessionId) {

        RouterOtherSideDeviceListResponse response = new RouterOtherSideDeviceListResponse();

        JSONObject requestJsonObject = new JSONObject();

        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray.put(sessionId);
            jsonArray.put("xapi.basic");
            // Requests xapi.basic get_device_info with an empty argument object. The context is
            // used only to read this phone's MAC so that its own entry can be marked.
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

                        // Parsing is entered when status is absent or info is present. Traced:
                        // {info:[...]} parses the list; {} enters and fails on the missing info;
                        // {status:0} alone skips parsing, so success stays as the ubus code set
                        // it.
                        if (!info.has("status") || info.has("info")) {
                            if (info.has("info")) {
                                JSONArray jaInfo = info.getJSONArray("info");
                                for (int i = 0; i < jaInfo.length(); i++) {

                                    RouterOtherSideDevice device = new RouterOtherSideDevice();

                                    JSONObject Obj = jaInfo.getJSONObject(i);

                                    // connect_type decides the band: lan is wired, rai0 is 5 GHz,
                                    // and any other value, including an unexpected one, falls back
                                    // to 2.4 GHz.
                                    String connect_type = Obj.getString("connect_type");
                                    RouterOtherSideDevice.FrequencyType frequency;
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

                                    // device_name, downstream, ip, mac, max_speed, min_speed,
                                    // newmac, time, upstream and producer_info are all required. A
                                    // missing key aborts the whole list through the catch, not
                                    // just the one device; only device_nickname is optional.
                                    String deviceName = Obj.getString("device_name");
                                    device.setDeviceName(deviceName);

                                    if (Obj.has("device_nickname")) {
                                        device.setDeviceNickName(Obj.getString("device_nickname"));
                                    }

                                    // downstream and upstream are stored as the current rates.
                                    // Negative values pass through in this method, while the
                                    // offline list clamps downstream to 0.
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
                                    // The phone's MAC is fetched in the separator style of the
                                    // router's entry, colon if the entry has one, otherwise dash,
                                    // so the case-insensitive compare below can match. For example
                                    // AA-BB-CC-00-11-22 matches aa-bb-cc-00-11-22.
                                    if (deviceMac.contains(":")) {
                                        curDeviceMac = SystemUtil.getDeviceMac(":", context);
                                    } else {
                                        curDeviceMac = SystemUtil.getDeviceMac("-", context);
                                    }

                                    XLog.d("获取本手机的mac: " + curDeviceMac);

                                    // An empty phone MAC marks no device as current; otherwise
                                    // only an exact match ignoring case sets the flag.
                                    if (!TextUtils.isEmpty(curDeviceMac)) {
                                        if (curDeviceMac.equalsIgnoreCase(deviceMac)) {
                                            device.setIsCurDevice(true);
                                        } else {
                                            device.setIsCurDevice(false);
                                        }
                                    } else {
                                        device.setIsCurDevice(false);
                                    }

                                    // producer_info is reduced to a brand code by
                                    // getDeviceProducer; text with no known vendor gives -1.
                                    device.setDeviceBrand(getDeviceProducer(Obj.getString("producer_info")));
                                    deviceList.add(device);
                                }
                                // Success here is set by having parsed info, independent of the
                                // ubus code check above.
                                response.setSuccess(true);
                                // Sorting uses the natural ordering of RouterOtherSideDevice, so
                                // the final order comes from its compareTo rather than from the
                                // order the router sent.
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



    public static RouterOffLineDeviceListResponse getOffLineDeviceList(Context context) {
        RouterOffLineDeviceListResponse response=new RouterOffLineDeviceListResponse();
        JSONObject paramsObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONObject requestJsonObject = new JSONObject();
        try {
            jsonArray.put(sessionId);
            jsonArray.put("xapi.basic");
            // Uses the static session value and xapi.basic get_offline_device_info with an empty
            // argument object.
            jsonArray.put("get_offline_device_info");
            jsonArray.put(paramsObject);
        }catch (Exception e){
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
        String resultJson=ExeUbus(requestJsonObject.toString());
        if(!TextUtils.isEmpty(resultJson)){
            RouterBaseResponse routerBaseResponse=parseBaseResponse(resultJson);
            if(routerBaseResponse.isSuccess()){
                try {
                    JSONObject jsonObject =new JSONObject(resultJson);
                    if(jsonObject.has("result")){
                        JSONArray ja=jsonObject.getJSONArray("result");
                        int errorcode = ja.getInt(0);
                        RouterCommonCode.UbusErrorCode errorType=RouterCommonCode.UbusErrorCode.getRouterUbusErrorTypeByValue(errorcode);
                        response.setErrorType(errorType);
                        if(errorType== RouterCommonCode.UbusErrorCode.UBUS_STATUS_OK){
                            response.setSuccess(true);
                        }else{
                            response.setSuccess(false);
                        }

                        List<RouterOtherSideDevice> deviceList =new ArrayList<>();
                        JSONObject info=ja.getJSONObject(1);
                        // There is no status check in this method: info present parses the list,
                        // info absent leaves success as the ubus code set it.
                        if(info.has("info")){
                            JSONArray jaInfo=info.getJSONArray("info");
                            for(int i=0;i<jaInfo.length();i++){
                                RouterOtherSideDevice device=new RouterOtherSideDevice();
                                JSONObject Obj=jaInfo.getJSONObject(i);
                                //connectType 连接方式,无线rai0表示5G无线，有线lan表示有线，默认2.4G
                                String connect_type=Obj.getString("connect_type");
                                RouterOtherSideDevice.FrequencyType frequency;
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
                                if (Obj.has("device_nickname")){
                                    device.setDeviceNickName(Obj.getString("device_nickname"));
                                }

                                long totalDownloadFlow=Obj.getLong("downstream");
                                // Negative downstream is clamped to 0, for example -5 becomes 0;
                                // upstream is stored as received.
                                if (totalDownloadFlow<0){
                                    totalDownloadFlow = 0;
                                }
                                device.setCurDownloadRate(totalDownloadFlow);
                                String deviceIp=Obj.getString("ip");
                                device.setIp(deviceIp);
                                String deviceMac=Obj.getString("mac");
                                device.setMac(deviceMac);
                                long deviceMaxDownloadSpeed=Obj.getLong("max_speed");
                                device.setMaxDownRate(deviceMaxDownloadSpeed);
                                long deviceMinDownloadSpeed=Obj.getLong("min_speed");
                                device.setMinDownRate(deviceMinDownloadSpeed);
                                long connectedTime=Obj.getLong("time");
                                device.setConnectedTime(connectedTime);
                                long totalUploadFlow=Obj.getLong("upstream");
                                device.setCurUploadRate(totalUploadFlow);

                                // The same MAC matching as the connected list is used, so a phone
                                // that is now offline can still be flagged as the current device.
                                String curDeviceMac = "";
                                if(deviceMac.contains(":")){
                                    curDeviceMac = SystemUtil.getDeviceMac(":", context);
                                } else {
                                    curDeviceMac = SystemUtil.getDeviceMac("-", context);
                                }
                                if(!TextUtils.isEmpty(curDeviceMac)){
                                    if(curDeviceMac.equalsIgnoreCase(deviceMac)){
                                        device.setIsCurDevice(true);
                                    } else {
                                        device.setIsCurDevice(false);
                                    }
                                }else{
                                    device.setIsCurDevice(false);
                                }

                                device.setDeviceBrand(getDeviceProducer(Obj.getString("producer_info")));
                                // Every offline entry gets isNewMac 2 rather than a value from the
                                // reply; newmac is not read for offline devices.
                                device.setIsNewMac(2);
                                deviceList.add(device);
                            }
                            response.setSuccess(true);
                            Collections.sort(deviceList);
                            // The list is sorted by the natural ordering of RouterOtherSideDevice
                            // and stored only after every entry parsed, so a failure mid-loop
                            // leaves the offline list unset.
                            response.setOffLineDeviceList(deviceList);
                        }
                    }
                } catch (JSONException e){
                    response.setSuccess(false);
                    e.printStackTrace();
                }
            }else{
                response.setSuccess(false);
            }
        }
        return response;
    }

    /**
     * Returns the router's status for xapi.sys set_device_nickname, or -1 when the reply is empty,
     * lacks result or fails to parse. Neither the BasicResponseHeader nor the ubus code is
     * checked, so the number comes straight from result[1].
     */
    public static int SetDeviceNickName(String nickName,String Mac){
        JSONObject jsonParaObject=new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONObject requestJsonObject = new JSONObject();
        try {
            jsonParaObject.put("nickname",nickName);
            jsonParaObject.put("mac", Mac);
            jsonArray.put("00000000000000000000000000000000");
            jsonArray.put("xapi.sys");
            jsonArray.put("set_device_nickname");
            jsonArray.put(jsonParaObject);
            requestJsonObject.put("jsonrpc", "2.0");
            requestJsonObject.put("id", 1);
            requestJsonObject.put("method", "call");
            requestJsonObject.put("params", jsonArray);
        }catch(Exception e){
            e.printStackTrace();
        }
        String resultJson=ExeUbus(requestJsonObject.toString());
        if(!TextUtils.isEmpty(resultJson)){
            try {
                JSONObject jsonObject =new JSONObject(resultJson);
                if(jsonObject.has("result")){
                    JSONArray ja=jsonObject.getJSONArray("result");
                    JSONObject info=ja.getJSONObject(1);
                    int status = info.getInt("status");
                    return status;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Class-level synchronized, like GetUsbMaxPartition and setMaxPartition, so these three share
     * the class lock and run one at a time; the other methods do not take it.
     */
    public static synchronized RouterTFCardResponse GetTFCardStatus(String sessionId, long BeginTimestamp) {
        RouterTFCardResponse response=new RouterTFCardResponse();
        JSONObject jobj_timestamp=new JSONObject();
        try {
            // The argument sent is storage_time 1. Each builder step returns the empty response at
            // once if it throws, so no request is made in that case.
            jobj_timestamp.put("storage_time", 1);
        } catch (Exception e1) {
            return response;
        }
        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray.put(sessionId);
            jsonArray.put("xapi.basic");
            jsonArray.put("get_state_of_storage_device");
            jsonArray.put(jobj_timestamp);
        } catch (Exception e) {
            return response;
        }
        JSONObject requestJsonObject = new JSONObject();
        try {
            // The id here is the string "1", while the other requests use the number 1.
            requestJsonObject.put("id", "1");
            requestJsonObject.put("jsonrpc", "2.0");
            requestJsonObject.put("method", "call");
            requestJsonObject.put("params", jsonArray);
        } catch (JSONException e) {
            return response;
        }
        String resultJson=ExeUbus(requestJsonObject.toString());
        if(!TextUtils.isEmpty(resultJson)){
            RouterBaseResponse routerBaseResponse=parseBaseResponse(resultJson);
            if(routerBaseResponse.isSuccess()){
                try {
                    JSONObject jsonObject =new JSONObject(resultJson);
                    if(jsonObject.has("result")){
                        JSONArray ja=jsonObject.getJSONArray("result");
                        int errorcode = ja.getInt(0);
                        RouterCommonCode.UbusErrorCode errorType=RouterCommonCode.UbusErrorCode.getRouterUbusErrorTypeByValue(errorcode);
                        response.setErrorType(errorType);
                        if(errorType== RouterCommonCode.UbusErrorCode.UBUS_STATUS_OK){
                            response.setSuccess(true);
                        }else{
                            response.setSuccess(false);
                        }
                        JSONObject jsonInfo=ja.getJSONObject(1);
                        // all_state is required for success; without it the call fails even when
                        // the ubus code is OK.
                        if(jsonInfo.has("all_state")){
                            JSONArray array1=jsonInfo.getJSONArray("all_state");
                            List<TFCard> lst_TFResponse =new ArrayList<>();
                            for(int i=0;i<array1.length();i++){
                                TFCard tFCard=new TFCard();
                                JSONObject obj=(JSONObject)array1.get(i);//循环获取json对象读取信息
                                String id=obj.getString("ID");
                                tFCard.setId(id);
                                String tfree = obj.getString("FREE");
                                // Size and time fields arrive as text and are kept only if they
                                // are whole decimal numbers with an optional minus sign; anything
                                // else becomes 0. For example "1024" gives 1024, while "" or
                                // "12.5" give 0.
                                if (!TextUtils.isEmpty(tfree) && tfree.matches("^-?\\d+$")){
                                    tFCard.setFree(Long.valueOf(tfree));
                                } else {
                                    tFCard.setFree(Long.valueOf("0"));
                                }
                                // The mount directory fills both mountDir and xcloudPath; the
                                // xunlei_part pass below matches against mountDir.
                                String xcloudPath =obj.getString("MOUNT_DIR");
                                tFCard.setMountDir(xcloudPath);
                                tFCard.setXcloudPath(xcloudPath);
                                String tSize = obj.getString("SIZE");
                                if (!TextUtils.isEmpty(tSize) && tSize.matches("^-?\\d+$")){
                                    tFCard.setSize(Long.valueOf(tSize));
                                }else{
                                    tFCard.setSize(Long.valueOf("0"));
                                }
                                String tChangeTime = obj.getString("S_CHANGE_TIME");
                                if (!TextUtils.isEmpty(tChangeTime) && tChangeTime.matches("^-?\\d+$")){
                                    tFCard.setsChangeTime(Long.valueOf(tChangeTime));
                                } else {
                                    tFCard.setsChangeTime(Long.valueOf("0"));
                                }
                                String tTime = obj.getString("TIME");
                                if (!TextUtils.isEmpty(tTime) && tTime.matches("^-?\\d+$")){
                                    tFCard.setTime(Long.valueOf(tTime));
                                } else {
                                    tFCard.setTime(Long.valueOf("0"));
                                }
                                String uuid=obj.getString("UUID");
                                tFCard.setUuid(uuid);
                                // X_SOURCE must be exactly the text "1" for xSource to be true;
                                // any other text gives false.
                                boolean isXCloud=(obj.getString("X_SOURCE").equals("1"));
                                tFCard.setxSource(isXCloud);
                                tFCard.setType(obj.getString("TYPE"));

                                // Name rule: a non-empty LABEL wins; otherwise the trimmed VENDOR
                                // is used; if both are empty the literal unknow is used. For
                                // example LABEL "" with VENDOR "  " gives unknow.
                                String name = obj.getString("LABEL");
                                String vendor = obj.getString("VENDOR").trim();
                                if (TextUtils.isEmpty(name)){
                                    if (TextUtils.isEmpty(vendor)){
                                        vendor = "unknow";
                                    }
                                } else {
                                    vendor = name;
                                }
                                tFCard.setName(vendor);
                                int state=obj.getInt("STATE");
                                int usedtate=obj.getInt("USED_STATE");
                                // STATE 1 starts the card as WORKING and USED_STATE may refine it:
                                // 0 broken, 3 read-only, 4 full, 5 full and read-only, any other
                                // value except -1 OTHER, while -1 keeps WORKING. Any other STATE
                                // is OFFLINE and USED_STATE is then ignored.
                                if(state==1){
                                    tFCard.setStorageDeviceStatus(RouterCommonCode.StorageDeviceStatus.WORKING);
                                    if(usedtate!=-1){
                                        if(usedtate==0){
                                            tFCard.setStorageDeviceStatus(RouterCommonCode.StorageDeviceStatus.BROKEN);
                                        }else if(usedtate==3){
                                            tFCard.setStorageDeviceStatus(RouterCommonCode.StorageDeviceStatus.REDONLY);
                                        }else if(usedtate==4){//满
                                            tFCard.setStorageDeviceStatus(RouterCommonCode.StorageDeviceStatus.FULL);
                                        }else if(usedtate==5){//满加只读
                                            tFCard.setStorageDeviceStatus(RouterCommonCode.StorageDeviceStatus.FULL_AND_REDONLY);
                                        } else {
                                            tFCard.setStorageDeviceStatus(RouterCommonCode.StorageDeviceStatus.OTHER);
                                        }
                                    }

                                }else{
                                    tFCard.setStorageDeviceStatus(RouterCommonCode.StorageDeviceStatus.OFFLINE);
                                }
                                lst_TFResponse.add(tFCard);
                            }
                            response.setTfCards(lst_TFResponse);
                            response.setSuccess(true);
                            // Each xunlei_part entry is an object whose first key is a name and
                            // whose value is a mount directory; every card with that exact
                            // mountDir gets the key as its xunlei path. For example
                            // {"p":"/mnt/sda1"} sets xunleiPath p on the card mounted at
                            // /mnt/sda1.
                            if(jsonInfo.has("xunlei_part")){
                                JSONArray xunleiInfo=jsonInfo.getJSONArray("xunlei_part");
                                for(int i=0;i<xunleiInfo.length();i++){
                                    JSONObject item =xunleiInfo.getJSONObject(i);
                                    // Only the first key of each object is read, in the order
                                    // org.json's keys() gives; further keys in the same object are
                                    // ignored.
                                    String key=item.keys().next();
                                    String value=item.getString(key);
                                    for(int j=0;j<lst_TFResponse.size();j++){
                                        TFCard card=lst_TFResponse.get(j);
                                        if(card.getMountDir().equals(value)){
                                            card.setXunleiPath(key);
                                        }
                                    }
                                }
                            }
                        }else{
                            response.setSuccess(false);
                        }
                    }
                } catch (JSONException e){
                    response.setSuccess(false);
                    e.printStackTrace();
                }

            }else{
                response.setSuccess(false);
            }
        }
        return response;
    }

    public static synchronized GetMaxPatitionResponse GetUsbMaxPartition(){
        GetMaxPatitionResponse response = new GetMaxPatitionResponse();
        JSONObject requestJsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray.put(sessionId);
            jsonArray.put("xapi.basic");
            // Sends xapi.basic get_max_partition. The reply's partition text and integer status
            // are copied independently, each only if present.
            jsonArray.put("get_max_partition");
            jsonArray.put(new JSONObject());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            requestJsonObject.put("id",1);
            requestJsonObject.put("jsonrpc", "2.0");
            requestJsonObject.put("method", "call");
            requestJsonObject.put("params", jsonArray);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String Json=ExeUbus(requestJsonObject.toString());

        if (!TextUtils.isEmpty(Json)) {
            RouterBaseResponse routerBaseResponse=parseBaseResponse(Json);
            if(routerBaseResponse.isSuccess()){
                try {
                    JSONObject jsonObject=new JSONObject(Json);
                    if(jsonObject.has("result")){
                        JSONArray ja= jsonObject.getJSONArray("result");
                        int errorcode=ja.getInt(0);
                        RouterCommonCode.UbusErrorCode errorType=RouterCommonCode.UbusErrorCode.getRouterUbusErrorTypeByValue(errorcode);
                        response.setErrorType(errorType);
                        if(errorType== RouterCommonCode.UbusErrorCode.UBUS_STATUS_OK){
                            response.setSuccess(true);
                        }else{
                            response.setSuccess(false);
                        }
                        JSONObject jsonInfo=ja.getJSONObject(1);
                        if(jsonInfo.has("partition")){
                            String partition =jsonInfo.getString("partition");
                            response.setPartition(partition);
                        }
                        if(jsonInfo.has("status")){
                            int status=jsonInfo.getInt("status");
                            response.setStatus(status);
                        }
                    }
                } catch (Exception e) {
                    // Exception is caught here, so a non-object at index 1 or a non-integer status
                    // also clears success.
                    response.setSuccess(false);
                    e.printStackTrace();
                }
            }else{
                response.setSuccess(false);
            }
        }
        return response;
    }

    /**
     * Returns true only when the header succeeds and result[1].status is 0; every other outcome,
     * including an empty reply, gives false. The ubus error code is not examined.
     */
    public static synchronized boolean setMaxPartition(String path){
        JSONObject requestJsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject=new JSONObject();
        try {
            // Names are swapped in this method: requestJsonObject holds the argument
            // {storage_name: path} and jsonObject holds the outer envelope.
            requestJsonObject.put("storage_name",path);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            jsonArray.put(sessionId);
            jsonArray.put("xapi.basic");
            jsonArray.put("set_max_partition");
            jsonArray.put(requestJsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("id",1);
            jsonObject.put("jsonrpc", "2.0");
            jsonObject.put("method", "call");
            jsonObject.put("params", jsonArray);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String Json=ExeUbus(jsonObject.toString());

        if (!TextUtils.isEmpty(Json)) {
            RouterBaseResponse routerBaseResponse=parseBaseResponse(Json);
            if(routerBaseResponse.isSuccess()){
                try {
                    JSONObject jsonObjectResult =new JSONObject(Json);
                    if(jsonObjectResult.has("result")){
                        JSONArray ja= jsonObjectResult.getJSONArray("result");
                        JSONObject jsonInfo=ja.getJSONObject(1);
                        if(jsonInfo.has("status")){
                            int statusNumb=jsonInfo.getInt("status");
                            if(statusNumb==0){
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

    public static BlackByMacFilterResponse blackDeviceFilterByMac(String sessionId,String macaddr,String macpolicy,String mod){
        BlackByMacFilterResponse response=new BlackByMacFilterResponse();
        JSONObject requestJsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray.put(sessionId);
            jsonArray.put("xapi.basic");
            // Sends xapi.basic set_macfilter with macpolicy, macaddr and mod passed through as
            // given; no BasicResponseHeader check is made on the reply.
            jsonArray.put("set_macfilter");
            JSONObject param = new JSONObject();
            param.put("macpolicy",macpolicy);
            param.put("macaddr",macaddr);
            param.put("mod",mod);
            jsonArray.put(param);
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            requestJsonObject.put("jsonrpc", "2.0");
            requestJsonObject.put("id",1);
            requestJsonObject.put("method", "call");
            requestJsonObject.put("params",jsonArray);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String resultJson=ExeUbus(requestJsonObject.toString());
        if(!TextUtils.isEmpty(resultJson)){
            try {
                JSONObject jsonObject =new JSONObject(resultJson);
                if(jsonObject.has("result")){
                    JSONArray ja=jsonObject.getJSONArray("result");
                    int errorcode = ja.getInt(0);
                    RouterCommonCode.UbusErrorCode errorType=RouterCommonCode.UbusErrorCode.getRouterUbusErrorTypeByValue(errorcode);
                    response.setErrorType(errorType);
                    if(errorType== RouterCommonCode.UbusErrorCode.UBUS_STATUS_OK){
                        response.setSuccess(true);
                    }else{
                        response.setSuccess(false);
                    }
                    JSONObject json=ja.getJSONObject(1);
                    // A present status sets success true regardless of the ubus code, and the
                    // status value is mapped to SetMacFilterStatusErrorType for the caller to
                    // judge; no status means failure.
                    if(json.has("status")){
                        int statusType=json.getInt("status");
                        BlackByMacFilterResponse.SetMacFilterStatusErrorType curType=BlackByMacFilterResponse.SetMacFilterStatusErrorType.getSetMacFilterStatusErrorTypeByValue(statusType);
                        response.setStatusError(curType);
                        response.setSuccess(true);
                    }else{
                        response.setSuccess(false);
                    }
                }
            } catch (JSONException e) {
                response.setSuccess(false);
                e.printStackTrace();
            }
        }
        else {
            response.setSuccess(false);
        }
        return response;
    }



	public static NetSpeedTestResponse netSpeedTest(String sessionId,
			String mod) {
		// mod selects the reply table: start or status. Any other mod still sends the request and
		// sets success from the ubus code, but leaves NetSpeedTestType unset.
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
					
					JSONObject jsonInfo = ja.getJSONObject(1);
					// status is read with getString, so numeric and text values both compare as
					// text, for example 3 becomes "3"; a missing status clears success through the
					// catch.
					String state = jsonInfo.getString("status");
					if ("start".equals(mod)) {
						// For start, 0 and 1 are the only mapped values; any other value leaves
						// the type unset.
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
							// State 2 carries latency only, so both rates are set to "0"; state 3
							// carries latency and both rates, all three required.
							response.setNetSpeedTestType(RouterCommonCode.NetSpeedTestType.GET_NET_DELAY);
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
							// 6 and every unlisted value, for example 5, both map to
							// TEST_EXCEPTION.
							response.setNetSpeedTestType(RouterCommonCode.NetSpeedTestType.TEST_EXCEPTION);
						} else {
							response.setNetSpeedTestType(RouterCommonCode.NetSpeedTestType.TEST_EXCEPTION);
						}
					}
					
				} else {
					// A reply without result is a failure whatever the header said; the header is
					// not read in this method.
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
		// Asynchronous GET through HttpClientManager: this method returns at once and the callback
		// fires later on an OkHttp worker thread, not the main thread, so UI work inside it has to
		// be posted back.
		HttpClientManager.getAsync(httpUrl, new Callback() {

			@Override
			public void onResponse(Response response) throws IOException {
				try {
					Gson gson = new Gson();
					// The whole body is read and mapped to PluginListModel by Gson. An I/O error
					// while reading or bad JSON goes to onFailure with a null exception and a
					// fixed message.
					callback.onSuccess(gson.fromJson(
							response.body().string(), PluginListModel.class));
				} catch (Exception e) {
					callback.onFailure(null, "响应字符串格式不正确，无法正确转换json");
				}
			}

			@Override
			public void onFailure(Request request, IOException e) {
				// Network failures pass the exception and the request URL, so callers can tell
				// them from parse failures by the non-null exception.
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

		// An empty type returns at once with a parameter-error message and no request.
		if (TextUtils.isEmpty(type)) {
			dataModel.setErrorMsg("参数错误");
			return dataModel;
		}

		JSONObject jsonParamsObj = new JSONObject();
		jsonParamsObj.put("type", type);

		// UbusBaseHeaderHelper builds the request text for object xipk, method get_info and
		// argument {type}, using the static session value.
		String strParams = UbusBaseHeaderHelper.getReqJsonStr(sessionId,
				"xipk", "get_info", jsonParamsObj);
		String responseResult = ExeUbus(strParams);

		Gson gson = new Gson();
		// The header is decoded with Gson instead of parseBaseResponse. A reply that is not JSON
		// or has no header makes Gson or the getter below throw, and the exception reaches the
		// caller through the declared Exception.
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
					dataModel.setSuccess(false);
					// A non-OK ubus code returns immediately with the raw code in errorCode.
					dataModel.setErrorCode(jsonArray.getInt(0));
					return dataModel;
				} else {
					JSONObject objInfo = jsonArray.getJSONObject(1);
					// Success is true only when appinfo exists; without it the model stays failed
					// with no message.
					if (objInfo.has("appinfo")) {
						dataModel.setSuccess(true);

						JSONArray objArray = objInfo.getJSONArray("appinfo");
						List<UbusPluginInfoModel> pluginLst = new ArrayList<UbusPluginInfoModel>();
						for (int i = 0; i < objArray.length(); i++) {
							JSONObject temObj = objArray.getJSONObject(i);
							UbusPluginInfoModel pluginObj = new UbusPluginInfoModel();

							// plugin_ID, plugin_Author, plugin_Info, plugin_Largeicon and
							// plugin_Name are required for every entry; one missing key throws out
							// of the method.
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

							// Plugins whose name contains this fixed text are skipped before the
							// remaining fields are read, so such entries need not carry
							// plugin_Source, plugin_Space or plugin_VersionName.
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
						// The list is attached only after the loop, so a failure partway through
						// leaves appinfo unset.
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

		// An empty plugin id returns at once with a message and no request.
		if (TextUtils.isEmpty(pluginId)) {
			ubusPluginInstallResultModel.setErrorMsg("参数不能为空");
			return ubusPluginInstallResultModel;
		}

		JSONObject jsonParamsObj = new JSONObject();
		jsonParamsObj.put("id", pluginId);

		String methondName;
		// true installs through the xipk method update, false removes through uninstall; the same
		// argument {id} is sent either way.
		if (isInstall) {
			methondName = "update";
		} else {
			methondName = "uninstall";
		}

		String strParams = UbusBaseHeaderHelper.getReqJsonStr(sessionId,
				"xipk", methondName, jsonParamsObj);
		String responseResult = ExeUbus(strParams);

		Gson gson = new Gson();
		// As in getInstalledPluginInfo, the header is decoded with Gson and parse errors reach the
		// caller through the declared exception.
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
					if (objInfo != null) {
						ubusPluginInstallResultModel.setSuccess(true);
						// status is required; err_msg is read only when status is not 0 and is
						// then required too, so status 3 without err_msg throws JSONException to
						// the caller.
						ubusPluginInstallResultModel.setStatus(objInfo
								.getInt("status"));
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
			// Sends xapi.basic get_macfilter_info with no arguments.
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
			if (routerBaseResponse.isSuccess()) {
				try {
					JSONObject jsonObject = new JSONObject(resultJson);
					if (jsonObject.has("result")) {
						JSONArray ja = jsonObject.getJSONArray("result");
						int errorcode = ja.getInt(0);
						RouterCommonCode.UbusErrorCode errorType = RouterCommonCode.UbusErrorCode
								.getRouterUbusErrorTypeByValue(errorcode);
						response.setErrorType(errorType);
						if (errorcode == 0) {
							response.setSuccess(true);
						} else {
							response.setSuccess(false);
						}
						List<BlackListDeviceInfo> blackDeviceList = new ArrayList<BlackListDeviceInfo>();
						JSONObject jsonPra = (JSONObject) ja.get(1);
						if (jsonPra.has("status")) {
							int errorValue = jsonPra.getInt("status");
							// Only status 0 is decoded in detail; macpolicy and maclist are copied
							// as text when present.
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
									// info is fetched as text and reparsed as an array, so an
									// array sent as an encoded string is accepted. Entries missing
									// mac, name or number keep the defaults for those fields.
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
									// The device list is stored only when info is present, so a
									// status 0 reply without info leaves it unset.
									response.setBlackListDeviceList(blackDeviceList);
								}
							} else {
								// Any non-zero status maps to the type for 1, not to the actual
								// value; for example status 7 is reported as type 1.
								GetBlackListResponse.GetBlackListStatusType type = GetBlackListResponse.GetBlackListStatusType
										.getTypeByValue(1);
								response.setStatus(type);
							}
						}
					}
				} catch (JSONException e) {
					// A parse error is only printed; success keeps the value set from the ubus
					// code.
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
		String s = "path";
		// An empty resource path returns with an error message and no request; xCloudSuccess
		// starts false so every early exit reports failure.
		if (TextUtils.isEmpty(reourcePath) ) {
			result.setxCloudMsg("参数错误，参数不能为空");
			return result;
		}
		
		try {
			JSONObject jsonStr = new JSONObject();
			jsonStr.put("params", reourcePath);
			jsonStr.put("path", s);
			// The download kind maps to the numeric type sent: BtType 1, MAGNET 2, HTTP_URL 3,
			// ED2K 4, FILE 5, XUNLEI 6. A null or any other kind sends no type key.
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
			// UbusRequest returns a fresh result that replaces the local one, so its success flag,
			// codes and messages are what the caller sees.
			result = UbusRequest("add", jsonStr);
		} catch (Exception e) {
			// Reached only if building the arguments throws; the message goes on the initial
			// result, which still reports failure.
			result.setxCloudMsg(e.getMessage());
		}
	
		return result;
	}
	/**
	 * Percent-encodes only the last path segment and keeps everything up to the last slash as is.
	 * With no slash the whole string is encoded; null or empty input is returned unchanged.
	 */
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
			url = requestUrl;
		}
		return url;
		
	}
	/**
	 * 下载字幕到指定目录
	 * @param movieInfo 字幕地址、视频引用及视频绝对路径
	 */
	public static RouterDownloadResult downloadSubtitles(MovieInfo movieInfo){
		// Encoding happens before validation and is written back into movieInfo, so the caller's
		// object changes even when the call then fails.
		String urlEncoded = lastNameEncode(movieInfo.getUrl());
		movieInfo.setUrl(urlEncoded);
		LogUtils.i(">>>>>>>>字幕下载地址:" + movieInfo.getUrl()+",refere:"+movieInfo.getReferer() +",videoAbsPath:"+movieInfo.getFilePath());
		RouterDownloadResult result = new RouterDownloadResult();
		result.setxCloudSuccess(false);
		// Both the subtitle URL and the video path must be non-empty; the referer is not checked
		// and is sent as given.
		if (TextUtils.isEmpty(movieInfo.getUrl()) || TextUtils.isEmpty(movieInfo.getFilePath())) {
			result.setxCloudMsg("参数错误，字幕请求地址或视频地址不能为空");
			return result;
		} 
		try {
			JSONObject jsonStr = new JSONObject();
			// Sends xDownload add_subtitle with the movie type's id, the http URL, the referer and
			// the target path. A null type throws here and the exception message is stored on the
			// result.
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
		// Task ids must be positive; 0 or below returns at once with a message and no request.
		if (taskId <= 0) {
			result.setxCloudMsg("taskId 不正确");
			return result;
		} 
		try {
			JSONObject jsonStr = new JSONObject();
			// isPause true sends method pause and false sends start, both with the argument
			// {params: taskId}.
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
		// Same positive-id rule as the start and pause call.
		if (taskId <= 0) {
			result.setxCloudMsg("taskId 不正确");
			return result;
		} 
		try {
			JSONObject jsonStr = new JSONObject();
			jsonStr.put("params", taskId);
			// The delete-local-file flag is sent unchanged under info, alongside the task id under
			// params, to xDownload remove.
			jsonStr.put("info", isDeleteLocalFile);
			result = UbusRequest("remove", jsonStr);
		} catch (Exception e) {
			result.setxCloudMsg(e.getMessage());
		}
		return result;
	}
	




    public static RouterDownloadTaskStatus getDownloadTasksInfo(String type) {

        RouterDownloadTaskStatus result = new RouterDownloadTaskStatus();
        result.setxCloudSuccess(false);
        try {
            JSONObject jsonParamsObj = new JSONObject();
            // type is passed unchanged as params to xapi.xDownload status, with the static session
            // value.
            jsonParamsObj.put("params", type);
            String strParams = UbusBaseHeaderHelper.getReqJsonStr(sessionId,
                    "xapi.xDownload", "status", jsonParamsObj);

            String responseResult = ExeUbus(strParams);
            Gson gson = new Gson();
            UbusBaseResponseHeader basicHeader = gson.fromJson(responseResult, UbusBaseResponseHeader.class);
            if (basicHeader.getBasicResponseHeader().isSuccess()) {
                result.setxCloudErroreCode(
                        basicHeader.getBasicResponseHeader().getErrorCode());
                // xCloudSuccess turns true as soon as the header succeeds; a non-OK ubus code is
                // then stored in ubusErrorCode without clearing it, so callers need to check both.
                result.setxCloudSuccess(true);
                JSONObject jsonObj = new JSONObject(responseResult);
                if (jsonObj.has("result")) {
                    JSONArray jsonArray = jsonObj.getJSONArray("result");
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
                                // A task whose own status is not 0 is skipped and clears
                                // xCloudSuccess, but later tasks are still parsed, so one bad
                                // entry marks the whole result failed while the good ones are
                                // kept.
                                if (opStatus != 0) {
                                    result.setxCloudSuccess(false);
                                } else {
                                    RouterDownloadTaskStatus.TaskInfo resResult = new RouterDownloadTaskStatus.TaskInfo();

                                    resResult.setStatus(opStatus);
                                    // currentStatus, rateDownload, rateUpload, isFinished,
                                    // taskSize, taskName, percent and taskId are required; type,
                                    // addedDate and doneDate are optional, and both dates default
                                    // to 0.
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

                                    // Tasks are split by currentStatus: TaskState.COMPLETE goes to
                                    // the complete list and every other state to the downloading
                                    // list.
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
            // Any exception, including a bad header or a missing required field, is reported
            // through xCloudMsg; tasks already sorted into the lists remain.
            result.setxCloudMsg(ex.getMessage());
        }

        return result;
    }

    /**
     * Shared sender for the xapi.xDownload write methods (add, add_subtitle, start, pause, remove,
     * del_num). It builds the request with the static session value, then decodes the header, the
     * ubus code, the status and an optional task id into a RouterDownloadResult.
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
                // xCloudSuccess means only that the header succeeded; the ubus outcome and the
                // task status are reported separately through ubusErrorCode and the RequestResult.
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
                            // This nested result key is separate from the top-level result array.
                            // It is checked as text and then read as an int: "15" gives task id
                            // 15, an empty string leaves the id unset, and non-numeric text throws
                            // into the catch below.
                            if (objInfo.has("result")) {
                                String taskId = objInfo.getString("result");
                                if (!TextUtils.isEmpty(taskId)) {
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
            // Any exception becomes the message; xCloudSuccess keeps whatever value it had
            // reached.
            result.setxCloudMsg(ex.getMessage());
        }

        return result;
    }


    /**
     * 路由器恢复出厂设置
     */
    public static boolean routerReSetStart() {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            // Sends xapi.basic reset_start. The method returns true only for a successful header
            // and result[1].status 0; the ubus code is not read and every other path returns
            // false.
            jsonArray.put(sessionId);
            jsonArray.put("xapi.basic");
            jsonArray.put("reset_start");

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
     * 路由器重启
     */
    public static boolean routerReboot() {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            // Same decision rule as routerReSetStart, sent to xapi.system reboot with an empty
            // argument object.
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
            // Sends xapi.basic get_info_of_strange_device with an empty argument object.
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
                        response.setErrorType(errorType);
                        if (errorType != RouterCommonCode.UbusErrorCode.UBUS_STATUS_OK) {
                            response.setSuccess(false);
                        } else {
                            response.setSuccess(true);
                        }

                        JSONObject jsonInfo = ja.getJSONObject(1);
                        // info is required; without it success is cleared even for an OK ubus
                        // code.
                        if (jsonInfo.has("info")) {
                            List<UnDependabilyDevice> deviceLis
                                    = new ArrayList<UnDependabilyDevice>();
                            JSONArray infoArr = jsonInfo.getJSONArray("info");
                            for (int i = 0; i < infoArr.length(); i++) {
                                UnDependabilyDevice device = new UnDependabilyDevice();
                                JSONObject deviceInfo = (JSONObject) infoArr.get(i);
                                // ID, MAC, IP, NEWEST, STRANGE, TYPE, NAME and KEEP_CONN_TIME are
                                // all required; any one missing aborts the whole list through the
                                // catch.
                                device.setId(deviceInfo.getString(
                                        "ID"));
                                device.setMac(deviceInfo.getString(
                                        "MAC"));
                                device.setIp(deviceInfo.getString(
                                        "IP"));
                                device.setNewest(deviceInfo.getString(
                                        "NEWEST"));
                                // STRANGE must read as the text "1" for the flag to be true; any
                                // other value gives false.
                                device.setIsDependentDevice(
                                        deviceInfo.getString("STRANGE").equals(
                                                "1") ? true : false);
                                device.setDeviceType(deviceInfo.getString(
                                        "TYPE"));
                                device.setDeviceName(deviceInfo.getString(
                                        "NAME"));
                                device.setConnTime(deviceInfo.getLong(
                                        "KEEP_CONN_TIME"));
                                deviceLis.add(device);
                            }
                            response.setDependabilyDeviceList(deviceLis);

                        } else {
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
        // A null or empty list returns false without sending a request.
        if (null == macs || macs.isEmpty()) {
            return isSuc;
        }

        String macStr = "";
        // Joins the MACs with semicolons and no trailing separator: [A, B, C] gives A;B;C, and a
        // single MAC is sent alone.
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

            // The joined text is sent as mac_list to xapi.basic admit_strange_device.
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
                            // Returns true only when the header succeeds and status is 0; isSuc is
                            // never changed, so every other path returns false.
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
            // type is passed through as the argument to get_wifi_info; the data array may list
            // several networks, each carrying its own type.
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
                        if (jsonInfo.has("data")) {
                            List<RouterUbusWiFiInfo> wifiList
                                    = new ArrayList<RouterUbusWiFiInfo>();
                            JSONArray wifiArr = jsonInfo.getJSONArray("data");
                            for (int i = 0; i < wifiArr.length(); i++) {
                                JSONObject wifiObject = wifiArr.getJSONObject(i);
                                // ssid, type, enable, encryption, key, channel, txpower and
                                // hidessid are required for each entry. A missing one clears
                                // success and leaves wifiList unset, because the list is stored
                                // only after the loop.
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
            // All eight settings are sent from wifiInfo on every call, so the caller supplies the
            // full configuration, not only changed fields; base64 is always "0".
            jsonObj.put("type", wifiInfo.getWifiType());
            jsonObj.put("enable", wifiInfo.getWifiEnable());
            jsonObj.put("ssid", wifiInfo.getWifiSsid());
            jsonObj.put("encryption", wifiInfo.getWifiEncryPtion());
            jsonObj.put("key", wifiInfo.getWifiKey());
            jsonObj.put("channel", wifiInfo.getWifiChannel());
            jsonObj.put("txpower", wifiInfo.getWifiTxpower());
            jsonObj.put("hidessid", wifiInfo.getWifiHideSsid());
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
                        if (errorType != RouterCommonCode.UbusErrorCode.UBUS_STATUS_OK) {
                            response.setSuccess(false);
                        } else {
                            response.setSuccess(true);
                        }

                        JSONObject jsonInfo = ja.getJSONObject(1);
                        // status is optional; when present it is mapped to StatusErrorType after
                        // the remap below, while success still comes only from the ubus code.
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



    public static boolean routerSetPassword(String pwd) {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObj = new JSONObject();
        try {
            jsonArray.put(sessionId);
            jsonArray.put("xapi.system");
            jsonArray.put("password_set");
            // The user name is fixed; only the password comes from the caller.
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
        String resultJson = ExeUbus(jsonObject.toString());
        if (!TextUtils.isEmpty(resultJson)) {
            RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
            if (routerBaseResponse.isSuccess()) {
                try {
                    JSONObject resp = new JSONObject(resultJson);
                    // A successful header plus any result array counts as success; neither the
                    // ubus code nor status is checked.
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
        // An empty plugin id returns a failed response with a message and no request.
        if (TextUtils.isEmpty(pluginId)) {
            pluginStatusResponse.setErrorMsg("参数不能为空");
        } else {
            JSONObject jsonParamsObj = new JSONObject();
            try {
                // The plugin id is sent under the key type to xipk install_status.
                jsonParamsObj.put("type", pluginId);
                String methondName = "install_status";
                String strParams = UbusBaseHeaderHelper.getReqJsonStr(sessionId, "xipk", methondName, jsonParamsObj);
                String responseResult = ExeUbus(strParams);
                Gson gson = new Gson();
                UbusBaseResponseHeader basicHeader = gson.fromJson(responseResult, UbusBaseResponseHeader.class);
                // Header success, message and code are copied first and then overridden by the
                // ubus outcome: a non-OK code clears success and replaces errorCode with the ubus
                // value.
                pluginStatusResponse.setSuccess(basicHeader.getBasicResponseHeader().isSuccess());
                pluginStatusResponse.setErrorMsg(basicHeader.getBasicResponseHeader().getErrorMsg());
                pluginStatusResponse.setErrorCode(basicHeader.getBasicResponseHeader().getErrorCode());
                if (pluginStatusResponse.isSuccess()) {
                    JSONObject jsonObject = new JSONObject(responseResult);
                    if (jsonObject.has("result")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        RouterCommonCode.UbusErrorCode errorType = RouterCommonCode.UbusErrorCode.getRouterUbusErrorTypeByValue(jsonArray.getInt(0));
                        if (errorType != RouterCommonCode.UbusErrorCode.UBUS_STATUS_OK) {
                            pluginStatusResponse.setSuccess(false);
                            pluginStatusResponse.setErrorCode(jsonArray.getInt(0));
                        } else {
                            JSONObject objInfo = jsonArray.getJSONObject(1);
                            if (objInfo != null) {
                                pluginStatusResponse.setSuccess(true);
                                pluginStatusResponse.setStatus(objInfo.getInt("status"));
                                // err_msg is required only when status is not 0, as in
                                // setInstallPlugin.
                                if(pluginStatusResponse.getStatus() != 0){
                                    pluginStatusResponse.setErr_msg(objInfo.getString("err_msg"));
                                }
                                // install_status is required on an OK ubus reply; its id and
                                // status fill the nested Install_Status.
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
            jsonParamsObj.put("params", path);
            // path is sent unchanged as params to xapi.xDownload get_file_list.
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
                    // bUbusOK records whether the ubus code is 0, but the file list below is
                    // parsed either way.
                    torrentFileListResponse.setbUbusOK(resultArr.getInt(0) == 0);
                    JSONObject fileinfoObj = resultArr.getJSONObject(1);
                    if (fileinfoObj.has("file_info")) {
                        JSONArray jsonArray = fileinfoObj.getJSONArray("file_info");
                        String strPath;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject filelist = jsonArray.getJSONObject(i);
                            // Each file_info entry gives a directory path and a file_list of
                            // names; every name is added paired with its entry's path. For example
                            // path /a with names x and y adds (/a, x) and (/a, y).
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
        // Exceptions are swallowed above, so pairs added before a failure remain and success
        // reflects only the header.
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
        // path chooses the storage to measure with xapi.basic get_usb_speed_wr; parsing and
        // network errors reach the caller through the declared exception.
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
                        // usb_speed_wr is read as text and parsed as a float: "23.5" gives 23.5,
                        // and non-numeric text throws NumberFormatException out of the method.
                        response.setSpeed(Float.valueOf(jsonResult.getString("usb_speed_wr")));
                    }
                } else {
                    response.setUbusErrorCode(errorCode);
                }
            }
        } else {
            // On header failure only the header's error code is stored; the speed keeps the model
            // default.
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
            // Sends xapi.basic refresh_usb_info; success follows the ubus code and
            // isRefreshSuccess follows status 0.
            jsonArray.put("refresh_usb_info");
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
                        response.setErrorType(errorType);
                        if (errorcode == 0) {
                            response.setSuccess(true);
                        } else {
                            response.setSuccess(false);
                        }
                        JSONObject jsonPra = (JSONObject) ja.get(1);
                        if (jsonPra.has("status")) {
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
            // An empty reply clears both flags; a header failure clears only success.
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
            // Both arguments are sent as text: switch "1" or "0", and type as its decimal string,
            // so 2 becomes "2".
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
                                // status is compared as text, so a numeric 0 and the string "0"
                                // both count as success.
                                isSuccess = resultObj.getString("status").equals("0");
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Only JSONException is handled here; other exceptions leave through the declared
            // throws Exception.
            e.printStackTrace();
        }
        return isSuccess;
    }

    public static MiningPluginRunStateModel getMiningPluginSwitch() {
        MiningPluginRunStateModel resultModel = new MiningPluginRunStateModel();
        JSONObject jsonParamsObj = new JSONObject();
        try {
            // Sends xapi.basic get_cdn_status with no arguments; the ubus code is stored even when
            // it is not 0.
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
                            // switch must read as the text "1" to count as on; status is required
                            // and type optional.
                            resultModel.setPluginSwitch("1".equals(resultObj.getString("switch")));
                            resultModel.setStatus(resultObj.getInt("status"));
                            if (resultObj.has("type")) {
                                resultModel.setType(resultObj.getInt("type"));
                            }
                        }
                    }
                }
            }
            // The model's header is rebuilt from parseBaseResponse rather than decoded with Gson,
            // so its success, code and message reflect that parser's view of the reply.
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
            // Sends xapi.basic get_lan_mac. On an OK ubus code macaddr, sn and status are required
            // and uuid is optional.
            String requestJson = UbusBaseHeaderHelper.getReqJsonStr(sessionId, "xapi.basic", "get_lan_mac", jsonParamsObj);

            String responseJson = ExeUbus(requestJson);
            Gson gson = new Gson();
            UbusBaseResponseHeader basicHeader = gson.fromJson(responseJson, UbusBaseResponseHeader.class);
            // The header decoded by Gson is stored on the model before any check, so callers see
            // the router's header even on failure.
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
            // Any exception is recorded on the model under the tag getRouterBaseInfo.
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
            // A negative speed leaves that direction out entirely, switch included. For example
            // upload -1 and download 500 with download_open true sends only down_switch 1 and down
            // 500; both negative sends an empty object.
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
                            // The router's curl_error_code, not a status field, becomes the
                            // model's status.
                            baseModel.setStatus(resultObj.getInt("curl_error_code"));
                        }
                    }
                }
            }
        } catch (Exception e) {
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
                            // up, up_switch, down, down_switch, version and status are all
                            // required; the switches become true only for exactly 1.
                            resultModel.setUploadSpeed(resultObj.getInt("up"));
                            resultModel.setUploadOpen(resultObj.getInt("up_switch") == 1);
                            resultModel.setDownloadSpeed(resultObj.getInt("down"));
                            resultModel.setDownloadOpen(resultObj.getInt("down_switch") == 1);
                            resultModel.setVersion(resultObj.getString("version"));
                            resultModel.setStatus(resultObj.getInt("status"));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Failures, including a missing header, are recorded under the tag getCDNLimitSpeed
            // instead of being thrown.
            resultModel.setExceptionMsg("getCDNLimitSpeed", e.getMessage());
        }
        return resultModel;
    }

    public static boolean setSmartqosSwitch(int enable) {

        JSONObject jsonParamsObj = new JSONObject();
        try {
            // enable is sent as the given integer to xapi.adv smartqos_enable; the result is true
            // only for header success, ubus code 0 and status 0.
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


	
	
	public static boolean setDeviceSmartqos(String enable, String ip, String uceil, String dceil) {

		// urate, drate and prio are fixed values sent with every device; only enable, ip and the
		// two ceilings come from the caller.
		String urate = "5";
		String drate = "50";
		String prio = "4";
		
		JSONObject jsonParamsInfo = new JSONObject();
		JSONArray jsonParamsInfoArry = new JSONArray();
		try
		{			 
			jsonParamsInfo.put("enable",enable);
			jsonParamsInfo.put("ip",ip);
			jsonParamsInfo.put("uceil",uceil);
			jsonParamsInfo.put("dceil",dceil);
			jsonParamsInfo.put("urate",urate);
			jsonParamsInfo.put("drate",drate);
			jsonParamsInfo.put("prio",prio);	
		}
		catch(JSONException e)
		{	
			e.printStackTrace();
		}
		// The single device object is wrapped in an info array.
		jsonParamsInfoArry.put(jsonParamsInfo);

		JSONObject jsonobject = new JSONObject();
		try
		{			 
			jsonobject.put("info", jsonParamsInfoArry);	
		}
		catch(JSONException e)
		{	
			e.printStackTrace();
		}		
				
		JSONObject jsonParamsObj = new JSONObject();
		try
		{		
			// The wrapper {info:[...]} is serialized to text and sent as the string value of
			// device, so the argument is JSON inside a string: {device: "{\"info\":[{...}]}"}.
			jsonParamsObj.put("device", jsonobject.toString());	

			final String strCmd = UbusBaseHeaderHelper.getReqJsonStr(sessionId,"xapi.adv","smartqos",jsonParamsObj);        
			String response =  ExeUbus(strCmd);

			RouterBaseResponse routerBaseResponse = parseBaseResponse(response);			
			if(routerBaseResponse.isSuccess()){

				final JSONObject jsonObject = new JSONObject(response);	
				if(jsonObject.has("result")){

					JSONArray jsonArray = jsonObject.getJSONArray("result");  
					int errorCode = jsonArray.getInt(0);	
					if(errorCode == 0){

						JSONObject resultObj = jsonArray.getJSONObject(1);
						if(resultObj != null ){
							String status = resultObj.getString("status");
							// status is compared as text, so a numeric 0 also counts as success.
							return status.equals("0");
						}
					}		
				}
			}			
		}
		catch(JSONException e)
		{	
			e.printStackTrace();
		}
		
		return false;
	}
	
	public static SmartQosDeviceResponse getSmartqosDevice() {
		
		SmartQosDeviceResponse smartQosDeviceResponse = new SmartQosDeviceResponse();
		JSONObject jsonParamsObj = new JSONObject();
		try
		{	
			// Sends xapi.adv get_smartqos with no arguments; nothing is read unless the header
			// succeeds and the ubus code is 0.
			final String strCmd = UbusBaseHeaderHelper.getReqJsonStr(sessionId,"xapi.adv","get_smartqos",jsonParamsObj);        
			String response =  ExeUbus(strCmd);

			RouterBaseResponse routerBaseResponse = parseBaseResponse(response);			
			if(routerBaseResponse.isSuccess()){
		
				final JSONObject jsonObject = new JSONObject(response);	
				if(jsonObject.has("result")){

					JSONArray jsonArray = jsonObject.getJSONArray("result");  
					int errorCode = jsonArray.getInt(0);	
					if(errorCode == 0){
						
						JSONObject jsonParams = jsonArray.getJSONObject(1);
						// Each info entry fills only the keys it has, so an entry without any of
						// them still adds a blank model to the list.
						if(jsonParams.has("info")) {
							
							List<SmartQosDeviceModel> list = new ArrayList<SmartQosDeviceModel>();
							JSONArray jsonParamsArray = jsonParams.getJSONArray("info");
							for (int i = 0; i < jsonParamsArray.length(); i++) {
								
								SmartQosDeviceModel model = new SmartQosDeviceModel();
								JSONObject object = jsonParamsArray.getJSONObject(i);
								
								if(object.has("enable")){
									model.setEnable(object.getString("enable"));
								}
								
								if(object.has("ip")){
									model.setIp(object.getString("ip"));
								}
								
								if(object.has("upercent")){
									model.setUpercent(object.getString("upercent"));
								}
								
								if(object.has("dpercent")){
									model.setDpercent(object.getString("dpercent"));
								}
								
								list.add(model);
							}
							
							smartQosDeviceResponse.setSmartQosDeviceList(list);
						}
						
						// qosenable and status are read alongside the list, each only when
						// present.
						if(jsonParams.has("qosenable")){
							smartQosDeviceResponse.setQosEnable(jsonParams.getString("qosenable"));
						}
						   
						if(jsonParams.has("status")){
							smartQosDeviceResponse.setStatus(jsonParams.getInt("status"));
						}
					}		
				}
			}

		}catch(JSONException e){
			e.printStackTrace();
		}
		return smartQosDeviceResponse;
	}
	
	public static boolean setSmartqosBandwidth(String upband_b, String downband_b) {
		
		// Both inputs must be decimal integer text and are scaled by 1024 before the request, so
		// "10" gives 10240. Non-numeric text throws NumberFormatException before any request,
		// outside the JSONException handler. Values above 2097151 exceed int range after scaling.
		int upband = Integer.parseInt(upband_b) * 1024;
		int downband = Integer.parseInt(downband_b) * 1024;
		
		JSONObject jsonParamsObj = new JSONObject();
		try
		{		
			// The scaled numbers and the caller's original text are both sent, as upband and
			// downband plus upband_b and downband_b.
			jsonParamsObj.put("upband", upband);	
			jsonParamsObj.put("upband_b",upband_b);	
			jsonParamsObj.put("downband", downband);	
			jsonParamsObj.put("downband_b", downband_b);	
			
			final String strCmd = UbusBaseHeaderHelper.getReqJsonStr(sessionId,"xapi.adv","set_smartqos_bandwidth", jsonParamsObj);        
			String response =  ExeUbus(strCmd);

			RouterBaseResponse routerBaseResponse = parseBaseResponse(response);			
			if(routerBaseResponse.isSuccess()){
		
				final JSONObject jsonObject = new JSONObject(response);	
				if(jsonObject.has("result")){

					JSONArray jsonArray = jsonObject.getJSONArray("result");  
					int errorCode = jsonArray.getInt(0);	
					if(errorCode == 0){
						
						JSONObject resultObj = jsonArray.getJSONObject(1);
						// result[1] must have an integer status; the method returns true only for
						// 0.
						int status = resultObj.getInt("status");
						return status == 0;
					}		
				}
			}			
		}
		catch(JSONException e)
		{	
			e.printStackTrace();
		}
		return false;
	}
	
	public static boolean startSpeedTest(int speedTestSwitch) {

		JSONObject jsonParamsObj = new JSONObject();
		try
		{			 						 		
			// speedTestSwitch is sent as on_off to xapi.adv speedtest; the result is true only
			// when status is 0.
			jsonParamsObj.put("on_off", speedTestSwitch);
			
			final String strCmd = UbusBaseHeaderHelper.getReqJsonStr(sessionId,"xapi.adv","speedtest",jsonParamsObj);        
			String response =  ExeUbus(strCmd);

			RouterBaseResponse routerBaseResponse = parseBaseResponse(response);			
			if(routerBaseResponse.isSuccess()){

				final JSONObject jsonObject = new JSONObject(response);	
				if(jsonObject.has("result")){

					JSONArray jsonArray = jsonObject.getJSONArray("result");  
					int errorCode = jsonArray.getInt(0);	
					if(errorCode == 0){

						JSONObject resultObj = jsonArray.getJSONObject(1);
						if(resultObj != null ){
							int status = resultObj.getInt("status");
							return status == 0;
						}
					}		
				}
			}			
		}
		catch(JSONException e)
		{	
			e.printStackTrace();
		}
		return false;
	}
	
	public static SpeedTestResponse getSpeedtestState() {
		
		SpeedTestResponse speedTestResponse = new SpeedTestResponse();

		JSONObject jsonParamsObj = new JSONObject();
		try
		{
			// Sends xapi.adv get_speedtest_state with no arguments.
			final String strCmd = UbusBaseHeaderHelper.getReqJsonStr(sessionId,"xapi.adv","get_speedtest_state",jsonParamsObj);        
			String response =  ExeUbus(strCmd);

			RouterBaseResponse routerBaseResponse = parseBaseResponse(response);			
			if(routerBaseResponse.isSuccess()){
			
				final JSONObject jsonObject = new JSONObject(response);	
				if(jsonObject.has("result")){
					
					JSONArray jsonArray = jsonObject.getJSONArray("result");  
					int errorCode = jsonArray.getInt(0);	
					if(errorCode == 0){
						
						JSONObject resultObj = jsonArray.getJSONObject(1);
						if(resultObj != null){
							
							// Every field is optional; upband and downband are integers while
							// their _bak counterparts are text.
							if(resultObj.has("upband")) {
								speedTestResponse.setUpband(resultObj.getInt("upband"));
							}
							
							if(resultObj.has("upband_bak")) {
								speedTestResponse.setUpband_bak(resultObj.getString("upband_bak"));
							}
							
							if(resultObj.has("downband")) {
								speedTestResponse.setDownband(resultObj.getInt("downband"));
							}
							
							if(resultObj.has("downband_bak")) {
								speedTestResponse.setDownband_bak(resultObj.getString("downband_bak"));
							}
							
							if(resultObj.has("state")) {
								speedTestResponse.setState(resultObj.getInt("state"));
							}
						}
					}		
				}
			}			
		}catch(JSONException e){	
			e.printStackTrace();
		}
		return speedTestResponse;	
	}
	
	/** 
	 * get CDN storage info
     * @return a CDNStorageInfoResponse instance; on failure it carries the error message.
     */
    public static CDNStorageInfoResponse getCDNStorageInfo(){		
		CDNStorageInfoResponse response = new CDNStorageInfoResponse();
		try {	
				JSONObject jsonParamsObj = new JSONObject();			
				final String strCmd = UbusBaseHeaderHelper.getReqJsonStr(sessionId, "xapi.basic", "get_cdn_storage_limit", jsonParamsObj);        
				String responseJson = ExeUbus(strCmd);
	    	
				final Gson gson = new Gson();
            	final UbusBaseResponseHeader basicHeader = gson.fromJson(responseJson,UbusBaseResponseHeader.class);
            	// The header is stored before the success check, as in the other Gson-based CDN
            	// calls.
            	response.setBasicResponseHeader(basicHeader.getBasicResponseHeader());
            	
            	if (basicHeader.getBasicResponseHeader().isSuccess()) {
	    	            	   	
                    final JSONObject jsonObject = new JSONObject(responseJson);	
        			if(jsonObject.has("result")){

        				JSONArray jsonArray = jsonObject.getJSONArray("result");     				
        				int errorcode = jsonArray.getInt(0);
        				response.setUbusErrorcode(errorcode);	
        				if(0 == errorcode){
        					
        					// 执行成功
        					JSONObject resultObj = jsonArray.getJSONObject(1);
        					if(resultObj != null) {
        						
        						// disk-dev, disk-mnt, disk-free, disk-usage, disk-total, version,
        						// status and disk-limit are all required, and the sizes are ints.
        						response.setDeviceName(resultObj.getString("disk-dev"));//存储设备名称
        						response.setPath(resultObj.getString("disk-mnt"));///存储路径 													
        						response.setFreeSize(resultObj.getInt("disk-free"));//磁盘剩余空间
        						response.setUsedSize(resultObj.getInt("disk-usage"));//磁盘已使用空间 													
        						response.setTotalSize(resultObj.getInt("disk-total"));//磁盘总空间
        						response.setVersion(resultObj.getString("version"));//cdn版本号 			  							
        						response.setStatus(resultObj.getInt("status"));//状态
        	  					
        						final int limitSize = resultObj.getInt("disk-limit");
        						// A limit of 0 is replaced by the total size, so callers always
        						// get a concrete limit: total 4096 with disk-limit 0 gives limit
        						// 4096, and any other value is kept.
        						if (limitSize == 0){
        							response.setLimitSize(response.getTotalSize());//cdn 存储限制空间,0代表不限制
        						}else {
        							response.setLimitSize(limitSize);
        						}
        					}
        				}		
        			}
	            }
	    	} catch (final Exception e) {
	    		// Any exception, including a missing header, is recorded under the tag
	    		// getCDNStorage.
	    		response.setExceptionMsg("getCDNStorage", e.getMessage());	  	  
	    	} 
			return response;		
    }
    
    /** 
     * setting cdn storage limit size
     * @param limitSizeMB the limit to send in the ubus request; only sent when at least 64.
     * @return the response parsed from the ubus reply.
     */
    public static CDNSetStorageInfoResponse setCDNStorageLimit(int limitSizeMB){	    	
	    	final CDNSetStorageInfoResponse response = new CDNSetStorageInfoResponse();
	    	
	    	try{
    			JSONObject jsonParamsObj = new JSONObject();	
    			// The threshold is 2 * 32 = 64. For example 50 sends an empty argument object,
    			// while 64 or 128 send disk_limit; the request is made either way.
    			if (limitSizeMB >= 2 * 32){
    				jsonParamsObj.put("disk_limit", limitSizeMB);
    			}   					
    			final String strCmd = UbusBaseHeaderHelper.getReqJsonStr(sessionId, "xapi.basic", "set_cdn_storage", jsonParamsObj);  
	    	    String responseJson = ExeUbus(strCmd);
	    	    
	    	    final Gson gson = new Gson();
	        	final UbusBaseResponseHeader basicHeader = gson.fromJson(responseJson,UbusBaseResponseHeader.class);
	        	response.setBasicResponseHeader(basicHeader.getBasicResponseHeader());
	        	
            	if (basicHeader.getBasicResponseHeader().isSuccess()) {
	        	            	   	
                    final JSONObject jsonObject = new JSONObject(responseJson);	
        			if(jsonObject.has("result")){

        				JSONArray jsonArray = jsonObject.getJSONArray("result");  
        				int errorcode = jsonArray.getInt(0);	 
        				response.setUbusErrorcode(errorcode);
        				if(0 == errorcode){
        					// 执行成功
        					JSONObject resultObj = jsonArray.getJSONObject(1);
        					if(resultObj != null) { 						
        						// As in setCDNSpeed, curl_error_code becomes the status.
        						response.setStatus(resultObj.getInt("curl_error_code"));
        					}	
    					}		
    				}
	            }
		    } catch (final Exception e) {
		    	response.setExceptionMsg("setCDNStorageLimit", e.getMessage());
    		} 
	    	return response;	    	    	    
    }
    
    /**
     * 清空CDN缓存
     */
    public static CDNSetStorageInfoResponse clearCDNStorageCache(){
    	final CDNSetStorageInfoResponse response = new CDNSetStorageInfoResponse();
    	try{
			JSONObject jsonParamsObj = new JSONObject();									
			// Sends xapi.basic cdn_disk_clean with no arguments; the result's status is copied on
			// an OK ubus code.
			final String strCmd = UbusBaseHeaderHelper.getReqJsonStr(sessionId, "xapi.basic", "cdn_disk_clean", jsonParamsObj);        
    	    String responseJson = ExeUbus(strCmd);
    	    
    	    final Gson gson = new Gson();
        	final UbusBaseResponseHeader basicHeader = gson.fromJson(responseJson,UbusBaseResponseHeader.class);
        	response.setBasicResponseHeader(basicHeader.getBasicResponseHeader());
        	
        	if (basicHeader.getBasicResponseHeader().isSuccess()) {
        	            	   	
                final JSONObject jsonObject = new JSONObject(responseJson);	
    			if(jsonObject.has("result")){

    				JSONArray jsonArray = jsonObject.getJSONArray("result"); 
    				int errorcode = jsonArray.getInt(0);	
    				response.setUbusErrorcode(errorcode);
    				if(0 == errorcode){
    					// 执行成功
    					JSONObject resultObj = jsonArray.getJSONObject(1);
    					if(resultObj != null) { 						
    						response.setStatus(resultObj.getInt("status"));
    					}
					}		
				}
            }
	    } catch (final Exception e){
	    	response.setExceptionMsg("clearCDNStorageCache", e.getMessage());  		
		} 
    	return response;    	    	    	    
    }
    
    /**
     * 获取QuickBird 登录平台信息
     */
    public static PortalInfoRespones getPortalInfo() {
    	
    	PortalInfoRespones portalInfoRespones = new PortalInfoRespones();
		JSONObject jsonParamsObj = new JSONObject();
		try
		{	
			// Object xapi.quickbird, method get_portalInfo_info; every field in the reply is
			// optional.
			final String strCmd = UbusBaseHeaderHelper.getReqJsonStr(sessionId,"xapi.quickbird","get_portalInfo_info",jsonParamsObj);
			String response =  ExeUbus(strCmd);	

			RouterBaseResponse routerBaseResponse = parseBaseResponse(response);			
			if(routerBaseResponse.isSuccess()){
				
				final JSONObject jsonObject = new JSONObject(response);	
				if(jsonObject.has("result")){

					JSONArray jsonArray = jsonObject.getJSONArray("result");  
					int errorCode = jsonArray.getInt(0);	
					if(errorCode == 0){
						
						JSONObject resultObj = jsonArray.getJSONObject(1);
						if(resultObj != null){
							
							// A missing public_ip becomes an empty string so the address is never
							// left unset; other fields keep their defaults.
							if(resultObj.has("public_ip")) {
								portalInfoRespones.setInterface_ip(resultObj.getString("public_ip"));
							} else {
								portalInfoRespones.setInterface_ip("");
							}
							if(resultObj.has("sp_name")) {
								portalInfoRespones.setSp_name(resultObj.getString("sp_name"));
							}
							if(resultObj.has("province_name")) {
								portalInfoRespones.setProvince_name(resultObj.getString("province_name"));
							}
							if(resultObj.has("can_upgrade")) {
								portalInfoRespones.setCan_upgrade(resultObj.getInt("can_upgrade"));
							}
							if(resultObj.has("downstream")) {
								// Rates are divided by 1024 with integer division: 2048 gives 2,
								// 1536 gives 1, and anything below 1024 becomes 0.
								portalInfoRespones.setDownstream(resultObj.getInt("downstream") / 1024);
							}
							if(resultObj.has("upstream")) {
								portalInfoRespones.setUpstream(resultObj.getInt("upstream") / 1024);
							}
							if(resultObj.has("max_downstream")) {
								portalInfoRespones.setMax_downstream(resultObj.getInt("max_downstream") / 1024);
							}
							if(resultObj.has("max_upstream")) {
								portalInfoRespones.setMax_upstream(resultObj.getInt("max_upstream") / 1024);
							}
							if(resultObj.has("status")) {
								portalInfoRespones.setStatus(resultObj.getInt("status"));
							}
						}
					}		
				}
			}			
		}
		catch(JSONException e)
		{	
			e.printStackTrace();
		}
		return portalInfoRespones;
    }
    
    /**
     * 获取体验试用信息
     */
	public static QuickBirdTryInfoResponse getQuickBirdTryInfo() {
		QuickBirdTryInfoResponse quickBirdTryInfoResponse = new QuickBirdTryInfoResponse();
		JSONObject jsonParamsObj = new JSONObject();
		try
		{			
			// Sends get_quickbird_try_info on xapi.quickbird; each field is optional, and integer
			// fields must be numeric when present.
			final String strCmd = UbusBaseHeaderHelper.getReqJsonStr(sessionId,"xapi.quickbird","get_quickbird_try_info",jsonParamsObj);        
			String response =  ExeUbus(strCmd);	

			RouterBaseResponse routerBaseResponse = parseBaseResponse(response);			
			if(routerBaseResponse.isSuccess()){

				final JSONObject jsonObject = new JSONObject(response);	
				if(jsonObject.has("result")){

					JSONArray jsonArray = jsonObject.getJSONArray("result");  
					int errorCode = jsonArray.getInt(0);	
					if(errorCode == 0){
						
						JSONObject resultObj = jsonArray.getJSONObject(1);
						if(resultObj != null){
							
							if(resultObj.has("interface_ip")) {
								quickBirdTryInfoResponse.setInterface_ip(resultObj.getString("interface_ip"));
							}
							if(resultObj.has("number_of_try")) {
								quickBirdTryInfoResponse.setNumber_of_try(resultObj.getInt("number_of_try"));
							}
							if(resultObj.has("try_duration")) {
								quickBirdTryInfoResponse.setTry_duration(resultObj.getInt("try_duration"));
							}
							if(resultObj.has("remain_time")) {
								quickBirdTryInfoResponse.setRemain_time(resultObj.getInt("remain_time"));
							}
							if(resultObj.has("status")) {
								quickBirdTryInfoResponse.setStatus(resultObj.getInt("status"));
							}
						}
					}		
				}
			}			
		}
		catch(JSONException e)
		{	
			e.printStackTrace();
		}
		return quickBirdTryInfoResponse;
	}
	
    /**
     * 获取用户登录信息
     */
	public static QuickBirdUserInfoResponse getQuickBirdUserInfo() {
		QuickBirdUserInfoResponse quickBirdUserInfoResponse = new QuickBirdUserInfoResponse();
		JSONObject jsonParamsObj = new JSONObject();
		try
		{			
			// Sends get_quickbird_user_info on xapi.quickbird with no arguments.
			final String strCmd = UbusBaseHeaderHelper.getReqJsonStr(sessionId,"xapi.quickbird","get_quickbird_user_info",jsonParamsObj);        
			String response =  ExeUbus(strCmd);	

			RouterBaseResponse routerBaseResponse = parseBaseResponse(response);			
			if(routerBaseResponse.isSuccess()){

				final JSONObject jsonObject = new JSONObject(response);	
				if(jsonObject.has("result")){

					JSONArray jsonArray = jsonObject.getJSONArray("result");  
					int errorCode = jsonArray.getInt(0);	
					if(errorCode == 0){
						
						JSONObject resultObj = jsonArray.getJSONObject(1);
						if(resultObj != null){
							
							if(resultObj.has("userid")) {
								quickBirdUserInfoResponse.setUserid(resultObj.getString("userid"));
							}
							if(resultObj.has("token")) {
								quickBirdUserInfoResponse.setToken(resultObj.getString("token"));
							}
							if(resultObj.has("refresh_token")) {
								quickBirdUserInfoResponse.setRefresh_token(resultObj.getString("refresh_token"));
							}
							if(resultObj.has("scope")) {
								quickBirdUserInfoResponse.setScope(resultObj.getString("scope"));
							}
							// This result key lives inside result[1] and is separate from the
							// top-level result array.
							if(resultObj.has("result")) {
								quickBirdUserInfoResponse.setResult(resultObj.getInt("result"));
							}
							if(resultObj.has("status")) {
								quickBirdUserInfoResponse.setStatus(resultObj.getInt("status"));
							}
						}
					}		
				}
			}			
		}
		catch(JSONException e)
		{	
			e.printStackTrace();
		}
		return quickBirdUserInfoResponse;
	}



    //region 设置快鸟（硬加速）接入服务器
    /**
     * 获取结果
     *
     * @param isEnable 是否开启硬加速
     * @param type     服务器类型
     * @return 路由返回的状态，请求失败时为-1
     */

    public static int setQuickBirdAcessServer(int isEnable, int type) {
        // -1 is returned unless the header succeeds, the ubus code is 0 and result[1] has an
        // integer status; in that case the router's status is returned as is.
        int status = -1;
        JSONObject jsonParamsObj = new JSONObject();
        try {
            jsonParamsObj.put("enable", isEnable);
            jsonParamsObj.put("type", type);

            String responseJson, requestJson;

            // Sends enable and type as integers to xapi.quickbird set_quickbird_access_server.
            requestJson = UbusBaseHeaderHelper.getReqJsonStr(sessionId, "xapi.quickbird", "set_quickbird_access_server", jsonParamsObj);
            // 执行xcloud的ubus命令

            responseJson = ExeUbus(requestJson);

            RouterBaseResponse routerBaseResponse = parseBaseResponse(responseJson);
            if (routerBaseResponse.isSuccess()) {
                JSONObject jsonObject = new JSONObject(responseJson);
                if (jsonObject.has("result")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    int errorCode = jsonArray.getInt(0);
                    if (errorCode == 0) {
                        JSONObject resultObj = jsonArray.getJSONObject(1);
                        if (resultObj != null) {
                            status = resultObj.getInt("status");
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return status;
    }

    //endregion

    //region 设置迅雷硬加速账号信息
    /**
     * 获取结果
     *
     * @param xlUserId
     * @param token
     * @param refreshToken
     * @param scope
     * @return 路由返回的状态，请求失败时为-1
     */

    public static int setQuickBirdXunLeiAccount(String xlUserId, String token, String refreshToken, String scope) {
        int status = -1;
        JSONObject jsonParamsObj = new JSONObject();
        try {
            // The four credentials are forwarded unchanged; a null argument is dropped by
            // JSONObject.put, so that key is absent from the request.
            jsonParamsObj.put("userid", xlUserId);
            jsonParamsObj.put("token", token);
            jsonParamsObj.put("refresh_token", refreshToken);
            jsonParamsObj.put("scope", scope);

            String responseJson, requestJson;

            requestJson = UbusBaseHeaderHelper.getReqJsonStr(sessionId, "xapi.quickbird", "set_quickbird_user_info", jsonParamsObj);
            // 执行xcloud的ubus命令

            responseJson = ExeUbus(requestJson);

            RouterBaseResponse routerBaseResponse = parseBaseResponse(responseJson);
            if (routerBaseResponse.isSuccess()) {
                JSONObject jsonObject = new JSONObject(responseJson);
                if (jsonObject.has("result")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    int errorCode = jsonArray.getInt(0);
                    if (errorCode == 0) {
                        JSONObject resultObj = jsonArray.getJSONObject(1);
                        if (resultObj != null) {
                            status = resultObj.getInt("status");
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return status;
    }
    //endregion

    public static int setQuickBirdSwitchServer(int isEnable) {
        // Same -1 default and status rule as the other two setters.
        int status = -1;
        JSONObject jsonParamsObj = new JSONObject();
        try {
            jsonParamsObj.put("enable", isEnable);

            String responseJson, requestJson;

            // Unlike the other two setters, this one goes to xapi.adv quickbird_server with only
            // enable.
            requestJson = UbusBaseHeaderHelper.getReqJsonStr(sessionId, "xapi.adv", "quickbird_server", jsonParamsObj);
            // 执行xcloud的ubus命令

            responseJson = ExeUbus(requestJson);

            RouterBaseResponse routerBaseResponse = parseBaseResponse(responseJson);
            if (routerBaseResponse.isSuccess()) {
                JSONObject jsonObject = new JSONObject(responseJson);
                if (jsonObject.has("result")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    int errorCode = jsonArray.getInt(0);
                    if (errorCode == 0) {
                        JSONObject resultObj = jsonArray.getJSONObject(1);
                        if (resultObj != null) {
                            status = resultObj.getInt("status");
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * 删除下载离线任务
     *
     * @param ids          任务id
     * @param isDeleteFile 是否删除文件
     * @return 结果
     */
    public static RouterDownloadResult delDownloadBatchTask(String ids, int isDeleteFile) {
        RouterDownloadResult result = new RouterDownloadResult();
        result.setxCloudSuccess(false);
        try {
            JSONObject jsonParamsObj = new JSONObject();
            // ids is one string passed unchanged as params to xDownload del_num, with the
            // delete-file flag under info.
            jsonParamsObj.put("params", ids);
            jsonParamsObj.put("info", isDeleteFile);
            result = UbusRequest("del_num", jsonParamsObj);
        } catch (JSONException e) {
            result.setxCloudMsg(e.getMessage());
        }
        return result;
    }

    /**
     * 获取云备份中的图片缓存列表
     *
     * @param context 上下文
     * @return 结果
     */
    public static PhotoBackupedPicResponse getBackupPics(Context context) {
        PhotoBackupedPicResponse result = new PhotoBackupedPicResponse();
        result.setxCloudSuccess(false);
        try {
            JSONObject jsonParamsObj = new JSONObject();
            // The backup directory name from SystemUtil is sent as user_name.
            String userName = SystemUtil.getPhotoBackDirName(context);
            jsonParamsObj.put("user_name", userName);

            String methondName = "get_pic_list";
            String strParams = UbusBaseHeaderHelper.getReqJsonStr(sessionId, "xapi.pic_backup", methondName, jsonParamsObj);//第二个参数为方法所在模块，不同的方法传值不同
            String responseResult = ExeUbus(strParams);
            Gson gson = new Gson();
            UbusBaseResponseHeader basicHeader = gson.fromJson(responseResult, UbusBaseResponseHeader.class);
            if (basicHeader.getBasicResponseHeader().isSuccess()) {
                result.setxCloudErroreCode(basicHeader.getBasicResponseHeader().getErrorCode());
                result.setxCloudSuccess(true);
                JSONObject jsonObj = new JSONObject(responseResult);
                if (jsonObj.has("result")) {
                    JSONArray jsonArray = jsonObj.getJSONArray("result");
                    // The ubus code is stored before it is checked, so callers see it on both
                    // paths.
                    result.setUbusErrorCode(jsonArray.getInt(0));
                    RouterCommonCode.UbusErrorCode errorType = RouterCommonCode.UbusErrorCode.getRouterUbusErrorTypeByValue(jsonArray.getInt(0));
                    if (errorType == RouterCommonCode.UbusErrorCode.UBUS_STATUS_OK) {
                        JSONObject objInfo = jsonArray.getJSONObject(1);
                        if (objInfo != null) {
                            // status is required on an OK reply; list is optional and, when
                            // present, is text holding a JSON array that is parsed here.
                            result.setStatus(objInfo.getInt("status"));
                            List<NetPhotoInfo> picList = new ArrayList<>();
                            if (objInfo.has("list")) {
                                String list = objInfo.getString("list");
                                JSONArray jsonArrayInfo = new JSONArray(list);
                                for(int i=0; i<jsonArrayInfo.length(); i++) {
                                    JSONObject obj = jsonArrayInfo.getJSONObject(i);
                                    NetPhotoInfo info = new NetPhotoInfo();
                                    // Keys are matched as spelled, including PIC_NMAE; each is
                                    // optional and a missing one leaves that field unset.
                                    if(obj.has("PIC_NMAE"))
                                        info.setPicName(obj.getString("PIC_NMAE"));
                                    if(obj.has("DATE_SHOT"))
                                        info.setPicDate(obj.getString("DATE_SHOT"));
                                    if(obj.has("THUMB_B"))
                                        info.setThumbB(obj.getInt("THUMB_B"));
                                    picList.add(info);
                                }
                            }
                            // piclist is set even when list is absent, so an OK reply always
                            // yields a list, possibly empty.
                            result.setPiclist(picList);
                        }
                    }
                } else {
                    result.setxCloudMsg("ubus接口返回空参数");
                }
            } else {
                result.setxCloudErroreCode(basicHeader.getBasicResponseHeader().getErrorCode());
            }

        } catch (JSONException e) {
            // Parse errors set the message while xCloudSuccess keeps the value reached from the
            // header.
            result.setxCloudMsg(e.getMessage());
        }
        return result;
    }

    /**
     * 获取存储设备信息
     */
    public static PhotoMtdInforResponse getPicMtd() {
        PhotoMtdInforResponse result = new PhotoMtdInforResponse();
        result.setxCloudSuccess(false);
        try {
            JSONObject jsonParamsObj = new JSONObject();

            // Sends get_pic_mtd with no arguments; status, pic_status, mtd and uuid are each
            // copied only when present.
            String methondName = "get_pic_mtd";
            String strParams = UbusBaseHeaderHelper.getReqJsonStr(sessionId, "xapi.pic_backup", methondName, jsonParamsObj);//第二个参数为方法所在模块，不同的方法传值不同
            String responseResult = ExeUbus(strParams);
            Gson gson = new Gson();
            UbusBaseResponseHeader basicHeader = gson.fromJson(responseResult, UbusBaseResponseHeader.class);
            if (basicHeader.getBasicResponseHeader().isSuccess()) {
                result.setxCloudErroreCode(basicHeader.getBasicResponseHeader().getErrorCode());
                // xCloudSuccess marks header success only; ubusErrorCode carries the router-side
                // outcome.
                result.setxCloudSuccess(true);
                JSONObject jsonObj = new JSONObject(responseResult);
                if (jsonObj.has("result")) {
                    JSONArray jsonArray = jsonObj.getJSONArray("result");
                    int ubusErroeCode = jsonArray.getInt(0);
                    result.setUbusErrorCode(ubusErroeCode);
                    if (ubusErroeCode == 0) {//ubus接口执行情况，0表示成功
                        JSONObject objInfo = jsonArray.getJSONObject(1);
                        if (objInfo != null) {
                            if (objInfo.has("status")) {
                                result.setStatus(objInfo.getInt("status"));//状态值
                            }
                            if (objInfo.has("pic_status")) {
                                result.setPic_status(objInfo.getInt("pic_status"));//路由云备份图片状态
                            }
                            if (objInfo.has("mtd")) {
                                result.setMtd(objInfo.getString("mtd"));//存储设备信息
                            }
                            if (objInfo.has("uuid")) {
                                result.setUuid(objInfo.getString("uuid"));
                            }
                        }
                    }
                } else {
                    result.setxCloudMsg("ubus接口返回空参数");
                }
            } else {
                result.setxCloudErroreCode(basicHeader.getBasicResponseHeader().getErrorCode());
            }
        } catch (JSONException e) {
            result.setxCloudMsg(e.getMessage());
        }
        return result;
    }

    /**
     * 设置存储设备信息
     */
    public static PhotoMtdInforResponse setPicMtd() {
        PhotoMtdInforResponse result = new PhotoMtdInforResponse();
        result.setxCloudSuccess(false);
        try {
            JSONObject jsonParamsObj = new JSONObject();

            // Sends set_pic_mtd with an empty argument object and decodes the reply the same way
            // as getPicMtd.
            String methondName = "set_pic_mtd";
            String strParams = UbusBaseHeaderHelper.getReqJsonStr(sessionId, "xapi.pic_backup", methondName, jsonParamsObj);//第二个参数为方法所在模块，不同的方法传值不同
            String responseResult = ExeUbus(strParams);
            Gson gson = new Gson();
            UbusBaseResponseHeader basicHeader = gson.fromJson(responseResult, UbusBaseResponseHeader.class);
            if (basicHeader.getBasicResponseHeader().isSuccess()) {
                result.setxCloudErroreCode(basicHeader.getBasicResponseHeader().getErrorCode());
                result.setxCloudSuccess(true);
                JSONObject jsonObj = new JSONObject(responseResult);
                if (jsonObj.has("result")) {
                    JSONArray jsonArray = jsonObj.getJSONArray("result");
                    int ubusErroeCode = jsonArray.getInt(0);
                    result.setUbusErrorCode(ubusErroeCode);
                    if (ubusErroeCode == 0) {//ubus接口执行情况，0表示成功
                        JSONObject objInfo = jsonArray.getJSONObject(1);
                        if (objInfo != null) {
                            if (objInfo.has("status")) {
                                result.setStatus(objInfo.getInt("status"));//状态值
                            }
                            if (objInfo.has("pic_status")) {
                                result.setPic_status(objInfo.getInt("pic_status"));//路由云备份图片状态
                            }
                            if (objInfo.has("mtd")) {
                                result.setMtd(objInfo.getString("mtd"));//存储设备信息
                            }
                            if (objInfo.has("uuid")) {
                                result.setUuid(objInfo.getString("uuid"));
                            }
                        }
                    }
                } else {
                    result.setxCloudMsg("ubus接口返回空参数");
                }
            } else {
                result.setxCloudErroreCode(basicHeader.getBasicResponseHeader().getErrorCode());
            }
        } catch (JSONException e) {
            result.setxCloudMsg(e.getMessage());
        }
        return result;
    }

    /**
     * 向路由上传图片备份目录名
     *
     * @param context
     */
    public static PhotoBackupResponse setPicFile(Context context) {
        PhotoBackupResponse result = new PhotoBackupResponse();
        result.setxCloudSuccess(false);
        try {
            JSONObject jsonParamsObj = new JSONObject();

            //备份目录名
            String file_name = SystemUtil.getPhotoBackDirName(context);
            // The directory name is sent as file_name, whereas getBackupPics and deletePics send
            // the same value as user_name.
            jsonParamsObj.put("file_name", file_name);

            String methondName = "set_pic_file";
            String strParams = UbusBaseHeaderHelper.getReqJsonStr(sessionId, "xapi.pic_backup", methondName, jsonParamsObj);//第二个参数为方法所在模块，不同的方法传值不同
            String responseResult = ExeUbus(strParams);
            Gson gson = new Gson();
            UbusBaseResponseHeader basicHeader = gson.fromJson(responseResult, UbusBaseResponseHeader.class);
            if (basicHeader.getBasicResponseHeader().isSuccess()) {
                result.setxCloudErroreCode(basicHeader.getBasicResponseHeader().getErrorCode());
                result.setxCloudSuccess(true);
                JSONObject jsonObj = new JSONObject(responseResult);
                if (jsonObj.has("result")) {
                    JSONArray jsonArray = jsonObj.getJSONArray("result");
                    int ubusErroeCode = jsonArray.getInt(0);
                    result.setUbusErrorCode(ubusErroeCode);
                    if (ubusErroeCode == 0) {//ubus接口执行情况，0表示成功
                        JSONObject objInfo = jsonArray.getJSONObject(1);
                        if (objInfo != null) {
                            if (objInfo.has("status")) {
                                result.setStatus(objInfo.getInt("status"));//状态值
                            }
                        }
                    }
                } else {
                    result.setxCloudMsg("ubus接口返回空参数");
                }
            } else {
                result.setxCloudErroreCode(basicHeader.getBasicResponseHeader().getErrorCode());
            }
        } catch (JSONException e) {
            result.setxCloudMsg(e.getMessage());
        }
        return result;
    }

    /**
     * 删除路由中已备份的图片
     *
     * @param context    上下文
     * @param photoNames 要删除的图片
     */
    public static PhotoBackupResponse deletePics(Context context, List<String> photoNames) {
        PhotoBackupResponse result = new PhotoBackupResponse();
        result.setxCloudSuccess(false);
        try {
            JSONObject jsonParamsObj = new JSONObject();

            //备份目录名
            String userName = SystemUtil.getPhotoBackDirName(context);
            jsonParamsObj.put("user_name", userName);

            JSONArray arr = new JSONArray();
            // photoNames must not be null. Its names are collected into a JSON array that is sent
            // as text, so [a.jpg, b.jpg] becomes the string ["a.jpg","b.jpg"] under list.
            for(int i=0; i<photoNames.size(); i++){
                arr.put(photoNames.get(i));
            }
            jsonParamsObj.put("list", arr.toString());

            String methondName = "remove_pic";
            String strParams = UbusBaseHeaderHelper.getReqJsonStr(sessionId, "xapi.pic_backup", methondName, jsonParamsObj);//第二个参数为方法所在模块，不同的方法传值不同
            String responseResult = ExeUbus(strParams);
            Gson gson = new Gson();
            UbusBaseResponseHeader basicHeader = gson.fromJson(responseResult, UbusBaseResponseHeader.class);
            if (basicHeader.getBasicResponseHeader().isSuccess()) {
                result.setxCloudErroreCode(basicHeader.getBasicResponseHeader().getErrorCode());
                result.setxCloudSuccess(true);
                JSONObject jsonObj = new JSONObject(responseResult);
                if (jsonObj.has("result")) {
                    JSONArray jsonArray = jsonObj.getJSONArray("result");
                    int ubusErroeCode = jsonArray.getInt(0);
                    result.setUbusErrorCode(ubusErroeCode);
                    if (ubusErroeCode == 0) {//ubus接口执行情况，0表示成功
                        JSONObject objInfo = jsonArray.getJSONObject(1);
                        if (objInfo != null) {
                            if (objInfo.has("status")) {
                                result.setStatus(objInfo.getInt("status"));//状态值
                            }
                        }
                    }
                } else {
                    result.setxCloudMsg("ubus接口返回空参数");
                }
            } else {
                result.setxCloudErroreCode(basicHeader.getBasicResponseHeader().getErrorCode());
            }
        } catch (JSONException e) {
            result.setxCloudMsg(e.getMessage());
        }
        return result;
    }

    /**
     * 删除路由记录的断线设备
     *
     * @param mac 断线设备的MAC地址
     * @return DeleteOfflineDeviceResponse
     */
    public static DeleteOfflineDeviceResponse deleteOfflineDevice(String mac) {
        DeleteOfflineDeviceResponse result = new DeleteOfflineDeviceResponse();
        result.setxCloudSuccess(false);
        try {
            JSONObject jsonParamsObj = new JSONObject();
            // The MAC is sent as given to xapi.sys del_offline_mac; its format is not checked
            // here.
            jsonParamsObj.put("mac", mac);

            String methondName = "del_offline_mac";
            String strParams = UbusBaseHeaderHelper.getReqJsonStr(sessionId, "xapi.sys", methondName, jsonParamsObj);//第二个参数为方法所在模块，不同的方法传值不同
            String responseResult = ExeUbus(strParams);
            Gson gson = new Gson();
            UbusBaseResponseHeader basicHeader = gson.fromJson(responseResult, UbusBaseResponseHeader.class);
            if (basicHeader.getBasicResponseHeader().isSuccess()) {
                result.setxCloudErroreCode(basicHeader.getBasicResponseHeader().getErrorCode());
                result.setxCloudSuccess(true);
                JSONObject jsonObj = new JSONObject(responseResult);
                if (jsonObj.has("result")) {
                    JSONArray jsonArray = jsonObj.getJSONArray("result");
                    int ubusErroeCode = jsonArray.getInt(0);
                    result.setUbusErrorCode(ubusErroeCode);
                    if (ubusErroeCode == 0) {//ubus接口执行情况，0表示成功
                        JSONObject objInfo = jsonArray.getJSONObject(1);
                        if (objInfo != null) {
                            if (objInfo.has("status")) {
                                result.setStatus(objInfo.getInt("status"));//状态值
                            }
                        }
                    }
                } else {
                    result.setxCloudMsg("ubus接口返回空参数");
                }
            } else {
                result.setxCloudErroreCode(basicHeader.getBasicResponseHeader().getErrorCode());
            }
        } catch (JSONException e) {
            result.setxCloudMsg(e.getMessage());
        }
        return result;
    }

    /**
     * 获取服务器功能
     *
     * @return 功能名称列表
     */
    public static List<String> getServerFunction(){

        List<String> funcNames = new ArrayList<>();
        try {
            JSONObject jsonParamsObj = new JSONObject();

            String responseJson, requestJson;

            // Sends xapi.adv get_server_function; the ubus code is not checked and result[1] is
            // read directly.
            requestJson = UbusBaseHeaderHelper.getReqJsonStr(sessionId, "xapi.adv", "get_server_function", jsonParamsObj);
            // 执行xcloud的ubus命令

            responseJson = ExeUbus(requestJson);

            Gson gson = new Gson();
            UbusBaseResponseHeader basicHeader = gson.fromJson(responseJson, UbusBaseResponseHeader.class);
            if (basicHeader.getBasicResponseHeader().isSuccess()) {
                JSONObject jsonObject = new JSONObject(responseJson);
                if (jsonObject.has("result")) {
                    JSONObject info = jsonObject.getJSONArray("result").getJSONObject(1);
                    if (info.has("function")) {
                        JSONArray jaInfo = info.getJSONArray("function");
                        for (int i = 0; i < jaInfo.length(); i++) {
                            // Each element is turned into text with toString, so numbers or nested
                            // values are included in their JSON text form.
                            Object nameObject = jaInfo.get(i);
                            funcNames.add(nameObject.toString());
                        }
                    }
                }
            }
        } catch (JSONException ex) {

        }

        // A JSONException is swallowed and the names collected so far are returned, possibly none;
        // the returned list is never null.
        return funcNames;
    }

    /**
     * 获取Wan口连接状态
     *
     * @return wan口连接状态
     */
    public static boolean getWanState() throws Exception {
        boolean resultStatus = false;

        JSONObject jsonParamsObj = new JSONObject();
        String responseJson, requestJson;
        // Sends xapi.net get_wan_connection_status with no arguments.
        requestJson = UbusBaseHeaderHelper.getReqJsonStr(sessionId, "xapi.net", "get_wan_connection_status", jsonParamsObj);
        // 执行xcloud的ubus命令
        responseJson = ExeUbus(requestJson);
        Gson gson = new Gson();
        UbusBaseResponseHeader basicHeader = gson.fromJson(responseJson, UbusBaseResponseHeader.class);
        if (basicHeader.getBasicResponseHeader().isSuccess()) {

            // Uses Gson's tree API instead of org.json; result, result[1] and its status must
            // exist, otherwise the exception reaches the caller.
            JsonElement rootObj = new JsonParser().parse(responseJson);

            JsonArray jsonRet = rootObj.getAsJsonObject().get("result").getAsJsonArray();
            JsonObject jsonObj = jsonRet.get(1).getAsJsonObject();
            int state = jsonObj.get("status").getAsInt();

            // Only status 1 means connected; 0 or any other value gives false.
            resultStatus = (state == 1);
        }
        return resultStatus;
    }

    /**
     * 根据返回的手机品牌设置手机生产商
     * -1 - 未知产商
     * 1、apple 苹果
     * 2、sony
     * 3、acer 宏碁
     * 4、asus 华硕
     * 5、samsung 三星
     * 6、dell 戴尔
     * 7、hewlett packard 惠普
     * 8、htc
     * 9、lenovo motorola 联想摩托罗拉
     * 10、letv 乐视
     * 11、microsoft 微软
     * 12、nokia 诺基亚
     * 13、xiaomi 小米
     * 14、meizu 魅族
     * 15、lg electronics
     * 16、zte corporation 中兴
     * 17、oppo
     * 18、nubia 努比亚
     * 19、vivo mobile
     * 20、huawei 华为
     * 21、OnePlus
     * 22、smartisan 锤子
     * 23、coolpad 酷派
     *
     * @param info
     * @return
     */
    private static int getDeviceProducer(String info) {
        // Case is folded first, so matching ignores case, and info must not be null. The first
        // matching substring wins, so branch order matters: text containing both the first
        // substring and a later one returns 13. Code 9 matches either of two substrings, and no
        // match gives -1.
        info = info.toLowerCase();
        if (info.contains("xiaomi")) {
            return 13;
        } else if (info.contains("apple")) {
            return 1;
        } else if (info.contains("huawei")) {
            return 20;
        } else if (info.contains("motorola mobility") || info.contains("lenovo")) {
            return 9;
        } else if (info.contains("samsung")) {
            return 5;
        } else if (info.contains("oppo")) {
            return 17;
        } else if (info.contains("oneplus")) {
            return 21;
        } else if (info.contains("sony")) {
            return 2;
        } else if (info.contains("acer")) {
            return 3;
        } else if (info.contains("asus")) {
            return 4;
        } else if (info.contains("dell")) {
            return 6;
        } else if (info.contains("networking by hp")) {
            return 7;
        } else if (info.contains("htc")) {
            return 8;
        } else if (info.contains("letv")) {
            return 10;
        } else if (info.contains("lg electronics")) {
            return 15;
        } else if (info.contains("meizu")) {
            return 14;
        } else if (info.contains("microsoft")) {
            return 11;
        } else if (info.contains("nokia")) {
            return 12;
        } else if (info.contains("zte corporation")) {
            return 16;
        } else if (info.contains("vivo mobile")) {
            return 19;
        } else if (info.contains("nubia")) {
            return 18;
        } else if (info.contains("smartisan")) {
            return 22;
        } else if (info.contains("coolpad")) {
            return 23;
        } else {
            return -1;
        }
    }
}
