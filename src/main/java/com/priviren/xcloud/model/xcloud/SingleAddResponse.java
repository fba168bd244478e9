/*
 * Adds the created single's id to the status fields inherited from BaseResponse.
 */
package com.priviren.xcloud.model.xcloud;

/**
 * 新建片单的返回；singleId 取自 data.insert_id。
 * success 只表示拿到并解析了回复，新建是否成功要再看 errorCode 是否为 "0"。
 */
public class SingleAddResponse extends BaseResponse {
    /** 新片单ID */
    private String singleId;

    public void setSingleId(String singleId) {
        this.singleId = singleId;
    }
}
