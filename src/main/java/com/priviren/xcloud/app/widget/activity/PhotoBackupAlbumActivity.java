/*
 * Shows a four-column grid of photos grouped by time, for the source chosen by the "type" intent
 * extra: 0 is the local list, 1 the cloud list and 2 the release-place list. A floating header
 * shows the group at the top of the screen. An edit mode lets the user select photos to download
 * or delete. getNetData loads the groups on a ThreadManager worker and flattens them into
 * photoInfos, with one title item before each group, and setData then builds the adapter on the UI
 * thread. photoInfos and states are parallel by index: a title keeps its group index in childPos,
 * and a photo keeps its title's flat index in parentPos and its index within its group in
 * childPos. A delete removes items from both photoInfos and photoGroups, and resetData then
 * rebuilds these positions.
 */
package com.priviren.xcloud.app.widget.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.domain.PhotoGroupInfo;
import com.priviren.xcloud.app.domain.PhotoInfo;
import com.priviren.xcloud.app.manager.PhotoDownloadManager;
import com.priviren.xcloud.app.manager.PhotosManager;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.manager.UploadQueueManager;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.widget.adapter.PhotoBackupAlbumAdapter;
import com.priviren.xcloud.app.widget.view.XAlertDialog;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.app.widget.view.recycleciewhelper.CustomGridLayoutManager;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.model.routerubus.PhotoBackupResponse;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The layout comes from the xUtils ContentView annotation, and the fields are bound by
 * ViewUtils.inject in onCreate; the upload queue reports backup progress through the listener
 * callbacks at the end of the class.
 */
@ContentView(R.layout.activity_photo_backup_album)
public class PhotoBackupAlbumActivity extends BaseActivity implements
        UploadQueueManager.OnBackPercentListener {

    @ViewInject(R.id.pbAlbumRv)
    private RecyclerView pbAlbumRv;
    @ViewInject(R.id.pbAlbumSuspendTitleTime)
    private TextView pbAlbumSuspendTitleTime;
    @ViewInject(R.id.pbAlbumSuspendTitleSelect)
    private TextView pbAlbumSuspendTitleSelect;
    @ViewInject(R.id.pbAlbumEditLayout)
    private LinearLayout pbAlbumEditLayout;
    @ViewInject(R.id.pbAlbumNoPhotoLayout)
    private LinearLayout pbAlbumNoPhotoLayout;
    @ViewInject(R.id.pbAlbumNoPhotoHint)
    private TextView pbAlbumNoPhotoHint;
    @ViewInject(R.id.pbAlbumSuspendTitleLayout)
    private RelativeLayout pbAlbumSuspendTitleLayout;
    @ViewInject(R.id.pbAlbumBackupProgress)
    private TextView pbAlbumBackupProgress;
    // 多类型头部共用的RecyclerView Adapter
    private PhotoBackupAlbumAdapter parentAdapter;
    // 相册图片信息
    private List<PhotoInfo> photoInfos;
    // 按时间分组的图片信息
    private List<PhotoGroupInfo> photoGroups;
    private PhotosManager photosManager;
    // 网格布局管理器
    private CustomGridLayoutManager layoutManager;
    // 是否是编辑状态
    private boolean isEdit;
    /**
     * Holds true when every entry of states is true, titles included; the left toolbar button
     * toggles it and isAllSelected() recomputes it after group or item clicks.
     */
    private boolean isAllSelected;
    // 图片选择状态容器，包括时间头部和图片
    private boolean[] states;
    /**
     * The flat index of the title whose group sits at the top of the list; onScrolled updates it
     * and the floating select button acts on it.
     */
    private int currentPosition;
    /**
     * The toolbar title for the current type, put back when edit mode ends.
     */
    private String title;
    private XProgressDialog progressDialog;
    /**
     * Filled by getDeleteNames with every selected entry, titles included, and read by resetData
     * once the server confirms the delete.
     */
    private List<PhotoInfo> needDeleteList;
    /**
     * 0 local, 1 cloud, 2 release-place; it picks both the toolbar setup in initView and the
     * loader in getNetData.
     */
    private int type;
    private int suspendHeight;// 悬浮高度，为40dp
    private int progressHintHeight;// 备份进度的提示高度
    private UploadQueueManager uploadQueueManager = UploadQueueManager.getInstance();
    /**
     * A format string that takes two integers, the uploaded count and the total count.
     */
    private String backingTxt;
    /**
     * The loading dialog shown by showProgressDialog; deletes use progressDialog instead.
     */
    private XProgressDialog dialog;
    private PhotoDownloadManager manager;
    // Taken while the activity is alive: Glide refuses a destroyed activity, as it is in onDestroy.
    private RequestManager glideRequestManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        glideRequestManager = Glide.with(this);
        // Injection has to run before initView and the event setup, because those touch the bound
        // views.
        ViewUtils.inject(this);
        initData();
        initView();
        // 设置左上角按钮的点击事件
        setToolbarLeftTvEvent(leftTvOnClick);
        // 设置右边按钮的点击事件
        setToolbarRightTxtEvent(rightTvOnClick);
        setRecycleViewEvent();
        getNetData();
    }

    private void initData() {
        // A missing extra defaults to 0, the local list.
        type = getIntent().getIntExtra("type", 0);
        manager = new PhotoDownloadManager();
        // 得到悬浮的高度，为40dp
        suspendHeight = (int) ScreenUtils.dp2px(this, 40);
        progressHintHeight = (int) ScreenUtils.dp2px(this, 32);
        backingTxt = getString(R.string.photo_backup_album_backing);
        photosManager = new PhotosManager(this);
        layoutManager = new CustomGridLayoutManager(this, 4);
        // Titles span all 4 columns and photos span 1, so each group starts on a fresh row; a
        // group of 6 photos takes a title row, a row of 4 and a row of 2.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // Positions outside the adapter's count fall back to a single column.
                if (position < parentAdapter.getItemCount()) {
                    int type = parentAdapter.getItemViewType(position);
                    // 标题类型占满一整行
                    if (type == 0) {
                        return 4;
                    }
                }
                return 1;
            }
        });
    }

    private void initView() {
        switch (type) {
            case 0:
                // 本地备份列表
                title = getString(R.string.photo_backup_local);
                // The progress hint appears only while the upload thread is running and a file is
                // uploading; onBackPercentChanging then updates it and onBackComp hides it.
                if (uploadQueueManager.getIsUploadThreadStart()
                        && uploadQueueManager.getIsUploadingFile()) {
                    pbAlbumBackupProgress.setVisibility(View.VISIBLE);
                    pbAlbumBackupProgress.setText(String.format(backingTxt,
                            uploadQueueManager.getUploadedNum(), uploadQueueManager.getNeedUploadedNum()));
                }
                pbAlbumNoPhotoHint.setText(getString(R.string.photo_backup_album_no_photo_local));
                break;
            case 1:
                // 云端备份列表
                title = getString(R.string.photo_backup_cloud);
                // 设置右上角文字View的文字
                setToolbarRightTxt(R.string.global_edit);
                pbAlbumNoPhotoHint.setText(getString(R.string.photo_backup_album_no_photo_net));
                break;
            case 2:
                // 发布的帖子备份列表
                title = getString(R.string.photo_backup_local);
                pbAlbumNoPhotoHint.setText(getString(R.string.photo_backup_album_no_photo_local));
                break;

            default:
                break;
        }
        setToolbarTitle(title);
        pbAlbumRv.setLayoutManager(layoutManager);
    }

    private void setRecycleViewEvent() {
        // 禁掉itemanimator，防止在点击时item执行动画
        ((SimpleItemAnimator) pbAlbumRv.getItemAnimator()).setSupportsChangeAnimations(false);
        pbAlbumRv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 得到当前屏幕第一个可见的item
                int first = layoutManager.findFirstVisibleItemPosition();
                // findFirstVisibleItemPosition returns a negative value when nothing is laid out.
                if (first < 0) {
                    return;
                }
                // Ignores scrolls before data is loaded, or when the position lies beyond the
                // current list.
                if (photoInfos == null || first >= photoInfos.size()) {
                    return;
                }
                // 若当前顶部item为title
                if (photoInfos.get(first).isTitle()) {
                    currentPosition = first;
                } else {
                    // A photo maps to its group's title through parentPos, so the header always
                    // names a title entry.
                    currentPosition = photoInfos.get(first).getParentPos();
                }
                pbAlbumSuspendTitleTime.setText(photoInfos.get(currentPosition).getName());
                // The button text follows the selection state of the shown group's title.
                if (states[currentPosition]) {
                    pbAlbumSuspendTitleSelect.setText(R.string.photo_backup_cancle_select);
                } else {
                    pbAlbumSuspendTitleSelect.setText(R.string.photo_backup_select);
                }

                // The offset starts at the progress hint height while that hint is visible, so the
                // floating header sits below it.
                int top = 0;
                // 当备份头部显示的时候，顶部悬停的日期位置偏移量为备份进度高度
                if (pbAlbumBackupProgress.getVisibility() == View.VISIBLE) {
                    top = progressHintHeight;
                }
                // 若第一个item不是title且下方有title
                if (first != currentPosition && nextRowIsTitle(first)) {
                    // 得到置顶下方item的View
                    View curView = layoutManager.findViewByPosition(first);
                    // 得到该View在列表中的底部距离
                    int dis = curView.getHeight() + curView.getTop();
                    // 若剩下的空间大于悬停高度则保持在原位置，否则将悬停的View向上推移
                    if (dis <= suspendHeight) {
                        // Pushes the header up as the last row of a group scrolls away; if
                        // suspendHeight is 40 px and the row's bottom is at 25 px, top becomes 25
                        // - 40 = -15, so the next title appears to push the header out.
                        top += dis - suspendHeight;
                    }
                }

                // Moving the header is done through its top margin inside the RelativeLayout; the
                // margin is reset to 0 by onBackComp.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pbAlbumSuspendTitleLayout.getLayoutParams();
                params.setMargins(0, top, 0, 0);
                pbAlbumSuspendTitleLayout.setLayoutParams(params);
            }
        });
    }

    /**
     * 判断从第一个可见的item开始，下面4个位置中是否含有title
     */
    private boolean nextRowIsTitle(int first) {
        boolean isTitle = false;
        // Checks indexes first + 1 to first + 4, which matches the four columns of a row, and
        // reads them from photoInfos directly.
        for (int i = 1; i < 5; i++) {
            if (photoInfos.get(first + i).isTitle()) {
                isTitle = true;
                break;
            }
        }
        return isTitle;
    }

    private void getNetData() {
        // The loading dialog is shown on the UI thread before the work is handed to a
        // ThreadManager worker; the UI-thread callback below closes it.
        showProgressDialog();
        ThreadManager.getInstance().excuteTask(new Runnable() {

            @Override
            public void run() {
                // An unknown type leaves photoGroups null, which yields an empty photoInfos and
                // the no-photo layout.
                switch (type) {
                    case 0:
                        photoGroups = photosManager.getLocalPhotos();
                        break;
                    case 1:
                        photoGroups = photosManager.getNetPhotos();
                        break;
                    case 2:
                        photoGroups = photosManager.getReleasePlacePhotos();
                        break;
                    default:
                        break;
                }
                photoInfos = new ArrayList<PhotoInfo>();
                // 将分组数据展开为一个列表，每组前插入一个标题项
                int parent = 0;
                int total = 0;
                if (photoGroups != null) {
                    int gSize = photoGroups.size();
                    for (int i = 0; i < gSize; i++) {
                        PhotoInfo info = new PhotoInfo();
                        info.setIsTitle(true);
                        info.setName(photoGroups.get(i).getTime());
                        info.setChildPos(i);
                        photoInfos.add(info);

                        if (i != 0) {
                            total += photoGroups.get(i - 1).getPhotos().size();
                        }
                        // total counts the photos in earlier groups and i counts the titles before
                        // this one, so their sum is this title's flat index; with groups of 3 and
                        // 5, the second title lands at 3 + 1 = 4 and its photos at 5 to 9.
                        parent = total + i;
                        List<PhotoInfo> list = photoGroups.get(i).getPhotos();
                        int gcSize = list.size();
                        for (int j = 0; j < gcSize; j++) {
                            PhotoInfo info1 = list.get(j);
                            // The photo objects are added to photoInfos as the same references
                            // held in photoGroups, so these setters update both lists.
                            info1.setParentPos(parent);
                            info1.setChildPos(j);
                            photoInfos.add(info1);
                        }
                    }
                }

                // setData touches views, so it runs through runOnUiThread once the list is built.
                PhotoBackupAlbumActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        closeProgressDialog();
                        setData();
                    }
                });
            }
        });
    }

    private void setData() {
        // An empty result shows the no-photo layout and hides both toolbar buttons, so edit mode
        // can't be entered.
        if (photoInfos == null || photoInfos.size() == 0) {
            pbAlbumRv.setVisibility(View.GONE);
            pbAlbumSuspendTitleLayout.setVisibility(View.GONE);
            // 隐藏标题栏左右按钮
            hideToolbarLeftAndRightTv();
            pbAlbumNoPhotoLayout.setVisibility(View.VISIBLE);
        } else {
            // states must exist before the adapter, because the adapter receives this array and
            // reads selection from it.
            initState();
            // When the list is not empty, index 0 is always a title, so the header starts on the
            // first group.
            pbAlbumSuspendTitleTime.setText(photoInfos.get(0).getName());
            pbAlbumSuspendTitleSelect.setText(getString(R.string.photo_backup_select));

            parentAdapter = new PhotoBackupAlbumAdapter(this, photoInfos, states, type);
            parentAdapter.setHasStableIds(true);
            parentAdapter.setItemClickListener(itemClickListener);

            pbAlbumRv.setAdapter(parentAdapter);
            pbAlbumSuspendTitleLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initState() {
        states = new boolean[photoInfos.size()];
        int pSize = photoInfos.size();
        for (int i = 0; i < pSize; i++) {
            states[i] = false;
        }
    }

    /**
     * xUtils binds this handler to the listed view ids, and the switch below dispatches on the
     * clicked view's id.
     */
    @OnClick(value = {
            2131297320, 2131297319, 2131297325, 2131297326
    })
    private void onClick(View v) {
        switch (v.getId()) {
            // 全选的悬浮按钮
            case R.id.pbAlbumSuspendTitleSelect:
                // Toggles the whole group shown in the floating header and then syncs the button
                // text with that group's title state.
                groupAllSelect(currentPosition);
                if (states[currentPosition]) {
                    pbAlbumSuspendTitleSelect.setText(R.string.photo_backup_cancle_select);
                } else {
                    pbAlbumSuspendTitleSelect.setText(R.string.photo_backup_select);
                }
                break;
            // 下载的按钮
            case R.id.pbAlbumDownLayout:
                List<PhotoInfo> downPhotos = getDownloadList();
                if (downPhotos.size() == 0) {
                    XToast.showToast(R.string.photo_backup_album_no_select, 3000);
                    return;
                }
                // The download list is collected before leaving edit mode, because checkEditState
                // clears every selection.
                checkEditState();
                XToast.showToast(R.string.photo_backup_album_start_down, 3000);
                manager.DownloadPhotos(downPhotos);
                break;
            // 删除的按钮
            case R.id.pbAlbumDelLayout:
                // As a side effect this also fills needDeleteList, which resetData later uses.
                List<String> deleteNames = getDeleteNames();
                if (deleteNames.size() == 0) {
                    XToast.showToast(R.string.photo_backup_album_no_select, 3000);
                    return;
                }
                showDeleteDialog(deleteNames);
                break;

            default:
                break;
        }
    }

    /**
     * 左上角全选或取消全选的点击监听
     */
    private View.OnClickListener leftTvOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            isAllSelected = !isAllSelected;
            allSelect();
        }
    };

    /**
     * 全选或取消全选
     */
    private void allSelect() {
        // Sets every entry, titles included, so all group headers show as selected too.
        if (isAllSelected) {
            for (int i = 0; i < states.length; i++) {
                states[i] = true;
            }
            setToolbarLeftTvTxt(R.string.global_un_all_choose);
            pbAlbumSuspendTitleSelect.setText(R.string.photo_backup_cancle_select);
            showToolbarLeftTv();
        } else {
            for (int i = 0; i < states.length; i++) {
                states[i] = false;
            }
            setToolbarLeftTvTxt(R.string.global_all_choose);
            showToolbarLeftTv();
            pbAlbumSuspendTitleSelect.setText(R.string.photo_backup_select);
        }
        parentAdapter.notifyDataSetChanged();
    }

    // 右上角编辑按钮的点击监听
    private View.OnClickListener rightTvOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            checkEditState();
        }
    };

    /**
     * 编辑和取消编辑时的切换编辑状态
     */
    private void checkEditState() {
        // Entering edit mode shows the select-all left button, a cancel right button, the floating
        // group select button and the bottom download/delete bar.
        if (!isEdit) {
            isEdit = true;
            parentAdapter.setEdit(isEdit);
            setToolbarTitle(R.string.global_please_select);
            setToolbarLeftTvTxt(R.string.global_all_choose);
            setToolbarRightTxt(R.string.global_cancel);
            showLeftAndRightTv();

            pbAlbumSuspendTitleSelect.setVisibility(View.VISIBLE);
            pbAlbumEditLayout.setVisibility(View.VISIBLE);

        } else {
            isEdit = false;
            // Leaving edit mode forces isAllSelected to false and calls allSelect, which clears
            // every selection and resets the left button text.
            isAllSelected = false;
            allSelect();
            parentAdapter.setEdit(isEdit);
            setToolbarTitle(title);
            setToolbarRightTxt(R.string.global_edit);
            pbAlbumSuspendTitleSelect.setVisibility(View.GONE);
            pbAlbumEditLayout.setVisibility(View.GONE);
            hideLeftTvAndRightImg();
        }
        parentAdapter.notifyDataSetChanged();
    }

    public List<PhotoInfo> getDownloadList() {
        List<PhotoInfo> selectPhotos = new ArrayList<PhotoInfo>();
        int pSize = photoInfos.size();
        for (int i = 0; i < pSize; i++) {
            // Titles are skipped, so only photo entries are downloaded.
            if (states[i] && !photoInfos.get(i).isTitle()) {
                selectPhotos.add(photoInfos.get(i));
            }
        }
        return selectPhotos;
    }

    public List<String> getDeleteNames() {
        List<String> list = new ArrayList<String>();
        needDeleteList = new ArrayList<PhotoInfo>();
        int pSize = photoInfos.size();
        for (int i = 0; i < pSize; i++) {
            // Selected titles go only into needDeleteList, not into the returned names; a title is
            // selected when its whole group is, so its header is removed along with the group.
            if (states[i]) {
                if (!photoInfos.get(i).isTitle()) {
                    list.add(photoInfos.get(i).getName());
                }
                needDeleteList.add(photoInfos.get(i));
            }
        }
        return list;
    }

    private void showDeleteDialog(final List<String> deleteNames) {
        XAlertDialog.Builder mBuilder = new XAlertDialog.Builder(this);
        mBuilder.setTitle(R.string.photo_backup_album_delete_title);
        mBuilder.setMessage(R.string.photo_backup_album_delete_hint);
        mBuilder.setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mBuilder.setPositiveButton(R.string.global_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Edit mode ends before the delete starts; deleteNames and needDeleteList were
                // captured earlier, so clearing the selection doesn't change what gets deleted.
                dialog.dismiss();
                checkEditState();
                deletePhotos(deleteNames);
            }
        });
        XAlertDialog dialog = mBuilder.create();
        dialog.show();
    }

    public void deletePhotos(final List<String> deletePhotos) {
        progressDialog = new XProgressDialog(this);
        progressDialog.setMessage(R.string.global_deleting);
        progressDialog.setCancelable(true);
        progressDialog.setWindowSize((int) ScreenUtils.dp2px(global.getCurActivity(), 100),
                (int) ScreenUtils.dp2px(global.getCurActivity(), 100));
        progressDialog.show();

        ThreadManager.getInstance().excuteTask(new Runnable() {

            @Override
            public void run() {
                // The server call runs on a worker thread, and a response status of 0 counts as
                // success.
                PhotoBackupResponse response = UBusAPI.deletePics(PhotoBackupAlbumActivity.this,
                        deletePhotos);
                if (response.getStatus() == 0) {
                    // The list is left unchanged if the activity is already finishing.
                    if (!isFinishing()) {
                        // The list changes on the UI thread, together with the adapter's notify.
                        PhotoBackupAlbumActivity.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                resetData();
                                // resetData calls initState, which builds a new states array, so
                                // the adapter has to be given the new reference.
                                parentAdapter.setStates(states);
                                parentAdapter.notifyDataSetChanged();
                                // Once the last photo is gone, the empty layout replaces the grid
                                // and only the nav icon and title stay in the toolbar.
                                if (photoInfos.size() == 0) {
                                    pbAlbumRv.setVisibility(View.GONE);
                                    pbAlbumSuspendTitleLayout.setVisibility(View.GONE);
                                    pbAlbumNoPhotoLayout.setVisibility(View.VISIBLE);
                                    showOnlyNavIconAndTitle();
                                }

                            }
                        });
                    }
                    XToast.showToast(R.string.delete_success, 3000);
                } else {
                    XToast.showToast(R.string.delete_fail, 3000);
                }
                // The delete dialog is closed after both success and failure.
                PhotoBackupAlbumActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * 重新对集合数据进行编排和计算子控件位置，因为删掉部分数据，默认的结构已经被打乱
     */
    private void resetData() {
        // 已在后台内删除，前台只移除对应的部分，不需重新获取
        photoInfos.removeAll(needDeleteList);
        // The list just got shorter, so a fresh all-false states array is sized to match it.
        initState();
        // For each deleted entry, the first photo with the same name is removed from each group,
        // and a group left empty is dropped; deleted titles find no match by photo name.
        Iterator<PhotoInfo> photoInfoIterator = needDeleteList.iterator();
        while (photoInfoIterator.hasNext()) {
            PhotoInfo pi = photoInfoIterator.next();
            Iterator<PhotoGroupInfo> groupIterator = photoGroups.iterator();
            while (groupIterator.hasNext()) {
                PhotoGroupInfo gi = groupIterator.next();
                Iterator<PhotoInfo> gps = gi.getPhotos().iterator();
                while (gps.hasNext()) {
                    if (gps.next().getName().equals(pi.getName())) {
                        gps.remove();
                        break;
                    }
                }
                // 组内图片全部删除后移除该组
                if (gi.getPhotos().size() == 0) {
                    groupIterator.remove();
                }
            }
        }

        // Walks the flat list to rebuild positions; each title is matched to a group by comparing
        // its name with the group's time string. For example, deleting a1 from A, a1, a2, B, b1
        // leaves A, a2, B, b1: B moves to index 2, b1 gets parentPos 2, and a2 gets childPos 0.
        int parent = 0;
        int child = 0;
        int piSize = photoInfos.size();
        for (int i = 0; i < piSize; i++) {
            if (photoInfos.get(i).isTitle()) {
                parent = i;
                int gSize = photoGroups.size();
                for (int j = 0; j < gSize; j++) {
                    if (photoGroups.get(j).getTime().equals(photoInfos.get(i).getName())) {
                        photoInfos.get(i).setChildPos(j);
                        child = j;
                        break;
                    }
                }
            } else {
                photoInfos.get(i).setParentPos(parent);
                // child still holds the group index of the most recent title, so each photo is
                // looked up in its own group.
                List<PhotoInfo> ps = photoGroups.get(child).getPhotos();
                int psSize = ps.size();
                for (int j = 0; j < psSize; j++) {
                    // The loop doesn't break, so if names repeat within a group, the last match
                    // sets childPos.
                    if (ps.get(j).getName().equals(photoInfos.get(i).getName())) {
                        photoInfos.get(i).setChildPos(j);
                    }
                }
            }
        }
    }

    PhotoBackupAlbumAdapter.ItemClickListener itemClickListener = new PhotoBackupAlbumAdapter.ItemClickListener() {

        /**
         * 子类点击事件的监听回调
         * @param isTitle
         *            true 标题被点击
         * @param position
         *            点击的位置
         */
        @Override
        public void onClick(boolean isTitle, int position) {
            // 编辑状态
            if (isEdit) {
                // In edit mode, a title click toggles its whole group.
                if (isTitle) {
                    groupAllSelect(position);
                } else {
                    // A photo click toggles that photo, then recomputes its title's state, and
                    // refreshes both the title item and the photo item.
                    states[position] = !states[position];

                    isGroupAllSelect(photoInfos.get(position).getParentPos());

                    parentAdapter.notifyItemChanged(photoInfos.get(position).getParentPos());
                    parentAdapter.notifyItemChanged(position);
                }
            } else {
                // 查看大图
                Intent intent = new Intent(PhotoBackupAlbumActivity.this,
                        PhotoBackupPicBrowserActivity.class);
                // The browser gets an index into getPhotosList's flattened list, which has no
                // titles; the list itself is passed through global, not the intent.
                intent.putExtra("pos", getPicPos(position));
                intent.putExtra("type", type);
                global.setPhotoInfoList(getPhotosList());
                startActivity(intent);
            }
        }
    };

    /**
     * 当点击组选择时，更新组及其子项的选择状态
     * @param position 标题项的位置
     */
    private void groupAllSelect(int position) {
        // The group's photos are assumed to follow its title contiguously; a title at 4 with 5
        // photos sets states 5 to 9 and refreshes 6 items starting at 4.
        states[position] = !states[position];
        int groupId = photoInfos.get(position).getChildPos();
        int childCount = photoGroups.get(groupId).getPhotos().size();

        for (int i = position + 1; i <= position + childCount; i++) {
            if (states[position]) {
                states[i] = true;
            } else {
                states[i] = false;
            }
        }
        isAllSelected();
        parentAdapter.notifyItemRangeChanged(position, childCount + 1);
    }

    /**
     * 子项点击后根据组内所有子项的状态更新标题项的选择状态
     * @param position 标题项的位置
     */
    private void isGroupAllSelect(int position) {
        // The title counts as selected only if every child in positions position + 1 to position +
        // childCount is selected.
        boolean isGroupAllSelect = true;
        int groupId = photoInfos.get(position).getChildPos();
        int childCount = photoGroups.get(groupId).getPhotos().size();

        for (int i = position + 1; i <= position + childCount; i++) {
            if (!states[i]) {
                isGroupAllSelect = false;
                break;
            }
        }
        states[position] = isGroupAllSelect;
        // The floating button text changes only when this group is the one shown in the header.
        if (position == currentPosition) {
            if (isGroupAllSelect) {
                pbAlbumSuspendTitleSelect.setText(R.string.photo_backup_cancle_select);
            } else {
                pbAlbumSuspendTitleSelect.setText(R.string.photo_backup_select);
            }
        }
        isAllSelected();
    }

    private void isAllSelected() {
        boolean isAllSelected = true;
        // Titles are included, so the list counts as all selected only when every group is also
        // marked selected.
        for (int i = 0; i < states.length; i++) {
            if (!states[i]) {
                isAllSelected = false;
                break;
            }
        }
        if (isAllSelected) {
            setToolbarLeftTvTxt(R.string.global_un_all_choose);
        } else {
            setToolbarLeftTvTxt(R.string.global_all_choose);
        }
        // Updates the field so the next left-button toggle flips from the real current state.
        this.isAllSelected = isAllSelected;
    }

    /**
     * 通过点击的角标，转化为全部图片List中的角标
     * 
     * @param p
     *            传入项的position
     * @return 图片在getPhotosList()返回的集合中的position
     */
    public int getPicPos(int p) {
        int pos = 0;
        PhotoInfo info = photoInfos.get(p);
        int parentP = info.getParentPos();
        int childP = info.getChildPos();
        // groupP is the group index stored on the photo's title.
        int groupP = photoInfos.get(parentP).getChildPos();
        // Adds up the sizes of earlier groups; with groups of 3 and 5, the photo at flat position
        // 6 has parentPos 4 and childPos 1, giving 3 + 1 = 4, which is its index in the flattened
        // list.
        for (int i = 0; i < groupP; i++) {
            pos += photoGroups.get(i).getPhotos().size();
        }
        return pos + childP;
    }

    /**
     * 获得该activity中所有的图片组成的list集合，以供图片切换
     */
    public List<PhotoInfo> getPhotosList() {
        List<PhotoInfo> list = new ArrayList<PhotoInfo>();
        // Follows group order, so its indexes match the ones getPicPos computes.
        for (PhotoGroupInfo info : photoGroups) {
            list.addAll(info.getPhotos());
        }
        return list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The progress listener is registered only while the activity is resumed and is removed in
        // onPause, so updates that arrive while paused are not shown.
        uploadQueueManager.registerOnBackPercentListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        uploadQueueManager.unRegisterOnBackPercentListener(this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
       if(!isFinishing()){
           glideRequestManager.onDestroy();
       }
    }

    private void showProgressDialog() {
        dialog = new XProgressDialog(this);
        dialog.setCancelable(false);
        // The dialog size is one third of the screen width by 18% of the screen height.
        dialog.setWindowSize((int) (ScreenUtils.getScreenWidth(global.getCurActivity()) * 0.33f),
                (int) (ScreenUtils.getScreenHeigth(global.getCurActivity()) * 0.18f));
        dialog.setMessage(R.string.global_loading);
        dialog.show();
    }

    private void closeProgressDialog() {
        // dialog is null only if showProgressDialog never ran.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onBackPercentChanging(final int compNum, final int totalNum) {
        // The view is changed through runOnUiThread; only the text is updated here, since
        // visibility was set in initView.
        PhotoBackupAlbumActivity.this.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                pbAlbumBackupProgress.setText(String.format(backingTxt, compNum, totalNum));
            }
        });
       
        
    }

    @Override
    public void onBackStop() {

    }

    @Override
    public void onBackComp() {
        PhotoBackupAlbumActivity.this.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                // Hiding the hint also resets the header's top margin to 0, because onScrolled
                // adds progressHintHeight only while the hint is visible.
                pbAlbumBackupProgress.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pbAlbumSuspendTitleLayout.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                pbAlbumSuspendTitleLayout.setLayoutParams(params);
            }
        });
    }
}
