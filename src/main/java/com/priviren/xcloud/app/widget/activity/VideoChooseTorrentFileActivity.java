/*
 * Lets the user browse external storage from its root, showing only non-hidden folders and torrent
 * files, and queue a tapped torrent for download. openDir records the current directory and shows
 * its path. It then lists and sorts the entries on a ThreadManager worker and passes them to the
 * adapter, whose callback resets the scroll and toggles the empty view. Tapping a folder descends
 * through openDir, and tapping a torrent sends its absolute path as the url of a one-item H5Data
 * list. The toolbar icon and the Back key both call goParent, which climbs curFile's parent chain
 * and closes the screen when there is no parent.
 */
package com.priviren.xcloud.app.widget.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.domain.H5Data;
import com.priviren.xcloud.app.domain.LocalFile;
import com.priviren.xcloud.app.manager.DownloadProcessManager;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.widget.adapter.ChooseTorrentFileListAdapter;
import com.priviren.xcloud.model.enumType.FileCommonCode;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择手机上的 torrent 种子文件：从存储根目录逐级浏览（只列出文件夹和种子文件），
 * 点种子文件后把它作为 BT 任务添加到路由器下载（DownloadProcessManager 读出文件内容并编码发送）。
 */
public class VideoChooseTorrentFileActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private TextView pathText;
    private ListView fileListView;
    private View emptyView;
    private ChooseTorrentFileListAdapter adapter;

    // 浏览的根目录和当前目录
    private LocalFile rootFile;
    /**
     * Set at the start of every openDir, before the background listing finishes, so goParent
     * always climbs from the most recently requested directory.
     */
    private LocalFile curFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_choose_torrent);
        setToolbarTitle(R.string.video_choose_torrent_title);
        setToolbarIconEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goParent();
            }
        });

        pathText = (TextView) findViewById(R.id.txtPathTip);
        fileListView = (ListView) findViewById(R.id.listView);
        emptyView = findViewById(R.id.torrentEmptyLayout);
        adapter = new ChooseTorrentFileListAdapter(this);
        fileListView.setAdapter(adapter);
        fileListView.setOnItemClickListener(this);

        // Browsing always starts at the external storage root; there is no way to start deeper.
        rootFile = new LocalFile(Environment.getExternalStorageDirectory());
        openDir(rootFile);
    }

    /**
     * 在后台读出目录中的文件夹和种子文件，文件夹在前，各自按名字排序
     */
    private void openDir(final LocalFile dir) {
        curFile = dir;
        pathText.setText(dir.getFile().getAbsolutePath());
        ThreadManager.getInstance().excuteTask(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread. listFiles returns null when the directory can't be
                // read, and the null check below turns that into an empty list so the empty view
                // shows.
                File[] files = dir.getFile().listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        if (file.isHidden()) {
                            return false;
                        }
                        return file.isDirectory() || isTorrent(file);
                    }
                });
                List<File> fileList = new ArrayList<File>();
                if (files != null) {
                    Collections.addAll(fileList, files);
                }
                // Folders sort before files, and within each group names compare ignoring case.
                // Example: folders "music" and "Apps" plus file "x.torrent" come out as Apps,
                // music, x.torrent.
                Collections.sort(fileList, new Comparator<File>() {
                    @Override
                    public int compare(File f1, File f2) {
                        if (f1.isDirectory() != f2.isDirectory()) {
                            return f1.isDirectory() ? -1 : 1;
                        }
                        return f1.getName().compareToIgnoreCase(f2.getName());
                    }
                });
                // The torrent flag and absolute path are stored on each LocalFile so onItemClick
                // can choose the action and the url from the item itself.
                final List<LocalFile> localFiles = LocalFile.getLocalFileList(fileList, dir);
                for (LocalFile localFile : localFiles) {
                    localFile.setIsTorrent(isTorrent(localFile.getFile()));
                    localFile.setFilePath(localFile.getFile().getAbsolutePath());
                }
                // The callback scrolls back to the top, because the list view is reused across
                // directories. It shows the empty layout when nothing passed the filter.
                adapter.setDataAndUpdateUI(localFiles, new ChooseTorrentFileListAdapter.CallBack() {
                    @Override
                    public void call() {
                        fileListView.setSelection(0);
                        emptyView.setVisibility(localFiles.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        });
    }

    /**
     * A torrent must be a regular file whose name FileCommonCode classifies as TORRENT, so a
     * directory never qualifies, whatever its name.
     */
    private static boolean isTorrent(File file) {
        return file.isFile()
                && FileCommonCode.FileType.TORRENT == FileCommonCode.FileType.getFileType(file.getName());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null item is ignored, and an entry that is neither a torrent nor a directory does
        // nothing when tapped.
        LocalFile localFile = (LocalFile) adapter.getItem(position);
        if (localFile == null) {
            return;
        }
        if (localFile.isTorrent()) {
            List<H5Data> taskDataList = new ArrayList<H5Data>();
            H5Data h5Data = new H5Data();
            // The local file path goes in the url field, so DownloadProcessManager receives the
            // path and not the file contents.
            h5Data.setUrl(localFile.getFilePath());
            taskDataList.add(h5Data);
            new DownloadProcessManager(this, taskDataList).download();
        } else if (localFile.getFile().isDirectory()) {
            openDir(localFile);
        }
    }

    /**
     * 回到上一级目录，已在根目录时关闭界面
     */
    private void goParent() {
        // Going up reloads and re-sorts the parent's listing instead of restoring an earlier one,
        // so the scroll position is reset to the top.
        if (curFile != null && curFile.getParentLocalFile() != null) {
            openDir(curFile.getParentLocalFile());
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so it walks up the directory tree instead of closing the screen at
        // once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goParent();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
