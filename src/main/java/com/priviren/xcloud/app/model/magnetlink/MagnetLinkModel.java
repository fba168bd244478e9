/*
 * Plain holder for one search hit: each value is stored by a setter and handed back unchanged,
 * with no parsing or checking, so callers that need a number from size or count must convert the
 * text themselves.
 */
package com.priviren.xcloud.app.model.magnetlink;

import com.priviren.xcloud.model.bases.Domain;

/**
 * One magnet search hit, filled from an entry of the search reply's "list" array
 * ({btih, count, size, title}); every value is kept as the text the server sent.
 */
public class MagnetLinkModel extends Domain {
    /** BT info hash，用于拼接 magnet 链接 */
    private String btih;
    /** 文件个数 */
    private String count;
    /** 资源大小 */
    private String size;
    /** 资源标题 */
    private String title;

    public String getBtih() {
        return btih;
    }

    public void setBtih(String btih) {
        this.btih = btih;
    }

    public void setCount(String count) {
        this.count = count;
    }

    /**
     * Raw size text as received; no unit is added or checked here.
     */
    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
