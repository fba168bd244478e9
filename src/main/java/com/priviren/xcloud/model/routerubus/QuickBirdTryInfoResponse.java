/*
 * Trial information for a speed-boost service: a status that starts at -1, the user's public IP,
 * the number of tries left, the trial length and the time remaining, each stored and returned
 * unchanged.
 */
package com.priviren.xcloud.model.routerubus;

/**
 *
 * 描述：获取快鸟试用信息
 *
 */
public class QuickBirdTryInfoResponse {
    /**
     * 描述：状态
     */
    private int status = -1;
    /**
     * 描述：用户公网 IP。
     */
    private String interface_ip;
    /**
     * 描述：可试用次数。
     */
    private int number_of_try;
    /**
     * 描述：试用持续时长。
     */
    private int try_duration;
    /**
     * 描述：剩余试用时长。
     */
    private int remain_time;

    /**
     * The class extends nothing, so super() runs the Object constructor.
     */
    public QuickBirdTryInfoResponse() {
        super();
    }

    public String getInterface_ip() {
        return interface_ip;
    }

    public void setInterface_ip(String interface_ip) {
        this.interface_ip = interface_ip;
    }

    public int getNumber_of_try() {
        return number_of_try;
    }

    public void setNumber_of_try(int number_of_try) {
        this.number_of_try = number_of_try;
    }

    public int getTry_duration() {
        return try_duration;
    }

    public void setTry_duration(int try_duration) {
        this.try_duration = try_duration;
    }

    /**
     * Stored as the int given, with no unit conversion and no check against try_duration.
     */
    public int getRemain_time() {
        return remain_time;
    }

    public void setRemain_time(int remain_time) {
        this.remain_time = remain_time;
    }

    /**
     * Returns -1 until setStatus is called.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
