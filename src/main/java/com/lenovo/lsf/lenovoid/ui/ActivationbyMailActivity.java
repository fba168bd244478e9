/*
 * Shows the account name from the current_account extra and starts a MailActivationTask for it as
 * soon as the screen is created. The OK button is handled by OkClickListener and takes its text
 * color from saved theme settings. The screen finishes whenever it stops, so it never stays in the
 * back stack.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.LenovoSettingUtils;
import com.lenovo.lsf.lenovoid.utility.ResourceHelper;

public class ActivationbyMailActivity extends Activity {

    private String accountName;

    private TextView okButton;

    private TextView accountNameView;

    MailActivationTask mailTask;

    /**
     * Lets outside code drop the task reference; always returns null so a caller can clear its own
     * reference in the same assignment.
     */
    static MailActivationTask clearMailTask(ActivationbyMailActivity activity) {
        activity.mailTask = null;
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getIdentifier(this, "layout", "activity_ac_mail"));
        accountName = getIntent().getStringExtra("current_account");
        mailTask = new MailActivationTask(this, this);
        // The task gets the account name before the views are set up, so the request starts even
        // if a null extra leaves the name empty.
        mailTask.execute(accountName);
        accountNameView = (TextView) findViewById(ResourceHelper.getResourceId(this, "id", "name_mail"));
        accountNameView.setText(accountName);
        okButton = (TextView) findViewById(ResourceHelper.getResourceId(this, "id", "ac_ok"));
        okButton.setOnClickListener(new OkClickListener(this));
        LenovoSetBean lenovoUiBean = LenovoSettingUtils.loadLenovoSetBean(this);
        if (lenovoUiBean != null) {
            // text_color is used when set; otherwise default_color colors the OK button.
            if (lenovoUiBean.text_color == null) {
                LenovoSettingUtils.setTextColor(okButton, lenovoUiBean.default_color);
            } else {
                LenovoSettingUtils.setTextColor(okButton, lenovoUiBean.text_color);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }
}
