/*
 * Shows the router's download tasks on two swipeable pages, one for unfinished and one for
 * finished tasks, and lets the user pause, resume and delete them. DownloadTaskManager calls
 * onGetDownloadTaskList, and that path leads through initData into transformXcloudData, which
 * turns each router TaskInfo into a RemoteFilesDetails row. upDataUI then hands each list to its
 * VideoRecordIAdapter on the UI thread. Edit mode (turnState), the confirm dialog
 * (delectLocalFileDlg) and the delectTasks overloads run deletions on a ThreadManager worker, and
 * PauseOrRestartTask sends start or pause calls the same way. mState, isEditMode, isChooseTotal
 * and the counters in Global are shared across these paths. initView must run before setOnClick,
 * and both must run before turnState and initData.
 */
package com.priviren.xcloud.app.widget.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.interfaces.OnGetDownloadTaskListListener;
import com.priviren.xcloud.app.interfaces.OnNetWorkChangeListener;
import com.priviren.xcloud.app.manager.DownloadTaskManager;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.manager.UMengManager;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.widget.activity.VideoAddBTActivity;
import com.priviren.xcloud.app.widget.activity.VideoChooseTorrentFileActivity;
import com.priviren.xcloud.app.widget.activity.VideoFindViewActivity;
import com.priviren.xcloud.app.widget.adapter.VideoRecordIAdapter;
import com.priviren.xcloud.app.widget.view.XAlertDialog;
import com.priviren.xcloud.app.widget.view.XSelfDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.app.widget.view.XViewPager;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.model.enumType.CommonCode;
import com.priviren.xcloud.model.enumType.RouterCommonCode;
import com.priviren.xcloud.model.enumType.TransmisionCode;
import com.priviren.xcloud.model.routerubus.RouterDownloadTaskStatus;
import com.priviren.xcloud.model.xcloud.RemoteFilesDetails;
import com.priviren.xcloud.model.xcloud.RemoteFilesDetailsFields;
import com.priviren.xcloud.tools.FileUtil;
import com.priviren.xcloud.tools.NetWorkUtil;
import com.priviren.xcloud.tools.XLog;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 云传输页面，
 *         使用ViewPager使得应用提供了页面的滑动切换效
 */
public class Download_Fragment extends BaseFragment implements View.OnClickListener, OnNetWorkChangeListener,
        OnGetDownloadTaskListListener {

    /*
     * 视频跳转时的参数
     */
    private static String TITLE;
    /**
     * URL
     */
    private static final String URL = "https://www.movie-picks.example/[*version*]/result.html?id=&title=近期好片&from=recent&userid=[*userid*]&device=[*device*]";
    /**
     * 正在加载中显示视频推荐状态
     */
    public final static int LOADING_STATE = 0;
    /**
     * 已完成显示本地文件状态
     */
    public final static int FINISH_STATE = 1;

    /***
     * BT批量任务弹出选择框popupWindow
     */
    private PopupWindow BTpopupWindow;
    /**
     * 通用的全局变量对象
     */
    private Global global = Global.getInstance();
    /**
     * 视频记录Fragment对应的视图
     */
    private View view;
    /**
     * 点击下部Item跳转到推荐视界面的按钮
     */
    private Button btnGoVideo;
    /**
     * 点击下部Item后显示的view
     */
    private View loadingView;
    /**
     * loadingView无文件时显示的布局
     */
    private RelativeLayout loading_NoFileLayout;
    /**
     * 点击下部Item后显示的view
     */
    private View finishView;
    /**
     * finishView无文件时显示的布局
     */
    private RelativeLayout finish_NoFileLayout;
    /**
     * ViewPager对应的Adapter
     */
    private ViewPagerAdapter mPagerAdapter;
    /**
     * 用于ViewPager翻页后显示的Viewlist填充Viewpager用的
     */
    private XViewPager mViewPager;
    /**
     * 选为正在下载按钮
     */
    private RadioButton loadingRadioButton;
    /**
     * 选为下载已完成按钮
     */
    private RadioButton finishRadioButton;
    /**
     * 切换加载中和下载完成的radioGroup
     */
    private RadioGroup gadiogroup;
    /**
     * 正在加载时显示ListView，ViewPager第一个item中显示
     */
    private ListView loadingListView;
    /**
     * 加载完成时显示ListView，ViewPager第二个item中显示
     */
    private ListView finishListView;
    /**
     * 编辑状态下显示已选数量的标题
     */
    private TextView deleteTitleTxt;
    /**
     * 已完成标签上显示新完成任务数的气泡
     */
    private TextView completecount;
    /**
     * 编辑状态下底部显示的删除Layout
     */
    private RelativeLayout mDeleteLayout;
    /**
     * 删除启动按钮
     */
    private TextView delectButton;
    /**
     * 活动隐藏透明度变暗
     */
    private RelativeLayout download_fl_content_alpha;
    /**
     * 底部菜单栏
     */
    private RelativeLayout tabCtrl_alpha;
    /**
     * 底部选项栏整个item
     */
    private RelativeLayout mainBottomItemLayout;
    /**
     * 编辑状态下显示的标题栏（取消、全选）
     */
    private RelativeLayout mDeleteTitleLayout;
    /**
     * 普通状态下的标题栏
     */
    private RelativeLayout title;
    /**
     * 编辑状态下的取消按钮
     */
    private TextView cancaltextview;
    /**
     * 顶部全选按钮
     */
    private TextView choosetotal;
    /**
     * 当前显示页面状态
     */
    private int mState;
    /**
     * 删除 ——任务正在删除时出现的dialog
     */
    private XSelfDialog deletingTipDlg;
    /**
     * 完成页面中是否删除本地文件选项框对应checkBox
     */
    private CheckBox ckbDeleteFile;
    /**
     * 无网络时显示的布局
     */
    private RelativeLayout mNotNetWorkRL;
    /**
     * 正在下载数据对应的Adapter
     */
    private VideoRecordIAdapter unCompleteVideoRecordAdapter;
    /**
     * 已完成下载 数据对应的Adapter
     */
    private VideoRecordIAdapter CompleteVideoRecordAdapter;
    /**
     * 云转输未知文件字符 “未知”
     */
    private String mUnnownFileSize;
    /**
     * 云传输传输结果类型
     */
    private String[] mTransferResult;
    /**
     * 管理当前下载的任务列表数据
     */
    private List<RemoteFilesDetails> unCompletefilesDetailList;
    /**
     * 管理当前完成的任务列表数据
     */
    private List<RemoteFilesDetails> CompletefilesDetailList;

    /**
     * 删除任务时的确认dialog
     */
    private XAlertDialog mDlg = null;

    /**
     * Opens the popup menu for adding new tasks (see addTaskMenu).
     */
    private ImageView mVideoImageMore;// 更多操作
    /**
     * Enters edit mode; hidden whenever the phone has no network, so the user cannot start a
     * deletion offline.
     */
    private TextView mTxtEdit;
    /**
     * Set only by turnState. While it is true, onGetDownloadTaskList skips refreshing the lists,
     * so the selection is not wiped by incoming data.
     */
    private boolean isEditMode = false; // 是否是编辑状态

    /**
     * Shared singleton that holds the cached task lists and the isOperate flag. initData does
     * nothing while that flag is set.
     */
    private DownloadTaskManager downloadTaskManager = DownloadTaskManager.getInstance();

    /**
     * One-shot request to open on the finished page. It comes from the fragment arguments or from
     * ShowCompletedView, and onResume clears it once it has been used.
     */
    private boolean isShowFinishedFragment = false;

    /**
     * Lets the "router has no internet" toast show once per outage. The flag is cleared when the
     * toast is shown and set again when a refresh finds the connection back.
     */
    private boolean hasInternet = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The inflated view is cached in the field. When the fragment's view is recreated, the same
     * hierarchy comes back and setup is not repeated. The arguments bundle must be present,
     * because getBoolean is called on it directly.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (view == null) {
            view = inflater.inflate(R.layout.fragment_download, container, false);
            isShowFinishedFragment = getArguments().getBoolean("isShowFinishDownloadList");
            // 与视频推荐有关的
            TITLE = getString(R.string.download_recent_film);
            // Order matters here. initView creates the views and the two backing lists, setOnClick
            // creates the adapters, turnState(false) uses those adapters, and initData fills the
            // lists.
            initView(view);
            setOnClick();
            turnState(false);
            // 初始化数据
            initData(downloadTaskManager.getmXCloudDownloadingTasks(), downloadTaskManager.getmXCloudCompletedTasks());
        }
        return view;
    }

    /**
     * Rebuilds both lists from the task manager's data and pushes them to the adapters. Nothing
     * happens while downloadTaskManager.isOperate() is true, so cached data cannot overwrite the
     * result of a pause or delete that was just sent. Clearing the adapters' delete flags here
     * ends any delete in progress.
     */
    public void initData(List<RouterDownloadTaskStatus.TaskInfo> mXCloudDownloadingTasks,
            List<RouterDownloadTaskStatus.TaskInfo> mXCloudCompletedTasks) {
        if (!downloadTaskManager.isOperate()) {
            unCompleteVideoRecordAdapter.setIsDelete(false);
            CompleteVideoRecordAdapter.setIsDelete(false);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Shows the badge only on the unfinished page, and only when more tasks have
                    // finished than the baseline stored by showLine. For example,
                    // CURCOUNT_COMPLELE 5 and COUNT_COMPLELE 3 show "2".
                    if (mState == LOADING_STATE && (Global.CURCOUNT_COMPLELE - Global.COUNT_COMPLELE) > 0) {
                        completecount.setVisibility(View.VISIBLE);
                        completecount.setText("" + (Global.CURCOUNT_COMPLELE - Global.COUNT_COMPLELE));
                    }
                }
            });

            // The lists are cleared and refilled in place, because the adapters and the delete
            // paths keep working on these same list objects.
            CompletefilesDetailList.clear();
            unCompletefilesDetailList.clear();

            transformXcloudData(mXCloudDownloadingTasks, unCompletefilesDetailList);
            transformXcloudData(mXCloudCompletedTasks, CompletefilesDetailList);
            // 把已完成的数据按照完成时间排序，把完成时间就近的展示在最上
            Collections.sort(CompletefilesDetailList, new FileComparetor());
            // upDataUI posts to the UI thread, so initData may be called from a background thread.
            upDataUI(unCompletefilesDetailList, loading_NoFileLayout, unCompleteVideoRecordAdapter);
            upDataUI(CompletefilesDetailList, finish_NoFileLayout, CompleteVideoRecordAdapter);
        }
    }

    /**
     * Appends one RemoteFilesDetails per TaskInfo to filesDetailList. A null input adds nothing.
     * If a task reports OPERATION_FAILED, the method returns at once: the rows converted before it
     * stay and the rest are dropped.
     */
    private void transformXcloudData(List<RouterDownloadTaskStatus.TaskInfo> responseModels,
            List<RemoteFilesDetails> filesDetailList) {
        if (responseModels != null) {
            int count = responseModels.size();
            RemoteFilesDetails filesDetails;
            for (int i = 0; i < count; i++) {
                RouterDownloadTaskStatus.TaskInfo info = responseModels.get(i);
                if (info.getStatus().equals(TransmisionCode.ErrorCode.OPERATION_FAILED)) {
                    // 路由器返回OPERATION_FAILED时停止转换
                    return;
                }
                filesDetails = new RemoteFilesDetails();
                // Every task defaults to the XCLOUD type. A router type of 6 marks it as a XUNLEI
                // task instead.
                filesDetails.setTaskType(RemoteFilesDetailsFields.TaskType.XCLOUD);
                // 迅雷任务
                if (info.getType() == 6) {
                    filesDetails.setTaskType(RemoteFilesDetailsFields.TaskType.XUNLEI);
                }
                filesDetails.setFileid(info.getTaskId() + "");

                // Maps each error state to a message from the transfer_result array, using indices
                // 0 to 5, so the array needs at least six entries. Normal states leave the status
                // message unset.
                switch (info.getCurrentStatus()) {
                    case UNKNOWN:
                        filesDetails.setDownloadStatusMsg(mTransferResult[2]);
                        break;
                    case LOWDISK:
                        filesDetails.setDownloadStatusMsg(mTransferResult[0]);
                        break;
                    case FATERROR:
                        filesDetails.setDownloadStatusMsg(mTransferResult[5]);
                        break;
                    case URLERROR:
                        filesDetails.setDownloadStatusMsg(mTransferResult[1]);
                        break;
                    case INTERFACETAKE:
                        filesDetails.setDownloadStatusMsg(mTransferResult[2]);
                        break;
                    case RETASK:
                        filesDetails.setDownloadStatusMsg(mTransferResult[3]);
                        break;
                    case READONLYDISK:
                        filesDetails.setDownloadStatusMsg(mTransferResult[4]);
                        break;
                    case DOWNFAIL:
                        filesDetails.setDownloadStatusMsg(mTransferResult[2]);
                        break;
                }

                // Only DOWNLOADING, PAUSE and WAITING carry over. Any other state, error states
                // included, becomes UNKNOWN, which PauseOrRestartTask treats as something to
                // start.
                if (info.getCurrentStatus().equals(TransmisionCode.TaskState.DOWNLOADING)) {
                    filesDetails.setTaskStatus(RemoteFilesDetailsFields.DownloadStatus.DOWNLOADING);
                } else if (info.getCurrentStatus().equals(TransmisionCode.TaskState.PAUSE)) {
                    filesDetails.setTaskStatus(RemoteFilesDetailsFields.DownloadStatus.PAUSE);
                } else if (info.getCurrentStatus().equals(TransmisionCode.TaskState.WAITING)) {
                    filesDetails.setTaskStatus(RemoteFilesDetailsFields.DownloadStatus.WAITING);
                } else {
                    filesDetails.setTaskStatus(RemoteFilesDetailsFields.DownloadStatus.UNKNOWN);
                }
                // The router gives the finish time in seconds, which is stored in milliseconds. A
                // value of 0 means not finished and leaves the field at its default, so unfinished
                // tasks sort last in FileComparetor.
                long completeTime = info.getDoneDate() * 1000L;
                if (completeTime != 0) {
                    filesDetails.setCompleteTime(completeTime);
                }
                filesDetails.setFileName(info.getTaskName());
                // The size string is a number followed by one unit letter, for example "2.5G". The
                // downloaded part is size × percent / 100. If the result for M or G is under
                // 1.024, it is shown one unit smaller.
                String size = info.getTaskSize();
                if (!TextUtils.isEmpty(size)) {
                    String Unit = size.substring(size.length() - 1);
                    // Throws NumberFormatException if the text before the last character is not a
                    // number.
                    double DownloadedSize = Double.parseDouble(size.substring(0, size.length() - 1));
                    // At most two decimals, rounded down, with no thousands grouping. Rounding
                    // down means a part-done task never shows its full size.
                    DecimalFormat df2 = new DecimalFormat();
                    df2.setMaximumFractionDigits(2);
                    df2.setGroupingSize(0);
                    df2.setRoundingMode(RoundingMode.FLOOR);
                    // Worked examples. "10M" at 5% gives 0.5, which is below 1.024, so it becomes
                    // 512 and shows "512K / 10M". "2.5G" at 30% gives 0.75, shown as "768M /
                    // 2.5G". Any unit other than B, M or G keeps the full size, so "500K" shows
                    // "500K / 500K".
                    if (Unit.equals("B")) {
                        DownloadedSize = (DownloadedSize * info.getPrecent()) / 100;
                    } else if (Unit.equals("M")) {
                        DownloadedSize = (DownloadedSize * info.getPrecent()) / 100;
                        if (DownloadedSize < 1.024) {
                            DownloadedSize = DownloadedSize * 1024;
                            Unit = "K";
                        }
                    } else if (Unit.equals("G")) {
                        DownloadedSize = (DownloadedSize * info.getPrecent()) / 100;
                        if (DownloadedSize < 1.024) {
                            DownloadedSize = DownloadedSize * 1024;
                            Unit = "M";
                        }
                    }
                    // Adds a leading zero if the formatted number starts with the decimal point.
                    if (df2.format(DownloadedSize).startsWith(".")) {
                        filesDetails.setFileSize("0" + df2.format(DownloadedSize) + Unit + " / " + info.getTaskSize());
                    } else {
                        filesDetails.setFileSize(df2.format(DownloadedSize) + Unit + " / " + info.getTaskSize());
                    }
                    // At 100% or more, the exact original size text is shown on both sides instead
                    // of a rounded figure.
                    if (info.getPrecent() >= 100) {
                        filesDetails.setFileSize(info.getTaskSize() + " / " + info.getTaskSize());
                    }
                } else {
                    // A missing or empty size shows the localized "unknown" text.
                    filesDetails.setFileSize(mUnnownFileSize);
                }
                // The raw download rate goes through FileUtil.getTransUnit, and the resulting
                // string array is stored as is for the adapter to display.
                long downSpeed = info.getRateDownload();
                String[] speed = FileUtil.getTransUnit(downSpeed);
                filesDetails.setDownloadSpeed(speed);
                filesDetailList.add(filesDetails);
            }
        }
    }

    /**
     * Callback from DownloadTaskManager when fresh task lists are available. It chooses one of
     * three cases from network state: the phone has no network, the router has no internet, or
     * everything is online.
     */
    @Override
    public void onGetDownloadTaskList() {
        // Phone offline: still redraws from the cached lists, then covers the page with the
        // no-network layout and hides the badge and edit button. All of this is posted to the
        // current activity's UI thread.
        if (NetWorkUtil.getNetStatus(getActivity()) == CommonCode.NetworkType.NONE) {//手机没有网络
            XLog.d("传输记录，数据更新手机没有网络");
            global.getCurActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initData(downloadTaskManager.getmXCloudDownloadingTasks(),
                            downloadTaskManager.getmXCloudCompletedTasks());
                    mNotNetWorkRL.setVisibility(View.VISIBLE);
                    completecount.setVisibility(View.INVISIBLE);
                    mTxtEdit.setVisibility(View.INVISIBLE);
                }
            });
        } else if (!NetWorkUtil.isInternet()) {// 路由器没有网络
            XLog.d("传输记录，数据更新路由器没有网络");
            // isAdded guards getResources on a detached fragment, and hasInternet limits the toast
            // to once per outage. The lists are not refreshed in this case.
            if (this.isAdded() && hasInternet) {
                XToast.showToast(global.getCurActivity().getResources().getString(R.string.global_no_net),
                        Toast.LENGTH_LONG);
                hasInternet = false;
            }
        } else {// 手机有网络并且路由器可以上网
            // Back online: reset the toast flag and restore the edit button before deciding
            // whether to refresh.
            hasInternet = true;
            global.getCurActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mNotNetWorkRL.setVisibility(View.GONE);
                    mTxtEdit.setVisibility(View.VISIBLE);
                }
            });

            // Refresh only when no selection is in progress and the current page's adapter is not
            // in its deleting state, so rows the user is acting on stay in place.
            if (!isEditMode) {// 编辑模式下不更新列表
                if (mState == FINISH_STATE) {
                    // 正在删除的时候不更新
                    if (!CompleteVideoRecordAdapter.getIsDelete()) {
                        initData(downloadTaskManager.getmXCloudDownloadingTasks(),
                                downloadTaskManager.getmXCloudCompletedTasks());
                    }else{
                        XLog.d("传输记录，数据更新在完成页面下,在删除模式下");
                    }
                } else {
                    if (!unCompleteVideoRecordAdapter.getIsDelete()) {
                        initData(downloadTaskManager.getmXCloudDownloadingTasks(),
                                downloadTaskManager.getmXCloudCompletedTasks());
                    }else{
                        XLog.d("传输记录，数据更新在正在下载页面下,在删除模式下");
                    }
                }
            }else{
                XLog.d("传输记录，数据更新在EditMode模式下");
            }
        }
    }


    /**
     * 切换编辑模式
     *
     * @param isDelectState
     */
    public void turnState(boolean isDelectState) {
        // Every call resets the selection UI: the choose-all label, isChooseTotal set to true, a
        // count of 0, and a greyed-out delete button. This happens whether edit mode is being
        // entered or left.
        choosetotal.setText(R.string.global_all_choose);
        isChooseTotal = true;

        isEditMode = isDelectState;

        String str = String.format(getString(R.string.video_home_item_choice_msg), 0);
        Spanned html = Html.fromHtml(str);
        deleteTitleTxt.setText(html);
        Drawable drawableUn = getResources().getDrawable(R.drawable.img_del2);
        drawableUn.setBounds(0, 0, drawableUn.getMinimumWidth(), drawableUn.getMinimumHeight());
        delectButton.setCompoundDrawables(drawableUn, null, null, null);
        delectButton.setTextColor(getResources().getColor(R.color.deep_blue_alpha_50));

        // Entering edit mode on a page with no tasks is refused. isEditMode goes back to false, a
        // toast is shown, and the layouts are left as they were.
        if (isDelectState) {// 编辑状态还是取消状态
            if (mState == LOADING_STATE && unCompletefilesDetailList.size() == 0) {// 如果加载中状态并且任务列表为0
                isEditMode = false;
                XToast.showToast(R.string.xunlei_notask_tip, 2000);
            } else if (mState == FINISH_STATE && CompletefilesDetailList.size() == 0) {// 如果完成状态并且任务列表为0
                isEditMode = false;
                XToast.showToast(R.string.xunlei_notask_tip, 2000);
            } else {
                mDeleteTitleLayout.setVisibility(View.VISIBLE);
                title.setVisibility(View.GONE);
                // 切换删除状态
                unCompleteVideoRecordAdapter.turnState(true);
                CompleteVideoRecordAdapter.turnState(true);
                // mainBottomItemLayout belongs to the host activity. It is hidden here and shown
                // again when edit mode ends.
                mainBottomItemLayout.setVisibility(View.GONE);
                mDeleteLayout.setVisibility(View.VISIBLE);
            }
        } else {
            mDeleteTitleLayout.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
            unCompleteVideoRecordAdapter.turnState(false);
            CompleteVideoRecordAdapter.turnState(false);
            mDeleteLayout.setVisibility(View.GONE);
            mainBottomItemLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化基本控件
     *
     * @param view
     */
    private void initView(View view) {
        // Finds and wires the views and creates the shared state: the backing lists, the deleting
        // dialog and the resource strings. It also registers this fragment for task-list updates,
        // and onDestroy undoes that registration.
        deleteTitleTxt = (TextView) view.findViewById(R.id.deleteTitleTxt);
        completecount = (TextView) view.findViewById(R.id.completecount);
        completecount.setVisibility(View.GONE);
        mDeleteLayout = (RelativeLayout) view.findViewById(R.id.mDeleteLayout);
        mDeleteLayout.setVisibility(View.GONE);
        delectButton = (TextView) view.findViewById(R.id.delectButton);
        delectButton.setOnClickListener(this);

        download_fl_content_alpha = (RelativeLayout) view.findViewById(R.id.download_fl_content_alpha);
        // These two views are looked up in the host activity's layout, not in this fragment's
        // layout. They are the dimming overlays that addTaskMenu shows.
        tabCtrl_alpha = (RelativeLayout) getActivity().findViewById(R.id.tabCtrl_alpha);
        mainBottomItemLayout = (RelativeLayout) getActivity().findViewById(R.id.mainBottomItemLayout);

        mDeleteTitleLayout = (RelativeLayout) view.findViewById(R.id.mDeleteTitleLayout);
        title = (RelativeLayout) view.findViewById(R.id.title);
        cancaltextview = (TextView) view.findViewById(R.id.cancaltextview);
        cancaltextview.setOnClickListener(this);
        choosetotal = (TextView) view.findViewById(R.id.choosetotal);
        choosetotal.setOnClickListener(this);

        gadiogroup = (RadioGroup) view.findViewById(R.id.xunlei_statechoose_gadiogroup);
        loadingRadioButton = (RadioButton) view.findViewById(R.id.xunlei_title_loading);
        loadingRadioButton.setOnClickListener(this);
        // Checking the loading tab before the group listener is attached does not fire showLine,
        // so mState stays at its default, LOADING_STATE.
        loadingRadioButton.setChecked(true);

        finishRadioButton = (RadioButton) view.findViewById(R.id.xunlei_title_finish);
        finishRadioButton.setOnClickListener(this);
        finishRadioButton.setChecked(false);

        mNotNetWorkRL = (RelativeLayout) view.findViewById(R.id.mNotNetWorkRL);

        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        // Each page is inflated once and kept for the whole life of the fragment. The empty-list
        // layout starts hidden until upDataUI decides.
        loadingView = layoutInflater.inflate(R.layout.item_xunlei_downloadview, null);
        loading_NoFileLayout = (RelativeLayout) loadingView.findViewById(R.id.nofilelayout);
        loading_NoFileLayout.setVisibility(View.INVISIBLE);
        btnGoVideo = (Button) loadingView.findViewById(R.id.btnGoVideo);
        btnGoVideo.setOnClickListener(this);
        loadingListView = (ListView) loadingView.findViewById(R.id.mVideoRecordDownloadLv);

        finishView = layoutInflater.inflate(R.layout.item_xunlei_finishview, null);
        finish_NoFileLayout = (RelativeLayout) finishView.findViewById(R.id.nofilelayout);
        finish_NoFileLayout.setVisibility(View.INVISIBLE);
        finishListView = (ListView) finishView.findViewById(R.id.mVideoRecordDownloadLv);

        // Adapter index 0 is the unfinished page and index 1 is the finished page. showLine
        // depends on this order when it calls setCurrentItem.
        List<View> transferViews = new ArrayList<View>();
        transferViews.add(loadingView);
        transferViews.add(finishView);
        mViewPager = (XViewPager) view.findViewById(R.id.xunlei_file_ViewPager);

        mPagerAdapter = new ViewPagerAdapter(transferViews);
        mViewPager.setAdapter(mPagerAdapter);

        gadiogroup.setOnCheckedChangeListener(checkedChangeListener);
        // These list instances are shared with the adapters and reused by every refresh, so they
        // must exist before setOnClick and initData.
        unCompletefilesDetailList = new ArrayList<RemoteFilesDetails>();
        CompletefilesDetailList = new ArrayList<RemoteFilesDetails>();

        // 设置删除对话框
        deletingTipDlg = new XSelfDialog(getActivity());
        deletingTipDlg.setView(LayoutInflater.from(getActivity()).inflate(R.layout.item_router_deleting_loyout, null));
        // The very long timeout and non-cancelable settings keep the dialog up until delectTasks
        // or upDataUI dismisses it.
        deletingTipDlg.setTimeout(10000000);
        deletingTipDlg.setCancelable(false);
        deletingTipDlg.setCanceledOnTouchOutside(false);
        // The deleting indicator is an 88 × 88 dp square, converted to pixels for this screen.
        int wht = (int) ScreenUtils.dp2px(getActivity(), 88);
        int het = (int) ScreenUtils.dp2px(getActivity(), 88);
        deletingTipDlg.setWindowSize(wht, het);

        // 云传输文件大小未知及传输结果的文字
        mUnnownFileSize = global.getApplicationContext().getResources().getString(R.string.transfer_nosize);
        // Loaded from the application context so that transformXcloudData does not need the
        // fragment to be attached.
        mTransferResult = global.getApplicationContext().getResources().getStringArray(R.array.transfer_result);
        mVideoImageMore = (ImageView) view.findViewById(R.id.mVideoImageMore);
        mVideoImageMore.setOnClickListener(this);
        mTxtEdit = (TextView) view.findViewById(R.id.txtEdit);
        mTxtEdit.setOnClickListener(this);
        // Registration happens once, because initView runs only on the first onCreateView.
        DownloadTaskManager.getInstance().registerGetDownLoadListLintenter(this);
    }

    /**
     * The network listener is registered here and unregistered in onPause, so it only fires while
     * the fragment is visible. The no-network layout is set at once instead of waiting for the
     * next refresh.
     */
    @Override
    public void onResume() {
        super.onResume();
        global.registerNetworkListener(this);
        //判断网络状态
        if (NetWorkUtil.getNetStatus(getActivity()) == CommonCode.NetworkType.NONE) {
            mNotNetWorkRL.setVisibility(View.VISIBLE);
            completecount.setVisibility(View.INVISIBLE);
            mTxtEdit.setVisibility(View.INVISIBLE);
        }else{
            mNotNetWorkRL.setVisibility(View.GONE);
            mTxtEdit.setVisibility(View.VISIBLE);
        }
        // Checking the finished tab triggers checkedChangeListener and then
        // showLine(FINISH_STATE). The flag is cleared so that later resumes keep the page the user
        // chose.
        if(isShowFinishedFragment) {
            finishRadioButton.setChecked(isShowFinishedFragment);
            isShowFinishedFragment = false;
        }
        // HAS_FOCUS is set before getThreadUp, which asks the manager for fresh data. onPause
        // clears the flag again.
        DownloadTaskManager.HAS_FOCUS = true;
        DownloadTaskManager.getInstance().getThreadUp();
    }

    /**
     * Stops network callbacks and clears HAS_FOCUS. The task-list listener stays registered until
     * onDestroy.
     */
    @Override
    public void onPause() {
        super.onPause();
        global.unRegisterNetworkListener(this);
        DownloadTaskManager.HAS_FOCUS = false;
    }

    /**
     * 给ListView的item一些动作
     */

    private void setOnClick() {
        // Creates both adapters and their callbacks, then binds them to the list views. Only the
        // unfinished list reacts to taps: a tap there, or the adapter's own button, toggles pause
        // or resume.
        unCompleteVideoRecordAdapter = new VideoRecordIAdapter(getActivity(), LOADING_STATE, loadingListView);
        unCompleteVideoRecordAdapter.setPauseorStartStateChangelistener(new VideoRecordIAdapter.PauseorStartListener() {

            @Override
            public void changeState(int position) {
                PauseOrRestartTask(unCompletefilesDetailList, position, loading_NoFileLayout,
                        unCompleteVideoRecordAdapter);
            }
        });

        // A delete request for one row goes through the confirm dialog. false marks it as a
        // single-row delete that uses the given position.
        unCompleteVideoRecordAdapter.setDeleteTaskListener(new VideoRecordIAdapter.DeleteTaskListener() {

            @Override
            public void delectTask(int position) {
                delectLocalFileDlg(unCompleteVideoRecordAdapter, position, false);
            }
        });

        unCompleteVideoRecordAdapter.setLongClickListener(new VideoRecordIAdapter.onLongClickListener() {

            @Override
            public void longClickListener() {
            }
        });

        // 删除状态下点击任务实时改变选择的任务
        unCompleteVideoRecordAdapter.setChooseDelectFileChangeListener(new VideoRecordIAdapter.chooseDelectFileChangeListener() {

            // Called when the selection changes in edit mode. It updates the "n selected" title
            // and the delete button's look, and keeps the choose-all label and isChooseTotal in
            // step with the selection.
            @Override
            public void FileCountChange(int Count) {

                String str = String.format(getString(R.string.video_home_item_choice_msg), Count);
                Spanned html = Html.fromHtml(str);
                deleteTitleTxt.setText(html);
                Drawable drawable = getResources().getDrawable(R.drawable.img_delete);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                delectButton.setCompoundDrawables(drawable, null, null, null);
                delectButton.setTextColor(getResources().getColor(R.color.btn_blue_color));
                // If nothing is selected, the delete button goes back to grey and choose-all will
                // select everything. If the count reaches the list size, for example 3 of 3, the
                // label becomes "deselect all" and the next tap clears the selection. Anything in
                // between keeps "select all".
                if (Count == 0) {
                    Drawable drawableUn = getResources().getDrawable(R.drawable.img_del2);
                    drawableUn.setBounds(0, 0, drawableUn.getIntrinsicWidth(), drawableUn.getIntrinsicHeight());
                    delectButton.setCompoundDrawables(drawableUn, null, null, null);
                    delectButton.setTextColor(getResources().getColor(R.color.deep_blue_alpha_50));
                    isChooseTotal = true;
                    choosetotal.setText(R.string.global_all_choose);
                } else if (Count >= unCompletefilesDetailList.size()) {
                    isChooseTotal = false;
                    choosetotal.setText(R.string.global_un_all_choose);
                } else {
                    isChooseTotal = true;
                    choosetotal.setText(R.string.global_all_choose);
                }
            }
        });

        // The finished adapter gets the same delete and selection callbacks, compared against the
        // finished list. Rows on this page cannot be paused.
        CompleteVideoRecordAdapter = new VideoRecordIAdapter(getActivity(), FINISH_STATE, finishListView);
        CompleteVideoRecordAdapter.setDeleteTaskListener(new VideoRecordIAdapter.DeleteTaskListener() {

            @Override
            public void delectTask(int position) {
                delectLocalFileDlg(CompleteVideoRecordAdapter, position, false);
            }
        });
        CompleteVideoRecordAdapter.setLongClickListener(new VideoRecordIAdapter.onLongClickListener() {

            @Override
            public void longClickListener() {
            }
        });

        CompleteVideoRecordAdapter.setChooseDelectFileChangeListener(new VideoRecordIAdapter.chooseDelectFileChangeListener() {

            @Override
            public void FileCountChange(int Count) {

                String str = String.format(getString(R.string.video_home_item_choice_msg), Count);
                Spanned html = Html.fromHtml(str);
                deleteTitleTxt.setText(html);
                Drawable drawable = getResources().getDrawable(R.drawable.img_delete);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                delectButton.setCompoundDrawables(drawable, null, null, null);
                delectButton.setTextColor(getResources().getColor(R.color.btn_blue_color));
                if (Count == 0) {
                    Drawable drawableUn = getResources().getDrawable(R.drawable.img_del2);
                    drawableUn.setBounds(0, 0, drawableUn.getMinimumWidth(), drawableUn.getMinimumHeight());
                    delectButton.setCompoundDrawables(drawableUn, null, null, null);
                    delectButton.setTextColor(getResources().getColor(R.color.deep_blue_alpha_50));
                    isChooseTotal = true;
                    choosetotal.setText(R.string.global_all_choose);
                } else if (Count >= CompletefilesDetailList.size()) {
                    isChooseTotal = false;
                    choosetotal.setText(R.string.global_un_all_choose);
                } else {
                    isChooseTotal = true;
                    choosetotal.setText(R.string.global_all_choose);
                }
            }
        });

        loadingListView.setAdapter(unCompleteVideoRecordAdapter);
        finishListView.setAdapter(CompleteVideoRecordAdapter);
        // The row index is used directly as an index into unCompletefilesDetailList, so the list
        // and the adapter must stay in the same order.
        loadingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PauseOrRestartTask(unCompletefilesDetailList, position, loading_NoFileLayout,
                        unCompleteVideoRecordAdapter);
            }
        });
    }

    /**
     * 与本界面相关的一些点击事件
     */
    @Override
    public void onClick(View view) {

        // The popup menu items start activities from the activity held in Global, and they do
        // nothing if that is null.
        Activity activity = Global.getInstance().getCurActivity();
        switch (view.getId()) {

            /**
             * 跳转到推荐视频页面的按钮
             */

            case R.id.btnGoVideo:
                // The recommendation URL is passed through Global.initUrl before it is sent,
                // together with the localized title.
                Intent intent = new Intent(getActivity(), VideoFindViewActivity.class);
                intent.putExtra("url", Global.getInstance().initUrl(URL));
                intent.putExtra("title", TITLE);
                startActivity(intent);
                break;

            /**
             * 取消多选状态点击事件
             */
            case R.id.cancaltextview:
                turnState(false);
                break;

            case R.id.choosetotal:
                // isChooseTotal means the next tap selects all. Each branch flips the flag and the
                // label, and works only on the adapter of the visible page.
                if (mState == LOADING_STATE) {// 加载中时候的全选
                    if (isChooseTotal) {
                        isChooseTotal = false;
                        unCompleteVideoRecordAdapter.chooseTotal();
                        choosetotal.setText(R.string.global_un_all_choose);
                    } else {
                        isChooseTotal = true;
                        unCompleteVideoRecordAdapter.chooseNull();
                        choosetotal.setText(R.string.global_all_choose);
                    }
                } else {// 完成状态的全选
                    if (isChooseTotal) {
                        isChooseTotal = false;
                        CompleteVideoRecordAdapter.chooseTotal();
                        choosetotal.setText(R.string.global_un_all_choose);
                    } else {
                        isChooseTotal = true;
                        CompleteVideoRecordAdapter.chooseNull();
                        choosetotal.setText(R.string.global_all_choose);
                    }
                }
                break;

            // 点击多选状态中的删除按钮
            case R.id.delectButton:
                // Batch delete needs a non-empty selection from getBackSource(). The -1 position
                // is ignored because isChooseDelect is true.
                if (mState == LOADING_STATE) {// 加载中时候的删除
                    if (unCompleteVideoRecordAdapter.getBackSource() != null
                            && unCompleteVideoRecordAdapter.getBackSource().size() > 0) {
                        delectLocalFileDlg(unCompleteVideoRecordAdapter, -1, true);
                    } else {
                        XToast.showToast(R.string.xunlei_choice_download_file_first, 3000);
                    }
                } else {
                    if (CompleteVideoRecordAdapter.getBackSource() != null
                            && CompleteVideoRecordAdapter.getBackSource().size() > 0) {
                        delectLocalFileDlg(CompleteVideoRecordAdapter, -1, true);
                    } else {
                        XToast.showToast(R.string.xunlei_choice_download_file_first, 3000);
                    }
                }
                break;

            case R.id.txtEdit:
                turnState(true);
                break;

            case R.id.mVideoImageMore:
                addTaskMenu();
                break;

            // Both menu entries close the popup first, so that the dimming and the window alpha
            // are reset before a new screen opens.
            case R.id.newbtask:
                closePopupWindow();
                if (activity != null) {
                    UMengManager.setUMengSatisticsCount(activity, 64, 33);
                    Intent intent_bt = new Intent(activity, VideoChooseTorrentFileActivity.class);
                    activity.startActivity(intent_bt);
                }
                break;
            case R.id.newurltask:
                closePopupWindow();
                if (activity != null) {
                    UMengManager.setUMengSatisticsCount(activity, 64, 32);
                    Intent intent_url = new Intent(activity, VideoAddBTActivity.class);
                    activity.startActivity(intent_url);
                }
                break;

            default:
                break;
        }
    }

    /**
     * The checkbox is kept in a field because the OK handler in delectLocalFileDlg reads it later.
     * This content is only used for the finished page.
     */
    private View getDeleteDialogContent() {
        View contentView = LayoutInflater.from(Global.getInstance().getApplicationContext())
                .inflate(R.layout.dialog_delete_layout, null);

        ckbDeleteFile = (CheckBox) contentView.findViewById(R.id.ckbDeleteFile);
        return contentView;
    }

    /**
     * Shows the add-task menu below the title bar and dims the content through the two overlay
     * views. The dismiss listener hides the overlays again, whichever way the popup is closed.
     */
    private void addTaskMenu() {
        View contentView = LayoutInflater.from(Global.getInstance().getApplicationContext())
                .inflate(R.layout.item_btask_more_menu, null);

        TextView newurltask = (TextView) contentView.findViewById(R.id.newurltask);
        newurltask.setOnClickListener(this);
        TextView newbtask = (TextView) contentView.findViewById(R.id.newbtask);
        newbtask.setOnClickListener(this);

        // An existing popup is reused. closePopupWindow sets the field to null, so the next call
        // builds a new popup with the freshly inflated content.
        if (BTpopupWindow == null) {
            BTpopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }

        BTpopupWindow.setTouchable(true);
        BTpopupWindow.setFocusable(true);
        BTpopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                download_fl_content_alpha.setVisibility(View.GONE);
                tabCtrl_alpha.setVisibility(View.GONE);
            }
        });

        BTpopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.app_bg_color));
        BTpopupWindow.showAsDropDown(title);

        // 让activity变暗
        download_fl_content_alpha.setVisibility(View.VISIBLE);
        tabCtrl_alpha.setVisibility(View.VISIBLE);
    }

    /**
     * 关闭popupWindow
     */
    private void closePopupWindow() {
        // Resets the activity window's alpha to 1 before dismissing. Setting the field to null
        // makes the next addTaskMenu call create a new popup.
        if (BTpopupWindow != null && BTpopupWindow.isShowing()) {
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.alpha = 1f;
            getActivity().getWindow().setAttributes(lp);
            BTpopupWindow.dismiss();
            BTpopupWindow = null;
        }
    }

    /**
     * radiogroup 当选中变化的时候
     */
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        // Runs for both user taps and setChecked calls, such as the one in onResume. It is the
        // only path into showLine.
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.xunlei_title_finish:
                    showLine(FINISH_STATE);
                    break;
                case R.id.xunlei_title_loading:
                    showLine(LOADING_STATE);
                    break;
            }
        }
    };

    /**
     * 切换显示的页面
     *
     * @param state
     */
    private void showLine(int state) {
        // Switches the page and records which one is visible in mState. Calling setChecked again
        // on the tab that is already checked does not fire the group listener a second time.
        switch (state) {
            case LOADING_STATE:
                // Leaving for the unfinished page stores the current finished count as the badge
                // baseline. Only tasks that finish after this point raise the badge in initData.
                Global.COUNT_COMPLELE = CompletefilesDetailList.size();
                loadingRadioButton.setChecked(true);
                mState = LOADING_STATE;
                mViewPager.setCurrentItem(0);
                break;
            case FINISH_STATE:
                completecount.setVisibility(View.GONE);
                // Opening the finished page counts every finished task as seen, so the badge
                // difference drops to 0.
                Global.COUNT_COMPLELE = Global.CURCOUNT_COMPLELE;
                finishRadioButton.setChecked(true);
                mState = FINISH_STATE;
                mViewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * 删除任务 ，出现对应页面数据差异的时候，更新UI（多选删除中用了）
     */
    public void delectTasks(List<RemoteFilesDetails> filesDetailList, boolean isDelectLocalFile) {
        // Marks every row as deleting and joins their ids with commas. count_xcloud starts at -1,
        // so the first id gets no leading comma: ids 12, 15 and 20 give "12,15,20". An empty list
        // sends nothing and shows no dialog, while a null list shows a toast.
        if (filesDetailList != null) {

            int count_xcloud = -1;
            int count = filesDetailList.size();
            String url_xcloud = "";
            for (int i = 0; i < count; i++) {
                filesDetailList.get(i).setIsDeleting(true);
                count_xcloud++;
                if (count_xcloud == 0) {
                    url_xcloud = filesDetailList.get(i).getFileid();
                } else {
                    url_xcloud = url_xcloud + "," + filesDetailList.get(i).getFileid();
                }
            }

            if (url_xcloud.length() > 0) {
                delectTasks(url_xcloud, isDelectLocalFile, false);
            }
        } else {
            XToast.showToast(R.string.xunlei_choice_download_file_first, 3000);
        }
    }

    /**
     * Single-row delete. Only the upper bound of position is checked, and a position at or past
     * the end shows the "choose a file first" toast.
     */
    public void delectTasks(List<RemoteFilesDetails> filesDetailList, boolean isDelectLocalFile, int position) {
        if (filesDetailList != null && position < filesDetailList.size()) {
            filesDetailList.get(position).setIsDeleting(true);
            delectTasks(filesDetailList.get(position).getFileid(), isDelectLocalFile, false);
        } else if (filesDetailList != null) {
            XToast.showToast(R.string.xunlei_choice_download_file_first, 3000);
        }
    }

    /**
     * 删除任务 ，出现对应页面数据差异的时候，更新UI
     *
     * @param downloadurl       要删除的任务的Id列表
     * @param isDelectLocalFile 是否删除本地文件
     */
    public void delectTasks(final String downloadurl, final boolean isDelectLocalFile, final boolean isXunlei) {
        // The dialog is shown on the caller's thread before the router calls start on a
        // ThreadManager worker. upDataUI or the final UI post dismisses it.
        deletingTipDlg.show();
        ThreadManager.getInstance().excuteTask(new Runnable() {

            @Override
            public void run() {

                // The router expects 1 to also delete the downloaded file and 0 to remove only the
                // task.
                int isDeleteXcloudFile = isDelectLocalFile ? 1 : 0;
                String url = downloadurl;
                // Several ids go out as one batch call with a bracketed list. If the router
                // answers NOMETHOD, the loop deletes them one at a time: "12,15,20" deletes 12,
                // then 15, and the call after the loop deletes 20.
                if (url.contains(",")) {
                    RouterCommonCode.RouterStateCode xcloudCode = UBusAPI
                            .delDownloadBatchTask("[" + url + "]", isDeleteXcloudFile).getxCloudErroreCode();
                    // 路由器不支持批量删除时逐个删除
                    if (xcloudCode == RouterCommonCode.RouterStateCode.NOMETHOD) {
                        int i;
                        while (url.contains(",")) {
                            i = url.indexOf(",");
                            UBusAPI.delDownloadTask(Integer.parseInt(url.substring(0, i)), isDeleteXcloudFile)
                                    .isxCloudSuccess();
                            url = url.substring(i + 1, url.length());
                        }
                        UBusAPI.delDownloadTask(Integer.parseInt(url), isDeleteXcloudFile).isxCloudSuccess();
                    }
                } else {
                    UBusAPI.delDownloadTask(Integer.parseInt(downloadurl), isDeleteXcloudFile).isxCloudSuccess();
                }

                // Setting the operate flag makes initData ignore incoming data until the flag is
                // cleared, so a stale list cannot bring back the deleted rows.
                downloadTaskManager.setIsOperate(true);
                if (mState == FINISH_STATE) {
                    CompleteVideoRecordAdapter.setIsDelete(false);
                    Global.FirstInitCount = true;
                } else {
                    unCompleteVideoRecordAdapter.setIsDelete(false);
                }

                // Rows marked deleting are still in the lists at this point, and upDataUI redraws
                // them in that state. They are removed only when a later refresh replaces the
                // lists.
                upDataUI(unCompletefilesDetailList, loading_NoFileLayout, unCompleteVideoRecordAdapter);
                upDataUI(CompletefilesDetailList, finish_NoFileLayout, CompleteVideoRecordAdapter);

                DownloadTaskManager.getInstance().getThreadUp();
                // If the fragment has been detached in the meantime, edit mode and the dialog are
                // not touched.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        turnState(false);
                        deletingTipDlg.dismiss();
                    }
                });
            }
        });
    }

    /**
     * 弹出删除任务的确认对话框
     *
     * @param mVideoRecordAdapter
     * @param position
     * @param isChooseDelect
     */
    public void delectLocalFileDlg(final VideoRecordIAdapter mVideoRecordAdapter, final int position,
                                   final boolean isChooseDelect) {
        // The finished page asks whether to also delete the local file using a checkbox. The
        // unfinished page shows a plain message and always deletes the file, because
        // isDelectLocalFile stays true.
        XAlertDialog.Builder mBuilder = new XAlertDialog.Builder(getActivity());
        if (mState == FINISH_STATE) {
            mBuilder.setContentView(getDeleteDialogContent());
        } else {
            mBuilder.setMessage(getResources().getString(R.string.xunlei_delect_task_check_tip));
        }
        mBuilder.setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Redraws the list on cancel so the rows show their normal state again.
                mVideoRecordAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        mBuilder.setPositiveButton(R.string.global_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean isDelectLocalFile = true;
                if (mState == FINISH_STATE) {
                    isDelectLocalFile = ckbDeleteFile.isChecked();
                }
                // Batch mode deletes the adapter's selection. Single mode deletes the row at
                // position in the list of whichever page is visible.
                if (isChooseDelect) {//多选删除
                    delectTasks(mVideoRecordAdapter.getBackSource(), isDelectLocalFile);
                } else {//正常删除
                    if (mState == FINISH_STATE) {
                        delectTasks(CompletefilesDetailList, isDelectLocalFile, position);
                    } else {
                        delectTasks(unCompletefilesDetailList, isDelectLocalFile, position);
                    }
                }
                dialog.dismiss();
            }
        });
        mDlg = mBuilder.create();
        mDlg.setCanceledOnTouchOutside(false);
        mDlg.show();

    }

    /**
     * Toggles one task right away in the UI, then tells the router on a worker thread. Finished
     * tasks and positions past the end are ignored.
     */
    public void PauseOrRestartTask(final List<RemoteFilesDetails> filesDetailList, final int position,
                                   final View nofilelayout, final VideoRecordIAdapter mVideoRecordAdapter) {
        if (position < filesDetailList.size()) {
            final RemoteFilesDetails remoteFilesDetails = filesDetailList.get(position);
            final RemoteFilesDetailsFields.DownloadStatus status = remoteFilesDetails.getTaskStatus();
            // 已完成的任务不处理
            if (status == RemoteFilesDetailsFields.DownloadStatus.SUCCESS) {
                return;
            }

            // The new state is set locally before the router answers. Downloading or waiting
            // becomes PAUSE, and anything else becomes DOWNLOADING.
            if (status == RemoteFilesDetailsFields.DownloadStatus.DOWNLOADING
                    || status == RemoteFilesDetailsFields.DownloadStatus.WAITING) {
                remoteFilesDetails.setTaskStatus(RemoteFilesDetailsFields.DownloadStatus.PAUSE);
            } else {
                remoteFilesDetails.setTaskStatus(RemoteFilesDetailsFields.DownloadStatus.DOWNLOADING);
            }
            // Redrawing straight away shows the new state without waiting for the next refresh.
            upDataUI(filesDetailList, nofilelayout, mVideoRecordAdapter);

            ThreadManager.getInstance().excuteTask(new Runnable() {

                @Override
                public void run() {
                    if (remoteFilesDetails != null) {
                        // true 暂停任务，false 开始任务
                        switch (status) {
                            // The router call uses the state from before the toggle. For the
                            // second argument, true means pause and false means start.
                            case DOWNLOADING:
                                UBusAPI.startOrPauseDownloadTask(Integer.parseInt(remoteFilesDetails.getFileid()),
                                        true).isxCloudSuccess();
                                break;
                            case PAUSE:
                                UBusAPI.startOrPauseDownloadTask(Integer.parseInt(remoteFilesDetails.getFileid()),
                                        false).isxCloudSuccess();
                                break;
                            case WAITING:
                                UBusAPI.startOrPauseDownloadTask(Integer.parseInt(remoteFilesDetails.getFileid()),
                                        true).isxCloudSuccess();
                                break;
                            case UNKNOWN:
                                UBusAPI.startOrPauseDownloadTask(Integer.parseInt(remoteFilesDetails.getFileid()),
                                        false).isxCloudSuccess();
                                break;
                        }
                        // Blocks initData until the manager clears the flag, so older cached data
                        // cannot undo the optimistic toggle.
                        downloadTaskManager.setIsOperate(true);
                    }
                }
            });
        }
    }

    /**
     * 与界面数据有关的方法
     *
     * @param filesDetailList      与Adapter绑定的数据
     * @param nofilelayout         无转输文件时对应的layout
     * @param mVideoRecordAdapter  对应adapter
     */
    public void upDataUI(final List<RemoteFilesDetails> filesDetailList, final View nofilelayout,
                         final VideoRecordIAdapter mVideoRecordAdapter) {

        // Can be called from any thread. Work is posted to the UI thread, and nothing happens once
        // the fragment has no activity.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Any pending deleting dialog is closed on each redraw, including redraws that do
                // not come from a delete.
                if (deletingTipDlg != null && deletingTipDlg.isShowing()) {
                    deletingTipDlg.dismiss();
                }

                mVideoRecordAdapter.setDataAndUpdateUI(filesDetailList);
                // An empty list shows that page's "no files" layout in place of the list.
                if (filesDetailList.size() == 0) {
                    nofilelayout.setVisibility(View.VISIBLE);
                } else {
                    nofilelayout.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * 网络变化时的操作
     */
    @Override
    public void onNetWorkChange(CommonCode.NetworkType curType) {
        global.getCurActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {

            }
        });
    }

    /**
     * Undoes the registration made in initView, so the manager stops calling back into a destroyed
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        DownloadTaskManager.getInstance().unRegisterGetDownLoadListLintenter(this);
    }

    /**
     * 内部类，用于完成任务结束时候的时间类排序
     */
    class FileComparetor implements Comparator<RemoteFilesDetails> {

        /**
         * Sorts newest first. With completion times 2000 and 1000, compare returns -1 and the 2000
         * task comes first. Tasks with no completion time keep 0 and go to the end.
         */
        @Override
        public int compare(RemoteFilesDetails lhs, RemoteFilesDetails rhs) {
            return lhs.getCompleteTime() > rhs.getCompleteTime() ? -1 : (lhs.getCompleteTime() == rhs.getCompleteTime() ? 0 : 1);
        }
    }

    /**
     * 内部类， 用于ViewPager的Adapter
     */
    public class ViewPagerAdapter extends PagerAdapter {

        /**
         * Holds the two page views made in initView. The adapter only adds and removes them and
         * never inflates them again.
         */
        private List<View> viewList;

        public ViewPagerAdapter(List<View> viewList) {
            this.viewList = viewList;
        }

        @Override
        public int getCount() {
            // Always 2 in this fragment, with 0 when no list is given.
            return viewList == null ? 0 : viewList.size();
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            // The view itself is returned as the page key, and isViewFromObject compares by
            // identity against it.
            if (viewList != null && !viewList.isEmpty()) {
                ((ViewPager) container).addView(viewList.get(position));
                return viewList.get(position);
            }
            return null;
        }

        /**
         * Removes the view but keeps it in the list, so it can be added again with its state
         * intact when the page comes back.
         */
        @Override
        public void destroyItem(View container, int position, Object o) {
            ((ViewPager) container).removeView(viewList.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
    }

    /**
     * 标记在onResume时切换到已完成页面
     */
    public void ShowCompletedView() {
        // Only sets the flag. The switch to the finished page happens in the next onResume.
        try {
            isShowFinishedFragment = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * true means the next choose-all tap selects every row, and false means it clears them.
     * turnState and the selection callbacks keep it in step with the label.
     */
    private boolean isChooseTotal = true;

    /**
     * Lets other code check whether a selection is in progress.
     */
    public boolean isEditMode() {
        return isEditMode;
    }
}
