/*
 * Choose and unchoose callbacks, plus onDeleteOver, which receives a FileCommonCode.DelFileState
 * value.
 */
package com.priviren.xcloud.app.interfaces;

import com.priviren.xcloud.model.enumType.FileCommonCode;

public interface OnDeleteListener {

    void onChoiceVideo();

    void onUnChoiceVideo();

    void onDeleteOver(FileCommonCode.DelFileState state);
}
