/*
 * Holds the reply of an incremental sync call: a timestamp string and a list of changed-file
 * entries. Gson fills the fields from the JSON keys "TimeStamp" and "List", and toString also
 * prints the response header inherited from BaseModel.
 */
package com.priviren.xcloud.model.xcloud;

import com.priviren.xcloud.model.bases.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 增量同步列表返回对象
 */
public class SynRemoteFile extends BaseModel {

    /**
     * The JSON key is capitalised, so renaming the field keeps the mapping as long as this
     * annotation stays.
     */
    @SerializedName("TimeStamp")
    private String timeStamp;
    @SerializedName("List")
    private List<SynRemoteFileDetails> list;

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public List<SynRemoteFileDetails> getList() {
        return list;
    }

    public void setList(List<SynRemoteFileDetails> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "SynRemoteFile{" +
                "timeStamp='" + timeStamp + '\'' +
                ", list=" + list +
                ",basicResponseHeader:+"+ getBasicResponseHeader()+"}";
    }
}
