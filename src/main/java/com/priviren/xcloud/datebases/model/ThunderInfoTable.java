/*
 * Column name constants for thunderInfo, storing per user an access token and a refresh token with
 * an expiry value for each.
 */
package com.priviren.xcloud.datebases.model;

public class ThunderInfoTable {
    /**表名 */
    public static final String TABLE_NAME = "thunderInfo";


    public static final String USER_ID = "user_id";

    public static final String ACCESSTOKEN = "access_token";//accessToken
    public static final String REFRESH_TOKEN = "refresh_token";//refreshToken
    public static final String ACCESS_EXPIRES = "access_expires";//acessExpires
    public static final String REFRESH_EXPIRES = "refresh_expires";//refreshExpires
}
