/*
 * Field names keep the underscores of the JSON keys, so Gson fills them by name without
 * annotations; there are no setters.
 */
package com.priviren.newifi.bridge.wechat.Model;

/**
 * 微信授权换取的令牌，Gson 按微信 oauth2/access_token 返回的键 access_token、openid 填充。
 */
public class WeChatTokenInfo {
    /** 接口调用凭证 */
    private String access_token;
    /** 用户在本应用下的唯一标识 */
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
