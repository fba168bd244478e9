/*
 * Directory listing node that extends the file-entry type, so it has the inherited entry fields
 * plus the child entries read from the Files key.
 */
package com.priviren.xcloud.model.xcloud;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DirRemoteDetailsList extends DirRemoteDetailsListFile {
    /**
     * Children are of the parent type DirRemoteDetailsListFile, not of this listing type; the list
     * is null when the JSON has no Files key.
     */
    @SerializedName("Files")
    private List<DirRemoteDetailsListFile> files;

    public List<DirRemoteDetailsListFile> getFiles() {
        return files;
    }

    public void setFiles(List<DirRemoteDetailsListFile> files) {
        this.files = files;
    }

    @Override
    public String toString() {
        return "DirRemoteDetailsList{" +
                "files=" + files +
                '}';
    }
}
