/*
 * Clears cached session data held in Global, and saves the current user with its remember-login
 * flag turned off.
 */
package com.priviren.xcloud.app.mvp.islogin.mode.modeimpl;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.mvp.islogin.mode.imode.UserExitLoginMode;
import com.priviren.xcloud.datebases.UserHelper;
import com.priviren.xcloud.model.xcloud.User;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;

public class UserExitLoginImpl implements UserExitLoginMode{
    private Global global = Global.getInstance();
    @Override
    public void clearGlobalData(){
        if (global.routerUpgradeStatus != null) {
            global.routerUpgradeStatus = null;
        }
        // The lists are replaced with new empty lists rather than cleared in place, and only when
        // they hold items.
        if (global.getHistoryTfCardList() != null && !global.getHistoryTfCardList().isEmpty()) {
            global.setHistoryTfCardList(new ArrayList<>());
        }
        // 清楚旧版下载器TF卡数据
        if (global.getXunleiTfCardList() != null && !global.getXunleiTfCardList().isEmpty()) {
            global.setXunleiTfCardList(new ArrayList<>());
        }
        // 清除迅雷下载器账户数据
        global.setThunderInfo(null);
        // The bulk reset runs after the individual fields above are cleared.
        Global.ResetData();
    }
    @Override
    public void unRemberLoginSavaToSQL(){
        // The helper is closed in finally on every path. A DbException is swallowed, so the caller
        // gets no sign that the save failed. global.getUser() must be non-null here.
        UserHelper userHelper = new UserHelper(global.getApplicationContext());
        try {

            User user = global.getUser();
            user.setIsRemeber(false);
            userHelper.saveOrUpdate(user);
        } catch (DbException e) {
            return;
        } finally {
            userHelper.close();
        }
    }
}
