/*
 * Runs the personal center screen: the user name and avatar over a blurred header backdrop, a list
 * of bound devices, a new-message badge, and entries to add or unbind a device, log out, open the
 * shop page and view records. onCreate must run initViews, initData and initEvent in that order,
 * because initEvent attaches listeners to views found by initViews and presenters built by
 * initData. The presenters report back through the inner UI classes, which update the views.
 * Scrolling fades the toolbar background in, and a handler polls until a fling settles. Unbinding
 * runs on a worker thread, with the isUndingDevice flag set while it runs.
 */
package com.priviren.xcloud.app.widget.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.domain.envent.MessageEvent;
import com.priviren.xcloud.app.interfaces.ImageCutOutStateChangeListener;
import com.priviren.xcloud.app.interfaces.OnDeviceConnectChangedListener;
import com.priviren.xcloud.app.interfaces.OnNetWorkChangeListener;
import com.priviren.xcloud.app.manager.LenovoManager;
import com.priviren.xcloud.app.manager.MessageManager;
import com.priviren.xcloud.app.manager.UMengManager;
import com.priviren.xcloud.app.mvp.headportrait.iview.IHeadPortraitUI;
import com.priviren.xcloud.app.mvp.headportrait.presenter.HeadPortraitPresenter;
import com.priviren.xcloud.app.mvp.islogin.iview.IUserUnloginUI;
import com.priviren.xcloud.app.mvp.islogin.presenter.ExitUserLoginpresenter;
import com.priviren.xcloud.app.mvp.messagemanager.presenter.MessagePresenter;
import com.priviren.xcloud.app.mvp.routerdevicemanager.iview.IRouterDeviceManagerUI;
import com.priviren.xcloud.app.mvp.routerdevicemanager.presenter.RouterDevicePersenter;
import com.priviren.xcloud.app.thirdsrc.enventbus.EventBus;
import com.priviren.xcloud.app.tools.FastBlur;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.tools.ThreadUtils;
import com.priviren.xcloud.app.widget.view.AreaLoadingView;
import com.priviren.xcloud.app.widget.view.CircleImageView;
import com.priviren.xcloud.app.widget.view.RouterItemsLinearLayout;
import com.priviren.xcloud.app.widget.view.XAlertDialog;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.correspondence.XCloudAPI;
import com.priviren.xcloud.model.bases.BaseModel;
import com.priviren.xcloud.model.enumType.CommonCode;
import com.priviren.xcloud.model.enumType.DeviceStateCode;
import com.priviren.xcloud.model.xcloud.Device;
import com.priviren.xcloud.tools.NetWorkUtil;
import com.priviren.xcloud.tools.XLog;

import java.util.ArrayList;
import java.util.List;

public class RouterMyselfCenterActivity extends BaseActivity implements View.OnClickListener,
        RouterItemsLinearLayout.OnItemClickListener,
        OnDeviceConnectChangedListener,
        ImageCutOutStateChangeListener ,
        MessageManager.MessageChangedListener,
        OnNetWorkChangeListener{
    /**
     * Request code reserved for a Wi-Fi settings result; onActivityResult opens the scan screen
     * and finishes when that result is RESULT_OK.
     */
    public final static int SETTING_WIFI = 1;
    public final static int SETTING_HEAD = 2;
    /**
     * Request code used when the scan screen is started from the add-device button; an OK result
     * closes this screen.
     */
    public final static int SETTING_SCAN = 3;

    /**
     * Web page that the shop entry opens in VideoOtherWebActivity through the "otherUrl" extra.
     */
    public static final String NEWIFI_SHOP_URL = "https://shop.example/store";

    private ScrollView myself_scrollviewer;//滚动视图
    private CircleImageView headDisplayView;//个人头像
    private ExitUserLoginpresenter exitUserLoginpresenter;//退出登录presenter
    private HeadPortraitPresenter headPortraitPresenter;//头像presenter
    private Button loginOutBtn;//退出登录按钮
    private XProgressDialog loginOutProgressDialog;//退出登录提示
    private TextView userNameInfoTxv;//用户登录名
    private View findNewDeviceBtn;//添加设备
    private RouterItemsLinearLayout routerDeviceList;//设备列表
    private AreaLoadingView refreshRouterAnim;//加载在线设备动画
    private XAlertDialog.Builder alertDialog;
    private TextView refreshOnlineDeviceBtn;
    private ImageView gaoSiView;
    private TextView messageCount;
    private View messgeLayout;
    LayoutInflater inflater;
    private XProgressDialog switchDialog;
    private MessageManager messageManager = MessageManager.getInstance();//消息管理类
    private MessagePresenter messagePresenter = MessagePresenter.getInstance();//业务类
    private RouterDeviceManagerUI routerDeviceManagerUI;//状态改变
    private RouterDevicePersenter routerDevicePersenter;//设备业务类
    private boolean skipInto = true;//是否获取显示头像;
    /**
     * Read on the UI thread when the unbind button is tapped, and written by the unbind worker
     * thread, which clears it when it finishes.
     */
    private boolean isUndingDevice = false;//路由解绑开关,可以不开启耗时线程
    /**
     * Device picked for the unbind button's confirmation dialog; it holds the current login device
     * at the moment of the tap.
     */
    private Device mCurrentDevice = null;
    /**
     * Kept so that a second confirmation does not start another unbind worker while the previous
     * one is still alive.
     */
    private Thread mUnbidThread;
    private RelativeLayout ralHead;

    /**
     * Scroll distance in pixels over which the toolbar background fades from transparent to
     * opaque, read from the toolbar_total_height dimension.
     */
    private float toolbarTopPadding = 0f;

    /**
     * Last scroll offset seen by the touch listener or the handler; the handler compares against
     * it to tell whether a fling is still moving.
     */
    private int lastScollY;

    private View mySingleBtn;
    private View mBtnUnbindCurrentDevic;

    private LinearLayout newifiShopBtn;//新喵互动
    private LinearLayout newifiShopRecord;//交易记录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_router_myself_center);
        setToolbarBackTransparent();
        initViews();
        initData();
        initEvent();
    }

    /**
     * Looks up every view and sizes the header block from the screen width, so it must run after
     * setContentView and before initEvent uses these views.
     */
    private void initViews(){
        myself_scrollviewer = (ScrollView) findViewById(R.id.myself_scrollviewer);
        headDisplayView = (CircleImageView) findView(R.id.userHeadChangedView);
        loginOutBtn = (Button)findView(R.id.loginOutBtn);
        refreshOnlineDeviceBtn = (TextView) findView(R.id.refreshOnlineDeviceBtn);
        userNameInfoTxv = (TextView) findView(R.id.userNameInfoTxv);
        routerDeviceList = (RouterItemsLinearLayout) findView(R.id.routerDeviceList);
        refreshRouterAnim = (AreaLoadingView) findView(R.id.refreshDeviceListLoad);
        findNewDeviceBtn = (View) findView(R.id.findNewDeviceBtn);
        gaoSiView = (ImageView) findView(R.id.gaoSiView);
        messgeLayout = (View) findView(R.id.messgeLayout);
        messageCount = (TextView) findView(R.id.messageCount);
        ralHead = (RelativeLayout) findView(R.id.ralHead);
        mySingleBtn = (View) findView(R.id.mySingleBtn);
        mBtnUnbindCurrentDevic = (View) findView(R.id.btnUnbindCurrentDevice);

        Resources resources = this.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int width = dm.widthPixels;
        toolbarTopPadding = getResources().getDimension(R.dimen.toolbar_total_height);

        ViewGroup.LayoutParams params = ralHead.getLayoutParams();
        params.width = width;
        // The header is kept at a 3:2 ratio; on a screen 1080 pixels wide it gets 1080 x 720,
        // whatever the layout file says.
        params.height = width*2/3;
        ralHead.setLayoutParams(params);

        newifiShopBtn = (LinearLayout) findViewById(R.id.newifiShopBtn);
        newifiShopRecord = (LinearLayout) findViewById(R.id.newifiShopRecord);
    }

    private void initData() {
        // Starts as true so that the first onResume loads the avatar and the online devices.
        skipInto = true;

        inflater = getLayoutInflater();

        headPortraitPresenter = new HeadPortraitPresenter();//获取头像等信息
        // Login-exit results come back through a UserUnloginUI, which drives the progress dialog
        // and the jump to the login screen.
        exitUserLoginpresenter = new ExitUserLoginpresenter(new UserUnloginUI());
        routerDeviceManagerUI = new RouterDeviceManagerUI();
        // The device presenter gets routerDeviceManagerUI, which is kept in a field so that
        // deviceConnetionBreak can also push lists to it directly.
        routerDevicePersenter = new RouterDevicePersenter(this, routerDeviceManagerUI);
        showUserName();
    }

    /**
     * Registers click handlers, the global device and crop listeners, the message listener and the
     * event bus; onDestroy undoes the last four.
     */
    private void initEvent() {
        headDisplayView.setOnClickListener(this);
        loginOutBtn.setOnClickListener(this);
        findNewDeviceBtn.setOnClickListener(this);
        refreshOnlineDeviceBtn.setOnClickListener(this);
        routerDeviceList.setOnItemClickListener(this);
        mySingleBtn.setOnClickListener(this);
        global.registerOnDeviceConnetionBreakListener(this);
        global.setImageCutOutStateChangeListener(this);//修剪之后瞬间回调
        messgeLayout.setOnClickListener(this);
        messageManager.setOnMessageChangedListener(this);
        EventBus.getDefault().register(this);
        newifiShopBtn.setOnClickListener(this);
        mBtnUnbindCurrentDevic.setOnClickListener(this);
        newifiShopRecord.setOnClickListener(this);
        // Sets the toolbar alpha from the current scroll offset on every touch. It returns false,
        // so the ScrollView still handles the touch itself.
        myself_scrollviewer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int scrollY = myself_scrollviewer.getScrollY();//获取Y轴的滚动范围
                // Once the offset reaches the fade distance the toolbar is fully opaque. If the
                // fade distance is zero, every offset takes this branch, so the division below
                // only runs with a positive divisor.
                if (scrollY>=toolbarTopPadding){
                    toolbar_bg.setAlpha(1);
                }else {
                    // Fades linearly; with a fade distance of 200 pixels and scrollY 50, the alpha
                    // is 50/200 = 0.25, a float division because toolbarTopPadding is a float.
                    toolbar_bg.setAlpha(scrollY/toolbarTopPadding);
                    lastScollY = scrollY;
                    // On finger-up the view may keep flinging, so the handler is started to keep
                    // polling the offset until it stops.
                    if (event.getAction()==MotionEvent.ACTION_UP){
                        mHandler.sendEmptyMessage(1);
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Network changes are only listened to while the screen is in the foreground; onPause
        // unregisters the listener.
        global.registerNetworkListener(this);
        // Reloads the avatar and the device list only on the first resume, or after skipInto has
        // been set again by tapping the avatar, not on every return to the screen.
        if (skipInto){
            skipInto = false;
            headPortraitPresenter.loadHeadPortrait(new HeadPortraitUI());//获取头像等信息
            routerDevicePersenter.loaderOnlineRouter();//刷新在线设备
        }
        showNewMessage();
        //未在加载时显示刷新按钮
        if (!routerDevicePersenter.isLoadOnlineDevice()){
            refreshRouterAnim.setVisibility(View.GONE);
            refreshOnlineDeviceBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        global.unRegisterNetworkListener(this);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        global.unRegisterDeviceConnetionBreakListener(this);//释放设备状态改变
        global.setImageCutOutStateChangeListener(null);
        EventBus.getDefault().unregister(this);
        messageManager.removeOnMessageChangedListener(this);//释放消息监听
    }

    /**
     * Event bus callback delivered on the main thread; a MessageEvent with messageType 1 closes
     * this screen, and other types are ignored.
     */
    public void onEventMainThread(MessageEvent event){
        switch (event.messageType){
            case 1:
                finish();
                break;
        }
    }

    @Override
    public void cutOutSuccess(String FilePsth) {
        headPortraitPresenter.loadHeadPortrait(new HeadPortraitUI());//获取头像等信息
    }

    /**
     * Receives the results of the logout presenter and turns them into dialog and navigation
     * changes on this activity.
     */
    public class UserUnloginUI implements IUserUnloginUI{
        @Override
        public void showloginOutDialog() {
            // A new progress dialog is only created when none is on screen, so repeated calls do
            // not stack dialogs.
            if (loginOutProgressDialog == null || !loginOutProgressDialog.isShowing()) {
                loginOutProgressDialog = new XProgressDialog(RouterMyselfCenterActivity.this);
                loginOutProgressDialog.setMessage(getResources().getString(R.string.setting_exitting));
                loginOutProgressDialog.setWindowSize((int)ScreenUtils.dp2px(global.getCurActivity(), 100), (int)ScreenUtils.dp2px(global.getCurActivity(),100));
                loginOutProgressDialog.show();
            }
        }

        @Override
        public void dismissLoginOutDialog() {
            if (loginOutProgressDialog != null && loginOutProgressDialog.isShowing()) {
                loginOutProgressDialog.dismiss();
            }
        }

        @Override
        public void unLoginTip() {
            // Sends the user to the login screen with "isClearActivity" set to true, the same
            // intent that a successful logout sends.
            Intent intent = new Intent(RouterMyselfCenterActivity.this, LoginRegisterActivity.class);
            intent.putExtra("isClearActivity", true);
            startActivity(intent);
        }

        @Override
        public void loginOutSucess() {
            if (loginOutProgressDialog != null && loginOutProgressDialog.isShowing()) {
                loginOutProgressDialog.dismiss();
            }
            Intent intent = new Intent(RouterMyselfCenterActivity.this, LoginRegisterActivity.class);
            intent.putExtra("isClearActivity", true);
            startActivity(intent);
        }

        @Override
        public void loginOutError() {
            if (loginOutProgressDialog != null && loginOutProgressDialog.isShowing()) {
                loginOutProgressDialog.dismiss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userHeadChangedView:
                // Opens the account page and sets skipInto, so the next onResume reloads the
                // avatar and device list with any account changes.
                LenovoManager.getInstance().showAccountManage(this);
                skipInto = true;
                break;
            case R.id.loginOutBtn:
                showLoginOutTipDialog();
                break;
            case R.id.refreshOnlineDeviceBtn://重新加载路由器
                //刷新,需要检测网络
                if (global.getNetworkType() == CommonCode.NetworkType.NONE){
                    XToast.showToast(R.string.router_get_online_device_not_network,Toast.LENGTH_SHORT);
                }else {
                    routerDevicePersenter.reLoaderOnlineRouter();//刷新在线设备
                }
                break;
            case R.id.findNewDeviceBtn://添加设备
                UMengManager.setUMengSatisticsCount(this, 16, 18);
                if (global.isLogin()){
                    // At most 10 devices can be bound; at 10 or more list items the scan screen is
                    // not opened and a limit toast is shown.
                    if (routerDeviceList.getItemCount() >= 10){
                        XToast.showToast(R.string.bindLimit_prompt_msg,Toast.LENGTH_SHORT);
                    }else {
                        Intent intent = new Intent(this, RouterScanActivity.class);
                        // Started for a result with SETTING_SCAN, so a successful scan closes this
                        // screen in onActivityResult.
                        startActivityForResult(intent, SETTING_SCAN);
                    }
                }else {
                    XToast.showToast(R.string.myself_center_user_not_login,Toast.LENGTH_SHORT);
                }
                break;
            case R.id.messgeLayout://消息盒子
                Intent intent = new Intent(RouterMyselfCenterActivity.this, RouterMessageShowActivity.class);
                startActivity(intent);
                break;
            case R.id.mySingleBtn:
                // Network state is read directly from NetWorkUtil here, while the other buttons
                // use the global network type.
                if (NetWorkUtil.getNetStatus(this) == CommonCode.NetworkType.NONE){
                    XToast.showToast(R.string.global_no_net_tip,Toast.LENGTH_SHORT);
                    return;
                }
                Intent mySingleIntent = new Intent(RouterMyselfCenterActivity.this,MySingleActivity.class);
                startActivity(mySingleIntent);
                break;
            case R.id.btnUnbindCurrentDevice:
                // Unbinding needs a network, a current login device and a logged-in user, checked
                // in that order; each failed check returns without a dialog.
                if (global.getNetworkType() == CommonCode.NetworkType.NONE){
                    XToast.showToast(R.string.router_get_online_device_not_network,Toast.LENGTH_SHORT);
                    return;
                }
                if (global.getCurLoginDevice() == null){
                    XToast.showToast(R.string.setting_need_connect_device_try_again, Toast.LENGTH_SHORT);
                    return;
                }

                if (!global.isLogin() ){
                    return;
                }else if (!isUndingDevice && Global.getInstance().getCurLoginDevice()!=null){
                    mCurrentDevice = Global.getInstance().getCurLoginDevice();
                    showUnbindAlertDialog(mCurrentDevice);
                }
                break;
            case R.id.newifiShopBtn://新喵互动
                Intent intentShop = new Intent(this, VideoOtherWebActivity.class);
                intentShop.putExtra("otherUrl", NEWIFI_SHOP_URL);
                intentShop.putExtra("otherMovieName", getString(R.string.myself_center_mall));
                startActivity(intentShop);
                break;
            case R.id.newifiShopRecord://交易记录
                Intent intentShopRecord = new Intent(this, MyTransRecordActivity.class);
                startActivity(intentShopRecord);
                break;
            default:
                break;
        }
    }

    @Override
    public void onMessageChanged(List<com.priviren.xcloud.model.Message> newMessage) {
        showNewMessage();
    }

    /**
     * Receives avatar results from the head portrait presenter; only the bitmap variant and the
     * not-logged-in case change the screen.
     */
    public class HeadPortraitUI implements IHeadPortraitUI{
        @Override
        public void showDefaultHeadPortrait() {

        }

        @Override
        public void showHeadPortrait(String localpath) {

        }

        @Override
        public void showHeadPortrait(Bitmap srcHead, Bitmap gaosiHead)
        {
            // Restores the toolbar background and makes it fully transparent, so it matches a
            // scroll offset of zero over the new header image.
            setResumeToolbarBackground();
            toolbar_bg.setAlpha(0);
            headDisplayView.setImage(srcHead);
            Bitmap scleBmp = HeadPortraitPresenter.centerSquareScaleBmp(srcHead);
            // Blurs a centered square crop of the avatar with radius 10 for the header backdrop.
            Bitmap gaosiBmp = FastBlur.doBlur(scleBmp, 10, false);
            // The intermediate square is recycled only when the blur returned a different bitmap,
            // so the bitmap set as the backdrop is never the one recycled.
            if(scleBmp != gaosiBmp && !scleBmp.isRecycled())
            {
                scleBmp.recycle();
            }
            gaoSiView.setBackgroundDrawable(new BitmapDrawable(gaosiBmp));
        }

        @Override
        public void showUnloginDialog() {//未登录
            XToast.showToast(R.string.myself_center_user_not_login,Toast.LENGTH_SHORT);
        }

        @Override
        public void showNoWifiDialog() {//未连接
        }
    }

    /**
     * Receives device list and loading state changes from the device presenter and mirrors them in
     * the list, the refresh button and the switch dialog.
     */
    public class RouterDeviceManagerUI implements IRouterDeviceManagerUI{//设备改变

        @Override
        public void showCurrDevice(Device router) {
            // A null device clears the list; otherwise the list shows only that single device.
            if (router==null){
                routerDeviceList.setItemData(null);
            }else {
                ArrayList<Device> routers = new ArrayList<>();
                routers.add(router);
                routerDeviceList.setItemData(routers);
            }
        }

        @Override
        public void showAllDevice(List<Device> routers) {
            routerDeviceList.setItemData(routers);
        }

        @Override
        public void switchDeviceFail(List<Device> onlineRouters) {//连接失败
            routerDeviceList.setItemData(onlineRouters);
            XToast.showToast(R.string.router_connect_failured,Toast.LENGTH_SHORT);
        }

        @Override
        public void showRefreshDialog() {
            refreshOnlineDeviceBtn.setVisibility(View.GONE);
            refreshRouterAnim.setVisibility(View.VISIBLE);
            refreshRouterAnim.showLoadingAnimator();
        }

        @Override
        public void showRefreshBtn() {
            // Posts to the UI thread, so the presenter may call this from a background thread when
            // a load ends.
            ThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    refreshRouterAnim.cancleLoadingAnimator();
                    refreshRouterAnim.setVisibility(View.GONE);
                    refreshOnlineDeviceBtn.setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        public void showSwitchLoading() {
            // Uses the global current activity as the dialog owner, and makes the dialog
            // non-cancelable, so only cancleSwitchLoading or its timeout can close it.
            if (switchDialog == null || !switchDialog.isShowing()) {
                switchDialog = new XProgressDialog(global.getCurActivity());
                switchDialog.setMessage(global.getApplicationContext().getString(R.string.global_loading));
                switchDialog.setWindowSize((int)ScreenUtils.dp2px(global.getCurActivity(), 100), (int)ScreenUtils.dp2px(global.getCurActivity(),100));
                switchDialog.setCancelable(false);
                switchDialog.setTimeout(30);
                switchDialog.show();
            }
        }

        @Override
        public void cancleSwitchLoading() {
            if (switchDialog != null && switchDialog.isShowing()) {
                switchDialog.dismiss();
            }
        }
    }

    @Override
    public void deviceConnetionBreak() {
        if (NetWorkUtil.getNetStatus(getApplication()) == CommonCode.NetworkType.NONE){
            routerDevicePersenter.reLoaderOnlineRouter();
        }else {
            List<Device> filterDevices = routerDevicePersenter.getFilterDevice();
            routerDeviceManagerUI.showAllDevice(filterDevices);
        }
    }

    /**
     * 切换连接设备,离线的下载器则提示解绑
     */
    @Override
    public void onItemClcik(View convertView, final Device data) {
        // Only a downloader that is offline is offered for unbinding; every other tap, including
        // on an offline device of another type, asks the presenter to switch to that device.
        if (data.getDeviceOnlineStatus()== DeviceStateCode.DeviceOnlineStatus.OFFLINE &&
                data.getDeviceType()== DeviceStateCode.DeviceType.DOWNLOADER){
            //离线的路由器，解绑

            showUnbindAlertDialog(data);
        }else {
            // Records a statistics count with the same first code as the add-device button and a
            // different second code.
            UMengManager.setUMengSatisticsCount(this, 16, 19);
            routerDevicePersenter.switchRouter(data);
        }
    }

    @Override
    public void onDeviceConnected() {
        //自动连接
        showNewMessage();
        routerDevicePersenter.showSelectDevice();
    }

    @Override
    public void onNetWorkChange(CommonCode.NetworkType curType) {
        // The type passed in is not used; the current status is read again, and a reload only
        // starts when some network is up.
        if (NetWorkUtil.getNetStatus(this) != CommonCode.NetworkType.NONE){
            routerDevicePersenter.loaderOnlineRouter();//刷新在线设备
        }
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SETTING_WIFI:
                // Only a RESULT_OK answer to a Wi-Fi settings request opens the scan screen and
                // closes this one; other results leave the screen as it is.
                if (resultCode == Activity.RESULT_OK){
                    Intent intent1 = new Intent(this,RouterScanActivity.class);
                    startActivity(intent1);
                    finish();
                }
                break;
            case SETTING_SCAN:
                if (resultCode == Activity.RESULT_OK){
                    finish();
                }
                break;
        }
    }

    /**
     * When no user is logged in, the name view keeps the text it already has.
     */
    public void showUserName(){
        if (global.isLogin()){
           userNameInfoTxv.setText(LenovoManager.getInstance().getUserName(this));
        }
    }

    /**
     * Asks the user to confirm logging out; only the exit button calls the logout presenter, whose
     * results arrive in UserUnloginUI.
     */
    private void showLoginOutTipDialog() {
        alertDialog = new XAlertDialog.Builder(global.getCurActivity());
        alertDialog.setMessage(getResources().getString(R.string.setting_exit_login_out_tip));
        alertDialog.setNegativeButton(getResources().getString(R.string.global_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.setPositiveButton(getResources().getString(R.string.exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                exitUserLoginpresenter.userLoginOut();
            }
        });
        alertDialog.create().show();
    }
    /**
     * Asks the user to confirm unbinding the given device and, on OK, runs the unbind on a worker
     * thread while a progress dialog sized to a third of the screen width and 18 percent of its
     * height is shown.
     */
    private void showUnbindAlertDialog(final Device device){
        alertDialog = new XAlertDialog.Builder(this);
        String deviceName = getResources().getString(R.string.unbind_prompt_msg);
        // The unbind_prompt_msg string is used as a format pattern with the device name as its
        // argument.
        alertDialog.setMessage(String.format(deviceName, device.getName()));
        alertDialog.setNegativeButton(getResources().getString(R.string.global_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.setPositiveButton(getResources().getString(R.string.global_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Set before the worker starts and cleared on both the success and failure paths.
                // It is also cleared if an exception is thrown.
                isUndingDevice = true;
                final XProgressDialog loginOutProgressDialog = new XProgressDialog(RouterMyselfCenterActivity.this);
                loginOutProgressDialog.setMessage(R.string.myself_center_unbinding);
                loginOutProgressDialog.setWindowSize((int)(ScreenUtils.getScreenWidth(RouterMyselfCenterActivity.this)*0.33f),(int)(ScreenUtils.getScreenHeigth(RouterMyselfCenterActivity.this)*0.18f));
                loginOutProgressDialog.show();

                // A worker is only started when none exists or the previous one has ended.
                if(mUnbidThread == null || !mUnbidThread.isAlive())
                {
                    mUnbidThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                boolean result = false;
                                // A device of the XROUTER type is unbound by logging the account
                                // out remotely, which on success also clears the global current
                                // login device; any other type is unbound by user id and device
                                // UUID.
                                if(device.getDeviceType() == DeviceStateCode.DeviceType.XROUTER)
                                {
                                    result = XCloudAPI.LogoutAccountRemote();
                                    if(result)//清除当前设备
                                        Global.getInstance().setCurLoginDevice(null);
                                }
                                else
                                {
                                    BaseModel baseModel = XCloudAPI.unBindDevice(Global.getInstance().getUser().getUserId(), device.getUUID());
                                    // Success for the other device types requires a non-null model
                                    // whose response header reports success; a null model leaves
                                    // result false.
                                    if(baseModel!=null && baseModel.getBasicResponseHeader().isSuccess())
                                    {
                                        result = baseModel.getBasicResponseHeader().isSuccess();
                                    }
                                }

                                if(result)
                                {
                                    if(device.getDeviceType() == DeviceStateCode.DeviceType.XROUTER)
                                    {
                                        // After an XROUTER unbind all global data is reset; an
                                        // exception here is only logged, so the success path still
                                        // goes on.
                                        try {
                                            Global.getInstance().resetAllData();
                                        } catch (Exception e) {
                                            XLog.d("清理数据发生异常");
                                        }

                                    }
                                    loginOutProgressDialog.dismiss();
                                    // Waits in steps of 500 milliseconds until any online-device
                                    // load has ended, so the device is removed from the final list
                                    // rather than from one that the load then replaces.
                                    while (routerDevicePersenter.isLoadOnlineDevice()){
                                        SystemClock.sleep(500);
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            routerDeviceList.removeDevice(device);
                                            XToast.showToast(R.string.myself_center_unbind_success,Toast.LENGTH_SHORT);
                                            // The list's contents after the removal are passed
                                            // back to the presenter, so its online devices no
                                            // longer hold the unbound one.
                                            routerDevicePersenter.setAllOnlineDevices(routerDeviceList.getSouce());
                                        }
                                    });
                                }
                                else
                                {
                                    loginOutProgressDialog.dismiss();
                                    XToast.showToast(R.string.myself_center_unbind_fail,Toast.LENGTH_SHORT);
                                }
                                isUndingDevice = false;
                            } catch (Exception e) {
                                // Any exception in the unbind work is logged with its message, the
                                // progress dialog is closed and the flag is cleared.
                                if(e!=null)
                                XLog.d("注销当前小云账号发生异常：msg="+e.getMessage());
                                loginOutProgressDialog.dismiss();
                                isUndingDevice = false;
                            }
                        }
                    });
                    mUnbidThread.start();
                }
            }
        });
        alertDialog.create().show();
    }
    /**
     * Opens the avatar change screen with the SETTING_HEAD request code for a logged-in user;
     * otherwise it shows a login-needed toast.
     */
    private void settingUserHead() {
        if (global.isLogin()){
            Intent intent = new Intent(this, SettingChangeUserHeadActivity.class);
            startActivityForResult(intent, SETTING_HEAD);

        }else {
            XToast.showToast(R.string.setting_need_login_try_again, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Reads the new-message count from the message presenter and posts the badge update to the UI
     * thread, so the callbacks may run on any thread.
     */
    public void showNewMessage() {
        final int count = messagePresenter.getNewMessageCount();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageCount.setVisibility(View.VISIBLE);
                // A count of zero or less hides the badge with INVISIBLE, which keeps its space in
                // the layout; any positive count is shown as the number.
                if( count >99 ){
                    messageCount.setText(""+count);
                }else if (count>0){
                    messageCount.setText(""+count);
                }else{
                    messageCount.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Polls the scroll offset after the finger is lifted. It sends message 1 to itself again while
     * the offset keeps changing, and sets the toolbar alpha once two reads in a row match.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int scrollY = myself_scrollviewer.getScrollY();//获取Y轴的滚动范围
            // A changed offset means the fling is still moving, so the new offset is saved and the
            // check is queued again.
            if (scrollY!=lastScollY){
                //没有停下来,继续
                lastScollY = scrollY;
                mHandler.sendEmptyMessage(1);
            }else {
                toolbar_bg.setAlpha(scrollY/toolbarTopPadding);
            }
        }
    };
}
