/*
 * Plain holder of a download address and its size text; only url can be set through a method.
 */
package com.priviren.xcloud.app.domain;

/**
 * 一个待添加到路由器的下载任务：url 为下载地址（磁力、种子路径或 http 链接），
 * size 为网页给出的文件大小文字，可能为 null。
 */
public class H5Data {
    /** 下载地址 */
    private String url;
    /** 文件大小 */
    private String size;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSize() {
        return size;
    }
}
