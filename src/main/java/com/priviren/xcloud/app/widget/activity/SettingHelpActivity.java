/*
 * Shows a list of two help pages bundled in the app assets, and opens the tapped page in
 * LocalWebViewActivity. onCreate binds the list and its click listener, attaches an adapter backed
 * by helpList, then adds the entries and refreshes the adapter. A tap passes the chosen entry's
 * URL in the "url" extra.
 */
package com.priviren.xcloud.app.widget.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.widget.adapter.SettingHelpListAdapter;
import com.priviren.xcloud.model.xcloud.SettingHelpInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:帮助文件界面
 */
public class SettingHelpActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView helpListView;
    private SettingHelpListAdapter settingHelpListAdapter;
    /**
     * The same list instance is given to the adapter, so entries added later are what it displays.
     */
    private List<SettingHelpInfo> helpList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_help);
        setToolbarTitle(R.string.setting_help);
        helpListView = (ListView) findViewById(R.id.settingHelplist);
        helpListView.setOnItemClickListener(this);

        initData();
        getData();
    }

    private void initData() {
        // The adapter is attached while the list is still empty, and getData fills it afterwards.
        settingHelpListAdapter = new SettingHelpListAdapter(this, helpList);
        helpListView.setAdapter(settingHelpListAdapter);
    }

    /**
     * @Description:填充帮助文档列表
     */
    private void getData() {
        String HELP1 = "file:///android_asset/helpfiles/copyright1.html";
        String HELP2 = "file:///android_asset/helpfiles/copyright2.html";

        helpList.add(new SettingHelpInfo("帮助文档1",HELP1));
        helpList.add(new SettingHelpInfo("帮助文档2",HELP2));
        if (this.settingHelpListAdapter!=null&&helpList!=null) {
            // Refreshes the adapter after both entries are added, so the ListView shows them.
            this.settingHelpListAdapter.setDataAndUpdateUI(helpList);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (settingHelpListAdapter!=null) {
            // The position indexes the adapter's data, so it maps directly to the entry at that
            // index in helpList.
            SettingHelpInfo helpInfo = (SettingHelpInfo)settingHelpListAdapter.getItem(position);
            Intent intent=new Intent(this,LocalWebViewActivity.class);
            intent.putExtra("url",helpInfo.getUrl());
            startActivity(intent);
        }
    }
}
