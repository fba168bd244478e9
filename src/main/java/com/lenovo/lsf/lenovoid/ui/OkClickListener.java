/*
 * Closes the mail activation screen when OK is tapped; nothing is sent or saved.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

/**
 * "OK" of the mail activation screen closes it.
 */
public class OkClickListener implements View.OnClickListener {

    private final ActivationbyMailActivity activity;

    public OkClickListener(ActivationbyMailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
