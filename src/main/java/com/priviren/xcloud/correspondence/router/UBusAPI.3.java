package com.priviren.xcloud.correspondence.router;

import android.content.Context;
import android.text.TextUtils;
import com.priviren.xcloud.model.bases.RouterBaseResponse;
import com.priviren.xcloud.model.enumType.RouterCommonCode;
import com.priviren.xcloud.model.routerubus.BlackByMacFilterResponse;
import com.priviren.xcloud.model.routerubus.GetMaxPatitionResponse;
import com.priviren.xcloud.model.routerubus.RouterOffLineDeviceListResponse;
import com.priviren.xcloud.model.routerubus.RouterTFCardResponse;
import com.priviren.xcloud.model.routerubus.TFCard;
import com.priviren.xcloud.model.xcloud.RouterOtherSideDevice;
import com.priviren.xcloud.tools.SystemUtil;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps JSON-RPC calls to the router's UBus interface: offline devices, device nicknames,
 * TF/USB storage status and partitions, and filtering devices by MAC address.
 */
public class UBusAPI {
    private static String sessionId = "00000000000000000000000000000000";

    /**
     * Fetches devices the router lists as offline. Each entry is flagged as the current device
     * when its MAC matches this phone's MAC.
     */
    public static RouterOffLineDeviceListResponse getOffLineDeviceList(Context context) {
        RouterOffLineDeviceListResponse response=new RouterOffLineDeviceListResponse();
        JSONObject paramsObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONObject requestJsonObject = new JSONObject();
        try {
            jsonArray.put(sessionId);
            jsonArray.put("xapi.basic");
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
        // If the reply is empty, the response is returned exactly as constructed, with no success
        // or error type set here.
        if(!TextUtils.isEmpty(resultJson)){
            RouterBaseResponse routerBaseResponse=parseBaseResponse(resultJson);
            // parseBaseResponse gates the detailed parse. If it reports failure, the body is not
            // read and the response is marked unsuccessful.
            if(routerBaseResponse.isSuccess()){
                try {
                    JSONObject jsonObject =new JSONObject(resultJson);
                    if(jsonObject.has("result")){
                        JSONArray ja=jsonObject.getJSONArray("result");
                        // A UBus reply's "result" array holds the numeric status code at index 0
                        // and the payload object at index 1.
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
                        if(info.has("info")){
                            JSONArray jaInfo=info.getJSONArray("info");
                            for(int i=0;i<jaInfo.length();i++){
                                RouterOtherSideDevice device=new RouterOtherSideDevice();
                                JSONObject Obj=jaInfo.getJSONObject(i);
                                //connectType 连接方式,无线rai0表示5G无线，有线lan表示有线，默认2.4G
                                String connect_type=Obj.getString("connect_type");
                                RouterOtherSideDevice.FrequencyType frequency;
                                // "lan" maps to wired and "rai0" to 5G. Every other interface name
                                // is treated as 2.4G.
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
                                // Negative "downstream" values are clamped to 0 before being
                                // stored as the download rate.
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

                                String curDeviceMac = "";
                                // The router may send MACs with ':' or '-' separators, so the
                                // local MAC is fetched in the same format before the
                                // case-insensitive comparison. For example, "AA:BB:CC:DD:EE:FF" is
                                // only compared against a colon-formatted local MAC.
                                if(deviceMac.contains(":")){
                                    curDeviceMac = SystemUtil.getDeviceMac(":", context);
                                } else {
                                    curDeviceMac = SystemUtil.getDeviceMac("-", context);
                                }
                                // If the local MAC cannot be read, the device is never marked as
                                // the current one.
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
                                device.setIsNewMac(2);
                                deviceList.add(device);
                            }
                            // Once the info list has been parsed, success is set to true,
                            // replacing the value derived from the error code above.
                            response.setSuccess(true);
                            // Sorting uses the natural ordering of RouterOtherSideDevice, so the
                            // returned list order depends on its compareTo.
                            Collections.sort(deviceList);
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
     * Sets the nickname the router shows for the device with the given MAC. Returns the router's
     * "status" value, or -1 when there is no reply or it cannot be parsed.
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
        // -1 is returned for an empty reply, a reply without "result", or a JSON error.
        return -1;
    }

    /**
     * Reads state for every attached storage device and links each one to its Xunlei path when the
     * router reports one. The method is synchronized on the class, together with the partition
     * calls, so only one of these runs at a time.
     */
    public static synchronized RouterTFCardResponse GetTFCardStatus(String sessionId, long BeginTimestamp) {
        RouterTFCardResponse response=new RouterTFCardResponse();
        JSONObject jobj_timestamp=new JSONObject();
        try {
            // The request always sends storage_time as 1.
            jobj_timestamp.put("storage_time", 1);
        } catch (Exception e1) {
            // Any failure while building the request returns the empty response without contacting
            // the router.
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
            // This request sends "id" as the string "1", while the other calls send the number 1.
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
                        if(jsonInfo.has("all_state")){
                            JSONArray array1=jsonInfo.getJSONArray("all_state");
                            List<TFCard> lst_TFResponse =new ArrayList<>();
                            for(int i=0;i<array1.length();i++){
                                TFCard tFCard=new TFCard();
                                JSONObject obj=(JSONObject)array1.get(i);//循环获取json对象读取信息
                                String id=obj.getString("ID");
                                tFCard.setId(id);
                                String tfree = obj.getString("FREE");
                                // Only an optional minus sign followed by digits is parsed. An
                                // empty or non-numeric value becomes 0, so "1024" gives 1024 and
                                // "N/A" gives 0.
                                if (!TextUtils.isEmpty(tfree) && tfree.matches("^-?\\d+$")){
                                    tFCard.setFree(Long.valueOf(tfree));
                                } else {
                                    tFCard.setFree(Long.valueOf("0"));
                                }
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
                                // Only the exact string "1" in X_SOURCE marks the card as an
                                // XCloud source.
                                boolean isXCloud=(obj.getString("X_SOURCE").equals("1"));
                                tFCard.setxSource(isXCloud);
                                tFCard.setType(obj.getString("TYPE"));

                                String name = obj.getString("LABEL");
                                String vendor = obj.getString("VENDOR").trim();
                                // The display name comes from LABEL if present, otherwise from the
                                // trimmed VENDOR, otherwise "unknow".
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
                                // STATE 1 means the device is present and starts as WORKING. Any
                                // other STATE value is reported as OFFLINE, whatever USED_STATE
                                // says.
                                if(state==1){
                                    tFCard.setStorageDeviceStatus(RouterCommonCode.StorageDeviceStatus.WORKING);
                                    // USED_STATE -1 keeps WORKING. Values 0, 3, 4 and 5 map to
                                    // BROKEN, REDONLY, FULL and FULL_AND_REDONLY, and anything
                                    // else maps to OTHER.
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
                            // As in the offline list, success becomes true once "all_state" has
                            // been parsed. A missing "all_state" reports failure instead.
                            response.setSuccess(true);
                            if(jsonInfo.has("xunlei_part")){
                                JSONArray xunleiInfo=jsonInfo.getJSONArray("xunlei_part");
                                for(int i=0;i<xunleiInfo.length();i++){
                                    JSONObject item =xunleiInfo.getJSONObject(i);
                                    // Each "xunlei_part" item holds a single entry: the key is the
                                    // Xunlei path and the value is a mount directory. Only the
                                    // first key of each object is read.
                                    String key=item.keys().next();
                                    String value=item.getString(key);
                                    // Every card whose mount directory equals the value gets that
                                    // Xunlei path, so two cards with the same mount directory both
                                    // receive it.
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

    /**
     * Asks the router which partition is currently the maximum partition. "partition" and "status"
     * are copied only when present in the payload.
     */
    public static synchronized GetMaxPatitionResponse GetUsbMaxPartition(){
        GetMaxPatitionResponse response = new GetMaxPatitionResponse();
        JSONObject requestJsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray.put(sessionId);
            jsonArray.put("xapi.basic");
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
     * Sets the storage named by path as the maximum partition. Returns true only when the router
     * replies with status 0, and false for every other outcome, including no reply.
     */
    public static synchronized boolean setMaxPartition(String path){
        JSONObject requestJsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject=new JSONObject();
        try {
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

    /**
     * Sends a MAC filter request with the given policy, address and mode. The request uses the
     * caller's session id rather than the class-wide one.
     */
    public static BlackByMacFilterResponse blackDeviceFilterByMac(String sessionId,String macaddr,String macpolicy,String mod){
        BlackByMacFilterResponse response=new BlackByMacFilterResponse();
        JSONObject requestJsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray.put(sessionId);
            jsonArray.put("xapi.basic");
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
                    if(json.has("status")){
                        int statusType=json.getInt("status");
                        // The numeric status is translated into SetMacFilterStatusErrorType, which
                        // holds the specific rejection reason.
                        BlackByMacFilterResponse.SetMacFilterStatusErrorType curType=BlackByMacFilterResponse.SetMacFilterStatusErrorType.getSetMacFilterStatusErrorTypeByValue(statusType);
                        response.setStatusError(curType);
                        // Whenever "status" is present, success is true even if the error code
                        // above was not OK. The detailed outcome is carried by the status error
                        // type.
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

}
