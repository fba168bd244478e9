/*
 * Handler on the main looper that receives the outcome of BindThirdActivity's bind and unbind
 * calls, as the what codes below.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lenovo.lsf.lenovoid.utility.ToastUtil;

/**
 * Results of binding and unbinding on the third-party binding screen. After a change the screen
 * closes, so the settings screen reloads the states when it comes back.
 */
public class ActivityHandler extends Handler {

    /**
     * Any what other than BOUND or UNBOUND, FAILED included, reaches the default branch and shows
     * the error toast.
     */
    static final int FAILED = 0;
    static final int BOUND = 1;
    static final int UNBOUND = 2;

    private final BindThirdActivity activity;

    public ActivityHandler(BindThirdActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // The progress dialog is dismissed before the finishing check, so it goes away even when
        // the screen is already closing.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        if (activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case BOUND:
                ToastUtil.showToast(activity, "com_lenovo_lsf_third_bind_success");
                activity.finish();
                break;
            case UNBOUND:
                ToastUtil.showToast(activity, "com_lenovo_lsf_third_unbind_success");
                activity.finish();
                break;
            default:
                ToastUtil.showErrorToast(activity, "com_lenovo_lsf_lenovouser_userinfo_logouts");
                break;
        }
    }
}
