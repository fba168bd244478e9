/*
 * Only the nickname is read from the answer; Gson ignores the other keys.
 */
package com.priviren.newifi.bridge.wechat.Model;

/**
 * 微信用户信息，Gson 按微信 userinfo 返回的键 nickname 填充。
 */
public class WeChatUserInfo {
    /** 微信昵称 */
    private String nickname;

    public String getNickname() {
        return nickname;
    }
}
