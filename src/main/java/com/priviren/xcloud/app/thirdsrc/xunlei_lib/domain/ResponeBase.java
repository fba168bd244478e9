/*
 * Status base for response models: rtn 0 means success, and msg carries the message text.
 */
package com.priviren.xcloud.app.thirdsrc.xunlei_lib.domain;

import android.text.TextUtils;

import com.priviren.xcloud.app.thirdsrc.xunlei_lib.constant.TaskResultCode;

public class ResponeBase {
    private int rtn;
    private String msg;

    /**
     * Not a plain getter. For a non-zero rtn it overwrites msg with the text TaskResultCode maps
     * to that code, when that text is non-empty. Call it before getMsg.
     */
    public boolean getRtn() {
        boolean needGetResult;
        if (rtn == 0)
            needGetResult = true;
        else {
            needGetResult = false;
            String tempMsg = TaskResultCode.getInstance()
                    .getStringByCode(rtn);
            if (!TextUtils.isEmpty(tempMsg))
                this.msg = tempMsg;         //获取错误信息
        }
        return needGetResult;
    }

    public void setRtn(int rtn) {
        this.rtn = rtn;
    }


    public int getErrorCode() {
        return rtn;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
