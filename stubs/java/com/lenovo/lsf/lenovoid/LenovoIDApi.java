// Stand-in for the Lenovo ID SDK, which no registry serves: written from its callers; a sign-in service is not rebuilt.
package com.lenovo.lsf.lenovoid;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lenovo.lsf.lenovoid.userauth.AccountStore;
import com.lenovo.lsf.lenovoid.utility.RegionHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 账号接口的替身：登录和 ST 都问登录服务（AccountService，替身服务在 uss.accounts.example）。
 * 没有人登录时 getStData 打开 SDK 自己的登录页（PsLoginActivity），听它的登录广播再回调。
 */
public class LenovoIDApi {

    /** 参数错误（格式不对的 ST） */
    private static final String INPUT_PARAMETER_ERROR = "USS-C0206";
    private static final String AUTH_SERVICES_EXCEPTION = "USS-C0000";
    private static final String USER_CANCEL = "USS-C0001";
    private static final String USER_UNLOGIN = "USS-C0202";
    /** SDK 登录页（PsLoginActivity、PsLoginPhoneCodeActivity）发出的登录结果广播 */
    private static final String ACTION_LOGIN_SUCCESS = "com.lenovo.lsf.id.action.LOGIN_SUCCESS";
    private static final String ACTION_LOGIN_FAILED = "com.lenovo.lsf.id.action.LOGIN_FAILED";
    private static final String ACTION_LOGIN_CANCEL = "com.lenovo.lsf.id.action.LOGIN_CANCEL";

    // ST 的格式是 "ST-" + userId + "-" + 16 位小写十六进制随机串；云端替身按这个格式认出 ST 对应的用户 ID，不能改。
    private static final Pattern ST_PATTERN = Pattern.compile("^ST-([^-]+)-([0-9a-f]+)$");

    private static Context appContext;
    private static OnLogoutFinishListener logoutFinishListener;

    /** 记下应用 Context，之后传入的 Context 为 null 时用它 */
    public static void init(Context context, String appId, Bundle options) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        if (appId != null) {
            RegionHelper.setClientId(appId);
        }
    }

    private static Context context(Context context) {
        return context != null ? context : appContext;
    }

    public static LOGIN_STATUS getStatus(Context context) {
        return AccountStore.getUserId(context(context)) != null ? LOGIN_STATUS.ONLINE : LOGIN_STATUS.OFFLINE;
    }

    /** 已登录账号的账号名（如手机号），未登录时为 null */
    public static String getUserName(Context context) {
        return AccountStore.getUserName(context(context));
    }

    /**
     * 从 ST 中取出用户 ID。格式不对时 userId 为 null，错误信息为 USS-C0206（参数错误）。
     */
    public static AccountInfo getUserId(Context context, String st, String source) {
        if (st != null) {
            Matcher m = ST_PATTERN.matcher(st);
            if (m.matches()) {
                return new AccountInfo(m.group(1), null);
            }
        }
        return new AccountInfo(null, INPUT_PARAMETER_ERROR);
    }

    /** 已登录时向登录服务换一个新的 ST，未登录或换不到时为 null */
    public static String getStData(Context context, String appId) {
        return AccountStore.fetchSt(context(context));
    }

    /**
     * 已登录时在后台换一个新的 ST 再回调；没有人登录时，showUi 为 true 就打开登录页（PsLoginActivity），
     * 等用户在那里登录（回调新的 ST）或取消（USS-C0001），否则回调 USS-C0202（未登录）。回调都在主线程。
     */
    public static void getStData(Activity activity, String appId, final OnAuthenListener listener, boolean showUi,
                                 Bundle extras) {
        final Context context = context(activity).getApplicationContext();
        if (appId != null) {
            RegionHelper.setClientId(appId);
        }
        if (AccountStore.getTgt(context) != null) {
            answerWithSt(context, listener);
        } else if (!showUi) {
            answer(listener, false, USER_UNLOGIN);
        } else {
            IntentFilter filter = new IntentFilter(ACTION_LOGIN_SUCCESS);
            filter.addAction(ACTION_LOGIN_FAILED);
            filter.addAction(ACTION_LOGIN_CANCEL);
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    context.unregisterReceiver(this);
                    if (ACTION_LOGIN_SUCCESS.equals(intent.getAction())) {
                        answerWithSt(context, listener);
                    } else {
                        answer(listener, false, ACTION_LOGIN_CANCEL.equals(intent.getAction()) ? USER_CANCEL
                                : AUTH_SERVICES_EXCEPTION);
                    }
                }
            }, filter, Context.RECEIVER_NOT_EXPORTED);
            Intent login = new Intent();
            login.setClassName(activity, "com.lenovo.lsf.lenovoid.ui.PsLoginActivity");
            activity.startActivity(login);
        }
    }

    /** 在后台向登录服务换 ST，换到时回调成功，否则回调 USS-C0000（授权异常，调用方按错误码处理） */
    private static void answerWithSt(final Context context, final OnAuthenListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String st = AccountStore.fetchSt(context);
                answer(listener, st != null, st != null ? st : AUTH_SERVICES_EXCEPTION);
            }
        }).start();
    }

    private static void answer(final OnAuthenListener listener, final boolean ok, final String desc) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinished(ok, desc);
                }
            });
        }
    }

    /** 打开账号信息页（按类名启动，这个页面属于项目自己的 ui 包） */
    public static void showAccountPage(Activity activity, String appId) {
        Intent intent = new Intent();
        intent.setClassName(activity, "com.lenovo.lsf.lenovoid.ui.AccountInfoActivity");
        activity.startActivity(intent);
    }

    public static void setLogoutFinishListener(OnLogoutFinishListener listener) {
        logoutFinishListener = listener;
    }

    /** 应用要求的注销：注销本地账号（状态置为 OFFLINE），不通知注销监听（应用自己知道） */
    public static boolean setLogout(Context context) {
        AccountStore.signOut(context(context));
        return true;
    }

    /** SDK 自己的账号页（AccountInfoActivity）里的注销：注销后通知应用的注销监听，应用没有别的办法知道 */
    public static void logoutFromAccountPage(Context context) {
        setLogout(context);
        OnLogoutFinishListener listener = logoutFinishListener;
        if (listener != null) {
            listener.onLogoutFinish();
        }
    }

    /** 本地账号没有头像：回调的 UkiInfo 头像为 null */
    public static void getUkiInfo(Context context, OnUkiInfoListener listener, String appId) {
        if (listener != null) {
            listener.onResult(new UkiInfo(null));
        }
    }
}
