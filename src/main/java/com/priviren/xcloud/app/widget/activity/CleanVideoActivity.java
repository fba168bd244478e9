/*
 * Lets the user pick videos from a list passed in the intent and delete them from remote storage.
 * Each RemoteFilesDetails item carries its own selection flag. The activity keeps selectNum and
 * totalSize in step with those flags, whether the change comes from the toolbar toggle in
 * allSelect or from per-item changes in the public selectChange. The toolbar title, the toolbar
 * right text and the clean button follow the count. The clean button hands the whole list to
 * DeleteRemoteFileUtil, whose listener closes its dialog and then either finishes the activity or
 * refreshes the list.
 */
package com.priviren.xcloud.app.widget.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.tools.DeleteRemoteFileUtil;
import com.priviren.xcloud.app.widget.adapter.CleanVideoAdapter;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.model.enumType.FileCommonCode;
import com.priviren.xcloud.model.xcloud.RemoteFilesDetails;
import com.priviren.xcloud.tools.SystemUtil;

import java.util.List;

/**
 * 清理视频
 */

public class CleanVideoActivity extends BaseActivity implements View.OnClickListener{

    private RecyclerView mRecyclerView;

    private TextView mHhintText;

    private TextView mTotalSize;

    private Button mCleanBtn;

    private CleanVideoAdapter adapter;

    /**
     * Read from the "videosInfo" extra. It must be non-null, because initViews calls size() on it
     * right away.
     */
    private List<RemoteFilesDetails> videoInfos;

    //根据文件当前状态更新 总共选中的数量
    private int selectNum;

    private DeleteRemoteFileUtil deleteUtil;

    private String mAll_Chose_Value;
    private String mAll_Not_Chose_Value;

    /**
     * Sum of the parsed getFileSize strings of the selected items; items with an empty size add
     * nothing.
     */
    private double totalSize;

    /**
     * Flipped by the toolbar right text, and reset by selectChange to match whether every item is
     * selected.
     */
    private boolean isAllSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_video);

        // Both strings are read before initViews, which sets the right text immediately.
        mAll_Chose_Value = getResources().getString(R.string.global_all_choose);

        mAll_Not_Chose_Value = getResources().getString(R.string.global_un_all_choose);

        // Must run before initViews, which reads videoInfos.size() for the title and builds the
        // adapter from it.
        getIntentData();

        initViews();
    }

    private void getIntentData(){
        videoInfos = (List<RemoteFilesDetails>) getIntent().getSerializableExtra("videosInfo");
    }

    private void initViews(){
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);

        mHhintText = (TextView) findViewById(R.id.mHhintText);

        mTotalSize = (TextView) findViewById(R.id.mTotalSize);

        mCleanBtn = (Button) findViewById(R.id.mCleanBtn);
        mCleanBtn.setOnClickListener(this);

        setToolbarTitle(String.format(getString(R.string.clean_video_can_select),videoInfos.size()));
        setToolbarRightTxt(mAll_Chose_Value);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new CleanVideoAdapter(this, videoInfos);

        mRecyclerView.setAdapter(adapter);

        setToolbarRightTxtEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips first so allSelect applies the new state, not the old one.
                isAllSelect = !isAllSelect;
                allSelect();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.mCleanBtn:
                // Passes the full list, with each item carrying its own selection flag.
                deleteUtil = new DeleteRemoteFileUtil(this, videoInfos, deleteResultListener);
                deleteUtil.deleteThread();
                break;
        }
    }

    /**
     * 全部选择
     */
    private void allSelect() {
        // Select-all recomputes totalSize from zero so items that were already selected are not
        // counted twice. For example, sizes "100", "" and "50" give selectNum 3 and totalSize 150.
        if (isAllSelect) {
            selectNum = videoInfos.size();
            setToolbarTitle(String.format(getString(R.string.clean_video_selected), selectNum));
            setToolbarRightTxt(mAll_Not_Chose_Value);
            totalSize = 0;
            for (RemoteFilesDetails videoInfo : videoInfos) {
                videoInfo.setIsSelect(true);
                if (!TextUtils.isEmpty(videoInfo.getFileSize())) {
                    totalSize += Double.parseDouble(videoInfo.getFileSize());
                }
            }
            setBtnState(true);
        } else {
            // Clearing resets both counters together, keeping them consistent with the flags
            // cleared below.
            selectNum = 0;
            totalSize = 0;
            setToolbarTitle(String.format(getString(R.string.clean_video_can_select),videoInfos.size()));
            setToolbarRightTxt(mAll_Chose_Value);
            for (RemoteFilesDetails videoInfo : videoInfos) {
                videoInfo.setIsSelect(false);
            }
            setBtnState(false);
        }
        // The adapter redraws every row from the flags just changed.
        adapter.notifyDataSetChanged();
    }

    /**
     * 选择状态改变
     *
     * @param position 哪一项的状态
     * @param isSelect 当前选中状态
     */
    public void selectChange(int position, boolean isSelect) {
        // Position must be a valid index into videoInfos.
        videoInfos.get(position).setIsSelect(isSelect);

        String fileSize = videoInfos.get(position).getFileSize();
        // With 3 items and 2 already selected, selecting the third gives selectNum 3. That equals
        // the list size, so isAllSelect becomes true and the right text switches to the
        // unselect-all label.
        if (isSelect) {
            selectNum++;
            if (!TextUtils.isEmpty(fileSize)) {
                totalSize += Double.parseDouble(fileSize);
            }
        } else {
            selectNum--;
            if (!TextUtils.isEmpty(fileSize)) {
                totalSize -= Double.parseDouble(fileSize);
            }
        }
        // The button stays enabled while at least one item is selected.
        if (selectNum != 0) {
            setBtnState(true);
            setToolbarTitle(String.format(getString(R.string.clean_video_selected), selectNum));
        } else {
            setToolbarTitle(String.format(getString(R.string.clean_video_can_select),videoInfos.size()));
            setBtnState(false);
        }

        if(selectNum == videoInfos.size()){
            isAllSelect = true;
            setToolbarRightTxt(mAll_Not_Chose_Value);
        }else{
            isAllSelect = false;
            setToolbarRightTxt(mAll_Chose_Value);
        }
    }

    /**
     * The size text appears only when the button is enabled, so totalSize must be updated before
     * this is called.
     */
    private void setBtnState(boolean isEnable) {
        mCleanBtn.setEnabled(isEnable);
        if (isEnable) {
            mHhintText.setTextColor(getResources().getColor(R.color.major_txt_color));
            mTotalSize.setText(SystemUtil.turnUntil(totalSize));
        } else {
            mHhintText.setTextColor(getResources().getColor(R.color.tips_txt_color));
            mTotalSize.setText("");
        }
    }

    /**
     * Receives the deletion outcome from DeleteRemoteFileUtil; per-item results are ignored.
     */
    private DeleteRemoteFileUtil.DeleteResultListener deleteResultListener = new DeleteRemoteFileUtil.DeleteResultListener() {
        @Override
        public void deleteResult(RemoteFilesDetails videoInfo) {

        }

        @Override
        public void finish(FileCommonCode.DelFileState deleteStats) {
            // On success the dialog closes, a toast is shown and the activity finishes; this
            // branch does not post to the UI thread.
            if(deleteStats == FileCommonCode.DelFileState.SUCCESS){
                deleteUtil.closeDialog();

                XToast.showToast(R.string.clean_video_clean_success, Toast.LENGTH_SHORT);
                CleanVideoActivity.this.finish();
            }else{
                // The failure branch posts its view updates with runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        XToast.showToast(R.string.clean_video_clean_fail, Toast.LENGTH_SHORT);
                        // Redraws the rows so they reflect the items' current state after the
                        // failed delete.
                        adapter.notifyDataSetChanged();
                        deleteUtil.closeDialog();
                    }
                });
            }
        }
    };
}
