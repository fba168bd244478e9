/*
 * Holds the status of a speed-limit change and has only a setter. The status starts at -1, so an
 * unset result never looks like the success value 0.
 */
package com.priviren.xcloud.model.routerubus;

import com.priviren.xcloud.model.bases.BaseModel;

/**
 * 描述：设置CDN限速的返回结果；status 取自路由器的 curl_error_code，0 为成功。
 */
public class CDNSpeedLimitSetResultModel extends BaseModel {
    /**
     * 描述：执行状态，-1 表示还没有拿到路由器的回复
     */
    private int status = -1;

    public void setStatus(int status) {
        this.status = status;
    }
}
