/*
 * Shows a fixed explanation screen whose toolbar has a visible close text button that finishes the
 * activity.
 */
package com.priviren.xcloud.app.widget.activity;

import android.os.Bundle;
import android.view.View;

import com.priviren.xcloud.app.R;

/**
 * 说明界面
 */


public class JewelFieldSetExplainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jewel_field_set_explain_layout);
        setToolbarTitle(R.string.explain);
        setToolbarLeftTvTxt(R.string.global_close);
        showToolbarLeftTv();
        // Tapping the close text only finishes this screen and returns to the caller.
        setToolbarLeftTvEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
