/*
 * Shows the remote videos on the connected device's usable storage cards in a three-column grid.
 * The grid's header is a second grid of watched (history) videos. RequestRemoteFilesPresenter
 * loads the data and reports back through onCompletedSucceed, onCompletedFailed and onScanDisk.
 * For incremental syncs it calls onSyncNewVideo and onSyncDelVideo, which edit videoInfos and
 * historyVideo in place and then notify both adapters. The status panels (no network, no storage,
 * scanning, no videos) are switched against the list by showVideoAndSyncUpdate and videoIsEmpty,
 * which look at network state, usable cards and the adapter's item count. In edit mode taps toggle
 * selection, the selected count reaches the choice and delete listeners, and DeleteRemoteFileUtil
 * carries out the delete. onCreateView must run first, because it builds the presenter and both
 * adapters that nearly every other method uses.
 */
package com.priviren.xcloud.app.widget.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.interfaces.CallBack;
import com.priviren.xcloud.app.interfaces.OnChoiceListener;
import com.priviren.xcloud.app.interfaces.OnCompletedListener;
import com.priviren.xcloud.app.interfaces.OnDeleteListener;
import com.priviren.xcloud.app.interfaces.OnDeviceConnectChangedListener;
import com.priviren.xcloud.app.interfaces.OnDeviceSwtichedListener;
import com.priviren.xcloud.app.interfaces.OnRecyclerViewItemClickListener;
import com.priviren.xcloud.app.interfaces.OnShowHideListener;
import com.priviren.xcloud.app.interfaces.OnStorageListChangeListener;
import com.priviren.xcloud.app.interfaces.OnViewChangeListener;
import com.priviren.xcloud.app.manager.DownloadTaskManager;
import com.priviren.xcloud.app.manager.StorageManager;
import com.priviren.xcloud.app.manager.UMengManager;
import com.priviren.xcloud.app.presenter.watch_video.RequestRemoteFilesPresenter;
import com.priviren.xcloud.app.tools.DeleteRemoteFileUtil;
import com.priviren.xcloud.app.tools.ThreadUtils;
import com.priviren.xcloud.app.widget.activity.VideoSeeVideoDetailsActivity;
import com.priviren.xcloud.app.widget.adapter.VideoHistoryAdapter;
import com.priviren.xcloud.app.widget.adapter.VideoShowRecyclerAdapter;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.app.widget.view.xrecyclerview.XRecyclerView;
import com.priviren.xcloud.datebases.VideoClickHelper;
import com.priviren.xcloud.datebases.VideoHistoryHelper;
import com.priviren.xcloud.model.enumType.CommonCode;
import com.priviren.xcloud.model.enumType.FileCommonCode;
import com.priviren.xcloud.model.routerubus.TFCard;
import com.priviren.xcloud.model.xcloud.RemoteFilesDetails;
import com.priviren.xcloud.model.xcloud.RemoteFilesDetailsFields;
import com.priviren.xcloud.model.xcloud.SubTitles;
import com.priviren.xcloud.model.xcloud.VideoClickInfo;
import com.priviren.xcloud.model.xcloud.VideoHistoryInfo;
import com.priviren.xcloud.tools.NetWorkUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 远程视频浏览主界面Fragmnt层
 */

public class Video_See_Fragment extends Fragment implements View.OnClickListener,
        OnCompletedListener, OnStorageListChangeListener, OnDeviceConnectChangedListener,
        OnViewChangeListener, DownloadTaskManager.AddCompletedTaskListener, RequestRemoteFilesPresenter.SyncRemoteVideo, OnDeviceSwtichedListener {

    /**
     * Main grid; the history header is attached to it as a head view, so both lists scroll
     * together.
     */
    private XRecyclerView mVideoShowRecyclerView;
    /**
     * Status panels that the load callbacks, showVideoAndSyncUpdate and videoIsEmpty show or hide
     * against the video list.
     */
    private RelativeLayout mNotNetWorkRL;
    private RelativeLayout mNothing_storage_device;
    private RelativeLayout mVideoScanDisk;
    private RelativeLayout mNothing_video_datas;
    /**
     * These three delete-button views are looked up in the host activity's layout, not in this
     * fragment's view, so the activity must already contain them when initView runs.
     */
    private RelativeLayout mVideoDeleteChooseRL;
    private ImageView mVideoDeleteChooseIV;
    private TextView mVideoDeleteChooseTV;
    private Button mVideoConnectionFailedBtn;
    /**
     * Created in initEvent over videoInfos; any method that touches it before onCreateView throws
     * a NullPointerException.
     */
    private VideoShowRecyclerAdapter recyclerAdapter;

    /**
     * A new instance is built on every delete-button click that has at least one selection.
     */
    private DeleteRemoteFileUtil deleteUtil;
    private XProgressDialog dialog;
    private View view;
    private Context context;

    /**
     * Passed to the main adapter's constructor; the sync callbacks add and remove entries here
     * directly and then only call notifyDataSetChanged. When this is empty, showVideoAndSyncUpdate
     * and CompleteListener ask for a full load instead of a sync.
     */
    private List<RemoteFilesDetails> videoInfos = new ArrayList<RemoteFilesDetails>();
    /**
     * Backing list handed to VideoHistoryAdapter; onSyncDelVideo and updateSubtitles change it in
     * place, and ondeviceSwtich clears it.
     */
    private List<RemoteFilesDetails> historyVideo = new ArrayList<>();

    /**
     * Bound to the looper of the thread that constructs the fragment; ThreadUtils uses it to run
     * the connection callbacks.
     */
    private Handler handler = new Handler();
    private RequestRemoteFilesPresenter requestRemoteFilesPresenter = null;

    private View historyHeadView;
    private OnDeleteListener deleteListener;
    private OnChoiceListener choiceListener;
    private OnShowHideListener showHideListener;

    /**
     * Set in initEvent to 65% of the display width and 30% of its height, truncated to int; on a
     * 1080 x 1920 display that gives 702 and 576.
     */
    private int width = 0;
    private int height = 0;
    private Global global = Global.getInstance();

    /**
     * Changed only in onHiddenChanged and starts false, so showVideoAndSyncUpdate requests no data
     * until the fragment has been shown once through a hide/show change. CompleteListener and the
     * refresh timer make the same check.
     */
    private boolean mCurrentFragmentIsVisible = false;

    /**
     * Row inside the history header that hideHistoryView and showHistoryView toggle; the whole
     * historyHeadView stays GONE until the first non-empty load.
     */
    private LinearLayout mHistoryHead;

    private RecyclerView mHistoryVideo;
    /**
     * History database; entries are read and deleted per user id and a device key.
     */
    private VideoHistoryHelper historyHelper;

    private VideoHistoryAdapter historyAdapter;
    /**
     * Copy of the main adapter's edit flag, refreshed in setEditMode. It gates the refresh timer,
     * onCompletedSucceed and oneByOneUpdateUI.
     */
    private boolean editMode = false;

    /**
     * Per-file click records: saveVideoClickFile inserts state 0 for files it has not seen, and
     * opening a video from the main grid writes state 1.
     */
    private VideoClickHelper clickHelper;

    /**
     * oneByOneUpdateUI calls this listener without a null check while in edit mode, so it has to
     * be set before edit mode is entered.
     */
    public void setDeleteListener(OnDeleteListener deleteListener) {

        this.deleteListener = deleteListener;
    }

    public void setChoiceListener(OnChoiceListener choiceListener) {
        this.choiceListener = choiceListener;
    }

    public void setShowHideListener(OnShowHideListener showHideListener) {
        this.showHideListener = showHideListener;
    }

    /**
     * Entering edit mode hides the history header and leaving it shows the header again when
     * history is non-empty. Both adapters are then switched, and the field is read back from the
     * main adapter so that editMode matches what the adapter holds. hideHistoryView decides
     * through isEditMode() inside a runnable, so it sees the adapter's flag as it stands when that
     * runnable runs.
     */
    public void setEditMode(boolean editMode) {
        if (editMode) {
            hideHistoryView();
        } else {
            showHistoryView();
        }
        recyclerAdapter.setEditMode(editMode);
        historyAdapter.setEditMode(editMode);
        this.editMode = recyclerAdapter.isEditMode();
    }

    /**
     * Reads the adapter's flag, not the editMode field, so it is current even between an adapter
     * change and the next setEditMode.
     */
    public boolean isEditMode() {
        return recyclerAdapter.isEditMode();
    }

    public XProgressDialog getDialog() {
        return dialog;
    }

    /**
     * Null until onCreateView has run initEvent.
     */
    public VideoShowRecyclerAdapter getShowAdapter() {
        return recyclerAdapter;
    }

    /**
     * Pull-to-refresh handler. After 1000 ms it requests an incremental sync if the list is not in
     * edit mode and the fragment is visible. In edit mode it only ends the refresh animation. When
     * not editing, the animation is ended later by refreshCompleted.
     */
    private XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            // Each pull creates its own Timer, and the task runs on that timer's background
            // thread, which is why refreshComplete is posted to the UI thread.
            Timer timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // The adapter flag and the editMode field are both checked; the sync starts
                    // only when neither reports edit mode and the fragment is visible.
                    if (!recyclerAdapter.isEditMode()) {
                        if (mCurrentFragmentIsVisible && !editMode) {
                            requestRemoteFilesPresenter.getSyncRemoteVideo(null);
                        }
                    } else {
                        ThreadUtils.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                mVideoShowRecyclerView.refreshComplete();
                            }
                        });
                    }
                }
            };
            timer.schedule(timerTask, 1000);
        }
    };


    /**
     * 删除结果回调
     */
    private DeleteRemoteFileUtil.DeleteResultListener deleteResultListener = new DeleteRemoteFileUtil.DeleteResultListener() {
        @Override
        public void deleteResult(RemoteFilesDetails videoInfo) {
        }

        // Updates the selected count right away, then waits for the adapter's UI update before
        // notifying deleteListener. After a successful delete it prunes history against the
        // remaining videos, and it switches to the empty state when nothing is left. Any exception
        // inside the callback, including one from an unset deleteListener, is caught and dropped.
        @Override
        public void finish(final FileCommonCode.DelFileState deleteStats) {
            setVideoChoiceNum(recyclerAdapter.getChoiceCount());
            recyclerAdapter.updateUICallBack(new CallBack() {
                @Override
                public void call() {
                    try {
                        deleteListener.onDeleteOver(deleteStats);
                        if (deleteStats == FileCommonCode.DelFileState.SUCCESS) {

                            // Passing the remaining videos makes updateHistoryData delete history
                            // and click records for files that are no longer in the list.
                            updateHistoryData(recyclerAdapter.getVideoInfos());

                        }

                        // With zero items left, videoIsEmpty picks the right panel from the
                        // network and card state instead of leaving an empty grid visible.
                        if (recyclerAdapter.getItemCount() == 0) {
                            videoIsEmpty();
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Order matters: the presenter comes first, initView finds the views next, and initEvent then
     * attaches the adapters and listeners to those views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later cast to Activity for runOnUiThread in the load callbacks, so the inflater's
        // context must be an Activity.
        context = inflater.getContext();
        view = inflater.inflate(R.layout.fragment_video_see, container, false);
        requestRemoteFilesPresenter = new RequestRemoteFilesPresenter(this, this);
        initView(view);
        initEvent();

        return view;
    }

    /**
     * Builds both three-column grids and the database helpers, and adds the history header to the
     * main list. The header starts GONE and first becomes visible in onCompletedSucceed.
     */
    private void initView(View view) {
        historyHelper = new VideoHistoryHelper(Global.getInstance().getApplicationContext());
        clickHelper = new VideoClickHelper(Global.getInstance().getApplicationContext());
        mVideoShowRecyclerView = (XRecyclerView) view.findViewById(R.id.mVideoShowRecyclerView);
        GridLayoutManager allVideoLayoutManager = new GridLayoutManager(Global.getInstance().getApplicationContext(), 3);
        GridLayoutManager historyVideoLayoutManager = new GridLayoutManager(Global.getInstance().getApplicationContext(), 3);
        mVideoShowRecyclerView.setLayoutManager(allVideoLayoutManager);
        historyHeadView = LayoutInflater.from(Global.getInstance().getApplicationContext()).inflate(R.layout.item_history_info, null);
        mHistoryHead = (LinearLayout) historyHeadView.findViewById(R.id.mHistoryHead);
        mHistoryVideo = (RecyclerView) historyHeadView.findViewById(R.id.mHistoryVideo);
        mHistoryVideo.setLayoutManager(historyVideoLayoutManager);
        mVideoShowRecyclerView.addHeadView(historyHeadView);
        mVideoShowRecyclerView.setLoadingListener(loadingListener);
        mVideoDeleteChooseRL = (RelativeLayout) getActivity().findViewById(R.id.mVideoDeleteChooseRL);
        mVideoDeleteChooseIV = (ImageView) getActivity().findViewById(R.id.mVideoDeleteChooseIV);
        mVideoDeleteChooseTV = (TextView) getActivity().findViewById(R.id.mVideoDeleteChooseTV);
        mNotNetWorkRL = (RelativeLayout) view.findViewById(R.id.mNotNetWorkRL);
        mNothing_video_datas = (RelativeLayout) view.findViewById(R.id.nothing_video_datas);
        mVideoScanDisk = (RelativeLayout) view.findViewById(R.id.mVideoScanDisk);
        mNothing_storage_device = (RelativeLayout) view.findViewById(R.id.nothing_storage_device);
        mVideoConnectionFailedBtn = (Button) view.findViewById(R.id.mVideoConnectionFailedBtn);
        // If StorageManager already reports a usable card, the scanning panel is shown until the
        // first load result hides it.
        if (StorageManager.getInstance().isUseableTfcard(false, false)) {
            mVideoScanDisk.setVisibility(View.VISIBLE);
        }

        hideEditText();
        historyHeadView.setVisibility(View.GONE);
    }

    /**
     * The edit entry is offered only when a listener is set and the grid has at least one item;
     * otherwise it is hidden.
     */
    private void showEditText() {
        if (showHideListener != null && recyclerAdapter != null && recyclerAdapter.getItemCount() > 0) {
            showHideListener.viewShow();
        } else {
            hideEditText();
        }
    }

    private void hideEditText() {
        if (showHideListener != null) {
            showHideListener.viewHide();
        }
    }

    /**
     * The icon and text colour changes are posted through ThreadUtils, so callers on any thread
     * can use this.
     */
    private void deleteBtnSelected() {
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                mVideoDeleteChooseIV.setImageResource(R.drawable.img_delete);
                mVideoDeleteChooseTV.setTextColor(Global.getInstance().getApplicationContext().getResources().getColor(R.color.btn_blue_color));
            }
        });

    }

    private void deleteBtnNormal() {
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                mVideoDeleteChooseIV.setImageResource(R.drawable.img_del2);
                mVideoDeleteChooseTV.setTextColor(Global.getInstance().getApplicationContext().getResources().getColor(R.color.deep_blue_alpha_50));
            }
        });
    }

    /**
     * The device-switch, storage and connection listeners are registered here. Both adapters
     * receive Global's current activity rather than getActivity(). A tap on the main grid either
     * toggles selection or opens the details screen, depending on the main adapter's edit flag.
     */
    private void initEvent() {
        Global.getInstance().registerOnDeviceSwtichLister(this);
        recyclerAdapter = new VideoShowRecyclerAdapter(Global.getInstance().getCurActivity(), this, videoInfos);
        historyAdapter = new VideoHistoryAdapter(Global.getInstance().getCurActivity(), historyVideo);

        recyclerAdapter.setRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, RemoteFilesDetails details) {

                if (recyclerAdapter.isEditMode()) {
                    boolean select = details.isSelect();
                    // Flips the selection flag; equal to setIsSelect(!select).
                    details.setIsSelect(!select ? true : false);
                    recyclerAdapter.updateUI();

                } else {
                    // State 1 records that the file has been opened; saveVideoClickFile only ever
                    // writes 0, and only for files without a record.
                    VideoClickInfo chickInfo = new VideoClickInfo();
                    chickInfo.setFilePath(details.getFilePath());
                    chickInfo.setVideoName(details.getShowName());
                    chickInfo.setState(1);
                    clickHelper.updateVideoInfo(chickInfo);
                    // Full refresh so the tapped tile is redrawn with its new click state.
                    recyclerAdapter.notifyDataSetChanged();
                    Intent intent = new Intent(getActivity(), VideoSeeVideoDetailsActivity.class);
                    // The details screen receives the selected item through Global rather than
                    // through intent extras, so this must be set before startActivity.
                    Global.getInstance().setRemoteFilesDetails(details);
                    getActivity().startActivity(intent);
                    // The item is added to history and the header is shown after the details
                    // screen has been started.
                    historyAdapter.addHistoryVideo(details);
                    showHistoryView();
                    historyAdapter.notifyDataSetChanged();
                }
            }
        });

        // History taps also follow the main adapter's edit flag. Outside edit mode they re-add the
        // item to history and open the details screen, but unlike main-grid taps they write no
        // click record.
        historyAdapter.setRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, RemoteFilesDetails details) {
                if (recyclerAdapter.isEditMode()) {
                    boolean select = details.isSelect();
                    details.setIsSelect(!select ? true : false);
                    historyAdapter.updateUI();

                } else {
                    historyAdapter.addHistoryVideo(details);
                    Intent intent = new Intent(getActivity().getBaseContext(), VideoSeeVideoDetailsActivity.class);
                    Global.getInstance().setRemoteFilesDetails(details);
                    startActivity(intent);
                }
            }
        });

        //2. 设置适配器
        mVideoShowRecyclerView.setAdapter(recyclerAdapter);
        // The history grid lives inside the header view, so it gets its own adapter and layout
        // manager.
        mHistoryVideo.setAdapter(historyAdapter);
        mVideoDeleteChooseRL.setOnClickListener(this);
        mVideoConnectionFailedBtn.setOnClickListener(this);
        // The main adapter reports selection changes to updateView.
        recyclerAdapter.setChangeListener(this);
        mVideoShowRecyclerView.setOnScrollListener(mOnScrollListener);
        global.registerOnStorageChangedListener(this);
        global.registerOnDeviceConnetionBreakListener(this);
        DownloadTaskManager.getInstance().setAddCompletedTaskListener(this);
        // Starts with zero selections, which also puts the delete button into its normal look.
        setVideoChoiceNum(0);
        // Display size comes from Global; for 720 x 1280 this gives width 468 and height 384.
        width = (int) (Global.getInstance().getDisplay().x * 0.65);
        height = (int) (Global.getInstance().getDisplay().y * 0.3);

    }

    /**
     * Hides only the header row, and only when edit mode is on or history has no items; otherwise
     * the row keeps its current visibility.
     */
    private void hideHistoryView() {
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (historyHeadView != null) {
                    if (isEditMode() || historyAdapter.getItemCount() == 0)
                        mHistoryHead.setVisibility(View.GONE);
                }
            }
        });

    }


    /**
     * Header row visibility follows the history item count: visible above zero, gone at zero.
     */
    private void showHistoryView() {
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (historyHeadView != null) {

                    if (historyAdapter.getItemCount() > 0) {
                        mHistoryHead.setVisibility(View.VISIBLE);
                    } else {
                        mHistoryHead.setVisibility(View.GONE);
                    }
                }
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads or syncs on every resume; nothing is requested unless mCurrentFragmentIsVisible
        // was set by an earlier show.
        showVideoAndSyncUpdate();
    }

    /**
     * Hiding stops the presenter's sync thread and hides the edit entry. Showing runs the full
     * reload-or-sync path again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {// 加载数据
        super.onHiddenChanged(hidden);
        mCurrentFragmentIsVisible = !hidden;
        if (hidden) {
            if (requestRemoteFilesPresenter != null) {
                requestRemoteFilesPresenter.stopSyncVideoThread();
            }
            hideEditText();
        } else {
            showVideoAndSyncUpdate();
        }
    }

    /**
     * Stops the background sync when the fragment pauses; onResume restarts it through
     * showVideoAndSyncUpdate.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (requestRemoteFilesPresenter != null) {
            requestRemoteFilesPresenter.stopSyncVideoThread();
        }
    }

    /**
     * Removes the storage, connection-break and download-completion listeners added in initEvent
     * before the superclass teardown.
     */
    @Override
    public void onDestroy() {
        global.unRegisterStorageChangedListener(this);
        global.unRegisterDeviceConnetionBreakListener(this);
        DownloadTaskManager.getInstance().removeAddCompletedTaskListener(this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Dismisses and clears the dialog, so getDialog returns null after detach.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDetach();
    }

    /**
     * Inserts a click record with state 0 only when none exists for the file path, so a record
     * already set to 1 by opening the video is left unchanged.
     */
    public void saveVideoClickFile(RemoteFilesDetails filesDetails) {
        String fileName = filesDetails.getShowName();
        VideoClickInfo chickInfo = clickHelper.getByFilePath(filesDetails.getFilePath());
        if (chickInfo == null) {
            chickInfo = new VideoClickInfo();
            chickInfo.setVideoName(fileName);
            chickInfo.setFilePath(filesDetails.getFilePath());
            chickInfo.setState(0);
            clickHelper.saveVideoInfo(chickInfo);
        }

    }

    /**
     * 远程视频获取到数据回调方法
     *
     * @param lists 视频数据集合
     */
    @Override
    public void onCompletedSucceed(final List<RemoteFilesDetails> lists, final int count) {

        // A null or empty result shows only the "no videos" panel and hides the list and the
        // history row.
        if (lists == null || lists.size() == 0) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mNotNetWorkRL.setVisibility(View.GONE);
                    mVideoScanDisk.setVisibility(View.GONE);
                    mNothing_storage_device.setVisibility(View.GONE);
                    mVideoShowRecyclerView.setVisibility(View.GONE);
                    mHistoryHead.setVisibility(View.GONE);
                    mNothing_video_datas.setVisibility(View.VISIBLE);

                }
            });

        } else {
            // While editing, the result is ignored entirely, leaving the current list and
            // selections as they are.
            if (!editMode) {
                // Hides the history row first. updateHistoryData then rebuilds history on the
                // calling thread, and the final visibility is settled in the adapter callback
                // below.
                hideHistoryView();
                updateHistoryData(lists);
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recyclerAdapter.setDataAndUpdateUI(lists, new CallBack() {
                            @Override
                            public void call() {
                                mVideoScanDisk.setVisibility(View.GONE);
                                // First point at which the whole header view becomes visible;
                                // initView left it GONE.
                                historyHeadView.setVisibility(View.VISIBLE);
                                if (historyAdapter.getItemCount() > 0) {
                                    mHistoryHead.setVisibility(View.VISIBLE);
                                }
                                mVideoShowRecyclerView.setVisibility(View.VISIBLE);
                                // With the data in place, videoIsEmpty settles which panel or list
                                // is shown and whether the edit entry appears.
                                videoIsEmpty();
                            }
                        });
                    }
                });
            }
        }
    }

    /***
     * 远程视频获取数据失败回调方法
     */
    @Override
    public void onCompletedFailed() {

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismisses the progress dialog if it is showing, then shows only the "no network"
                // panel. A statistics event is also reported.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                mVideoScanDisk.setVisibility(View.GONE);
                mNothing_video_datas.setVisibility(View.GONE);
                mNothing_storage_device.setVisibility(View.GONE);
                mVideoShowRecyclerView.setVisibility(View.GONE);
                mHistoryHead.setVisibility(View.GONE);
                mNotNetWorkRL.setVisibility(View.VISIBLE);
                UMengManager.setUMengSatisticsOtherEvent(Global.getInstance().getApplicationContext(),
                        80, 87);
            }
        });

    }

    /**
     * 远程视频正在扫描回调方法
     */
    @Override
    public synchronized void onScanDisk() {

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The scanning panel is shown only while the grid is empty, so a rescan does not
                // cover a list that is already on screen.
                if (recyclerAdapter.getVideoInfos().size() == 0) {
                    mNothing_video_datas.setVisibility(View.GONE);
                    mNothing_storage_device.setVisibility(View.GONE);
                    mVideoScanDisk.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * 视频列表为空回调方法
     */
    private void videoIsEmpty() {
        mNothing_video_datas.setVisibility(View.GONE);
        mNothing_storage_device.setVisibility(View.GONE);
        if (NetWorkUtil.getNetStatus(Global.getInstance().getApplicationContext()) == CommonCode.NetworkType.NONE) {
            mNotNetWorkRL.setVisibility(View.VISIBLE);
            mVideoScanDisk.setVisibility(View.GONE);
            mVideoShowRecyclerView.setVisibility(View.GONE);
            mNothing_storage_device.setVisibility(View.GONE);
            mNothing_video_datas.setVisibility(View.GONE);
        } else {
            mNotNetWorkRL.setVisibility(View.GONE);
            List<TFCard> tfCards = StorageManager.getInstance().getUseableTfcardList(false,
                    false, true);
            if (tfCards.size() > 0) {
                // Any item present offers the edit entry and turns pull-to-refresh on, even while
                // the scanning panel is still visible.
                if (recyclerAdapter.getItemCount() != 0) {
                    showEditText();
                    mNothing_video_datas.setVisibility(View.GONE);
                    mVideoShowRecyclerView.setPullRefreshEnabled(true);
                }
                // Empty while scanning: the scanning panel stays visible and every other panel and
                // the list are hidden.
                if (recyclerAdapter.getItemCount() == 0 &&
                        mVideoScanDisk.getVisibility() == View.VISIBLE) {
                    mNothing_video_datas.setVisibility(View.GONE);
                    mNothing_storage_device.setVisibility(View.GONE);
                    mVideoShowRecyclerView.setVisibility(View.GONE);
                }
                if (recyclerAdapter.getItemCount() == 0 &&
                        mVideoScanDisk.getVisibility() == View.GONE) {
                    mNothing_video_datas.setVisibility(View.VISIBLE);
                    mVideoShowRecyclerView.setVisibility(View.GONE);
                }
                // The list becomes visible only after the scanning panel is gone; with items and
                // scanning still visible, the list keeps its current visibility.
                if (mVideoScanDisk.getVisibility() == View.GONE && recyclerAdapter.getItemCount() != 0) {
                    mNothing_video_datas.setVisibility(View.GONE);
                    mVideoShowRecyclerView.setVisibility(View.VISIBLE);
                }

            } else {
                //没有usb存储设备，提示插入
                mVideoShowRecyclerView.setVisibility(View.GONE);
                mNothing_storage_device.setVisibility(View.VISIBLE);
                mNothing_video_datas.setVisibility(View.GONE);
                mVideoScanDisk.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 视图点击回调
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mVideoConnectionFailedBtn:

                refreshRemoteStorage();

                break;

            case R.id.mVideoDeleteChooseRL:
                if (recyclerAdapter.getChoiceCount() == 0) {
                    XToast.showToast(getString(R.string.video_delete_none_select), Toast.LENGTH_SHORT);
                } else {
                    // The utility is given the whole videoInfos list and reports back through
                    // deleteResultListener's finish.
                    deleteUtil = new DeleteRemoteFileUtil(getActivity(), videoInfos, deleteResultListener);
                    deleteUtil.deleteDlg();
                }
                break;
        }
    }

    /**
     * tfcard列表改变回调方法
     *
     * @param preList  改变之前列表
     * @param curList  改变之后列表
     */
    @Override
    public void storageListChange(final List<TFCard> preList, List<TFCard> curList) {
        // The card list is fetched on the calling thread before the UI work is posted.
        final List<TFCard> tfCards = StorageManager.getInstance().getUseableTfcardList(false, false, true);
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (tfCards.size() == 0) {
                    //没有了远程存储设备
                    recyclerAdapter.clearDataAndUpdateUI();
                    mVideoShowRecyclerView.setVisibility(View.GONE);
                    mNothing_storage_device.setVisibility(View.VISIBLE);
                    hideEditText();
                } else {
                    showVideoAndSyncUpdate();
                }
            }
        });

    }

    /**
     * 远程连接断开回调方法
     */
    @Override
    public void deviceConnetionBreak() {

        // Stops the sync thread first so no sync result arrives after the break, then lets
        // videoIsEmpty choose a panel from the current network and card state.
        ThreadUtils.runOnUIThread(handler, new Runnable() {
            @Override
            public void run() {
                if (requestRemoteFilesPresenter != null) {
                    requestRemoteFilesPresenter.stopSyncVideoThread();
                }
                videoIsEmpty();
                hideEditText();
            }
        });
    }

    /**
     * 远程设备连接成功回调方法
     */
    @Override
    public void onDeviceConnected() {
        // Reconnecting runs the same path as resuming: a full load when the list is empty,
        // otherwise an incremental sync.
        ThreadUtils.runOnUIThread(handler, new Runnable() {
            @Override
            public void run() {
                showVideoAndSyncUpdate();
            }
        });

    }

    /**
     * 取消全选视频
     */
    public void allChoiceUnVideo() {
        // Clears every selection in the main adapter; the adapter's change callback then reaches
        // updateView.
        recyclerAdapter.setAllVideoUnSelect();
    }

    /**
     * 监听当前选择的视频，并实时更新到删除dialog视图
     *
     * @param size
     */
    @Override
    public void updateView(int size) {
        historyAdapter.notifyDataSetChanged();
        setVideoChoiceNum(size);
        oneByOneUpdateUI();
    }

    /**
     * 更新全选的状态
     */
    private void oneByOneUpdateUI() {
        if (editMode) {
            int count = recyclerAdapter.getChoiceCount();
            if (count == recyclerAdapter.getItemCount()) {
                deleteListener.onChoiceVideo();
            } else {
                deleteListener.onUnChoiceVideo();
            }
        }
    }

    /**
     * 视频选择监听方法
     *
     * @param choiceNum
     */
    public void setVideoChoiceNum(int choiceNum) {
        // Forwards the count to the choice listener when one is set, and switches the delete
        // button to its active look above zero and its normal look at zero.
        if (choiceListener != null) {
            choiceListener.onUpdateChoiceVideo(choiceNum);
        }
        if (choiceNum > 0) {
            deleteBtnSelected();
        } else {
            deleteBtnNormal();
        }
    }

    /**
     * 刷新远程存储器
     */
    private void refreshRemoteStorage() {
        // Asks StorageManager to run its heartbeat task now; the new card list arrives later
        // through storageListChange.
        StorageManager.forceHeartTask(context);
    }

    /**
     * 选择全部视频
     */
    public synchronized void allChoiceVideo() {
        // Selects every video through the adapter; the resulting count reaches updateView.
        recyclerAdapter.setAllVideoSelect();
    }

    /**
     * 完成下载监听方法
     *
     * @param TaskName
     */
    @Override
    public void CompleteListener(String TaskName) {
        // A finished download triggers a full load when the list is empty, otherwise an
        // incremental sync, and only while the fragment is visible.
        if (mCurrentFragmentIsVisible && requestRemoteFilesPresenter != null && videoInfos != null) {
            if (videoInfos.size() <= 0) {
                requestRemoteFilesPresenter.getRemoteVideo(null);
            } else {
                requestRemoteFilesPresenter.getSyncRemoteVideo(null);
            }
        }
    }

    /**
     * The file path is not used; the whole history adapter is redrawn.
     */
    public void updateHistoryDataImage(String filePath) {
        if (historyAdapter != null) {
            historyAdapter.updateUI();
        }
    }

    /**
     * Does nothing unless the list is non-empty and a usable card exists. It first stores a click
     * record for each listed file. It then loads history for the current user and LAN MAC, keeps
     * entries whose path is in the list and deletes the rest from both the history and click
     * databases. For example, stored history [a, b, c] with a and c listed yields [c, a], and b is
     * deleted.
     */
    private void updateHistoryData(List<RemoteFilesDetails> lists) {
        List<TFCard> tfCards = StorageManager.getInstance().getUseableTfcardList(false, false, true);
        if (lists != null && lists.size() > 0 && tfCards.size() > 0) {
            RemoteFilesDetails filesDetails;
            int size = lists.size();
            for (int i = 0; i < size; i++) {
                filesDetails = lists.get(i);
                saveVideoClickFile(filesDetails);


            }
            String mac = Global.getInstance().getLanMac();

            List<VideoHistoryInfo> historyInfos = historyHelper.getAllHistory(Global.getInstance().getUser().getUserId(), mac);

            List<RemoteFilesDetails> newHistorys = new ArrayList<>();
            int count = historyInfos.size();
            for (int i = 0; i < count; i++) {
                boolean isExist = false;
                VideoHistoryInfo historyInfo = historyInfos.get(i);
                String filaPath = historyInfo.getFilePath();

                for (RemoteFilesDetails details : lists) {
                    String remoteFilePath = details.getFilePath();
                    if (remoteFilePath.equals(filaPath)) {
                        isExist = true;
                        // Inserting at index 0 reverses the order returned by getAllHistory.
                        newHistorys.add(0, details);
                        break;
                    }
                }

                if (!isExist) {

                    historyHelper.deleteVideo(historyInfo.getUserId(), mac, historyInfo.getFilePath());

                    VideoClickInfo chickInfo = new VideoClickInfo();
                    chickInfo.setFilePath(filaPath);
                    chickInfo.setVideoName(historyInfo.getHistoryName());
                    clickHelper.deleteVideoInfo(chickInfo);
                }

            }
            // Header visibility is recomputed from the adapter's new item count.
            historyAdapter.addDataAndUpdateUI(newHistorys);
            showHistoryView();

        }

    }

    // 将同步到的新视频合并到已有列表（同目录的并入目录），并更新字幕
    @Override
    public void onSyncNewVideo(List datas, List subtitles) {
        if (videoInfos != null) {
            List<RemoteFilesDetails> tempData = datas;
            List<String> tempSubtitles = subtitles;

            // Each new item is checked against the existing top-level entries. A folder with the
            // same path as an existing folder merges its children by path. A file goes into the
            // existing folder whose path equals the file's parent path. A file matching an
            // existing top-level file is skipped. Anything unmatched is appended.
            if (tempData != null && tempData.size() > 0) {
                for (RemoteFilesDetails item : tempData) {
                    boolean hasSameVideo = false;
                    String filePath = item.getFilePath();
                    for (RemoteFilesDetails oldItem : videoInfos) {
                        // When both are folders but the paths differ, hasSameVideo stays false and
                        // the scan moves to the next existing entry.
                        if (oldItem.getFileType() == FileCommonCode.RemoteFileType.TYPE_DIR) {
                            if (item.getFileType() == FileCommonCode.RemoteFileType.TYPE_DIR) {
                                if (oldItem.getFilePath().equals(item.getFilePath())) {
                                    List<RemoteFilesDetailsFields> newvideos = item.getDetails();
                                    // A new folder without a child list adds nothing but still
                                    // counts as already present, so it is not appended a second
                                    // time.
                                    if (newvideos == null) {
                                        hasSameVideo = true;
                                        break;
                                    }
                                    List<RemoteFilesDetailsFields> oldvideos = oldItem.getDetails();
                                    // An existing folder without children simply takes over the
                                    // new folder's child list.
                                    if (oldvideos == null) {
                                        oldItem.setDetails(newvideos);
                                        hasSameVideo = true;
                                        break;
                                    }

                                    // Only children whose path is not already in the old folder
                                    // are added, so repeated syncs do not duplicate entries.
                                    for (RemoteFilesDetailsFields newvideo : newvideos) {
                                        boolean isFound = false;
                                        for (RemoteFilesDetailsFields oldvideo : oldvideos) {
                                            if (newvideo.getFilePath().equals(oldvideo.getFilePath())) {
                                                isFound = true;
                                                break;
                                            }
                                        }
                                        if (!isFound) {
                                            oldvideos.add(newvideo);
                                        }
                                    }
                                    hasSameVideo = true;
                                }
                            } else {
                                boolean isHasSameItem = false;
                                // Keeps everything up to and including the last slash. For
                                // "/m/a/x.mp4" this gives "/m/a/", so it matches a folder only
                                // when the folder's path is stored with the trailing slash.
                                String itemDirPath = filePath.substring(0, filePath.lastIndexOf("/") + 1);
                                List<RemoteFilesDetailsFields> videos = oldItem.getDetails();

                                if (itemDirPath.equals(oldItem.getFilePath())) {
                                    // A matching folder with no child list gets a new list holding
                                    // just this file.
                                    if (videos == null) {
                                        oldItem.setDetails(new ArrayList<RemoteFilesDetailsFields>());
                                        oldItem.getDetails().add(item);
                                        hasSameVideo = true;
                                        break;
                                    }
                                    for (RemoteFilesDetailsFields video : videos) {
                                        if (video.getFilePath().equals(filePath)) {
                                            isHasSameItem = true;
                                            break;
                                        }
                                    }
                                    if (!isHasSameItem) {
                                        oldItem.getDetails().add(item);
                                    }
                                    // Whether it was already a child or was just added, the item
                                    // now sits in its folder and is not appended top-level.
                                    hasSameVideo = true;
                                }

                            }

                            // Stops scanning the existing entries once the item has been merged
                            // into a folder.
                            if (hasSameVideo) {
                                break;
                            }
                        } else {
                            // A top-level file only blocks the append when its path is exactly the
                            // same.
                            if (filePath.equals(oldItem.getFilePath())) {
                                hasSameVideo = true;
                                break;
                            }
                        }
                    }
                    // Unmatched items go to the end of the list, after all existing entries.
                    if (!hasSameVideo) {
                        videoInfos.add(item);
                    }
                }
            }
            // New subtitles are attached to the main list and, when it has entries, to the history
            // list as well.
            if (tempSubtitles != null && tempSubtitles.size() > 0) {
                updateSubtitles(videoInfos, tempSubtitles);
                if (historyVideo != null && historyVideo.size() > 0) {
                    updateSubtitles(historyVideo, tempSubtitles);
                }
            }
            // The sync calls this on the UI thread; the adapter refreshes go through the current
            // activity's UI thread.
            Global.getInstance().getCurActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both adapters are notified because either list may have changed above.
                    recyclerAdapter.notifyDataSetChanged();
                    historyAdapter.notifyDataSetChanged();
                }
            });
        }

    }

    @Override
    public void onSyncDelVideo(List datas, List subtitles) {
        // The whole body is inside the try, so an exception partway through skips the adapter
        // notification at the end and is only logged.
        try {
            boolean isFound;
            List<String> tempVideos = datas;
            List<String> tempSubtitles = subtitles;
            if (videoInfos != null && videoInfos.size() > 0) {
                // For each deleted path only the first match is removed: a top-level entry with
                // that exact path, or else a child of a folder.
                for (String filePath : tempVideos) {

                    Iterator<RemoteFilesDetails> iterator = videoInfos.iterator();
                    isFound = false;
                    while (iterator.hasNext()) {
                        RemoteFilesDetails video = iterator.next();
                        if (filePath.equals(video.getFilePath())) {
                            iterator.remove();
                            isFound = true;
                            break;
                        }
                        // A folder that is not itself the path is searched through its children.
                        if (video.getDetails() != null) {
                            Iterator<RemoteFilesDetailsFields> subVideo = video.getDetails().iterator();
                            while (subVideo.hasNext()) {
                                RemoteFilesDetailsFields subItem = subVideo.next();
                                if (filePath.equals(subItem.getFilePath())) {
                                    subVideo.remove();
                                    isFound = true;
                                    break;
                                }
                            }
                            // For example, a folder holding only x.mp4 loses that child and, now
                            // empty, is removed from the top-level list too.
                            if (isFound) {
                                //如果所有下级视频都被移除则移除该目录
                                List<RemoteFilesDetailsFields> tempData = video.getDetails();
                                if (tempData != null && tempData.size() == 0) {
                                    iterator.remove();
                                }
                                break;
                            }
                        }
                    }
                }

                // Subtitle removal runs only inside this block, so it is skipped when videoInfos
                // is empty.
                for (String subtitle : tempSubtitles) {
                    isFound = false;
                    for (RemoteFilesDetails item : videoInfos) {
                        // Top-level videos are checked directly; any other entry type is searched
                        // through its children's subtitle lists.
                        if (item.getFileType() == FileCommonCode.RemoteFileType.TYPE_VIDEO) {
                            if (item.getSubTitles() == null) {
                                continue;
                            }
                            Iterator<SubTitles> oldSubtitles = item.getSubTitles().iterator();
                            while (oldSubtitles.hasNext()) {
                                SubTitles title = oldSubtitles.next();
                                // Names are compared exactly; updateSubtitles stores the full
                                // string reported by the sync as the name.
                                if (title.getName().equals(subtitle)) {
                                    oldSubtitles.remove();
                                    isFound = true;
                                    break;
                                }
                            }
                        } else {
                            List<RemoteFilesDetailsFields> videos = item.getDetails();
                            if (videos != null) {
                                for (RemoteFilesDetailsFields video : videos) {
                                    if (video.getSubTitles() != null) {
                                        Iterator<SubTitles> oldSubtitles = video.getSubTitles().iterator();
                                        while (oldSubtitles.hasNext()) {
                                            SubTitles title = oldSubtitles.next();
                                            if (title.getName().equals(subtitle)) {
                                                oldSubtitles.remove();
                                                isFound = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Stops after the first top-level entry where a subtitle was removed.
                        // Inside that folder, every child that had the name has lost it.
                        if (isFound) {
                            break;
                        }
                    }
                }
            }

            // The same removal is repeated on the history list, and each removed video is also
            // deleted from the history database.
            if (historyVideo != null && historyVideo.size() > 0) {
                VideoHistoryHelper videoHistoryHelper = new VideoHistoryHelper(Global.getInstance().getApplicationContext());
                String userId = Global.getInstance().getUser().getUserId();
                // Here the history database is keyed by the current login device's UUID;
                // updateHistoryData uses the LAN MAC.
                String devId = Global.getInstance().getCurLoginDevice().getUUID();
                for (String filePath : tempVideos) {

                    Iterator<RemoteFilesDetails> iterator = historyVideo.iterator();
                    if (iterator == null) {
                        break;
                    }
                    isFound = false;
                    while (iterator.hasNext()) {
                        RemoteFilesDetails video = iterator.next();
                        if (filePath.equals(video.getFilePath())) {
                            iterator.remove();
                            // A database row is deleted only for a path that matched in the
                            // in-memory history.
                            videoHistoryHelper.deleteVideo(userId, devId, filePath);
                            isFound = true;
                            break;
                        }
                        if (video.getDetails() != null) {
                            Iterator<RemoteFilesDetailsFields> subVideo = video.getDetails().iterator();
                            while (subVideo.hasNext()) {
                                if (filePath.equals(subVideo.next().getFilePath())) {
                                    videoHistoryHelper.deleteVideo(userId, devId, filePath);
                                    subVideo.remove();
                                    isFound = true;
                                    break;
                                }
                            }

                            if (isFound) {
                                //如果所有下级视频都被移除则移除该目录
                                List<RemoteFilesDetailsFields> tempData = video.getDetails();
                                if (tempData != null && tempData.size() == 0) {
                                    iterator.remove();
                                }
                                break;
                            }
                        }
                    }
                }

                // Subtitle removal on history follows the same first-hit rule as the main list.
                for (String subtitle : tempSubtitles) {
                    isFound = false;
                    for (RemoteFilesDetails item : historyVideo) {
                        if (item.getFileType() == FileCommonCode.RemoteFileType.TYPE_VIDEO) {
                            if (item.getSubTitles() == null) {
                                continue;
                            }
                            Iterator<SubTitles> oldSubtitles = item.getSubTitles().iterator();
                            while (oldSubtitles.hasNext()) {
                                SubTitles title = oldSubtitles.next();
                                if (title.getName().equals(subtitle)) {
                                    oldSubtitles.remove();
                                    isFound = true;
                                    break;
                                }
                            }
                        } else {
                            List<RemoteFilesDetailsFields> videos = item.getDetails();
                            if (videos != null) {
                                for (RemoteFilesDetailsFields video : videos) {
                                    if (video.getSubTitles() != null) {
                                        Iterator<SubTitles> oldSubtitles = video.getSubTitles().iterator();
                                        while (oldSubtitles.hasNext()) {
                                            SubTitles title = oldSubtitles.next();
                                            if (title.getName().equals(subtitle)) {
                                                oldSubtitles.remove();
                                                isFound = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (isFound) {
                            break;
                        }
                    }
                }
            }

            // Both adapters are refreshed together because both lists may have changed.
            Global.getInstance().getCurActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    recyclerAdapter.notifyDataSetChanged();
                    historyAdapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            Log.d("LocalVideo", e != null ? String.valueOf(e.getMessage()) : "");
        }
    }

    // 按文件名把字幕挂到对应的视频上
    private void updateSubtitles(List<RemoteFilesDetails> datas, List<String> subtitles) {
        // A subtitle matches a video when its string contains the video's show name; a video named
        // "Film" would match "Film.en.srt". Inside a folder, the first matching child without that
        // subtitle receives it and the scan stops. A top-level video that receives it also ends
        // the scan. A match that already has the subtitle lets the scan continue.
        for (String filePath : subtitles) {
            boolean isFound = false;
            for (RemoteFilesDetails item : datas) {
                if (item.getFileType() == FileCommonCode.RemoteFileType.TYPE_DIR) {
                    List<RemoteFilesDetailsFields> videos = item.getDetails();
                    if (videos != null) {
                        for (RemoteFilesDetailsFields video : videos) {
                            if (filePath.contains(video.getShowName())) {
                                boolean isExist = false;
                                List<SubTitles> videoSubtitles = video.getSubTitles();
                                // The subtitle list is created lazily and set on the video, so
                                // later lookups find it.
                                if (videoSubtitles == null) {
                                    videoSubtitles = new ArrayList<SubTitles>();
                                    video.setSubTitles(videoSubtitles);
                                }
                                for (SubTitles titles : videoSubtitles) {
                                    if (titles.getName().equals(filePath)) {
                                        isExist = true;
                                        break;
                                    }
                                }

                                if (!isExist) {
                                    isFound = true;
                                    videoSubtitles.add(new SubTitles(filePath));
                                    break;
                                }
                            }
                        }
                    }
                    if (isFound) {
                        break;
                    }
                } else {
                    if (filePath.contains(item.getShowName())) {
                        List<SubTitles> videoSubtitles = item.getSubTitles();
                        boolean isExist = false;
                        if (videoSubtitles == null) {
                            videoSubtitles = new ArrayList<SubTitles>();
                            item.setSubTitles(videoSubtitles);
                        }
                        for (SubTitles titles : videoSubtitles) {
                            if (titles.getName().equals(filePath)) {
                                isExist = true;
                                break;
                            }
                        }

                        if (!isExist) {
                            videoSubtitles.add(new SubTitles(filePath));
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void refreshCompleted() {
        // Called by the presenter when a sync is done, to end the pull-to-refresh animation that
        // the refresh timer left running.
        Global.getInstance().getCurActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mVideoShowRecyclerView.refreshComplete();
            }
        });
    }

    @Override
    public void ondeviceSwtich() {
        // Both lists are emptied in place, so the next showVideoAndSyncUpdate or CompleteListener
        // does a full load for the new device instead of an incremental sync.
        synchronized (videoInfos) {
            videoInfos.clear();
            historyVideo.clear();
            ThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    recyclerAdapter.notifyDataSetChanged();
                    historyAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Touches views directly, so callers run it on the UI thread. Without network it shows "no
     * network"; without usable cards it shows "no storage". With cards and the fragment visible,
     * an empty list gets a full load whose result arrives in onCompletedSucceed. A non-empty list
     * is shown at once and synced incrementally through onSyncNewVideo and onSyncDelVideo.
     */
    private void showVideoAndSyncUpdate() {
        //1.是否有可用的网络连接
        if (NetWorkUtil.getNetStatus(Global.getInstance().getApplicationContext()) == CommonCode.NetworkType.NONE) {
            mNotNetWorkRL.setVisibility(View.VISIBLE);
            mVideoScanDisk.setVisibility(View.GONE);
            mVideoShowRecyclerView.setVisibility(View.GONE);
            mNothing_storage_device.setVisibility(View.GONE);
            mNothing_video_datas.setVisibility(View.GONE);
        } else {
            mNotNetWorkRL.setVisibility(View.GONE);
            List<TFCard> tfCards = StorageManager.getInstance().getUseableTfcardList(false, false, true);
            if (tfCards.size() > 0) {

                if (mCurrentFragmentIsVisible && requestRemoteFilesPresenter != null && videoInfos != null) {
                    // The size check decides between a full request and an incremental sync.
                    if (videoInfos.size() <= 0) {
                        requestRemoteFilesPresenter.getRemoteVideo(null);
                    } else {
                        mVideoShowRecyclerView.setVisibility(View.VISIBLE);
                        mNothing_storage_device.setVisibility(View.GONE);
                        mNothing_video_datas.setVisibility(View.GONE);
                        mVideoScanDisk.setVisibility(View.GONE);
                        requestRemoteFilesPresenter.getSyncRemoteVideo(null);
                        showEditText();
                    }
                }
            } else {
                mVideoShowRecyclerView.setVisibility(View.GONE);
                mNothing_storage_device.setVisibility(View.VISIBLE);
                mNothing_video_datas.setVisibility(View.GONE);
                mVideoScanDisk.setVisibility(View.GONE);
                //没有usb存储设备，提示插入

            }
        }
    }

    /**
     * Tells the main adapter whether the grid is dragging or settling. Back at idle the flag is
     * cleared and the grid is redrawn.
     */
    RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int scrollstate) {
            switch (scrollstate) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    recyclerAdapter.setScrollState(false);
                    recyclerAdapter.updateUI();
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                case RecyclerView.SCROLL_STATE_SETTLING:
                    recyclerAdapter.setScrollState(true);
                    break;
            }
        }
    };

}
