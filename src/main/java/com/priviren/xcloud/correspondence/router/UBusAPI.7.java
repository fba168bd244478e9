package com.priviren.xcloud.correspondence.router;

import com.priviren.xcloud.model.bases.RouterBaseResponse;
import com.priviren.xcloud.model.bases.UbusBaseResponseHeader;
import com.priviren.xcloud.model.routerubus.CDNSetStorageInfoResponse;
import com.priviren.xcloud.model.routerubus.CDNStorageInfoResponse;
import com.priviren.xcloud.model.routerubus.PortalInfoRespones;
import com.priviren.xcloud.model.routerubus.QuickBirdTryInfoResponse;
import com.priviren.xcloud.model.routerubus.QuickBirdUserInfoResponse;
import com.priviren.xcloud.model.routerubus.SmartQosDeviceModel;
import com.priviren.xcloud.model.routerubus.SmartQosDeviceResponse;
import com.priviren.xcloud.model.routerubus.SpeedTestResponse;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Router calls that read or change smart QoS, speed test, CDN storage, portal and
 * QuickBird state over the ubus interface.
 */
public class UBusAPI {

	/**
	 * Every request in this class is built with this one shared session value; nothing here ever
	 * reassigns it.
	 */
	private static String sessionId = "00000000000000000000000000000000";
	
	
	/**
	 * Sends one device entry to smartqos and returns true only when the reply reaches result[0] ==
	 * 0 with status "0". Any parse failure, a base-response failure or a missing "result" returns
	 * false.
	 */
	public static boolean setDeviceSmartqos(String enable, String ip, String uceil, String dceil) {

		// These three values are always sent as fixed strings, whatever the caller passes; only
		// enable, ip, uceil and dceil vary.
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
		// The entry is added even if a put above failed, so a partly filled object can still be
		// sent.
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
			// "device" holds the JSON text of {"info":[{...}]}, not a nested object, so the router
			// receives a string it must parse again.
			jsonParamsObj.put("device", jsonobject.toString());	

			final String strCmd = UbusBaseHeaderHelper.getReqJsonStr(sessionId,"xapi.adv","smartqos",jsonParamsObj);        
			String response =  ExeUbus(strCmd);

			RouterBaseResponse routerBaseResponse = parseBaseResponse(response);			
			if(routerBaseResponse.isSuccess()){

				// The reply is parsed twice: once into the base response for the success flag,
				// then here as raw JSON to reach the "result" array.
				final JSONObject jsonObject = new JSONObject(response);	
				if(jsonObject.has("result")){

					JSONArray jsonArray = jsonObject.getJSONArray("result");  
					// The ubus result array carries the error code at index 0 and the payload
					// object at index 1; index 1 is read only when the code is 0.
					int errorCode = jsonArray.getInt(0);	
					if(errorCode == 0){

						JSONObject resultObj = jsonArray.getJSONObject(1);
						if(resultObj != null ){
							String status = resultObj.getString("status");
							// The status arrives as a string here and is compared as text, so "0"
							// means success; it is read as an int in the other calls.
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
	
	/**
	 * Returns a response object that is never null; fields stay at their defaults when the call
	 * fails or a key is absent.
	 */
	public static SmartQosDeviceResponse getSmartqosDevice() {
		
		SmartQosDeviceResponse smartQosDeviceResponse = new SmartQosDeviceResponse();
		JSONObject jsonParamsObj = new JSONObject();
		try
		{	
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
						// The device list is set only when "info" is present, so the list may be
						// left unset rather than empty.
						if(jsonParams.has("info")) {
							
							List<SmartQosDeviceModel> list = new ArrayList<SmartQosDeviceModel>();
							JSONArray jsonParamsArray = jsonParams.getJSONArray("info");
							// An empty "info" array gives an empty list. A model missing a key
							// keeps that field at its default, and it is still added.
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
	
	/**
	 * Both arguments must be decimal integer strings. Integer.parseInt throws
	 * NumberFormatException for anything else, and that exception is not a JSONException, so it is
	 * not caught here.
	 */
	public static boolean setSmartqosBandwidth(String upband_b, String downband_b) {
		
		// The value is scaled by 1024 in int arithmetic; for example "100" becomes 102400. Inputs
		// above 2097151 overflow int.
		int upband = Integer.parseInt(upband_b) * 1024;
		int downband = Integer.parseInt(downband_b) * 1024;
		
		JSONObject jsonParamsObj = new JSONObject();
		try
		{		
			// Both the scaled value and the caller's original string are sent, under
			// "upband"/"upband_b" and "downband"/"downband_b".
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
						// Unlike setDeviceSmartqos, status is read as an int, and a missing key
						// throws JSONException, which returns false.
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
			// The switch value is sent as given under "on_off"; no range check is done here.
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
	
	/**
	 * Each field is copied only when its key is present, so absent keys leave the response
	 * defaults in place.
	 */
	public static SpeedTestResponse getSpeedtestState() {
		
		SpeedTestResponse speedTestResponse = new SpeedTestResponse();

		JSONObject jsonParamsObj = new JSONObject();
		try
		{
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
							
							if(resultObj.has("upband")) {
								speedTestResponse.setUpband(resultObj.getInt("upband"));
							}
							
							if(resultObj.has("upband_bak")) {
								speedTestResponse.setDownband_bak(resultObj.getString("upband_bak"));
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
            	// Gson parses only the header part here; if responseJson is null, fromJson returns
            	// null and the next line throws, which the catch below records.
            	final UbusBaseResponseHeader basicHeader = gson.fromJson(responseJson,UbusBaseResponseHeader.class);
            	response.setBasicResponseHeader(basicHeader.getBasicResponseHeader());
            	
            	if (basicHeader.getBasicResponseHeader().isSuccess()) {
	    	            	   	
                    final JSONObject jsonObject = new JSONObject(responseJson);	
        			if(jsonObject.has("result")){

        				JSONArray jsonArray = jsonObject.getJSONArray("result");     				
        				int errorcode = jsonArray.getInt(0);
        				// The ubus error code is stored even when it is nonzero, so callers can
        				// tell a failed command from a failed transport.
        				response.setUbusErrorcode(errorcode);	
        				if(0 == errorcode){
        					
        					// 执行成功
        					JSONObject resultObj = jsonArray.getJSONObject(1);
        					if(resultObj != null) {
        						
        						// These keys are read with getString/getInt, so one missing key
        						// throws and the remaining fields stay unset.
        						response.setDeviceName(resultObj.getString("disk-dev"));//存储设备名称
        						response.setPath(resultObj.getString("disk-mnt"));///存储路径 													
        						response.setFreeSize(resultObj.getInt("disk-free"));//磁盘剩余空间
        						response.setUsedSize(resultObj.getInt("disk-usage"));//磁盘已使用空间 													
        						response.setTotalSize(resultObj.getInt("disk-total"));//磁盘总空间
        						response.setVersion(resultObj.getString("version"));//cdn版本号 			  							
        						response.setStatus(resultObj.getInt("status"));//状态
        	  					
        						final int limitSize = resultObj.getInt("disk-limit");
        						// A limit of 0 means no limit, so it is reported as the total
        						// size; for example disk-total 500 with disk-limit 0 gives a limit
        						// of 500.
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
    			// 2 * 32 is 64. Values below 64 leave "disk_limit" out entirely, and the request
    			// is still sent with empty parameters.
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
        						// The status here is taken from "curl_error_code", not from
        						// "status" as in the other CDN calls.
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
							
							if(resultObj.has("public_ip")) {
								portalInfoRespones.setInterface_ip(resultObj.getString("public_ip"));
							} else {
								// A missing public_ip is stored as an empty string, not left at
								// its default, so callers always see a value for this field.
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
								// The four bandwidth fields are divided by 1024 with integer
								// division, which truncates; for example 102400 gives 100 and 1023
								// gives 0.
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
		// Like the other getters, this returns a non-null object whose fields stay at their
		// defaults on failure.
		QuickBirdTryInfoResponse quickBirdTryInfoResponse = new QuickBirdTryInfoResponse();
		JSONObject jsonParamsObj = new JSONObject();
		try
		{			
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
							// This "result" key lies inside the payload object and is separate
							// from the outer ubus "result" array.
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
}
