/*
 * Keeps one user's offline-download access and refresh tokens, with their expiry values, as a row
 * of the thunderInfo table keyed by userId. All five fields are plain strings with no defaults, so
 * each stays null until it is set or loaded.
 */
package com.priviren.xcloud.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 描述：存储离线下载令牌的model<br/>
 */
@Table(name = "thunderInfo")
public class ThunderInfo {

    /**
     * Primary key, giving one token row per user.
     */
    @Id(column = "user_id")
    private String userId;

    @Column(column = "access_token")
    private String access_token;

    /**
     * Expiry values are stored as strings. Nothing here parses or checks them, so callers decide
     * when a token has expired.
     */
    @Column(column = "access_expires")
    private String access_expires;

    @Column(column = "refresh_token")
    private String refresh_token;

    @Column(column = "refresh_expires")
    private String refresh_expires;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getAccess_expires() {
        return access_expires;
    }

    public void setAccess_expires(String access_expires) {
        this.access_expires = access_expires;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getRefresh_expires() {
        return refresh_expires;
    }

    public void setRefresh_expires(String refresh_expires) {
        this.refresh_expires = refresh_expires;
    }
}
