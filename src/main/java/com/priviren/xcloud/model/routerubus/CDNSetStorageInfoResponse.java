/*
 * Carries the single status code of a CDN storage change. It starts at -1, so a result that was
 * never filled is not taken for 0.
 */
package com.priviren.xcloud.model.routerubus;

import com.priviren.xcloud.model.bases.BaseModel;

/**
 * 描述：设置CDN存储上限 / 清空CDN缓存的返回结果。
 * 设置时 status 取自 curl_error_code，清缓存时取自 status；0 为成功。
 */
public class CDNSetStorageInfoResponse extends BaseModel {
    /**
     * 描述：执行状态，0 为成功；-1 表示还没有拿到路由器的回复
     */
    private int status = -1;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
