/*
 * Runs the scan-and-bind flow for finding a router on the local network as a small state machine
 * held in the state field. A tap on the scan button enters the scanning state and checks for
 * Wi-Fi. It then starts a worker thread that lists local devices and, for routers, asks whether
 * the user's account is already logged in on them. Results return through runOnUiThread: showUI
 * redraws the screen for the current state, and refreshUI either opens the bind screen or holds
 * failure screens until three seconds after the search began. showManyDeviceList shows a device
 * list whose item clicks rerun the account query.
 */
package com.priviren.xcloud.app.widget.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.manager.LenovoManager;
import com.priviren.xcloud.app.widget.adapter.RouterScanDeviceAdapter;
import com.priviren.xcloud.correspondence.XCloudAPI;
import com.priviren.xcloud.model.enumType.CommonCode;
import com.priviren.xcloud.model.enumType.DeviceStateCode;
import com.priviren.xcloud.model.enumType.RouterCommonCode;
import com.priviren.xcloud.model.xcloud.Device;
import com.priviren.xcloud.model.xcloud.User;
import com.priviren.xcloud.services.DeviceService;
import com.priviren.xcloud.tools.NetWorkUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@ContentView(R.layout.activity_router_scan)
public class RouterScanActivity extends BaseActivity {

    /**
     * Intent extra key; when it is true, the toolbar shows a switch-account action that logs the
     * user out.
     */
    public final static String SHOW_SWICTH_ACCOUNT = "show_switch_account";

    /**
     * Screen states kept in state. showUI draws DEFAULT, SCANNING, FAIL, NOT_FIND_DEVICE,
     * DEVICE_BOUND and NO_WIFI, while HAS_DEVICE_STATE is acted on only by refreshUI, which opens
     * the bind screen.
     */
    public final static int DEFAULT_STATE = 0 ;
    public final static int SCANNING_STATE = 1 ;
    public final static int FAIL_STATE = 2 ;
    /** 没有发现设备 **/
    public final static int NOT_FIND_DEVICE_STATE = 3 ;
    /** 设备已被绑定 **/
    public final static int DEVICE_BOUND_STATE = 4 ;
    public final static int HAS_DEVICE_STATE = 5 ;
    public final static int NO_WIFI=6;

    @ViewInject(R.id.routerScanLayout)
    private RelativeLayout routerScanLayout;
    @ViewInject(R.id.routerScanningImg1)
    private ImageView routerScanningImg1;
    @ViewInject(R.id.routerScanningImg2)
    private ImageView routerScanningImg2;
    @ViewInject(R.id.routerScanningImg3)
    private ImageView routerScanningImg3;
    @ViewInject(R.id.routerScanTitleTxt)
    private TextView routerScanTitleTxt;
    @ViewInject(R.id.routerScanHintTxt)
    private TextView routerScanHintTxt;
    @ViewInject(R.id.routerScanBtn)
    private Button routerScanBtn;
    @ViewInject(R.id.routerScanHelp)
    private TextView routerScanHelp;
    @ViewInject(R.id.routerScanFailLayout)
    private LinearLayout routerBindFailLayout;
    @ViewInject(R.id.routerScanFailTxt)
    private TextView routerBindFailTxt;

    @ViewInject(R.id.routerScanRv)
    private RecyclerView routerScanRv;

    /**
     * Set when a search starts and read by refreshUI to measure how long the search took, so
     * refreshUI must never run before searchLocalrouter has set it; endDate is the moment of that
     * check.
     */
    private Date curDate;
    private Date endDate;

    private int state = DEFAULT_STATE;
    private User user;
    /**
     * Created during construction on the UI thread, so it posts to the main looper; used to delay
     * failure screens.
     */
    private Handler handler = new Handler();

    private AnimationDrawable anim;

    /**
     * Guard against overlapping searches: a new thread starts only when this is null or no longer
     * alive, and the failure callbacks reset it to null on the UI thread.
     */
    private Thread searchLocalRouterThread;
    /**
     * Device being checked or bound; written from worker threads and the UI thread, and handed to
     * the bind screen.
     */
    private Device device;

    private RouterScanDeviceAdapter.OnItemClickListener onItemClickListener = new RouterScanDeviceAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(Device d) {
            device = d;
            // Only router-type items rerun the login check; clicking any other device type just
            // records it in device.
            if(device.getDeviceType()== DeviceStateCode.DeviceType.XROUTER){
                // The account query is a network call, so it runs on a worker thread because
                // the click listener runs on the UI thread.
                new Thread(){
                    public void run() {
                        isLoginXcloud();
                    }
                }.start();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        setToolbarBackTransparent();
        if(getIntent().getBooleanExtra(SHOW_SWICTH_ACCOUNT,false)){
            setToolbarRightTxt(R.string.switch_account);
            setToolbarRightTxtEvent(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LenovoManager.getInstance().loginOut(RouterScanActivity.this);
                }
            });
        }
        initData();
    }

    private void initData(){
        global = Global.getInstance();
        user = global.getUser();
        routerScanRv.setLayoutManager(new LinearLayoutManager(this));
        // The third scanning image's background must be an AnimationDrawable in the layout, or
        // this cast throws.
        anim = (AnimationDrawable) routerScanningImg3.getBackground();
    }

    /**
     * Every call first resets to the idle look (animation stopped, list hidden, white images,
     * default texts), so each case below only applies its differences from that baseline.
     */
    private void showUI() {
        anim.stop();
        routerScanRv.setVisibility(View.GONE);
        routerScanningImg3.setVisibility(View.GONE);
        routerScanLayout.setVisibility(View.VISIBLE);
        routerScanningImg1.setImageResource(R.mipmap.router_scanning_white_img);
        routerScanningImg2.setImageResource(R.mipmap.router_scanning_white_img);

        routerScanTitleTxt.setText(getString(R.string.router_scan_title));
        routerScanHintTxt.setText(getString(R.string.router_scan_hint));

        // DEFAULT_STATE and HAS_DEVICE_STATE (through default) leave the baseline unchanged.
        switch (state) {
            case DEFAULT_STATE:
                break;
            case SCANNING_STATE:
                routerScanHelp.setVisibility(View.GONE);
                routerBindFailLayout.setVisibility(View.GONE);

                routerScanHintTxt.setVisibility(View.VISIBLE);
                //更新图片状态
                routerScanningImg3.setVisibility(View.VISIBLE);
                routerScanningImg1.setImageResource(R.mipmap.router_scanning_green_img);
                routerScanningImg2.setImageResource(R.mipmap.router_scanning_green_img);
                anim.start();
                //按钮文案更新
                routerScanBtn.setText(getString(R.string.router_scanning));
                break;
            case NOT_FIND_DEVICE_STATE:
                showFailHint();
                routerScanHelp.setVisibility(View.VISIBLE);
                routerBindFailTxt.setText(getString(R.string.router_scan_no_device));
                routerScanHelp.setText(getString(R.string.router_scan_suggest_how_to_play));
                break;
            case FAIL_STATE:
                showFailHint();
                routerScanHelp.setVisibility(View.GONE);
                routerBindFailTxt.setText(getString(R.string.router_scan_connect_fail));
                break;
            case DEVICE_BOUND_STATE:
                showFailHint();
                routerScanHelp.setVisibility(View.VISIBLE);
                routerBindFailTxt.setText(getString(R.string.router_scan_device_bound));
                routerScanHelp.setText(getString(R.string.router_scan_suggest_how_to));
                break;
            case NO_WIFI:
                showFailHint();
                routerScanHelp.setVisibility(View.GONE);
                routerBindFailTxt.setText(getString(R.string.router_scan_no_wifi));
                break;
            default:
                break;
        }

    }

    /**
     * Shared by all failure states: hides the hint, shows the failure box and turns the scan
     * button into a retry button.
     */
    private void showFailHint() {
        routerScanHintTxt.setVisibility(View.GONE);
        routerBindFailLayout.setVisibility(View.VISIBLE);
        routerScanBtn.setText(getString(R.string.global_btn_retry));
    }

    /**
     * Failure screens are held back until at least 3000 ms after curDate. For example, a search
     * that finished after 1200 ms gives restTime 1200, so showUI runs 1800 ms later, while one
     * that took 3500 ms shows at once.
     */
    private void refreshUI() {
        endDate = new Date(System.currentTimeMillis());
        // Milliseconds cast to int, which is exact for elapsed times up to about 24 days.
        int restTime = (int)(endDate.getTime()-curDate.getTime());
        switch (state) {
            case DEFAULT_STATE:
                break;
            // The bind screen gets the device as a Serializable extra under "device", and
            // RESULT_OK tells the caller a device was found; this activity itself stays open.
            case HAS_DEVICE_STATE:
                Intent intent = new Intent(RouterScanActivity.this,RouterBindActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("device",device);
                intent.putExtras(bundle);
                startActivity(intent);
                setResult(RESULT_OK);
                break;
            case NOT_FIND_DEVICE_STATE:
                if (restTime<3000){
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showUI();
                        }
                    },3000-restTime);
                }else{
                    showUI();
                }
                break;
            case DEVICE_BOUND_STATE:
                if (restTime<3000){
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showUI();
                        }
                    },3000-restTime);
                }else{
                    showUI();
                }
                break;
        }
    }

    @OnClick({R.id.routerScanBtn,R.id.routerScanHelp})
    private void onClick(View view){
        switch(view.getId()){
            case R.id.routerScanBtn:
                // Taps during a scan are ignored, so one tap starts one search; from any other
                // state, including every failure, the tap acts as a retry.
                if(state!=SCANNING_STATE){
                    state = SCANNING_STATE;
                    showUI();
                    check();
                }
                break;
            // The help text opens a different help page depending on whether no device was found
            // or the device is already bound; in any other state the tap does nothing.
            case R.id.routerScanHelp:
                if(state == NOT_FIND_DEVICE_STATE){
                    Intent intentBinding = new Intent(RouterScanActivity.this,LocalWebViewActivity.class);
                    intentBinding.putExtra("title", R.string.router_scan_suggest_how_to_play);
                    intentBinding.putExtra("url","http://www.router-help.example/data/binding.html");
                    startActivity(intentBinding);
                }else if (state == DEVICE_BOUND_STATE) {
                    Intent intent = new Intent(RouterScanActivity.this,LocalWebViewActivity.class);
                    intent.putExtra("title", R.string.router_scan_suggest_how_title);
                    intent.putExtra("url", "http://www.router-help.example/data/reset.html");
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Without Wi-Fi no search runs. The NO_WIFI screen appears after one second on a Timer thread,
     * posted back to the UI thread, so the scanning animation shows briefly before the failure.
     */
    private void check() {
        /** 判断用户是否是WIFI环境 **/
        if (NetWorkUtil.getNetStatus(RouterScanActivity.this) != CommonCode.NetworkType.WIFI) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            state = NO_WIFI;
                            showUI();
                        }
                    });
                }
            }, 1000);
        } else {
            searchLocalrouter();
        }
    }

    private void searchLocalrouter() {
        // Start time for refreshUI's minimum-display rule; it is reset even when an earlier search
        // thread is still alive and no new one starts.
        curDate = new Date(System.currentTimeMillis());
        if(searchLocalRouterThread == null || !searchLocalRouterThread.isAlive()){
            searchLocalRouterThread  = new Thread(){
                public void run() {
                        List<Device> devices = DeviceService.getLocalDevice(RouterScanActivity.this, user);
                        // Three outcomes by device count: none found gives NOT_FIND_DEVICE, a
                        // single device is either listed or queried, and several are filtered into
                        // a list.
                        if(devices == null || devices.size() ==0){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    state = NOT_FIND_DEVICE_STATE;
                                    refreshUI();
                                    searchLocalRouterThread = null;
                                }
                            });
                        }else if(devices.size() ==1){
                            device = devices.get(0);
                            // A lone downloader is shown as a one-item list without a query; any
                            // other single device goes straight to the login query on this worker
                            // thread.
                            if(device.getDeviceType() == DeviceStateCode.DeviceType.DOWNLOADER){
                                showManyDeviceList(devices);
                            }else {
                                isLoginXcloud();
                            }
                        }else {
                            // Downloaders are always kept; every other device is kept only when
                            // the query for the user's account on it returns NOT_LOGIN. For
                            // example, a downloader plus two routers, one reporting
                            // LOGIN_WITH_OTHER, leaves a two-item list. The queries run one after
                            // another on this thread.
                            List<Device> showDevices = new ArrayList<>();
                            int count = devices.size();
                            for (int i=0;i<count;i++){
                                Device curDevice = devices.get(i);
                                if(curDevice.getDeviceType() == DeviceStateCode.DeviceType.DOWNLOADER){
                                    showDevices.add(curDevice);
                                }else {
                                    RouterCommonCode.QueryLoginAccountInRouterResult loginAccountInRouterResult = XCloudAPI.queryAcountByBrodcastRemote(getApplicationContext(), user.getUserName(),curDevice.getIp());
                                    if(loginAccountInRouterResult.equals(RouterCommonCode.QueryLoginAccountInRouterResult.NOT_LOGIN)){
                                        showDevices.add(curDevice);
                                    }
                                }

                            }

                            // Nothing left means no downloader was found and no router reported
                            // NOT_LOGIN, which is shown as the already-bound state.
                            if(showDevices.isEmpty()){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        state = DEVICE_BOUND_STATE;
                                        refreshUI();
                                        searchLocalRouterThread = null;
                                    }
                                });
                            }else {
                                showManyDeviceList(showDevices);
                            }
                        }
                }
            };
            searchLocalRouterThread.start();
        }
    }

    /**
     * Must run off the UI thread because the account query blocks before the result is posted; it
     * is called from the search thread and from the item-click thread.
     */
    private void isLoginXcloud(){
        final RouterCommonCode.QueryLoginAccountInRouterResult queryLoginAccountInRouterResult = XCloudAPI.queryAcountByBrodcastRemote(getApplicationContext(), user.getUserName(),device.getIp());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // NOT_LOGIN leads to the bind screen, either login result counts as already bound,
                // and any other result is a failure.
                switch(queryLoginAccountInRouterResult) {
                    case NOT_LOGIN:
                        state = HAS_DEVICE_STATE;
                        refreshUI();
                        break;
                    case LOGIN_WITH_THIS:
                    case LOGIN_WITH_OTHER:
                        state = DEVICE_BOUND_STATE;
                        refreshUI();
                        break;
                    // Unlike the other outcomes, this calls showUI directly, so the failure screen
                    // appears without the three-second hold. Clearing device and the thread
                    // reference lets the next tap start fresh.
                    default:
                        //获取不到用户登录信息也返回绑定失败
                        state = FAIL_STATE;
                        device = null;
                        searchLocalRouterThread = null;
                        showUI();
                        break;
                }
            }
        });
    }

    /**
     * Posts to the UI thread so the search thread can call it; it replaces the scan and failure
     * views with the list and builds a new adapter each time, wired to onItemClickListener.
     */
    private void showManyDeviceList(final List<Device> devices){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                routerScanLayout.setVisibility(View.GONE);
                routerBindFailLayout.setVisibility(View.GONE);
                routerScanRv.setVisibility(View.VISIBLE);

                routerScanTitleTxt.setText(getString(R.string.router_scan_bind_title));
                routerScanHintTxt.setText(getString(R.string.router_scan_bind_hint));

                RouterScanDeviceAdapter adapter = new RouterScanDeviceAdapter(devices);
                adapter.setOnItemClickListener(onItemClickListener);
                routerScanRv.setAdapter(adapter);
            }
        });
    }
}
