/*
 * Receives one MovieInfo through setResult; GetZiMuInterface.getSubtitleDownloadDetail takes it.
 */
package com.priviren.xcloud.app.interfaces;

import com.priviren.xcloud.model.xcloud.MovieInfo;

public interface SubtitleDetailInfo {
    public void setResult(MovieInfo movieInfo);
}
