/*
 * Keeps the header error code, the ubus error code and a measured speed apart, so a channel
 * failure can be told from a command failure. Only errorCode and speed can be read back.
 */
package com.priviren.xcloud.model.routerubus;

/**
 * 存储设备读写性能（get_usb_speed_wr）的返回。
 * errorCode 是通道（消息头）的错误码，ubusErrorCode 是 ubus 的错误码，两者各自记录；
 * speed 为 0 表示没有测到。
 */
public class UsbPerformanceScoreResponse {
    /** 消息头错误码，0 为成功 */
    private int errorCode;
    /** ubus 错误码 */
    private int ubusErrorCode;
    /** 读写速度 */
    private float speed;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setUbusErrorCode(int ubusErrorCode) {
        this.ubusErrorCode = ubusErrorCode;
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * A null value is kept as 0, the same as no result.
     */
    public void setSpeed(Float speed) {
        // Unboxing a null Float would throw NullPointerException, so null becomes 0f;
        // setSpeed(null) followed by getSpeed() gives 0.0.
        this.speed = speed == null ? 0f : speed;
    }
}
