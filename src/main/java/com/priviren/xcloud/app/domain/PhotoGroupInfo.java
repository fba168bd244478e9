/*
 * Plain pair of a date label and its photos. setPhotos keeps the given list itself, so later
 * changes to that list show through getPhotos.
 */
package com.priviren.xcloud.app.domain;

import java.util.List;

/**
 * 按日期分组的一组照片：time 为分组的日期文字，photos 为该日期的照片。
 */
public class PhotoGroupInfo {
    /** 分组日期 */
    private String time;
    /** 该组照片 */
    private List<PhotoInfo> photos;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<PhotoInfo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotoInfo> photos) {
        this.photos = photos;
    }
}
