/*
 * A single callback that passes an updated list of subtitle strings.
 */
package com.priviren.xcloud.app.presenter.interfaces;

import java.util.List;

public interface ISubtitleNotifyChange {
    void updateSubtitles(List<String> subtitles);

}
