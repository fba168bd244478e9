/*
 * Builds JSON-RPC 2.0 "call" request strings for ubus and decodes their replies. A request carries
 * its session, object, method and optional argument object as a positional params array. The reply
 * is mapped to UbusBaseResponseHeader with Gson.
 */
package com.priviren.xcloud.correspondence.router;

import com.priviren.xcloud.model.bases.UbusBaseResponseHeader;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UbusBaseHeaderHelper {

    /**
     * The params array order is fixed: session, object, method, then arguments. A null
     * reqJsonParams leaves a three-element array. The id is always 1, so replies cannot be told
     * apart by id.
     */
    public static String getReqJsonStr(String sessionId, String ubus_obj,
                                       String ubus_method, JSONObject reqJsonParams)
            throws JSONException {
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(sessionId);
        jsonArray.put(ubus_obj);
        jsonArray.put(ubus_method);
        if (reqJsonParams != null)
            jsonArray.put(reqJsonParams);

        JSONObject jsonObj = new JSONObject();
        jsonObj.put("jsonrpc", "2.0");
        jsonObj.put("id", 1);
        jsonObj.put("method", "call");
        jsonObj.put("params", jsonArray);

        return jsonObj.toString();
    }

    /**
     * Returns null when parsing throws, and also for an empty string, for which Gson returns null.
     */
    public static UbusBaseResponseHeader getResponseObj(String resultStr) {
        UbusBaseResponseHeader header = null;
        try {
            Gson gson = new Gson();
            header = gson.fromJson(resultStr, UbusBaseResponseHeader.class);
        } catch (Exception e) {
        }

        return header;
    }
}
