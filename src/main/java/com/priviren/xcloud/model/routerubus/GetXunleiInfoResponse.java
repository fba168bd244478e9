/*
 * Parses a ubus JSON reply into an activation code, disk and bind flags and a status code. parse
 * first copies the error code, success flag and message from the header that UbusBaseHeaderHelper
 * builds. It then reads the second element of the "result" array, which fills statusCode and the
 * fields and overrides the success flag taken from the header.
 */
package com.priviren.xcloud.model.routerubus;

import android.text.TextUtils;

import com.priviren.xcloud.correspondence.router.UbusBaseHeaderHelper;
import com.priviren.xcloud.model.bases.BasicResponseHeader;
import com.priviren.xcloud.model.bases.UbusBaseResponseHeader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetXunleiInfoResponse extends BasicResponseHeader{
    /**
     * Has no setter, so only parse assigns it.
     */
    private int statusCode;
    private String activity_code;
    private boolean disk_ok;
    private boolean bind_ok;
    /**
     * parse never fills this field, so it stays null unless setDownLoadPath is called.
     */
    private String downLoadPath;

    public int getStatusCode() {
        return statusCode;
    }

    public String getDownLoadPath() {
        return downLoadPath;
    }

    public void setDownLoadPath(String downLoadPath) {
        this.downLoadPath = downLoadPath;
    }

    public String getActivity_code() {
        return activity_code;
    }

    public void setActivity_code(String activity_code) {
        this.activity_code = activity_code;
    }

    public boolean isDisk_ok() {
        return disk_ok;
    }

    public void setDisk_ok(boolean disk_ok) {
        this.disk_ok = disk_ok;
    }

    public boolean isBind_ok() {
        return bind_ok;
    }

    public void setBind_ok(boolean bind_ok) {
        this.bind_ok = bind_ok;
    }

    /**
     * Never returns null. On empty input, or when no "result" key is present, it returns an object
     * holding only what the header step set, or the defaults.
     */
    public static GetXunleiInfoResponse parse(String inJson) {
        GetXunleiInfoResponse GetXunleiActivityCodeRespose = new GetXunleiInfoResponse();
        UbusBaseResponseHeader resultObj = UbusBaseHeaderHelper.getResponseObj(inJson);
        // If the header cannot be parsed, the inherited error code, success flag and message keep
        // their defaults.
        if (resultObj != null) {
            GetXunleiActivityCodeRespose.setErrorCode(resultObj.getBasicResponseHeader().getErrorCode());
            GetXunleiActivityCodeRespose.setSuccess(resultObj.getBasicResponseHeader().isSuccess());
            GetXunleiActivityCodeRespose.setErrorMsg(resultObj.getBasicResponseHeader().getErrorMsg());
        }

        // TextUtils.isEmpty is true for both null and "", so neither reaches the JSONObject
        // constructor.
        if (!TextUtils.isEmpty(inJson)) {
            try {
                JSONObject jsonObject = new JSONObject(inJson);
                if(jsonObject.has("result")){
                    // getJSONArray throws JSONException if "result" is not an array, and the catch
                    // below handles it.
                    JSONArray jsonResult = jsonObject.getJSONArray("result");
                    // Only index 1 carries the payload. A shorter array, or a missing "errorcode",
                    // throws JSONException. For example, "result":[0,{"errorcode":0,...}] gives
                    // statusCode 0 and success true.
                    int errorcode = jsonResult.getJSONObject(1).getInt("errorcode");
                    GetXunleiActivityCodeRespose.statusCode = errorcode;
                    // This replaces the success flag copied from the header, so the payload's
                    // errorcode wins when a "result" array is present.
                    if (errorcode == 0) {
                        GetXunleiActivityCodeRespose.setSuccess(true);
                    } else {
                        GetXunleiActivityCodeRespose.setSuccess(false);
                    }
                    
                    String tmp = jsonResult.getJSONObject(1).getString("active_key");
                    GetXunleiActivityCodeRespose.setActivity_code(tmp);
                    // getString returns a number's text as well, so both "1" and 1 give true and
                    // any other value gives false.
                    if (jsonResult.getJSONObject(1).getString("bind_ok").equals("1")) {
                        GetXunleiActivityCodeRespose.setBind_ok(true);
                    } else {
                        GetXunleiActivityCodeRespose.setBind_ok(false);
                    }

                    if (jsonResult.getJSONObject(1).getString("disk_ok").equals("1")) {
                        GetXunleiActivityCodeRespose.setDisk_ok(true);
                    } else {
                        GetXunleiActivityCodeRespose.setDisk_ok(false);
                    }   
                }
            } catch (JSONException e) {
                // Fields set before the failing read keep their values. For example, if
                // "active_key" is missing, statusCode and success are already set but bind_ok and
                // disk_ok stay false.
                e.printStackTrace();
            }
        }
        return GetXunleiActivityCodeRespose;
    }
}
