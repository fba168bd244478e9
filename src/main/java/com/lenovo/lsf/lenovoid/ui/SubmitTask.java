/*
 * Sends the phone sign-up request on a background thread and maps the service's reply to one of
 * four result codes. onPostExecute turns each code into a toast with a closing result, a field
 * error or a message. submit must be the way the task starts, because it keeps the phone number
 * that the success branch hands back.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import org.json.JSONObject;

import com.lenovo.lsf.lenovoid.userauth.AccountService;
import com.lenovo.lsf.lenovoid.utility.ResourceHelper;
import com.lenovo.lsf.lenovoid.utility.ToastUtil;

/**
 * Registers the phone account: submit(phone, SMS code, area code, request id, calling package,
 * password) to the sign-in service, which checks the code it sent to the number and refuses a number
 * that already has an account. On success the screen closes and hands the number back as "username".
 */
public class SubmitTask extends AsyncTask<String, Void, Integer> {

    private static final int OK = 0;
    private static final int WRONG_CODE = 1;
    private static final int ACCOUNT_EXISTS = 2;
    private static final int FAILED = 3;

    private final RegistByPhoneActivitySecondStep activity;
    /**
     * Set by submit and read in onPostExecute, which has no access to the execute arguments.
     */
    private String phone;

    public SubmitTask(RegistByPhoneActivitySecondStep activity) {
        this.activity = activity;
    }

    public void submit(String phone, String code, String areaCode, String rid, String appPackageName,
                       String password) {
        this.phone = phone;
        // The arguments keep this order for doInBackground, which sends positions 0, 1 and 5 as
        // account, code and password. AsyncTask allows execute only once per instance.
        execute(phone, code, areaCode, rid, appPackageName, password);
    }

    @Override
    protected Integer doInBackground(String... params) {
        JSONObject reply = AccountService.call("register", "account", params[0], "code", params[1],
                "password", params[5]);
        if (AccountService.ok(reply)) {
            return OK;
        }
        String error = reply.optString("error");
        // A missing error field reads as an empty string and becomes FAILED. For example, error
        // USS-0111 becomes ACCOUNT_EXISTS.
        return "USS-0111".equals(error) ? ACCOUNT_EXISTS : "USS-0140".equals(error) ? WRONG_CODE : FAILED;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Only one of the two clean-up helpers runs, chosen by whether a progress dialog exists,
        // and it runs before the finishing check.
        if (activity.progressDialog != null) {
            RegistByPhoneActivitySecondStep.dismissProgressDialog(activity);
        } else {
            RegistByPhoneActivitySecondStep.clearSubmitTask(activity);
        }
        if (activity.isFinishing()) {
            return;
        }
        if (result == OK) {
            ToastUtil.showToast(activity, "com_lenovo_lsf_string_register_success");
            Intent data = new Intent();
            data.putExtra("username", phone);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        } else if (result == WRONG_CODE) {
            RegistByPhoneActivitySecondStep.reportFieldError(activity,
                    ResourceHelper.getResIdentifier(activity, "string", "com_lenovo_lsf_string_verifycode_wrong"),
                    SecondStepErrorType.VERIFY_CODE);
        } else if (result == FAILED) {
            activity.showMessage(ResourceHelper.getIdentifier(activity, "string", "lenovouser_login_networkfailure"));
        } else {
            // The only remaining code is ACCOUNT_EXISTS. It is reported with -1 as its error type
            // instead of a SecondStepErrorType value.
            RegistByPhoneActivitySecondStep.reportFieldError(activity,
                    ResourceHelper.getResIdentifier(activity, "string", "com_lenovo_lsf_string_account_already_exists"),
                    -1);
        }
    }

    @Override
    protected void onCancelled() {
        RegistByPhoneActivitySecondStep.clearSubmitTask(activity);
    }
}
