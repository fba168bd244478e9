package com.priviren.xcloud.model.xcloud;

/**
 * 小云联想账号登录信息类
 */
public class XcloudLenovoAccountInfo {

    /**
     * 错误码
     */
    public int errorcode;
    /**
     * 联想ID
     */
    public String xc_uid;
    /**
     * 密码
     */
    public String xc_pwd;
}
