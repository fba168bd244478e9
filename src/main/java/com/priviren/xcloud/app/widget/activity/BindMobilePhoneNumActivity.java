/*
 * Hosts the phone-binding fragment in R.id.frame_content under the bind_mobile_phone_title toolbar
 * title, and closes with RESULT_OK when the fragment reports completion through onNext.
 */
package com.priviren.xcloud.app.widget.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.widget.fragment.BindMobilePhoneFragment;

/**
 * 绑定手机号码界面
 */
public class BindMobilePhoneNumActivity extends BaseActivity implements BindMobilePhoneFragment.FragemntListener {
    FragmentManager mFragmentManager;
    final String FRAGMENT_TAG = "bind_mobile_phone_frgment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mobile_phone_num);
        setToolbarTitle(R.string.bind_mobile_phone_title);

        initView();
    }

    void initView() {
        mFragmentManager = getFragmentManager();
        // Looking up by tag reuses a fragment the FragmentManager already holds, for example after
        // recreation; only a newly created fragment gets this activity set as its listener here.
        Fragment fragment = mFragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            BindMobilePhoneFragment bindFragment = new BindMobilePhoneFragment();
            bindFragment.setOnFragmentListener(this);
            fragment = bindFragment;
        }
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // replace removes whatever occupies frame_content first, so the tagged fragment ends up
        // the only one there.
        ft.replace(R.id.frame_content, fragment, FRAGMENT_TAG);
        ft.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Fragment fragment = mFragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment != null) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            ft.remove(fragment);
        }
    }

    @Override
    public void onNext() {
        // RESULT_OK tells a caller that started this screen for a result that binding finished;
        // finish then plays BaseActivity's closing animation.
        setResult(RESULT_OK);
        finish();
    }
}
