package com.priviren.xcloud.interfaces;

/**
 * 描述：在消耗网络流量之前的监听接口<br/>
 */
public interface OnWiFiOnlyAndHasTransmissionListener {
    /**
     * 在消耗网络流量之前，判断是否为wifi登录之后的通知界面
     * @param transmissionOnlyWifiType 传输类型
     */
    void onFlowConsume(TransmissionOnlyWifiType transmissionOnlyWifiType);

    /**
     * 正在使用网络的操作类型
     */
    public  enum  TransmissionOnlyWifiType {
        /**
         * 在线播放操作类型
         */
        TYPE_ONLINE_PLAY,
        /**
         * 上传文件操作类型
         */
        TYPE_UPLOAD,
        /**
         * 下载文件操作类型
         */
        TYPE_DOWNLOAD
    }
}
