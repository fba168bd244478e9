/*
 * Column name constants for user_info, keyed by user id. They cover the login name, password and
 * remember flag, email and mobile phone, and remote and local avatar paths. They also cover the
 * login count and the creation and last-login dates, which are stored as integers.
 */
package com.priviren.xcloud.datebases.model;

public class UserTable {
    /**表名 */
    public static final String TABLE_NAME = "user_info";

    /** id */
    public static final String USER_ID = "user_id";
    /** 用户登入名*/
    public static final String USER_NAME = "user_name";


    /** 登入次数*/
    public static final String USER_LOGIN_TIMES = "login_times";
    /** 创建时间 */
    public static final String USER_CREATE_DATE = "user_create_date";//是整型，使用时要转换成long型初始化Date
    /** 最后一次登入时间 */
    public static final String USER_LAST_LOGIN_DATE = "user_last_login_date";//是整型，使用时要转换成long型初始化Date

    /** 用户密码 */
    public static final String USER_PASSWORD = "password";
    /** 用户是否记住 */
    public static final String USER_ISREMEBER = "remeber";
    /** 用户邮箱 */
    public static final String USER_EMAIL = "email";
    /** 用户手机号码*/
    public static final String USER_MOBILE_PHONE = "mobile_phone";
    /** 头像远程路径*/
    public static final String USER_HEAD_REMOTE_PATH = "remote_head_path";
    /** 头像本地路径*/
    public static final String USER_HEAD_LOCAL_PATH = "local_head_path";
}
