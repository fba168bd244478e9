/*
 * Operations to clear global session data and stop remembering login.
 */
package com.priviren.xcloud.app.mvp.islogin.mode.imode;

public interface UserExitLoginMode {
    public void clearGlobalData();
    public void unRemberLoginSavaToSQL();
}
