/*
 * Answers three router-setup questions through listener callbacks: whether the phone is on Wi-Fi,
 * whether the router firmware is the expected one, and whether the router has been initialised.
 * Each method runs only when both the context and the listener are non-null, and otherwise returns
 * without calling back. The firmware check also caches a successful version response in Global.
 */
package com.priviren.xcloud.app.manager;

import android.content.Context;
import android.text.TextUtils;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.interfaces.RouterNewifiListener;
import com.priviren.xcloud.app.interfaces.WifiListener;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.interfaces.CheckInitListener;
import com.priviren.xcloud.model.enumType.CommonCode;
import com.priviren.xcloud.model.routerubus.RouterUbusGetVersionResponse;
import com.priviren.xcloud.tools.NetWorkUtil;

public class RouterInitManager {

    private RouterInitManager(){}

    /**
     * 检测wifi是否正确连接
     *
     * @param listener
     */
    public static void  isWifi(Context context,WifiListener listener){
        // Exactly one of isWifi or unWifi is called, so any network type other than WIFI counts as
        // not Wi-Fi.
        if(context!=null&&listener!=null){
            CommonCode.NetworkType netType = NetWorkUtil.getNetStatus(context);
            if(netType.equals(CommonCode.NetworkType.WIFI)){
                listener.isWifi();
            }else
                listener.unWifi();
        }
    }

    /**
     * 判断路由器的固件版本（是newifi的固件，还是不是newifi的固件
     * @param listener
     */
    public static void requestRouterVersion(Context context,RouterNewifiListener listener){
        if(context!=null&&listener!=null){
            RouterUbusGetVersionResponse result = UBusAPI.getRouterVersion(context);
            // A failed request reports unNewifi, just like an unrecognised firmware, so the
            // listener cannot tell the two apart.
            if(result.isSuccess()){
            	// Only a successful response is cached, so a failure leaves any earlier cached
            	// version in place.
            	Global.getInstance().setRouterVersion(result);
                String distrib_id = result.getDistrib_id();
                // The match is exact and case-sensitive: a distrib_id of "xCloudOS" or "newifi"
                // passes, while "newifi " or "Newifi" does not.
                if (!TextUtils.isEmpty(distrib_id) && (distrib_id.equals("xCloudOS") || distrib_id.equals("newifi"))) {
                    listener.isNewifi();
                } else {
                    listener.unNewifi();
                }
            }else{
                listener.unNewifi();
            }
        }

    }



    /**
     * 判断路由器是否初始化
     *
     * @param listener
     */
    public static void requestRouterIsSetting(Context context,final CheckInitListener listener){
        if(context!=null&&listener!=null){
            // Each of the three callbacks is passed unchanged to the caller's listener; nothing
            // here decides when they fire.
            UBusAPI.checkIsInitSetting(context,new CheckInitListener()
            {
                @Override
                public void initialized()
                {
                    listener.initialized();
                }

                @Override
                public void uninitialized()
                {
                    listener.uninitialized();
                }

                @Override
                public void initError()
                {
                    listener.initError();
                }
            });
        }

    }
}
