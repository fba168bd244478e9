package com.priviren.xcloud.app.widget.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.widget.activity.SettingToolsActivity;
import com.priviren.xcloud.app.widget.adapter.SettingUnIntalledPluginAdapter;
import com.priviren.xcloud.model.routerubus.PluginListModel;

import java.lang.ref.WeakReference;

/**
 * 我的路由器中的未安装插件列表
 */
public class Setting_Uninstalled_Plugin_lst_Fragment extends Fragment implements AbsListView.OnScrollListener{

    private View rootView;
    private SettingUnIntalledPluginAdapter mSettingPluginAdapter;
    private ListView lstView_uninstalled_plugin;
    private TextView tvError;

    //当前Activity的弱引用，防止内存泄露
    private WeakReference<SettingToolsActivity> weakActivity = null;
    private PluginListModel mUninstalledPluginLst;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_plugin_lst, container, false);
            weakActivity = new WeakReference<SettingToolsActivity>((SettingToolsActivity) getActivity());
            initView(rootView);
            if (mUninstalledPluginLst != null) {
                setInstalledPluginList(mUninstalledPluginLst);
            }
        }
        return rootView;
    }

    private void initView(View view) {
        // The shared layout fragment_plugin_lst is used, so the list has the installed list's view
        // id.
        lstView_uninstalled_plugin = (ListView) view.findViewById(R.id.lstView_installed_plugin);
        mSettingPluginAdapter = new SettingUnIntalledPluginAdapter(getActivity(), lstView_uninstalled_plugin, this);
        lstView_uninstalled_plugin.setAdapter(mSettingPluginAdapter);

        tvError = (TextView) view.findViewById(R.id.tv_error_propmt);
        lstView_uninstalled_plugin.setOnScrollListener(this);
    }

    /**
     * Called with the model the installed fragment sends; null or failed data shows the error
     * text, while an empty app list empties the adapter and leaves the views' visibility unchanged.
     */
    public void setInstalledPluginList(PluginListModel obj){
        mUninstalledPluginLst = obj;
        // A list sent before this tab's view is made is kept, and onCreateView shows it.
        if (lstView_uninstalled_plugin == null) {
            return;
        }
        if(mUninstalledPluginLst != null && mUninstalledPluginLst.getErrorcode()
                && mUninstalledPluginLst.getApps() != null){
            if (mUninstalledPluginLst.getApps().size() > 0) {
                lstView_uninstalled_plugin.setVisibility(View.VISIBLE);
                tvError.setVisibility(View.INVISIBLE);
            }
            mSettingPluginAdapter.setDataAndUpdateUI(mUninstalledPluginLst.getApps());
        } else {
            lstView_uninstalled_plugin.setVisibility(View.INVISIBLE);
            tvError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * description:更新另一个列表Fragment
     */
    public void updateUI() {
        SettingToolsActivity activity = weakActivity.get();
        if(activity != null){
            activity.notifyUpdate();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Scrolling sets the adapter's scroll flag; on idle it is cleared and the list refreshed.
        switch (scrollState) {
            //空闲状态
            case SCROLL_STATE_IDLE:
                if (mSettingPluginAdapter != null) {
                mSettingPluginAdapter.setScrollState(false);
                mSettingPluginAdapter.notifyDataSetChanged();
            }
            break;
            //滚动状态
            case SCROLL_STATE_TOUCH_SCROLL:
                //惯性滑动状态
            case SCROLL_STATE_FLING:
                if (mSettingPluginAdapter != null) {
                mSettingPluginAdapter.setScrollState(true);
            }
            break;
            default:
                break;
        }
    }

    /**
     *
     * @param view The view whose scroll state is being reported
     * @param firstVisibleItem The index of the first visible item
     * @param visibleItemCount Number of visible items
     * @param totalItemCount Number of items in the list adaptor
     *
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }
}
