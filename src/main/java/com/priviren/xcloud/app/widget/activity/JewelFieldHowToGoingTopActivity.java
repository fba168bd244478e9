/*
 * Static page explaining how to reach the top; its toolbar's left text button is relabelled as
 * close and only finishes the activity, which returns to the screen that opened it.
 */
package com.priviren.xcloud.app.widget.activity;

import android.os.Bundle;
import android.view.View;

import com.priviren.xcloud.app.R;

/**
 * 如何登顶说明页面
 */
public class JewelFieldHowToGoingTopActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jewel_field_how_to_going_top_layout);
        setToolbarTitle(R.string.jewel_top_explain);
        setToolbarLeftTvTxt(R.string.global_close);
        showToolbarLeftTv();
        setToolbarLeftTvEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
