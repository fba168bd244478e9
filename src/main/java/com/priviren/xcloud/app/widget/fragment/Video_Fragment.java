/*
 * Hosts a video screen with two child fragments, a find child and a see child, added to one
 * container and switched by a radio group through hide and show transactions. The see child has an
 * edit mode, entered and left through a title button whose text flips between the edit and cancel
 * labels. In edit mode the radio group gives way to a selection count and a select-all toggle, and
 * the activity's bottom menu gives way to a video message bar. The see child reports deletes,
 * choices and visibility back here through listener callbacks. The first view creation may load
 * download paths from a settings database on a background thread, and onResume may start a guide
 * activity and dim the main menu until the guide reports back.
 */
package com.priviren.xcloud.app.widget.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.interfaces.OnChoiceListener;
import com.priviren.xcloud.app.interfaces.OnDeleteListener;
import com.priviren.xcloud.app.interfaces.OnRunOnResumeListener;
import com.priviren.xcloud.app.interfaces.OnRunOverGuideChangeLintenter;
import com.priviren.xcloud.app.interfaces.OnShowHideListener;
import com.priviren.xcloud.app.interfaces.OnStorageListChangeListener;
import com.priviren.xcloud.app.interfaces.ProgressDialogTimeOutListener;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.manager.UMengManager;
import com.priviren.xcloud.app.tools.GuideSharePreferUtils;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.tools.ThreadUtils;
import com.priviren.xcloud.app.widget.activity.MainActivity;
import com.priviren.xcloud.app.widget.activity.VideoAddBTActivity;
import com.priviren.xcloud.app.widget.activity.VideoChooseTorrentFileActivity;
import com.priviren.xcloud.app.widget.activity.VideoGuideOneActivity;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.datebases.SettingDBHelper;
import com.priviren.xcloud.model.SettingModel;
import com.priviren.xcloud.model.enumType.FileCommonCode;
import com.priviren.xcloud.model.routerubus.TFCard;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 视频界面的碎片
 */
public class Video_Fragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, OnStorageListChangeListener, View.OnClickListener,OnDeleteListener,OnRunOverGuideChangeLintenter,OnRunOnResumeListener,OnChoiceListener,OnShowHideListener{
    /**
     * Tags under which the two children are added to the fragment manager; they are also the keys
     * that showFragement switches on.
     */
    public static final String SEARCH_FIND = "VIEW_FIND";
    public static final String SERACH_SEE = "VIEW_SEE";
    /**
     * 当前显示的子碎片ID
     */
    public static int FRAGMENT_ID = 1;
    private FragmentManager fm;
    private RadioGroup rg_video_group;
    private FrameLayout video_fl_content;
    private RelativeLayout video_fl_content_alpha;
    private RelativeLayout tabCtrl_alpha;
    private RadioButton  radBtn_search;
    private RadioButton  radBtn_look;
    private TextView tv_AllChoice;
    private TextView tv_center_title;
    private RelativeLayout mVideoBottomMsgRl;
    private RelativeLayout rl_video_title;
    private Global global=Global.getInstance();
    /**
     * Tracks whether every item is selected; videoChoiceOrUnChoice flips it, and the see child's
     * onChoiceVideo and onUnChoiceVideo callbacks set it directly.
     */
    private boolean isAllChoice=false;
    /**
     * Cached root view, so onCreateView inflates and wires listeners only on its first call and
     * returns the same view afterwards.
     */
    private View view;
    private PopupWindow popupWindow;
    private RelativeLayout  mainBottomItemLayout;
    private Video_See_Fragment videoSeeFragment;
    private Video_Find_Fragment videoFindFragment;
    private PopupWindow BTpopupWindow;
    private ImageView mVideoImageMore;
    long startT;
    long endT;
    private Context context;
    /**
     * Holds SEARCH_FRAGMENT or LOOK_FRAGMENT; onHiddenChanged forwards to the see child only while
     * this is LOOK_FRAGMENT.
     */
    private int state=-1;
    private int SEARCH_FRAGMENT=1;
    private int LOOK_FRAGMENT=2;
    private XProgressDialog deleteDialog;
    private View deleteView;
    private TextView mDeleteTv;
    /**
     * Set in onResume from the display size, then passed to the delete dialog before that dialog's
     * size is set again from the screen size.
     */
    private int width;
    private int height;

    public Video_Fragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the hosting fragment manager rather than a child manager, so both children live
        // beside this fragment and can be found by tag when the view is rebuilt; initFragement
        // needs this field set.
        fm = getFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        startT=System.currentTimeMillis();
        context=inflater.getContext();
        if(view==null){
            // Inflated with no parent; the caller attaches the returned view to the container.
            view = inflater.inflate(R.layout.fragment__video, null);
            initView(view);
            initEvent();
            initData();
        }
        return view;
    }

    private void initData() {
        // Returns early only when both paths are set; if either one is empty, both are read again
        // from the database.
        if(!TextUtils.isEmpty(global.getXunleiDownloadPath())&&(!TextUtils.isEmpty(global.getXcloudDownloadPath()))){
            return ;
        }
        // Needs a user with a non-empty id; otherwise readDownloadPathFromSQLite returns without
        // reading anything.
        readDownloadPathFromSQLite();
    }

    private void initView(View view) {
        ivVideoIVBack = (TextView)view.findViewById(R.id.ivVideoIVBack);
        radBtn_search = (RadioButton) view.findViewById(R.id.radBtn_search);
        radBtn_look = (RadioButton) view.findViewById(R.id.radBtn_look);
        // Three of these views belong to the hosting activity, so the host must be a MainActivity
        // that is attached when the view is built.
        mVideoBottomMsgRl = (RelativeLayout) ((MainActivity)getActivity()).findViewById(R.id.mVideoBottomMsgRl);
        tabCtrl_alpha = (RelativeLayout) ((MainActivity)getActivity()).findViewById(R.id.tabCtrl_alpha);
        mVideoImageMore = findView(view, R.id.mVideoImageMore);
        tv_AllChoice = findView(view,R.id.video_tv_allchoice);
        rg_video_group = findView(view, R.id.rg_video_group);
        tv_center_title = findView(view, R.id.mVideoChoiceMsgTv);
        rl_video_title = (RelativeLayout)view.findViewById(R.id.rl_video_title);
        video_fl_content = (FrameLayout) view.findViewById(R.id.video_fl_content);
        video_fl_content_alpha = (RelativeLayout) view.findViewById(R.id.video_fl_content_alpha);
        mainBottomItemLayout = (RelativeLayout) ((MainActivity) getActivity()).findViewById(R.id.mainBottomItemLayout);

        // Overwritten straight away, because showFragement(SEARCH_FIND) sets state to
        // SEARCH_FRAGMENT, so the find child is the one shown first.
        state=LOOK_FRAGMENT;
        initFragement();
        showFragement(SEARCH_FIND);
    }
    private void initFragement() {
        // Reuses children that are still registered under their tags, so a rebuilt view does not
        // add a second pair.
        videoSeeFragment = (Video_See_Fragment) fm.findFragmentByTag(SERACH_SEE);
        videoFindFragment = (Video_Find_Fragment) fm.findFragmentByTag(SEARCH_FIND);
        FragmentTransaction ft = fm.beginTransaction();
        if (videoFindFragment == null) {
            videoFindFragment = new Video_Find_Fragment();
        }
        if (videoSeeFragment == null) {
            videoSeeFragment = new Video_See_Fragment();
        }
        // Listeners are set on a new instance and on one found by tag alike.
        videoSeeFragment.setDeleteListener(this);
        videoSeeFragment.setChoiceListener(this);
        videoSeeFragment.setShowHideListener(this);
        // Each child is added with its tag unless it is already added, so findFragmentByTag on
        // SERACH_SEE or SEARCH_FIND returns the existing child.
        if (!videoSeeFragment.isAdded()) {
            ft.add(R.id.video_fl_content, videoSeeFragment, SERACH_SEE);
        }
        if (!videoFindFragment.isAdded()) {
            ft.add(R.id.video_fl_content, videoFindFragment, SEARCH_FIND);
        }
        // commit only schedules the transaction; the show and hide transaction from showFragement
        // is committed later and runs after this one.
        ft.commit();
    }
    /**
     * Hides one child and shows the other in a single transaction; any other tag commits an empty
     * transaction. FRAGMENT_ID is static, so it reads 1 for find or 2 for see across all
     * instances.
     */
    private void showFragement(String fragement) {
        MainActivity activity = (MainActivity) getActivity();

        FragmentTransaction ft = fm.beginTransaction();
        switch (fragement) {
            case SERACH_SEE:
                state=LOOK_FRAGMENT;
                ft.hide(videoFindFragment);
                ft.show(videoSeeFragment);
                FRAGMENT_ID = 2;

                break;
            case SEARCH_FIND:
                state = SEARCH_FRAGMENT;
                ft.hide(videoSeeFragment);
                ft.show(videoFindFragment);
                FRAGMENT_ID = 1;

                break;
            default:
                break;
        }
        ft.commit();
    }
    private void initEvent() {
        tv_AllChoice.setOnClickListener(this);
        mVideoImageMore.setOnClickListener(this);
        ivVideoIVBack.setOnClickListener(this);
        rg_video_group.setOnCheckedChangeListener(this);
        // Paired with the unregister call in onDestroy.
        Global.getInstance().registerOnStorageChangedListener(this);//注册监听

    }
    /**
     * Reads the settings row for the current user on a ThreadManager task and writes both paths
     * into Global; a missing row sets both to null.
     */
    private void readDownloadPathFromSQLite() {
        if(global.getUser() == null || TextUtils.isEmpty(global.getUser().getUserId())) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                SettingDBHelper settingHlper = new SettingDBHelper(getActivity());
                try {
                    SettingModel settings = settingHlper.getSettingInfo(global.getUser().getUserId());
                    // Both setters run under the lock on global, so code that also locks global
                    // sees the two paths change together.
                    synchronized (global) {
                        if (settings != null) {
                            String xunleiDownloadPath = settings.getThunder_download_path();
                            String xcloudDownloadPath = settings.getTransmision_download_path();
                            global.setXcloudDownloadPath(xcloudDownloadPath);
                            global.setXunleiDownloadPath(xunleiDownloadPath);
                        } else {
                            global.setXcloudDownloadPath(null);
                            global.setXunleiDownloadPath(null);
                        }
                    }
                } catch (DbException e) {
                    // A DbException is only printed, and the paths in Global stay as they were;
                    // the helper is closed in finally on every path.
                    e.printStackTrace();
                }  finally {
                    settingHlper.close();
                }
            }
        };
        ThreadManager.getInstance().excuteTask(r);
    }
    /**
     * Returns at once when the guide status is already set. Otherwise it registers both guide
     * listeners on each resume that gets this far, and it starts the guide only when the
     * guideIsRunActivity value is empty.
     */
    private void runGuidPage() {
        if(GuideSharePreferUtils.isSettingGuideStatus()){
            return;
        }
        String guideIsRunActivity=GuideSharePreferUtils.getValue("guideIsRunActivity");
        Global.getInstance().registerRunOverGuideLintenter(this);
        Global.getInstance().registerOnRunResumeListener(this);
        if(!TextUtils.isEmpty(guideIsRunActivity)){
            return;
        }
        // Disables and hides the activity menu before the guide activity starts;
        // onGuideOverChanger restores it.
        runAnimation();
        Intent intent=new Intent(getActivity(), VideoGuideOneActivity.class);
        startActivity(intent);
    }
    private void runAnimation() {
        ((MainActivity) getActivity()).disableMenu();
        ((MainActivity) getActivity()).startHideMenuAnimation();
        ((MainActivity) getActivity()).goneMenuSplit();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Global.getInstance().unRegisterOnRunResumeListener(this);
        // Leaves edit mode here, because the bottom bars belong to the activity and would
        // otherwise stay swapped after this fragment is gone.
        backVideo();

        Global.getInstance().unRegisterStorageChangedListener(this);

        Global.getInstance().unRegisterRunOverGuideLintenter(this);//取消注册

    }
    @Override
    public void onRunOnResume() {
        // Called through Global when a resume is reported while the guide is running, so the menu
        // is dimmed again.
        runAnimation();
    }
    @Override
    public void onResume() {
        super.onResume();
        String guideIsRunActivity=GuideSharePreferUtils.getValue("guideIsRunActivity");
        // A non-empty guideIsRunActivity value means the guide has already been started, so the
        // menu is enabled again.
        if(!TextUtils.isEmpty(guideIsRunActivity)){
            ((MainActivity) getActivity()).enableMenu();//放开菜单的可操作
        }
        // Worked example: a 1080 by 1920 display gives a width of 702 and a height of 384.
        width=(int)(Global.getInstance().getDisplay().x*0.65);
        height= (int) (Global.getInstance().getDisplay().y*0.2);

        runGuidPage();
        endT=System.currentTimeMillis();
    }
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Uses reflection to set the platform Fragment's private mChildFragmentManager field
            // to null after detach; any exception, such as the field not being found, is
            // swallowed.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (Exception e) {

        }
    }
    //视频全选或者取消
    private void videoChoiceOrUnChoice() {
        if(isAllChoice){
            unChoiceVideo();
            isAllChoice=false;
        }else{
            isAllChoice=true;
            allChoiceVideo();
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The same handler serves the title views and the popup menu items; each popup item
            // closes the popup first, so the window alpha is back to 1.0 before the next step.
            case R.id.ivVideoIVBack://编辑或者退出
                backOrEditEvent();
                break;
            case R.id.mVideoImageMore:
                moreMenu();
                break;
            case R.id.tv_video_menu_edit:
                closePopupWindow();
                backOrEditEvent();
                break;
            case R.id.newbtask:
                closePopupWindow();
                Intent intent_bt=new Intent(getActivity(), VideoChooseTorrentFileActivity.class);
                getActivity().startActivity(intent_bt);
                // Records a statistics count with fixed arguments after the torrent chooser is
                // started.
                UMengManager.setUMengSatisticsCount(getActivity(), 32,  51);
                break;
            case R.id.newurltask:
                closePopupWindow();
                Intent intent_url=new Intent(getActivity(), VideoAddBTActivity.class);
                getActivity().startActivity(intent_url);
                UMengManager.setUMengSatisticsCount(getActivity(), 32,  50);
                break;
            case R.id.video_tv_allchoice://视频全选或者取消
                videoChoiceOrUnChoice();
                break;
            default:
                break;
        }
    }

    /**
     * Assigned in initView; backOrEditEvent, visibleBack and goneBack read it, and only
     * backOrEditEvent checks it for null.
     */
    private TextView ivVideoIVBack;


    /**
     * Chooses the action by comparing the button's current text with the localized labels. The
     * edit label enters edit mode and shows cancel, the cancel label leaves it and shows edit, and
     * any other text does nothing.
     */
    public  void   backOrEditEvent(){
        if(ivVideoIVBack!=null){
            String editLabel = context.getResources().getString(R.string.global_edit);
            String backLabel = context.getResources().getString(R.string.global_cancel);
            String label = ivVideoIVBack.getText().toString();
            if (label.equals(editLabel)) {
                editVideo();
                ivVideoIVBack.setText(backLabel);
            } else if (label.equals(backLabel)) {
                backVideo();
                ivVideoIVBack.setText(editLabel);
            }
        }
    }
    public  void  visibleBack(){
        // Shows the button only while the see tab is checked, so a show callback from the see
        // child while find is selected keeps it hidden.
        if(radBtn_look!=null&&radBtn_look.isChecked()){
            ivVideoIVBack.setVisibility(View.VISIBLE);
        }
    }

    public  void   goneBack(){
        ivVideoIVBack.setVisibility(View.GONE);
    }
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // The argument is the id of the radio button that is now checked.
        switch (i) {
            case R.id.radBtn_look:
                state=LOOK_FRAGMENT;
                showFragement(SERACH_SEE);
                break;

            case R.id.radBtn_search:
                state=SEARCH_FRAGMENT;
                showFragement(SEARCH_FIND);
                break;
            default:
                break;
        }
    }
    //编辑视频功能
    private void editVideo(){
        // Enters edit mode only when the see child's adapter exists and has at least one item;
        // otherwise it shows a toast and changes no views.
        if(videoSeeFragment.getShowAdapter() != null && videoSeeFragment.getShowAdapter().getItemCount()!=0){
            rg_video_group.setVisibility(View.GONE);
            ivVideoIVBack.setVisibility(View.VISIBLE);
            tv_center_title.setVisibility(View.VISIBLE);
            tv_AllChoice.setVisibility(View.VISIBLE);
            videoSeeFragment.setEditMode(true);
            mainBottomItemLayout.setVisibility(View.GONE);
            mVideoBottomMsgRl.setVisibility(View.VISIBLE);

        }else{
            XToast.showToast(R.string.video_current_empty_label, Toast.LENGTH_SHORT);
        }
    }
    private void backVideo() {
        // Any exception is swallowed, for example when onDestroy calls this before the view fields
        // have been assigned.
        try{
            rg_video_group.setVisibility(View.VISIBLE);
            tv_center_title.setVisibility(View.GONE);
            tv_AllChoice.setVisibility(View.GONE);
            videoSeeFragment.allChoiceUnVideo();
            videoSeeFragment.setEditMode(false);
            mVideoBottomMsgRl.setVisibility(View.GONE);
            mainBottomItemLayout.setVisibility(View.VISIBLE);
        }catch(Exception e){

        }
    }
    public boolean isEditMode() {
        // Reports false when the see child has not been created yet.
        return videoSeeFragment != null ? videoSeeFragment.isEditMode() : false;
    }
    /**
     * Each popup that is showing gets the window alpha reset to 1.0 and is then dismissed and
     * nulled, so the next moreMenu call builds a new popup.
     */
    private void closePopupWindow() {
        if(popupWindow!=null&&popupWindow.isShowing()){
            WindowManager.LayoutParams lp=getActivity().getWindow().getAttributes();
            lp.alpha=1.0f;
            getActivity().getWindow().setAttributes(lp);
            popupWindow.dismiss();
            popupWindow=null;
        }
        if(BTpopupWindow!=null&&BTpopupWindow.isShowing()){
            WindowManager.LayoutParams lp=getActivity().getWindow().getAttributes();
            lp.alpha=1.0f;
            getActivity().getWindow().setAttributes(lp);
            BTpopupWindow.dismiss();
            BTpopupWindow=null;
        }
    }
    private void moreMenu() {
        // A new content view is inflated on every call, but it reaches a PopupWindow only when
        // popupWindow is null.
        View contentView = LayoutInflater.from(Global.getInstance().getApplicationContext()).inflate(R.layout.item_video_more_menu, null);
        TextView tv_MenuEdit=(TextView) contentView.findViewById(R.id.tv_video_menu_edit);
        tv_MenuEdit.setOnClickListener(this);
        if (popupWindow == null) {
            popupWindow = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // The dismiss listener hides both overlay layers, which are shown below once the popup is
        // anchored under the title bar.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                video_fl_content_alpha.setVisibility(View.GONE);
                tabCtrl_alpha.setVisibility(View.GONE);

            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.color.app_bg_color));
        popupWindow.showAsDropDown(rl_video_title);
        video_fl_content_alpha.setVisibility(View.VISIBLE);
        tabCtrl_alpha.setVisibility(View.VISIBLE);
    }

    private void allChoiceVideo(){
        videoSeeFragment.allChoiceVideo();
        // The label switches to the deselect text, so the next tap clears the selection.
        tv_AllChoice.setText(getString(R.string.global_un_all_choose));
    }
    private void unChoiceVideo(){
        videoSeeFragment.allChoiceUnVideo();
        tv_AllChoice.setText(getString(R.string.global_all_choose));
    }
    @Override
    public void onDeleteOver(FileCommonCode.DelFileState status) {
        // Builds a new dialog view on every call. The second setWindowSize call wins, so the size
        // is 33 percent of the screen width by 18 percent of its height.
        deleteView = LayoutInflater.from(context).inflate(R.layout.item_dialog, null);
        mDeleteTv = (TextView) deleteView.findViewById(R.id.mDeleteTv);
        deleteDialog = new XProgressDialog(global.getCurActivity());
        deleteDialog.setView(deleteView);
        deleteDialog.setWindowSize(width,height);
        deleteDialog.setWindowSize((int) (ScreenUtils.getScreenWidth(getActivity()) * 0.33f),
                (int) (ScreenUtils.getScreenHeigth(getActivity()) * 0.18f));
        deleteDialog.setTimeout(3);
        deleteDialog.setCancelable(false);
        deleteDialog.setOnProgressDialogTimeOutListener(new ProgressDialogTimeOutListener() {
            @Override
            public void onTimeOut(boolean isTimeOut) {

            }
        });
        // On failure backOrEditEvent runs before the dialog is shown. Whenever the see child's
        // adapter exists, it runs once more after the dialog is shown, and each call flips the
        // mode according to the button's current label.
        if(status==FileCommonCode.DelFileState.SUCCESS){
            mDeleteTv.setText(context.getString(R.string.delete_success));
        }else{
            backOrEditEvent();
            mDeleteTv.setText(context.getString(R.string.delete_fail));
        }
        deleteDialog.show();
        if(videoSeeFragment.getShowAdapter() != null) {
            backOrEditEvent();
        }

    }
    @Override
    public void onChoiceVideo() {
        // Called by the see child when every item is selected, so the flag and the label follow
        // selections made inside the list.
        isAllChoice=true;
        tv_AllChoice.setText(getString(R.string.global_un_all_choose));
    }
    @Override
    public void onUnChoiceVideo() {
        isAllChoice=false;
        tv_AllChoice.setText(getString(R.string.global_all_choose));
    }
    @Override
    public void storageListChange(List<TFCard> preList, List<TFCard> curList) {

    }
    @Override
    public void onGuideOverChanger() {
        ((MainActivity) getActivity()).restoreHideMenuAnimation();//恢复原来的样子
        ((MainActivity) getActivity()).visibleMenuSplit();
    }
    @Override
    public void onGuidNotOverSkip() {
    }
    @Override
    public void onUpdateChoiceVideo(int formatArgs) {
        setVideoChoiceNum(formatArgs);
    }
    public void  setVideoChoiceNum(int formatArgs){
        // Puts the count into the localized template and parses the result as HTML. Setting the
        // text is posted to the UI thread through Global's handler, so callers on any thread can
        // use this method.
        String str  = String.format(Global.getInstance().getApplicationContext().getString(R.string.video_home_item_choice_msg),formatArgs);
        final Spanned  spanned =Html.fromHtml(str);
        ThreadUtils.runOnUIThread(Global.getInstance().getHandler(), new Runnable() {
            @Override
            public void run() {
                tv_center_title.setText(spanned);
            }
        });
    }
    @Override
    public void viewShow() {
        visibleBack();
    }
    @Override
    public void viewHide() {
        goneBack();
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Passes the hidden change to the see child only while it is the current tab, then calls
        // the base implementation.
        if(videoSeeFragment != null && state==LOOK_FRAGMENT){
            videoSeeFragment.onHiddenChanged(hidden);
        }
        super.onHiddenChanged(hidden);
    }
}
