package com.priviren.xcloud.correspondence.router;

import android.content.Context;
import com.priviren.xcloud.model.bases.RouterBaseResponse;
import com.priviren.xcloud.model.bases.UbusBaseResponseHeader;
import com.priviren.xcloud.model.enumType.RouterCommonCode;
import com.priviren.xcloud.model.routerubus.DeleteOfflineDeviceResponse;
import com.priviren.xcloud.model.routerubus.NetPhotoInfo;
import com.priviren.xcloud.model.routerubus.PhotoBackupResponse;
import com.priviren.xcloud.model.routerubus.PhotoBackupedPicResponse;
import com.priviren.xcloud.model.routerubus.PhotoMtdInforResponse;
import com.priviren.xcloud.model.routerubus.RouterDownloadResult;
import com.priviren.xcloud.tools.SystemUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 路由协议的请求封装类
 * 通过ubus协议，调用路由封装的xcloud_ubus。
 */
public class UBusAPI {

    /**
     * Shared by every request in this class; the all-zero value is sent as-is on each call because
     * nothing here ever assigns a different session.
     */
    private static String sessionId = "00000000000000000000000000000000";

    //region 设置快鸟（硬加速）接入服务器
    /**
     * 获取结果
     *
     * @param isEnable 是否开启硬加速
     * @param type     服务器类型
     * @return 路由返回的状态，请求失败时为-1
     */

    public static int setQuickBirdAcessServer(int isEnable, int type) {
        // Stays -1 unless the header succeeds, result[0] is 0 and result[1] holds a status, so -1
        // covers both request and parse failure.
        int status = -1;
        JSONObject jsonParamsObj = new JSONObject();
        try {
            jsonParamsObj.put("enable", isEnable);
            jsonParamsObj.put("type", type);

            String responseJson, requestJson;

            requestJson = UbusBaseHeaderHelper.getReqJsonStr(sessionId, "xapi.quickbird", "set_quickbird_access_server", jsonParamsObj);
            // 执行xcloud的ubus命令

            responseJson = ExeUbus(requestJson);

            RouterBaseResponse routerBaseResponse = parseBaseResponse(responseJson);
            if (routerBaseResponse.isSuccess()) {
                JSONObject jsonObject = new JSONObject(responseJson);
                if (jsonObject.has("result")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    // result is read as a pair: index 0 is the ubus error code and index 1 the
                    // payload object, which is only read when the code is 0.
                    int errorCode = jsonArray.getInt(0);
                    if (errorCode == 0) {
                        JSONObject resultObj = jsonArray.getJSONObject(1);
                        // getJSONObject throws instead of returning null, so this check never
                        // fails; a missing payload ends in the catch with status -1.
                        if (resultObj != null) {
                            status = resultObj.getInt("status");
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Parse errors are only logged; the caller sees -1 and cannot tell them apart from a
            // router error.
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
        // Same result contract as setQuickBirdAcessServer: -1 unless the router replies with code
        // 0 and a status.
        int status = -1;
        JSONObject jsonParamsObj = new JSONObject();
        try {
            // The account fields are put in as given; org.json drops a key whose value is null, so
            // null arguments are left out of the request.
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
        // Same result pattern as above but sent to the xapi.adv module; -1 means no status was
        // obtained.
        int status = -1;
        JSONObject jsonParamsObj = new JSONObject();
        try {
            jsonParamsObj.put("enable", isEnable);

            String responseJson, requestJson;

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
        // Starts out as failed so that a parse error returns an object with xCloudSuccess false
        // and the exception message.
        RouterDownloadResult result = new RouterDownloadResult();
        result.setxCloudSuccess(false);
        try {
            JSONObject jsonParamsObj = new JSONObject();
            // ids goes under "params" and the delete flag under "info"; these key names are what
            // the router method reads.
            jsonParamsObj.put("params", ids);
            // isDeleteFile is sent as an int rather than a boolean.
            jsonParamsObj.put("info", isDeleteFile);
            // On success this replaces the pre-filled object entirely with what UbusRequest
            // returns.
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
            // The backup directory name is sent as "user_name", so the router lists pictures by
            // this directory.
            String userName = SystemUtil.getPhotoBackDirName(context);
            jsonParamsObj.put("user_name", userName);

            String methondName = "get_pic_list";
            String strParams = UbusBaseHeaderHelper.getReqJsonStr(sessionId, "xapi.pic_backup", methondName, jsonParamsObj);//第二个参数为方法所在模块，不同的方法传值不同
            String responseResult = ExeUbus(strParams);
            Gson gson = new Gson();
            UbusBaseResponseHeader basicHeader = gson.fromJson(responseResult, UbusBaseResponseHeader.class);
            // A null or empty response makes Gson return null here, which throws
            // NullPointerException; only JSONException is caught below.
            if (basicHeader.getBasicResponseHeader().isSuccess()) {
                result.setxCloudErroreCode(basicHeader.getBasicResponseHeader().getErrorCode());
                // xCloudSuccess means the transport header succeeded, not that the ubus call did;
                // check ubusErrorCode and status as well.
                result.setxCloudSuccess(true);
                JSONObject jsonObj = new JSONObject(responseResult);
                if (jsonObj.has("result")) {
                    JSONArray jsonArray = jsonObj.getJSONArray("result");
                    result.setUbusErrorCode(jsonArray.getInt(0));
                    RouterCommonCode.UbusErrorCode errorType = RouterCommonCode.UbusErrorCode.getRouterUbusErrorTypeByValue(jsonArray.getInt(0));
                    // The raw code is stored first so callers can inspect it even when it does not
                    // map to UBUS_STATUS_OK.
                    if (errorType == RouterCommonCode.UbusErrorCode.UBUS_STATUS_OK) {
                        JSONObject objInfo = jsonArray.getJSONObject(1);
                        if (objInfo != null) {
                            result.setStatus(objInfo.getInt("status"));
                            List<NetPhotoInfo> picList = new ArrayList<>();
                            if (objInfo.has("list")) {
                                // The picture list arrives as a JSON string nested inside the
                                // object, not as an array, so it is parsed a second time here.
                                String list = objInfo.getString("list");
                                JSONArray jsonArrayInfo = new JSONArray(list);
                                for(int i=0; i<jsonArrayInfo.length(); i++) {
                                    JSONObject obj = jsonArrayInfo.getJSONObject(i);
                                    NetPhotoInfo info = new NetPhotoInfo();
                                    // "PIC_NMAE" is the key as the router sends it; the spelling
                                    // must match the response exactly or names are silently
                                    // dropped.
                                    if(obj.has("PIC_NMAE"))
                                        info.setPicName(obj.getString("PIC_NMAE"));
                                    if(obj.has("DATE_SHOT"))
                                        info.setPicDate(obj.getString("DATE_SHOT"));
                                    if(obj.has("THUMB_B"))
                                        info.setThumbB(obj.getInt("THUMB_B"));
                                    // Entries are added even when none of the keys are present, so
                                    // the list length always equals the router's array length.
                                    picList.add(info);
                                }
                            }
                            // On a successful ubus code the list is set even when "list" is
                            // absent, giving an empty list rather than null.
                            result.setPiclist(picList);
                        }
                    }
                } else {
                    // The header said success but there is no "result" array, so the message is
                    // recorded while xCloudSuccess stays true.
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
     * 获取存储设备信息
     */
    public static PhotoMtdInforResponse getPicMtd() {
        PhotoMtdInforResponse result = new PhotoMtdInforResponse();
        result.setxCloudSuccess(false);
        try {
            JSONObject jsonParamsObj = new JSONObject();

            String methondName = "get_pic_mtd";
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
                    // Optional fields are read only when present, so absent ones keep the response
                    // object's defaults.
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
            // No parameters are sent; the empty object still has to be passed to build the
            // request.
            JSONObject jsonParamsObj = new JSONObject();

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

            // Names are copied in list order; an empty list sends "[]" and a null list throws
            // NullPointerException, which is not caught.
            JSONArray arr = new JSONArray();
            for(int i=0; i<photoNames.size(); i++){
                arr.put(photoNames.get(i));
            }
            // The array is sent as a JSON string, matching the string-encoded "list" the router
            // returns in get_pic_list.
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
            // mac is sent exactly as given, with no format check or normalisation.
            jsonParamsObj.put("mac", mac);

            String methondName = "del_offline_mac";
            // This call goes to the xapi.sys module rather than xapi.pic_backup, yet returns the
            // same status-only shape.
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
                // On header failure only the error code is copied; xCloudSuccess stays false and
                // status is never set.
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

            requestJson = UbusBaseHeaderHelper.getReqJsonStr(sessionId, "xapi.adv", "get_server_function", jsonParamsObj);
            // 执行xcloud的ubus命令

            responseJson = ExeUbus(requestJson);

            Gson gson = new Gson();
            UbusBaseResponseHeader basicHeader = gson.fromJson(responseJson, UbusBaseResponseHeader.class);
            if (basicHeader.getBasicResponseHeader().isSuccess()) {
                JSONObject jsonObject = new JSONObject(responseJson);
                if (jsonObject.has("result")) {
                    // Unlike the other calls, this one does not check the error code in result[0]
                    // before reading result[1], so an error reply without a second element throws
                    // and leaves an empty list.
                    JSONObject info = jsonObject.getJSONArray("result").getJSONObject(1);
                    if (info.has("function")) {
                        JSONArray jaInfo = info.getJSONArray("function");
                        for (int i = 0; i < jaInfo.length(); i++) {
                            Object nameObject = jaInfo.get(i);
                            // Each entry is kept as its string form, so non-string entries such as
                            // numbers are still added.
                            funcNames.add(nameObject.toString());
                        }
                    }
                }
            }
        } catch (JSONException ex) {

        }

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
        requestJson = UbusBaseHeaderHelper.getReqJsonStr(sessionId, "xapi.net", "get_wan_connection_status", jsonParamsObj);
        // 执行xcloud的ubus命令
        responseJson = ExeUbus(requestJson);
        Gson gson = new Gson();
        UbusBaseResponseHeader basicHeader = gson.fromJson(responseJson, UbusBaseResponseHeader.class);
        if (basicHeader.getBasicResponseHeader().isSuccess()) {

            // This method parses with Gson's tree API rather than org.json, so a missing "result"
            // or "status" throws at runtime instead of being skipped; callers must handle the
            // declared Exception.
            JsonElement rootObj = new JsonParser().parse(responseJson);

            JsonArray jsonRet = rootObj.getAsJsonObject().get("result").getAsJsonArray();
            JsonObject jsonObj = jsonRet.get(1).getAsJsonObject();
            int state = jsonObj.get("status").getAsInt();

            // Only a status of exactly 1 counts as connected; any other value, or a failed header,
            // yields false.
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
        // The lowercase step is what lets every test below use lowercase keys; a null info throws
        // here, so callers must pass a non-null string.
        info = info.toLowerCase();
        // Order matters because the first matching substring wins: a vendor string containing two
        // brand names gets the code of whichever test comes first, so moving a branch can change
        // results.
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
