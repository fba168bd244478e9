/*
 * Shows two plugin lists, installed and not installed, as tabs in a ViewPager with a
 * SlidingTabLayout strip. When the activity is recreated it reuses the fragments the
 * FragmentManager restored rather than adding duplicates. sendObject passes an installed-plugin
 * list to the uninstalled tab, and notifyUpdate asks the installed tab to refresh.
 */
package com.priviren.xcloud.app.widget.activity;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.widget.adapter.TabViewPagerIAdapter;
import com.priviren.xcloud.app.widget.fragment.Setting_Installed_Plugin_lst_Fragment;
import com.priviren.xcloud.app.widget.fragment.Setting_Uninstalled_Plugin_lst_Fragment;
import com.priviren.xcloud.app.widget.view.SlidingTabLayout;
import com.priviren.xcloud.model.routerubus.PluginListModel;

import java.util.ArrayList;
import java.util.List;

public class SettingToolsActivity extends BaseActivity {

    private ViewPager mViewPager;

    /**
     * 翻页标签
     */
    private SlidingTabLayout mSlidingTabLayout;

    private TabViewPagerIAdapter mTabViewPagerIAdapter;

    private Setting_Installed_Plugin_lst_Fragment installedFragment;

    private Setting_Uninstalled_Plugin_lst_Fragment uInstalledFragment;

    /**
     * fragment管理类
     */
    private FragmentManager fm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_tools);
        fm = getSupportFragmentManager();

        initView(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Each call returns that fragment's saved state, which is not stored here.
        fm.saveFragmentInstanceState(installedFragment);
        fm.saveFragmentInstanceState(uInstalledFragment);
    }

    private void initView(Bundle savedInstanceState) {

        List<Fragment> pluginLst = new ArrayList<Fragment>();

        // A non-null bundle means recreation, so the FragmentManager already holds the earlier
        // fragments and they are found by type instead of being created again.
        if (savedInstanceState != null) {//判断被动销毁的时候是否保存的有fragment实例

            // The list may hold other fragments; only the two list types are picked, and the last
            // match of each type wins.
            int count = fm.getFragments().size();
            for (int i = 0; i < count; i++) {
                Fragment fragment = fm.getFragments().get(i);
                if (fragment instanceof Setting_Installed_Plugin_lst_Fragment) {
                    installedFragment = (Setting_Installed_Plugin_lst_Fragment) fragment;
                } else if (fragment instanceof Setting_Uninstalled_Plugin_lst_Fragment) {
                    uInstalledFragment = (Setting_Uninstalled_Plugin_lst_Fragment) fragment;
                }
            }
        }


        //如果被销毁时没有保存fragment，则这里重新创建
        if (installedFragment == null) {
            installedFragment = new Setting_Installed_Plugin_lst_Fragment();
        }

        if (uInstalledFragment == null) {
            uInstalledFragment = new Setting_Uninstalled_Plugin_lst_Fragment();
        }

        // List order sets tab order, and the titles array is paired with it by index.
        pluginLst.add(installedFragment);
        pluginLst.add(uInstalledFragment);

        String[] titles = getResources().getStringArray(R.array.setting_tab_title);

        mTabViewPagerIAdapter = new TabViewPagerIAdapter(fm,
                titles, pluginLst);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tab);

        mViewPager.setAdapter(mTabViewPagerIAdapter);
        // Keeps one page on each side alive, so with two tabs both fragments stay created.
        mViewPager.setOffscreenPageLimit(1);
        setToolbarTitle(getResources().getString(R.string.setting_tools));

        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.minor_txt_blue_color));//选中tab指示线的颜色
        mSlidingTabLayout.setUnderLineDefaultColor(getResources().getColor(R.color.separator_line_color));//设置tab底线的颜色
        mSlidingTabLayout.setTitleColor(getResources().getColor(R.color.minor_txt_darken_color));//设置tab标题字体的颜色
        mSlidingTabLayout.setCustomTabView(R.layout.public_tab_title, R.id.tabItemTitle);//设置tab的样式
        mSlidingTabLayout.setDistributeEvenly(true);//设置是否平均分配Tab
        mSlidingTabLayout.setViewPager(mViewPager);
    }

    /**
     * After initView has run, both fragment fields are non-null.
     */
    public void sendObject(PluginListModel installedPluginListModel) {
        if (uInstalledFragment != null) {
            uInstalledFragment.setInstalledPluginList(installedPluginListModel);
        }
    }

    public void notifyUpdate() {
        if (installedFragment != null) {
            installedFragment.UpdatePluginLst();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Releasing the back key also closes the installed tab's progress dialog before normal
            // back handling runs.
            installedFragment.cancelProgressDialog();
        }
        return super.onKeyUp(keyCode, event);
    }

}
