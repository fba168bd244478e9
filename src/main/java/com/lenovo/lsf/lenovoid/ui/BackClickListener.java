/*
 * Click listener that ends AccountInfoActivity through finish when its title bar back button is
 * tapped.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

/**
 * Back button of the account page's title bar.
 */
public class BackClickListener implements View.OnClickListener {

    private final AccountInfoActivity activity;

    public BackClickListener(AccountInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
