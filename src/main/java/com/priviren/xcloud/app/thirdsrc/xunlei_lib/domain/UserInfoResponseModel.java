/*
 * Read-only reply model with no setters: Gson fills the three private fields by reflection, and
 * any key absent from the reply leaves its getter returning null.
 */
package com.priviren.xcloud.app.thirdsrc.xunlei_lib.domain;

/**
 * 迅雷用户信息。Field names match the JSON keys (nickname, figureurl1, figureurl2), so renaming a
 * field changes what gets filled in. figureurl1 是小头像，figureurl2 是大头像。
 */
public class UserInfoResponseModel extends ResponeBase {
    private String nickname;
    private String figureurl1;
    private String figureurl2;

    public String getNickname() {
        return nickname;
    }

    public String getFigureurl1() {
        return figureurl1;
    }

    public String getFigureurl2() {
        return figureurl2;
    }
}
