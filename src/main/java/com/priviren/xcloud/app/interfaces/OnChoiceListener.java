/*
 * One callback that receives an integer count of chosen items.
 */
package com.priviren.xcloud.app.interfaces;

public interface OnChoiceListener {

    void onUpdateChoiceVideo(int choiceSize);
}
