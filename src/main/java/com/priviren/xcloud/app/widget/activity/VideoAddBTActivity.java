/*
 * Takes one link typed by the user, checks it, and hands it to DownloadProcessManager as a
 * one-item task list. onCreate wires the OK button to onClick, which calls addTask. addTask trims
 * the text and rejects empty input with a toast. It rejects a link with an unsupported start with
 * the DISABLEURL result dialog. Otherwise it closes the keyboard and starts the download.
 */
package com.priviren.xcloud.app.widget.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.domain.H5Data;
import com.priviren.xcloud.app.manager.DownloadProcessManager;
import com.priviren.xcloud.app.tools.DownloadUtil;
import com.priviren.xcloud.app.widget.view.XToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建链接下载任务：输入 http/https/ftp、磁力链、ed2k 或迅雷链接，添加到路由器下载
 */
public class VideoAddBTActivity extends BaseActivity implements View.OnClickListener {

    // 支持的链接开头
    private static final String[] URL_PREFIXES = {
            "http://", "https://", "ftp://", "magnet:?", "ed2k://", "thunder://"
    };

    private EditText urlEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_add_bt);
        setToolbarTitle(R.string.video_add_url_title);
        urlEdit = (EditText) findViewById(R.id.videoAddUrlEdit);
        Button okBtn = (Button) findViewById(R.id.btnOk);
        okBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnOk) {
            addTask();
        }
    }

    private void addTask() {
        // Trimming first means input of only spaces counts as empty, and leading spaces can't make
        // a supported link fail the prefix check.
        String url = urlEdit.getText().toString().trim();
        if (TextUtils.isEmpty(url)) {
            XToast.showToast(R.string.video_add_url_empty, 3000);
            return;
        }
        if (!isSupportedUrl(url)) {
            DownloadUtil.showDownResultTipDig(this, DownloadProcessManager.TaskState.DISABLEURL);
            return;
        }
        closeKeyboard();
        // The manager takes a list even for a single link; only the url field of H5Data is filled
        // in here.
        List<H5Data> taskDataList = new ArrayList<H5Data>();
        H5Data h5Data = new H5Data();
        h5Data.setUrl(url);
        taskDataList.add(h5Data);
        new DownloadProcessManager(this, taskDataList).download();
    }

    private boolean isSupportedUrl(String url) {
        // Matching ignores case, but the link is sent in the case the user typed, because addTask
        // keeps its own untouched copy.
        String lower = url.toLowerCase();
        for (String prefix : URL_PREFIXES) {
            if (lower.startsWith(prefix) && lower.length() > prefix.length()) {
                return true;
            }
        }
        return false;
    }
}
