/*
 * View callback that receives the new-message count to display.
 */
package com.priviren.xcloud.app.mvp.messagemanager.ui;

public interface IMessageUI {
    public void showNewMessageCount(int count);
}
