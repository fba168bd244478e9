/*
 * Carries one user's avatar state between the model and the presenter: the user name, the local
 * image path, the server URL and localGaosiPath. Every field is a plain String that may be null.
 * HeadPortrait fills the name and URL from the server or the database. downloadHeadImageFromSever
 * sets the local path when it is empty.
 */
package com.priviren.xcloud.app.mvp.headportrait.mode.bean;

import com.priviren.xcloud.model.bases.Domain;

import java.io.Serializable;

public class HeadPortraitBean extends Domain implements Serializable,Cloneable{
    private String useName;
    private String localHeadpath;
    private String serverHeadUrl;
    private String localGaosiPath; //表示高斯模糊后生成的图片

    public String getLocalGaosiPath() {
        return localGaosiPath;
    }

    public void setLocalGaosiPath(String localGaosiPath) {
        this.localGaosiPath = localGaosiPath;
    }

    public String getUseName() {
        return useName;
    }

    public void setUseName(String useName) {
        this.useName = useName;
    }

    public String getLocalHeadpath() {
        return localHeadpath;
    }

    public void setLocalHeadpath(String localHeadpath) {
        this.localHeadpath = localHeadpath;
    }

    public String getServerHeadUrl() {
        return serverHeadUrl;
    }

    public void setServerHeadUrl(String serverHeadUrl) {
        this.serverHeadUrl = serverHeadUrl;
    }

    @Override
    public String toString() {
        // Prints all four fields, with a null field shown as null.
        return "HeadPortraitBean{" +
                "useName='" + useName + '\'' +
                ", localHeadpath='" + localHeadpath + '\'' +
                ", serverHeadUrl='" + serverHeadUrl + '\'' +
                ", localGaosiPath='" + localGaosiPath + '\'' +
                '}';
    }

}
