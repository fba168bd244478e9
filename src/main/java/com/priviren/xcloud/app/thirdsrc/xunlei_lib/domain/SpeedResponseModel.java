/*
 * Data holder for a speed-allocation reply: an error number and message, the allocated download
 * and upload speeds, and int flags for whether each allocation has expired. It does not extend
 * ResponeBase, so it has no rtn/msg status or boolean success accessor.
 */
package com.priviren.xcloud.app.thirdsrc.xunlei_lib.domain;

public class SpeedResponseModel {

    /**
     * Raw error number. No accessor here turns it into a success flag, so callers compare the
     * value themselves.
     */
    private int errno;
    //message	返回错误信息
    private String message;
    //down_speed	下载分配速度
    private int down_speed;
    //up_speed	上传分配速度
    private int up_speed;

    //is_down_expire	下载是否过期
    private int is_down_expire;

    //is_up_expire	上传是否过期
    private int is_up_expire;

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getDown_speed() {
        return down_speed;
    }

    public void setDown_speed(int down_speed) {
        this.down_speed = down_speed;
    }

    public int getUp_speed() {
        return up_speed;
    }

    public void setUp_speed(int up_speed) {
        this.up_speed = up_speed;
    }

    public int getIs_down_expire() {
        return is_down_expire;
    }

    public void setIs_down_expire(int is_down_expire) {
        this.is_down_expire = is_down_expire;
    }

    public int getIs_up_expire() {
        return is_up_expire;
    }

    public void setIs_up_expire(int is_up_expire) {
        this.is_up_expire = is_up_expire;
    }
}
