/*
 * A user object that serves two mappings at once: the Gson annotations pick the fields read from
 * the login reply, and the xUtils annotations decide which fields are stored in user_info. Fields
 * marked @Transient live in memory only and come back as their defaults when a user is read from
 * the table. Fields without @SerializedName, such as password and the login statistics, are filled
 * by Gson only when the reply has keys spelled exactly like those fields.
 */
package com.priviren.xcloud.model.xcloud;

import com.priviren.xcloud.model.bases.Domain;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.util.Date;

/**
 * 小云用户。Gson fills it from the "UserInfo" object of the login reply, and UserHelper keeps it in
 * user_info, keyed by user_id.
 */
@Table(name = "user_info")
public class User extends Domain {

    private static final long serialVersionUID = 1L;

    /** 用户ID */
    @SerializedName("UserId")
    @Id(column = "user_id")
    private String userId;

    /** 用户登录名 */
    @SerializedName("UserName")
    @Column(column = "user_name")
    private String userName;

    /** 用户密码 */
    @Column(column = "password")
    private String password;

    /** 用户邮箱 */
    @SerializedName("Email")
    @Column(column = "email")
    private String userEmail;

    /** 用户手机号码 */
    @SerializedName("MobilePhone")
    @Column(column = "mobile_phone")
    private String mobilePhone;

    /** 登录次数 */
    @Column(column = "login_times")
    private int loginTimes;

    /** 最后一次登录时间 */
    @Column(column = "user_last_login_date")
    private Date lastLoginTime;

    /** 是否记住用户 */
    @Column(column = "remeber")
    private boolean isRemeber;

    /** 头像远程路径 */
    @Column(column = "remote_head_path")
    private String remoteHeadPath;

    /** 头像本地路径 */
    @Column(column = "local_head_path")
    private String localHeadPath;

    /** 是否在线 */
    @Transient
    private boolean online;

    /**
     * 已绑定的手机号（已打码）；null or empty means no phone is bound. Read and written directly by
     * the gold-mine and real-name screens.
     */
    @Transient
    public String authMobliePhone = "";

    /** 是否已实名认证 */
    @Transient
    public boolean realNameAuth;

    public String getUserId() {
        return userId;
    }

    /**
     * userId is the table's primary key, so it picks the stored row; changing it makes the object
     * map to a different row.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Stores whatever it is given; the hashed form sent to the server comes from
     * GlobalUtil.getRealEncryptionPassword, not from this class.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public int getLoginTimes() {
        return loginTimes;
    }

    public void setLoginTimes(int loginTimes) {
        this.loginTimes = loginTimes;
    }

    public Date getLastLoginTime() {
        return lastLoginTime;
    }

    /**
     * A java.util.Date column that stays null until set.
     */
    public void setLastLoginTime(Date lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public boolean isRemeber() {
        return isRemeber;
    }

    public void setIsRemeber(boolean isRemeber) {
        this.isRemeber = isRemeber;
    }

    public String getRemoteHeadPath() {
        return remoteHeadPath;
    }

    public void setRemoteHeadPath(String remoteHeadPath) {
        this.remoteHeadPath = remoteHeadPath;
    }

    public String getLocalHeadPath() {
        return localHeadPath;
    }

    public void setLocalHeadPath(String localHeadPath) {
        this.localHeadPath = localHeadPath;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
