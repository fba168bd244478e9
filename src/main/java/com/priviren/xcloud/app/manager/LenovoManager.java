/*
 * Wraps LenovoIDApi account calls behind a lazily created singleton: login state, user name, ST
 * token, user ID, quick login, account page, avatar and logout. getUserId and getToken make their
 * blocking API calls on ThreadManager's background executor, then post the outcome to the main
 * thread through a Handler and report through LenovoCallback. The first getInstance call also
 * installs a logout listener that clears app data and returns to the login screen. It fills
 * errorTips with readable messages for some of the error codes.
 */
package com.priviren.xcloud.app.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.widget.activity.LoginRegisterActivity;
import com.priviren.xcloud.tools.XLog;
import com.lenovo.lsf.lenovoid.AccountInfo;
import com.lenovo.lsf.lenovoid.LOGIN_STATUS;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.OnLogoutFinishListener;
import com.lenovo.lsf.lenovoid.OnUkiInfoListener;
import com.lenovo.lsf.lenovoid.UkiInfo;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

public class LenovoManager {

    private static final String LOG_TAG = "【LenovoManager】";

    public static final String UNKNOWN_ERROR = "USS-C1000"; // 未知错误
    public static final String USER_CANCEL = "USS-C0001"; // 用户取消操作
    public static final String USERNAME_IS_EMPTY = "USS-C0101"; // 用户名不能为空
    public static final String PWD_IS_EMPTY = "USS-C0103"; // 密码不能为空
    public static final String NETWORK_ERROR = "USS-C0203"; // 网络错误
    public static final String AUTH_SERVICES_EXCEPTION = "USS-C0000";
    public static final String GET_SERVER_DATA_FAIL = "USS-C0200"; // 解析服务器返回数据失败
    public static final String GET_DEVICE_ID_FAIL = "USS-C0201"; // 获取设备ID失败
    public static final String USER_UNLOGIN = "USS-C0202"; // 用户未登录联想ID
    public static final String INPUT_PARAMERTER_ERROR = "USS-C0206";

    // 应用ID
    public static final String APP_ID = "YOUR_LENOVO_APP_ID";

    /**
     * Bound to the main looper, so results posted from worker threads in getUserId and getToken
     * reach their callbacks on the UI thread, whichever thread created the singleton.
     */
    private Handler mHandler;
    /**
     * Filled once in getInstance. Codes without an entry here, such as USER_CANCEL,
     * USERNAME_IS_EMPTY, PWD_IS_EMPTY and USER_UNLOGIN, give null on lookup.
     */
    public Map<String, String> errorTips = new HashMap<String, String>();

    private static LenovoManager instance;

    private LenovoManager() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The first creation also registers the logout handler through setLoginoutCallback and fills
     * errorTips inside the lock, so these steps run only once.
     */
    public static LenovoManager getInstance() {
        if (instance == null) {
            synchronized (LenovoManager.class) {
                if (instance == null) {
                    instance = new LenovoManager();

                    instance.setLoginoutCallback();

                    instance.errorTips.put(AUTH_SERVICES_EXCEPTION, "授权异常");
                    instance.errorTips.put(GET_SERVER_DATA_FAIL, "解析服务器返回数据失败");
                    instance.errorTips.put(GET_DEVICE_ID_FAIL, "获取设备ID失败");
                    instance.errorTips.put(NETWORK_ERROR, "网络错误");
                    instance.errorTips.put(INPUT_PARAMERTER_ERROR, "传入参数错误");
                    instance.errorTips.put(UNKNOWN_ERROR, "未知错误");
                }
            }
        }
        return instance;
    }

    /**
     * 方法作用：初始化方法
     *
     * @param act
     */
    public void init(Activity act) {
        LenovoIDApi.init(act, null, null);
    }

    /**
     * 方法作用：判断当前用户是否已经登录LenovoID
     *
     * @param act
     * @return true 已登录，否则 false
     */
    public boolean getLoginState(Activity act) {
        LOGIN_STATUS status = LenovoIDApi.getStatus(act);
        // Only ONLINE counts as logged in; every other LOGIN_STATUS returns false.
        return status == LOGIN_STATUS.ONLINE;
    }

    /**
     * 方法作用：获取当前登录用户的用户名（账号）
     *
     * @param act
     * @return 用户名（账号）
     */
    public String getUserName(Activity act) {
        return LenovoIDApi.getUserName(act);
    }

    /**
     * 方法作用：用ST值换取用户ID
     *
     * @param act
     * @param st
     * @param callback 用户ID获取结果的回调
     */
    public void getUserId(final Activity act, final String st, final LenovoCallback callback) {
        ThreadManager.getInstance().excuteTask(new Runnable() {

            @Override
            public void run() {
                // Runs off the main thread. An empty user ID means failure, and the account info's
                // error message is passed to failed.
                final AccountInfo accountInfo = LenovoIDApi.getUserId(act, st, null);
                final String userId = accountInfo.getUserId();
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(userId)) {
                            callback.failed(accountInfo.getErrorMessage());
                        } else {
                            callback.success(userId);
                        }
                    }
                });
            }
        });
    }

    /**
     * 方法作用：取得LenovoId token
     *
     * @param act
     * @param callback token获取结果的回调
     */
    public void getToken(final Activity act, final LenovoCallback callback) {
        // Checked on the calling thread, so an offline state fails at once with a fixed text,
        // before any task is queued.
        if (!getLoginState(act)) {
            callback.failed("login state：offline");
            return;
        }
        ThreadManager.getInstance().excuteTask(new Runnable() {
            @Override
            public void run() {
                // Fetches the ST for APP_ID on a worker thread. An empty result becomes a fixed
                // failure text; otherwise the ST goes to success on the main thread and can then
                // be exchanged for a user ID through getUserId.
                final String st = LenovoIDApi.getStData(act, APP_ID);
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(st)) {
                            callback.failed("get st failed");
                        } else {
                            callback.success(st);
                        }
                    }
                });
            }
        });
    }

    /**
     * 方法作用：判断联想ID是否登录，如果没有登录，则进行唤醒登录
     *
     * @param act
     */
    public void getQuickLogin(Activity act, final LenovoCallback callback) {
        // The one-key flag travels in the extras bundle. The listener's result picks success or
        // failed with desc passed unchanged, and there is no Handler hop, so the callback runs on
        // whatever thread LenovoIDApi uses.
        final Bundle extras = new Bundle();
        extras.putBoolean("auto_onekey_login", true);
        LenovoIDApi.getStData(act, APP_ID, new OnAuthenListener() {

            @Override
            public void onFinished(boolean result, String desc) {
                if (result) {
                    callback.success(desc);
                } else {
                    callback.failed(desc);
                }
            }

        }, true, extras);
    }

    /**
     * 方法作用：显示联想ID账户管理页面
     *
     * @param act
     */
    public void showAccountPage(Activity act) {
        LenovoIDApi.showAccountPage(act, APP_ID);
    }

    /**
     * 方法作用：当联想ID登出时的设置回调
     *
     * @param act
     */
    public void registerLenovoIdLogout(Activity act, final LenovoCallback callback) {
        // Makes the same setLogoutFinishListener call that setLoginoutCallback already made from
        // getInstance; this listener passes an empty string to success.
        LenovoIDApi.setLogoutFinishListener(new OnLogoutFinishListener() {

            @Override
            public void onLogoutFinish() {
                XLog.d(LOG_TAG, "Lenovo Id is login out!");
                // Lenovo注销
                callback.success("");
            }
        });
    }

    /**
     * 方法作用：联想ID注销
     *
     * @param act
     * @return true 注销成功，否则 false
     */
    public boolean loginOut(Activity act) {
        return LenovoIDApi.setLogout(act);
    }

    public void getUserAvatar(final Activity context, final LenovoUkiInfoCallback callback) {
        LenovoIDApi.getUkiInfo(context, new OnUkiInfoListener() {

            @Override
            public void onResult(final UkiInfo info) {
                // If context is null the result is dropped and callback is never invoked;
                // otherwise the avatar bitmap is delivered on the activity's UI thread.
                if (context != null) {
                    context.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            callback.result(info.getAvatar());
                        }
                    });
                }
            }
        }, LenovoManager.APP_ID);
    }

    public void showAccountManage(final Activity activity) {

        // Same as showAccountPage, except that a null activity is skipped.
        if (activity != null) {
            LenovoIDApi.showAccountPage(activity, LenovoManager.APP_ID); // show
            // account
            // manager
        }
    }

    public void setLoginoutCallback() {
        LenovoIDApi.setLogoutFinishListener(new OnLogoutFinishListener() {

            @Override
            public void onLogoutFinish() {
                try {
                    // The activity is read from Global at logout time. With none in front, nothing
                    // is reset and no navigation happens; otherwise the reset and the login screen
                    // launch run on that activity's UI thread.
                    final Global global = Global.getInstance();
                    final Activity activity = global.getCurActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // 清除数据
                                global.resetAllData();
                                // 更新登录状态
                                global.setIsLogin(false);
                                // 跳转到登录界面
                                Intent intent = new Intent(activity,
                                        LoginRegisterActivity.class);
                                // The isClearActivity extra is set to true on the intent for
                                // LoginRegisterActivity.
                                intent.putExtra("isClearActivity", true);
                                activity.startActivity(intent);
                                BuglyLog.d(LOG_TAG, "用户手动点击退出联想账户");
                            }
                        });
                    }
                } catch (Exception e) {
                    // Exceptions raised while handling the logout are reported to CrashReport
                    // instead of being thrown back into LenovoIDApi's listener.
                    CrashReport.postCatchedException(e);
                }
            }
        });
    }


    // ==========================================
    // 回调函数
    // ==========================================
    // 请求结果回调接口
    public interface LenovoCallback {
        /**
         * Receives the user ID, the ST, the quick-login description, or an empty string on logout,
         * depending on the calling method.
         */
        public void success(String data);

        /**
         * Receives either a LenovoIDApi error message or one of this class's fixed failure texts.
         */
        public void failed(String errorInfo);
    }


    // ==========================================
    // 回调函数
    // ==========================================
    public interface LenovoUkiInfoCallback {
        /**
         * Called on the activity's UI thread with the bitmap from UkiInfo.getAvatar.
         */
        public void result(Bitmap avatar);
    }

}
