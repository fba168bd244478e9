/*
 * Holds one global-search entry: engine, result text and host, all set by the constructor and
 * changeable by setters; toString prints the three fields.
 */
package com.priviren.xcloud.app.domain;

import com.priviren.xcloud.model.bases.Domain;

/**
 * 全局搜索有关数据模型
 */

public class SearchInfo extends Domain {
    private String searchEngine; // 搜索所用的搜索引擎
    private String resultInfo; // 搜索的结果信息
    private String host; // 所搜索任务的加速地址，有些情况不是必要数据（此时其值为""）

    /**
     * Stores the three strings as passed; no value is checked or defaulted, so null stays null.
     */
    public SearchInfo(String searchEngine, String resultInfo, String host) {
        this.searchEngine = searchEngine;
        this.resultInfo = resultInfo;
        this.host = host;
    }

    public String getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(String resultInfo) {
        this.resultInfo = resultInfo;
    }

    public String getSearchEngine() {
        return searchEngine;
    }

    public void setSearchEngine(String searchEngine) {
        this.searchEngine = searchEngine;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    @Override
    public String toString() {
        // Puts each value in single quotes; a null field prints as null.
        return "SearchInfo{" +
                "searchEngine='" + searchEngine + '\'' +
                ", resultInfo='" + resultInfo + '\'' +
                ", host='" + host + '\'' +
                '}';
    }
}
