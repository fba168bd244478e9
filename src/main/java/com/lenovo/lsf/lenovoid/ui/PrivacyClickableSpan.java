/*
 * Clickable span that opens the service protocol screen with the "privacy" argument through the
 * registration activity's static helper.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * "Privacy policy" link of the registration screen.
 */
public class PrivacyClickableSpan extends ClickableSpan {

    private final RegistByEmailActivity activity;

    public PrivacyClickableSpan(RegistByEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        RegistByEmailActivity.openServiceProtocol(activity, "privacy");
    }
}
