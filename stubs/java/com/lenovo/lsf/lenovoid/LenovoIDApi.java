// Stand-in for the Lenovo ID SDK, which no registry serves: written from its callers; a sign-in service is not rebuilt.
package com.lenovo.lsf.lenovoid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.userauth.AccountStore;
import com.lenovo.lsf.lenovoid.utility.RegionHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 账号接口的替身：登录和 ST 都问登录服务（AccountService，替身服务在 uss.accounts.example）。
 * 没有登录界面：getStData 用本机的登录（见 AccountStore）。
 */
public class LenovoIDApi {

    /** 参数错误（格式不对的 ST） */
    private static final String INPUT_PARAMETER_ERROR = "USS-C0206";
    private static final String AUTH_SERVICES_EXCEPTION = "USS-C0000";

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
     * 登录（已登录时沿用本次登录，否则用本机存着的账号登录，见 AccountStore.signIn），再以结果和新的 ST 回调。
     * showUi 和 extras 不起作用：替身没有登录界面。
     */
    public static void getStData(Activity activity, String appId, OnAuthenListener listener, boolean showUi, Bundle extras) {
        Context context = context(activity);
        if (appId != null) {
            RegionHelper.setClientId(appId);
        }
        String st = AccountStore.signIn(context) ? AccountStore.fetchSt(context) : null;
        if (listener != null) {
            // a refused sign-in is reported with an error code, as the callers switch on it (USS-C0000: 授权异常)
            listener.onFinished(st != null, st != null ? st : AUTH_SERVICES_EXCEPTION);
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

    /** 注销本地账号（状态置为 OFFLINE），再通知注销监听 */
    public static boolean setLogout(Context context) {
        AccountStore.signOut(context(context));
        OnLogoutFinishListener listener = logoutFinishListener;
        if (listener != null) {
            listener.onLogoutFinish();
        }
        return true;
    }

    /** 本地账号没有头像：回调的 UkiInfo 头像为 null */
    public static void getUkiInfo(Context context, OnUkiInfoListener listener, String appId) {
        if (listener != null) {
            listener.onResult(new UkiInfo(null));
        }
    }
}
