/*
 * Drives logout for an IUserUnloginUI. It shows a progress dialog, runs Global's logout and reset
 * on a new background thread, and reports the result back on the UI thread.
 */
package com.priviren.xcloud.app.mvp.islogin.presenter;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.mvp.islogin.iview.IUserUnloginUI;
import com.priviren.xcloud.app.tools.ThreadUtils;
import com.priviren.xcloud.tools.XLog;

public class ExitUserLoginpresenter {
    private IUserUnloginUI userUnloginUIImpl;
    private Global global = Global.getInstance();

    public ExitUserLoginpresenter(IUserUnloginUI userUnloginUIImpl) {
        this.userUnloginUIImpl = userUnloginUIImpl;
    }

    public void userLoginOut() {
        // When not logged in, only unLoginTip runs and no thread is started.
        if (global.isLogin()) {
            userUnloginUIImpl.showloginOutDialog();
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // Declared final so the UI-thread Runnable can capture it.
                        final boolean result = Global.getInstance().loginOutAndResetData();

                        ThreadUtils.runOnUIThread(new Runnable() {
                            public void run() {
                                // 注销
                                if (result) {
                                    userUnloginUIImpl.loginOutSucess();
                                } else {
                                    userUnloginUIImpl.loginOutError();
                                }
                            }
                        });
                    } catch (Exception e) {
                        XLog.d("LoginOut", e.getMessage());
                    }
                }
            }).start();
        } else {
            userUnloginUIImpl.unLoginTip();
        }
    }
}
