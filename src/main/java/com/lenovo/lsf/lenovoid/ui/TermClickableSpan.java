/*
 * Tapping calls the activity's static openServiceProtocol with "protocol"; the span keeps the
 * activity it was built with.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * "Terms of service" link of the registration screen.
 */
public class TermClickableSpan extends ClickableSpan {

    private final RegistByEmailActivity activity;

    public TermClickableSpan(RegistByEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        RegistByEmailActivity.openServiceProtocol(activity, "protocol");
    }
}
