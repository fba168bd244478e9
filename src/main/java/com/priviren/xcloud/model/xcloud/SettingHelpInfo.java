/*
 * Holds a help document's display name and the web address it opens; both are set once in the
 * constructor and there are no setters.
 */
package com.priviren.xcloud.model.xcloud;

import com.priviren.xcloud.model.bases.Domain;

/**
 * 帮助列表中的一项：显示的文档名和打开的网页地址。
 */
public class SettingHelpInfo extends Domain {
    private static final long serialVersionUID = 1L;

    /** 文档名 */
    private String fileName;
    /** 网页地址 */
    private String url;

    public SettingHelpInfo(String fileName, String url) {
        this.fileName = fileName;
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }
}
