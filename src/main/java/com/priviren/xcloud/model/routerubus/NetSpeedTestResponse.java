/*
 * Result of one network speed test. It holds the ubus error type, which test command ran, and the
 * latency and upload and download rates as strings, the rates in KB/s. toString prints all five
 * fields for logging.
 */
package com.priviren.xcloud.model.routerubus;

import com.priviren.xcloud.model.bases.RouterBaseResponse;
import com.priviren.xcloud.model.enumType.RouterCommonCode;

/**
 * 描述：网络测速结果。
 *
 */
public class NetSpeedTestResponse extends RouterBaseResponse {
    /**
     * 描述：错误类型。
     */
    private RouterCommonCode.UbusErrorCode errorType;
    /**
     * 描述：执行的测速命令。
     */
    private RouterCommonCode.NetSpeedTestType netSpeedTestType;
    /**
     * 描述：延迟。
     */
    private String latency;
    /**
     * 描述：上传速度，单位KB/s。
     */
    private String up_rate;
    /**
     * 描述：下载速度，单位KB/s。
     */
    private String down_rate;

    public NetSpeedTestResponse() {
        super();
    }

    public RouterCommonCode.UbusErrorCode getErrorType() {
        return errorType;
    }

    public void setErrorType(RouterCommonCode.UbusErrorCode errorType) {
        this.errorType = errorType;
    }

    /**
     * Records which test command this result belongs to, so callers can tell the kinds of test
     * result apart.
     */
    public RouterCommonCode.NetSpeedTestType getNetSpeedTestType() {
        return netSpeedTestType;
    }

    public void setNetSpeedTestType(RouterCommonCode.NetSpeedTestType netSpeedTestType) {
        this.netSpeedTestType = netSpeedTestType;
    }

    /**
     * Stored as the raw string given, with no parsing or unit conversion.
     */
    public String getLatency() {
        return latency;
    }

    public void setLatency(String latency) {
        this.latency = latency;
    }

    public String getUp_rate() {
        return up_rate;
    }

    public void setUp_rate(String up_rate) {
        this.up_rate = up_rate;
    }

    public String getDown_rate() {
        return down_rate;
    }

    public void setDown_rate(String down_rate) {
        this.down_rate = down_rate;
    }

    /**
     * Enums print through their own toString and strings are wrapped in single quotes. Null fields
     * print as null, so an unfilled result looks like {errorType=null, netSpeedTestType=null,
     * latency='null', ...}.
     */
    @Override
    public String toString() {
        return "netSpeedTestResponse{" +
                "errorType=" + errorType +
                ", netSpeedTestType=" + netSpeedTestType +
                ", latency='" + latency + '\'' +
                ", up_rate='" + up_rate + '\'' +
                ", down_rate='" + down_rate + '\'' +
                '}';
    }
}
