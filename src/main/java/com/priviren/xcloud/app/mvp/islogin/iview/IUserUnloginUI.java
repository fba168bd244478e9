/*
 * Callbacks a view implements for logout progress, outcome and not-logged-in tips.
 */
package com.priviren.xcloud.app.mvp.islogin.iview;

public interface IUserUnloginUI {

    public void showloginOutDialog();
        public void unLoginTip();
    public void dismissLoginOutDialog();
    public void loginOutSucess();
    public void loginOutError();
}
