/*
 * Both lookups report results through callback objects instead of return values: GetMovieInfo
 * hands a MovieInfo list to CallBackListString, and getSubtitleDownloadDetail hands one MovieInfo
 * to SubtitleDetailInfo.
 */
package com.priviren.xcloud.app.interfaces;

import com.priviren.xcloud.model.xcloud.MovieInfo;

public interface GetZiMuInterface {
    void GetMovieInfo(String name,String language, com.priviren.xcloud.app.interfaces.CallBackListString callBackListString);

    void getSubtitleDownloadDetail(MovieInfo movieInfo, com.priviren.xcloud.app.interfaces.SubtitleDetailInfo subtitleDetailInfo);
}
