/*
 * Shows the shopping records and the recharge records as two tabs of a ViewPager, with a
 * SlidingTabLayout whose titles come from a string array. onCreate gets the support
 * FragmentManager, and initView builds the pager. When the activity is recreated, fragments the
 * manager already holds are reused by type instead of new ones being made. The "from" intent extra
 * picks the starting tab.
 */
package com.priviren.xcloud.app.widget.activity;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.widget.adapter.TabViewPagerIAdapter;
import com.priviren.xcloud.app.widget.fragment.MyRechargeRecordFragment;
import com.priviren.xcloud.app.widget.fragment.MyShoppingRecordFragment;
import com.priviren.xcloud.app.widget.view.SlidingTabLayout;
import com.priviren.xcloud.app.widget.view.XProgressDialog;

import java.util.ArrayList;
import java.util.List;

/** 我的交易记录列表页 */
public class MyTransRecordActivity extends BaseActivity {

    private FragmentManager fm;

    private XProgressDialog dialog;// 进度条
    private MyShoppingRecordFragment shoppingRecordFragment;
    private MyRechargeRecordFragment rechargeRecordFragment;
    private ViewPager mViewPager;
    private SlidingTabLayout mSlidingTabLayout;
    private TabViewPagerIAdapter mTabViewPagerIAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_trans_record);
        fm = getSupportFragmentManager();
        initView(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // This is the PersistableBundle overload, separate from the one-argument
        // onSaveInstanceState.
        fm.saveFragmentInstanceState(shoppingRecordFragment);
        fm.saveFragmentInstanceState(rechargeRecordFragment);
    }

    private void initView(Bundle savedInstanceState) {
        List<Fragment> fragLst = new ArrayList<Fragment>();

        // After recreation the manager restores its fragments itself. Picking them out by type
        // makes the pager use those instances rather than fresh copies.
        if (savedInstanceState != null) {
            int count = fm.getFragments().size();
            for (int i = 0; i < count; i++) {
                Fragment fragment = fm.getFragments().get(i);
                if (fragment instanceof MyShoppingRecordFragment) {
                    shoppingRecordFragment = (MyShoppingRecordFragment) fragment;
                } else if (fragment instanceof MyRechargeRecordFragment) {
                    rechargeRecordFragment = (MyRechargeRecordFragment) fragment;
                }
            }
        }

        // Either fragment that was not found, such as on first launch, is created here.
        if (shoppingRecordFragment == null) {
            shoppingRecordFragment = new MyShoppingRecordFragment();
        }
        if (rechargeRecordFragment == null) {
            rechargeRecordFragment = new MyRechargeRecordFragment();
        }
        // The list order sets the tab order and must match the titles array: index 0 is shopping,
        // index 1 is recharge.
        fragLst.add(shoppingRecordFragment);
        fragLst.add(rechargeRecordFragment);

        String[] titles = getResources().getStringArray(R.array.myself_trans_record_tab_title);
        mTabViewPagerIAdapter = new TabViewPagerIAdapter(fm, titles, fragLst);
        mViewPager = (ViewPager) findViewById(R.id.myTransRecordVp);
        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.myTransRecordSlideTab);
        mViewPager.setAdapter(mTabViewPagerIAdapter);
        // A limit of 1 keeps the neighbouring page alive, so with two pages both stay in memory.
        mViewPager.setOffscreenPageLimit(1);

        setToolbarTitle(getString(R.string.myself_center_trans_record));
        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.minor_txt_blue_color));
        mSlidingTabLayout.setUnderLineDefaultColor(getResources().getColor(R.color.separator_line_color));
        mSlidingTabLayout.setTitleColor(getResources().getColor(R.color.minor_txt_darken_color));
        mSlidingTabLayout.setCustomTabView(R.layout.public_tab_title, R.id.tabItemTitle);
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setViewPager(mViewPager);

        // 来源为 1 时默认显示第二个标签页
        int from = getIntent().getIntExtra("from", 0);
        // A missing extra defaults to 0, and any value other than 1 keeps the shopping tab.
        if (from == 1) {
            mViewPager.setCurrentItem(1);
        }
    }

    /** 显示进度条对话框 */
    public void showProgressDialog() {
        // Created lazily at 100dp square, then reused; it is shown on every call.
        if (dialog == null) {
            dialog = new XProgressDialog(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTimeout(30);// 超过此时间未关闭对话框则自动关闭
            dialog.setWindowSize((int) ScreenUtils.dp2px(this, 100), (int) ScreenUtils.dp2px(this, 100));
            dialog.setMessage(R.string.global_loading);
        }
        dialog.show();
    }

    /** 关闭进度条对话框 */
    public void closeDialog() {
        // Posted to the UI thread so callers off the main thread can close the dialog.
        runOnUiThread(new Runnable() {
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }
}
