/*
 * xUtils entity for keywordsInfo that keeps a user's whole search history as one delimited string,
 * with plain accessors.
 */
package com.priviren.xcloud.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 描述：磁力搜索关键词历史（列名见 KeywordsSearchHistoryTable），每个用户一行<br/>
 */
@Table(name = "keywordsInfo")
public class KeywordsSearchModel {

    /** 自增主键 */
    @Id(column = "id")
    private int id;

    /** 以","连接的关键词，如 "a,b,"；清空历史时置为 null */
    @Column(column = "keywords")
    private String keywords;

    /** 列名为 userid（无下划线） */
    @Column(column = "userid")
    private String userId;

    /**
     * Check for null first, then split on ",": "a,b," gives ["a", "b"], since String.split drops
     * trailing empty strings.
     */
    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
