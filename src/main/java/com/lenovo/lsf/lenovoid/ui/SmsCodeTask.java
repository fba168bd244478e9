/*
 * onPreExecute copies the activity's imageCode on the UI thread, so the background step reads a
 * fixed value. doInBackground turns the outcome into one of four codes, checking the network
 * before the picture answer, so no dialog opens without a network. onPostExecute always drops the
 * activity's task reference. For an open activity it then closes the dialog and records
 * pendingPhone on success, opens the picture dialog when there is no answer, or marks the answer
 * wrong and reloads the picture.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.userauth.AccountService;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceHelper;
import com.lenovo.lsf.lenovoid.utility.ToastUtil;

/**
 * Asks for the real-name SMS code. A request needs the answer to a picture code: without one the
 * picture dialog opens; the sign-in service checks it and sends the SMS, a wrong one is marked in
 * the dialog and a new picture loads.
 */
public class SmsCodeTask extends AsyncTask<String, Void, Integer> {

    /**
     * Result codes private to this task; any value other than 0 to 2 ends in the no-network
     * message.
     */
    private static final int SENT = 0;
    private static final int NEED_IMAGE_CODE = 1;
    private static final int WRONG_IMAGE_CODE = 2;
    private static final int NO_NETWORK = 3;

    private final RealnameAuthActivity activity;
    private String imageCode;
    private String phone;

    public SmsCodeTask(RealnameAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        imageCode = activity.imageCode;
    }

    @Override
    protected Integer doInBackground(String... phones) {
        // Kept for onPostExecute, which copies it into pendingPhone only after a successful send.
        phone = phones.length > 0 ? phones[0] : null;
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            return NO_NETWORK;
        }
        if (imageCode == null) {
            return NEED_IMAGE_CODE;
        }
        org.json.JSONObject reply = AccountService.call("code", "kind", "sms", "to", phone, "picture", imageCode);
        if (AccountService.ok(reply)) {
            return SENT;
        }
        // Only the error "USS-0140" counts as a wrong picture answer; every other failure is
        // reported as no network.
        return "USS-0140".equals(reply.optString("error")) ? WRONG_IMAGE_CODE : NO_NETWORK;
    }

    @Override
    protected void onPostExecute(Integer result) {
        RealnameAuthActivity.clearSmsCodeTask(activity);
        if (activity.isFinishing()) {
            return;
        }
        switch (result) {
            case SENT:
                // Closing the dialog and clearing imageCodeShowing together lets the next
                // NEED_IMAGE_CODE result open it again.
                if (activity.imageCodeDialog != null && activity.imageCodeDialog.isShowing()) {
                    activity.imageCodeDialog.dismiss();
                }
                activity.imageCodeShowing = false;
                activity.pendingPhone = phone;
                ToastUtil.showToast(activity, "com_lenovo_lsf_string_verifycode_sent");
                activity.authCodeEdit.requestFocus();
                break;
            case NEED_IMAGE_CODE:
                // The dialog opens unless it is both flagged and on screen, so repeated requests
                // do not stack dialogs, while a flag left set on a dismissed dialog still lets it
                // reopen.
                if (!activity.imageCodeShowing || activity.imageCodeDialog == null || !activity.imageCodeDialog.isShowing()) {
                    RealnameAuthActivity.showImageCodeDialog(activity);
                }
                break;
            case WRONG_IMAGE_CODE:
                // 先清空输入：清空会触发输入监听，把随后显示的错误又藏起来
                activity.imageCodeEdit.setText("");
                RealnameAuthActivity.showImageCodeError(activity,
                        ResourceHelper.getIdentifier(activity, "string", "lenovouser_captcha_error"));
                // By the time the new picture loads, the field is already empty and the error is
                // shown, ready for the new answer.
                activity.loadImageCode();
                break;
            default:
                RealnameAuthActivity.showErrorMessage(activity,
                        ResourceHelper.getIdentifier(activity, "string", "string_no_net_work"));
                break;
        }
    }

    @Override
    protected void onCancelled() {
        RealnameAuthActivity.clearSmsCodeTask(activity);
    }
}
