/*
 * Runs the photo backup screen. On every resume, initData walks a fixed chain of checks: network,
 * logged-in device, device validity, LAN connection, the router's picture-storage status and
 * battery. Each failing check shows its own panel. When all checks pass, the screen shows live
 * upload progress or the completion result, or it starts a background scan that counts pictures to
 * back up, animates the count and then starts the upload queue. Callbacks from the upload queue,
 * storage manager, device connection and battery are registered in onResume and removed in
 * onPause, and most of them re-enter initData or switch panels on the UI thread. Panels are
 * switched by hiding all main layouts and showing one. The cached storage status, the scan thread
 * and the completion guard are shared between these paths.
 */
package com.priviren.xcloud.app.widget.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.interfaces.OnBatteryChangeListener;
import com.priviren.xcloud.app.interfaces.OnDeviceConnectChangedListener;
import com.priviren.xcloud.app.interfaces.StorageInfoChangeListener;
import com.priviren.xcloud.app.manager.PhotoBackManager;
import com.priviren.xcloud.app.manager.StorageManager;
import com.priviren.xcloud.app.manager.UploadQueueManager;
import com.priviren.xcloud.app.tools.ActivityManager;
import com.priviren.xcloud.app.tools.BatteryChangeNotifyUtil;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.widget.view.ImageAnimView;
import com.priviren.xcloud.app.widget.view.RoundProgressBar;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.model.enumType.CommonCode;
import com.priviren.xcloud.model.enumType.RouterCommonCode;
import com.priviren.xcloud.model.routerubus.PhotoMtdInforResponse;
import com.priviren.xcloud.model.routerubus.TFCard;
import com.priviren.xcloud.model.xcloud.Device;

import java.util.List;
import java.util.Random;

/**
 * 相册备份主页
 */
public class PhotoBackupOperaActivity extends BaseActivity implements View.OnClickListener, UploadQueueManager.OnBackPercentListener,
        StorageInfoChangeListener, OnDeviceConnectChangedListener, OnBatteryChangeListener {
    /**
     * Glow animation for imgAnimFaGuang. It scales from half to full size around the centre over
     * 1000 ms after a 100 ms offset, and its listener makes the image visible only once it starts.
     */
    private ScaleAnimation animationFaGuang;
    /**
     * Rotation loaded from rotate_animation. The scan spinner and calProgressBar share this single
     * instance, so starting it on one view while the other runs it ties them to the same animation
     * object.
     */
    private Animation animationScanRotate;
    /**
     * Played on imgAnimShouGuang only when the reclaimable-space panel appears after an animated
     * completion.
     */
    private Animation animationShouGuang;
    /**
     * Grow-in scale for layoutCalSpaceFangdaBtn. It uses the same half-to-full centred scale and
     * 1000 ms duration as the glow, but has no start offset.
     */
    private ScaleAnimation animationFangda;
    /**
     * Position of the completion ImageAnimView inside frameLayout. It is computed once in
     * initViews and reused each time BackComp adds a new view.
     */
    private FrameLayout.LayoutParams lp;

    /**
     * The first thirteen names below lyPecent are the mutually exclusive main panels hidden by
     * hidAllUI. lyPecent and layoutCalSpaceFangdaBtn are children inside panels and are managed
     * separately.
     */
    private LinearLayout lyPecent, layoutCheckWifi, layoutCheckStorageError, layoutCheckNoStorage, layoutCheckBattery, layoutCheckStorageSet,
            layoutCheckStoragefull, layoutCheckNoDevice, layoutCheckDevice, layoutScanPic, layoutBackupPic,
                layoutCalSpaceComp, layoutBetterSpaceComp, layoutBackupStop, layoutCalSpaceFangdaBtn;
    private TextView txtViewWifi, txtViewDevice, txtViewNumNotice, txtScanPhotoNum,
                    txtViewScanNotice, txtBackPercent, txtBackPercentNotice, txtViewNumPer, txtViewBackStatusNotice, txtViewBetterSize, txtViewStopNum;
    private Button btnSetStorage, btnLocal, btnCloud, btnShiFangSpace;
    private RoundProgressBar backProgressBar;
    private ImageView imgRotateProgressBar, imgAnimFaGuang, calProgressBar, imgAnimShouGuang, imgSmallGuang, imageViewComp;
    private FrameLayout frameLayout;
    /**
     * Animated completion image. BackComp replaces it with a new instance and adds it to
     * frameLayout, and the space-result runnable removes it again.
     */
    private ImageAnimView view;
    public PhotoBackManager photoBackManager = PhotoBackManager.getInstance();
    public UploadQueueManager uploadQueueManager = UploadQueueManager.getInstance();
    /**
     * Real number of pictures needing backup. The scan thread writes it before it starts animating
     * the count.
     */
    public int scanPicNum = 0;
    /**
     * Count currently displayed during the scan. It grows in random steps toward scanPicNum and is
     * clamped to it on the last step.
     */
    public int showScanPicNum = 0;
    /**
     * Cached picture-storage status from the router. A null value means it has not been fetched
     * yet, and getIsStorageOk then fetches it asynchronously. The storage button and
     * storageInfoChanged overwrite it.
     */
    private PhotoMtdInforResponse photoMtdInforResponse;
    /**
     * Last scan thread started. needBackImageScan checks isAlive on it so that resuming during a
     * scan does not start a second counting thread.
     */
    private Thread threadScanPic;
    /**
     * Whether the last fetched pic_status was 0. storageInfoChanged uses it to re-run initData
     * only when the status turns non-zero or recovers to 0, not on every storage event.
     */
    private boolean isStorageNormal = true;
    /**
     * Guard for BackComp. It is set on entry and cleared only after the space result is shown, so
     * completion calls made while a calculation is in flight are ignored.
     */
    boolean iscompIng = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_backup_opera);

        // Asks ActivityManager to exit the three guide activities before this screen builds its
        // views.
        ActivityManager.getInstance().exitAllActivity(PhotoBackupGuideThreeActivity.class, PhotoBackupGuideTwoActivity.class, PhotoBackupGuideOneActivity.class);
        // initViews must run before initViewEvent, because the click listeners are attached to
        // buttons that are looked up there.
        initViews();
        initViewEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are added on each resume and removed in onPause, so progress, storage,
        // connection and battery callbacks reach this screen only while it is in the foreground.
        uploadQueueManager.registerOnBackPercentListener(this);
        StorageManager.getInstance().addStorageInfoChangeListener(this);
        global.registerOnDeviceConnetionBreakListener(this);
        BatteryChangeNotifyUtil.registerOnBatteryChangeListener(this);

        // Runs after the listeners are registered, so the whole check-and-display chain is
        // re-evaluated on every return to this screen.
        initData();
    }

    @Override
    protected void onPause() {
        // Removes exactly the listeners added in onResume, in the same order, before the
        // superclass pause.
        uploadQueueManager.unRegisterOnBackPercentListener(this);
        StorageManager.getInstance().removeStorageInfoChangeListener(this);
        global.unRegisterDeviceConnetionBreakListener(this);
        BatteryChangeNotifyUtil.unregisterOnBatteryChangeListener(this);
        super.onPause();
    }

    //检查整个流程是否正常
    private boolean check() {
        // Returns true only when every check passes. Each failing branch leaves its own panel
        // showing. Each panel is switched only when it is not already visible, so repeated calls
        // do not hide and re-show the same layout.
        boolean result = false;
        // With no network at all, the same no-device panel as a missing logged-in device is shown.
        if (Global.getInstance().getNetworkType() == CommonCode.NetworkType.NONE) {
            if (layoutCheckNoDevice.getVisibility() != View.VISIBLE) {
                hidAllUI();
                layoutCheckNoDevice.setVisibility(View.VISIBLE);
            }
        } else {
            Device device = global.getCurLoginDevice();
            if (device == null) {
                if (layoutCheckNoDevice.getVisibility() != View.VISIBLE) {
                    hidAllUI();
                    layoutCheckNoDevice.setVisibility(View.VISIBLE);
                }
            } else {
                //1.device是否合法
                boolean isValidDevice = photoBackManager.getIsDeviceOk();
                if (!isValidDevice) {
                    // The invalid-device panel text is built by formatting the device name from
                    // photoBackManager into the resource string.
                    String deviceStr = getResources().getString(R.string.photo_backup_opera_device);
                    deviceStr = String.format(deviceStr, photoBackManager.getbDeviceName());
                    txtViewDevice.setText(deviceStr);

                    if (layoutCheckDevice.getVisibility() != View.VISIBLE) {
                        hidAllUI();
                        layoutCheckDevice.setVisibility(View.VISIBLE);
                    }
                } else {
                    //2.wifi是否合法
                    boolean isValidWifi = getIsValidWifi();
                    if (isValidWifi) {
                        //3.存储是否合法
                        boolean isStorageOk = getIsStorageOk();
                        if (isStorageOk) {
                            //4.电量是否合法
                            boolean isPowerOk = photoBackManager.getIsBatteryOk();
                            if (!isPowerOk) {
                                if (layoutCheckBattery.getVisibility() != View.VISIBLE) {
                                    hidAllUI();
                                    layoutCheckBattery.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Reached only after the device, LAN, storage and battery checks
                                // all pass.
                                result = true;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    //初始化界面数据
    private void initData() {
        // Has three outcomes: live progress while a file is uploading, the static completion
        // result when the upload thread exists but is idle, or a fresh scan when no upload thread
        // has started.
        if (check()) {
            //如果备份开始了
            if (uploadQueueManager.getIsUploadThreadStart()) {
                //正在传
                boolean isUploadingFile = uploadQueueManager.getIsUploadingFile();
                if (isUploadingFile) {
                    // The progress panel is rebuilt only when it is not already showing. The
                    // stop-glow and spinner resets keep a previous completion animation from
                    // lingering on it.
                    if (layoutBackupPic.getVisibility() != View.VISIBLE) {
                        hidAllUI();
                        layoutBackupPic.setVisibility(View.VISIBLE);
                        imgAnimFaGuang.setVisibility(View.INVISIBLE);
                        imgAnimFaGuang.clearAnimation();
                        calProgressBar.clearAnimation();
                        calProgressBar.setVisibility(View.INVISIBLE);
                        txtViewBackStatusNotice.setText(R.string.photo_backup_opera_backing);
                        txtBackPercentNotice.setText(R.string.photo_backup_opera_back_percent);
                        txtViewNumPer.setVisibility(View.VISIBLE);
                        lyPecent.setVisibility(View.VISIBLE);
                        imageViewComp.setVisibility(View.GONE);
                    }

                    // Integer percentage that truncates. For example, 7 uploaded of 20 gives 700 /
                    // 20 = 35.
                    int per = uploadQueueManager.getUploadedNum() * 100 / uploadQueueManager.getNeedUploadedNum();
                    backProgressBar.setProgress(per);
                    txtBackPercent.setText(per + "");
                    txtViewNumPer.setText(uploadQueueManager.getUploadedNum() + "/" + uploadQueueManager.getNeedUploadedNum());
                } else {
                    //备份完成
                    BackComp(false);
                }
            } else {
                //扫描需要备份的图片
                needBackImageScan();
            }
        }
    }

    //检查wifi
    private boolean getIsValidWifi() {
        // Returns false without switching panels when the device is null. check reaches this
        // method only after its own null check has passed.
        boolean result = true;
        Device device = global.getCurLoginDevice();

        if (device == null) {
            result = false;
            txtViewWifi.setText(R.string.setting_need_connect_device_try_again);
        } else if (!device.isLanDevice()) {
            result = false;
            String wifiStr = getResources().getString(R.string.photo_backup_opera_no_wifi);
            wifiStr = String.format(wifiStr, device.getName());
            txtViewWifi.setText(wifiStr);

            if (layoutCheckWifi.getVisibility() != View.VISIBLE) {
                hidAllUI();
                layoutCheckWifi.setVisibility(View.VISIBLE);
            }
        }

        return result;
    }

    //检查存储情况
    private boolean getIsStorageOk() {
        // Maps pic_status to panels: 1 and 3 show the storage-error panel, 4 shows the storage-set
        // panel and 5 shows the storage-full panel. Status 2 is decided by the first usable TF
        // card. Any other value, including 0, passes.
        boolean result = true;

        // With no cached status, this fetches it on a new thread, returns false and leaves the
        // current panel untouched. initData is re-run on the UI thread of the current activity
        // when the fetch returns.
        if (photoMtdInforResponse == null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    photoMtdInforResponse = UBusAPI.getPicMtd();
                    global.getCurActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initData();
                        }
                    });
                }
            }).start();
            return false;
        }

        if (photoMtdInforResponse.getPic_status() == 1 || photoMtdInforResponse.getPic_status() == 3) {
            result = false;
            if (layoutCheckStorageError.getVisibility() != View.VISIBLE) {
                hidAllUI();
                layoutCheckStorageError.setVisibility(View.VISIBLE);
            }
        } else if (photoMtdInforResponse.getPic_status() == 2) {
            result = false;

            // Only the first card in this list decides the panel. An empty list shows the
            // no-storage panel instead.
            List<TFCard> list = StorageManager.getInstance().getUseableTfcardList(false, false, true);
            if (list.size() > 0) {
                TFCard card = list.get(0);

                // For status 2, a WORKING card leads to the storage-set panel, a FULL card to the
                // storage-full panel, and any other card state to the storage-error panel.
                if (card.getStorageDeviceStatus() == RouterCommonCode.StorageDeviceStatus.WORKING) {
                    if (layoutCheckStorageSet.getVisibility() != View.VISIBLE) {
                        hidAllUI();
                        layoutCheckStorageSet.setVisibility(View.VISIBLE);
                    }
                } else if (card.getStorageDeviceStatus() == RouterCommonCode.StorageDeviceStatus.FULL) {
                    if (layoutCheckStoragefull.getVisibility() != View.VISIBLE) {
                        hidAllUI();
                        layoutCheckStoragefull.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (layoutCheckStorageError.getVisibility() != View.VISIBLE) {
                        hidAllUI();
                        layoutCheckStorageError.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (layoutCheckNoStorage.getVisibility() != View.VISIBLE) {
                    hidAllUI();
                    layoutCheckNoStorage.setVisibility(View.VISIBLE);
                }
            }
        } else if (photoMtdInforResponse.getPic_status() == 4) {
            result = false;
            if (layoutCheckStorageSet.getVisibility() != View.VISIBLE) {
                hidAllUI();
                layoutCheckStorageSet.setVisibility(View.VISIBLE);
            }
        } else if (photoMtdInforResponse.getPic_status() == 5) {
            result = false;

            if (layoutCheckStoragefull.getVisibility() != View.VISIBLE) {
                hidAllUI();
                layoutCheckStoragefull.setVisibility(View.VISIBLE);
            }
        }

        return result;
    }

    //隐藏所有主窗口
    private void hidAllUI() {
        // Hides the thirteen main panels only. Child views such as lyPecent, the spinners and the
        // glow images keep their state, which is why callers reset them explicitly.
        layoutCheckWifi.setVisibility(View.GONE);
        layoutCheckStorageError.setVisibility(View.GONE);
        layoutCheckNoStorage.setVisibility(View.GONE);
        layoutCheckStorageSet.setVisibility(View.GONE);
        layoutCheckStoragefull.setVisibility(View.GONE);
        layoutCheckBattery.setVisibility(View.GONE);
        layoutCheckDevice.setVisibility(View.GONE);
        layoutCheckNoDevice.setVisibility(View.GONE);
        layoutScanPic.setVisibility(View.GONE);
        layoutBackupPic.setVisibility(View.GONE);
        layoutCalSpaceComp.setVisibility(View.GONE);
        layoutBetterSpaceComp.setVisibility(View.GONE);
        layoutBackupStop.setVisibility(View.GONE);
    }

    //需要备份图片扫描
    private void needBackImageScan() {
        // If a scan is still running, for example after leaving and returning to this screen, only
        // the scan panel is re-shown and the running thread keeps updating it.
        if (threadScanPic != null && threadScanPic.isAlive()) {
            if (layoutScanPic.getVisibility() != View.VISIBLE) {
                hidAllUI();
                layoutScanPic.setVisibility(View.VISIBLE);
            }
            return;
        }

        if (layoutScanPic.getVisibility() != View.VISIBLE) {
            hidAllUI();
            layoutScanPic.setVisibility(View.VISIBLE);
        }

        // Starts the spinner and resets the displayed count before the thread starts, so the panel
        // never shows a count left over from an earlier scan.
        imgRotateProgressBar.startAnimation(animationScanRotate);
        txtScanPhotoNum.setText("0");
        txtViewNumNotice.setText(R.string.photo_backup_opera_scan_num2);
        threadScanPic = new Thread(new Runnable() {
            @Override
            public void run() {
                // Counting runs off the UI thread, and each visible update is posted back through
                // runOnUiThread on the current activity.
                scanPicNum = photoBackManager.getNeedBackPicsNum();

                // With zero or fewer pictures, the static completion result is shown and the
                // upload task is still started.
                if (scanPicNum <= 0) {
                    global.getCurActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BackComp(false);

                            UploadQueueManager.getInstance().startUploadTask(getApplicationContext());
                        }
                    });
                } else {
                    showScanPicNum = 0;
                    Random random = new Random();
                    // For 30 or more pictures, each step is num - 3 plus a random amount below num
                    // - 3, where num is a fifth of the total. With 100 pictures, num = 20 and each
                    // step is 17 to 33, so the count finishes in about four to six ticks. With
                    // fewer than 30 pictures, each step is 0 to 8, so a tick can add nothing.
                    while (showScanPicNum < scanPicNum) {
                        if (scanPicNum >= 30) {
                            int num = scanPicNum / 5;
                            showScanPicNum += num - 3 + random.nextInt(num - 3);
                        } else {
                            showScanPicNum += random.nextInt(9);
                        }

                        // Clamping makes the final shown number equal the real count. The complete
                        // flag is true only on this last iteration, because the loop then exits,
                        // so beginBackPics runs once.
                        boolean complete = false;
                        if (showScanPicNum >= scanPicNum) {
                            showScanPicNum = scanPicNum;
                            complete = true;
                        }
                        // The flag is copied into a final local for the Runnable. showScanPicNum
                        // itself is a field, so the posted Runnable reads whatever value the field
                        // holds when it runs.
                        final boolean showComplete = complete;
                        global.getCurActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                txtScanPhotoNum.setText(showScanPicNum + "");

                                if (showComplete) {
                                    imgRotateProgressBar.clearAnimation();
                                    txtViewScanNotice.setText(R.string.photo_backup_opera_prepar_inback);
                                    txtViewNumNotice.setText(R.string.photo_backup_opera_scan_num3);
                                    beginBackPics();
                                }
                            }
                        });

                        try {
                            // Each displayed step is paced at 500 ms. An interruption is only
                            // printed, and the loop keeps going.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        threadScanPic.start();
    }

    /**
     * Starts the upload task first, then switches to the progress panel with the current queue
     * counts.
     */
    private void beginBackPics() {
        UploadQueueManager.getInstance().startUploadTask(getApplicationContext());

        if (layoutBackupPic.getVisibility() != View.VISIBLE) {
            hidAllUI();
            layoutBackupPic.setVisibility(View.VISIBLE);
            imgAnimFaGuang.setVisibility(View.INVISIBLE);
            imgAnimFaGuang.clearAnimation();
            calProgressBar.clearAnimation();
            calProgressBar.setVisibility(View.INVISIBLE);
            txtViewBackStatusNotice.setText(R.string.photo_backup_opera_backing);
            txtBackPercentNotice.setText(R.string.photo_backup_opera_back_percent);
            txtViewNumPer.setVisibility(View.VISIBLE);
            lyPecent.setVisibility(View.VISIBLE);
            imageViewComp.setVisibility(View.GONE);
        }

        // A total of zero is guarded here, so with 0 needed the bar shows 0 percent and the text
        // reads 0/0.
        int per = 0;
        if (uploadQueueManager.getNeedUploadedNum() > 0) {
            per = uploadQueueManager.getUploadedNum() * 100 / uploadQueueManager.getNeedUploadedNum();
        }
        backProgressBar.setProgress(per);
        txtBackPercent.setText(per + "");
        txtViewNumPer.setText(uploadQueueManager.getUploadedNum() + "/" + uploadQueueManager.getNeedUploadedNum());
    }

    private void initViews() {
        setToolbarTitle(R.string.photo_backup_opera_title);
        setToolbarRightImg(R.mipmap.the_jewel_setting_icon);
        setToolbarBackTransparent();
        showToolbarRightImg();

        layoutCheckWifi = (LinearLayout) findViewById(R.id.layoutCheckWifi);
        layoutCheckStorageError = (LinearLayout) findViewById(R.id.layoutCheckStorageError);
        layoutCheckNoStorage = (LinearLayout) findViewById(R.id.layoutCheckNoStorage);
        layoutCheckBattery = (LinearLayout) findViewById(R.id.layoutCheckBattery);
        layoutCheckStorageSet = (LinearLayout) findViewById(R.id.layoutCheckStorageSet);
        layoutCheckStoragefull = (LinearLayout) findViewById(R.id.layoutCheckStoragefull);
        layoutCheckDevice = (LinearLayout) findViewById(R.id.layoutCheckDevice);
        layoutCheckNoDevice = (LinearLayout) findViewById(R.id.layoutCheckNoDevice);
        layoutScanPic = (LinearLayout) findViewById(R.id.layoutScanPic);
        layoutBackupPic = (LinearLayout) findViewById(R.id.layoutBackupPic);
        layoutCalSpaceComp = (LinearLayout) findViewById(R.id.layoutCalSpaceComp);
        layoutBetterSpaceComp = (LinearLayout) findViewById(R.id.layoutBetterSpaceComp);
        layoutBackupStop = (LinearLayout) findViewById(R.id.layoutBackupStop);

        // These child views are looked up inside their own panel layouts rather than across the
        // whole window.
        txtViewWifi = (TextView) layoutCheckWifi.findViewById(R.id.txtViewWifi);
        txtViewDevice = (TextView) layoutCheckDevice.findViewById(R.id.txtViewDevice);
        btnSetStorage = (Button) layoutCheckStorageSet.findViewById(R.id.btnSetStorage);

        imgRotateProgressBar = (ImageView) layoutScanPic.findViewById(R.id.imgRotateProgressBar);
        txtScanPhotoNum = (TextView) layoutScanPic.findViewById(R.id.txtScanPhotoNum);
        txtViewNumNotice = (TextView) layoutScanPic.findViewById(R.id.txtViewNumNotice);
        txtViewScanNotice = (TextView) layoutScanPic.findViewById(R.id.txtViewScanNotice);

        imgAnimFaGuang = (ImageView) layoutBackupPic.findViewById(R.id.imgAnimFaGuang);
        backProgressBar = (RoundProgressBar) layoutBackupPic.findViewById(R.id.backProgressBar);
        // A maximum of 100 matches the integer percentages computed elsewhere in this class.
        backProgressBar.setMax(100);
        backProgressBar.setProgress(0);
        lyPecent = (LinearLayout) layoutBackupPic.findViewById(R.id.lyPecent);
        txtBackPercent = (TextView) layoutBackupPic.findViewById(R.id.txtBackPercent);
        txtBackPercentNotice = (TextView) layoutBackupPic.findViewById(R.id.txtBackPercentNotice);
        txtViewNumPer = (TextView) layoutBackupPic.findViewById(R.id.txtViewNumPer);
        txtViewBackStatusNotice = (TextView) layoutBackupPic.findViewById(R.id.txtViewBackStatusNotice);
        calProgressBar = (ImageView) layoutBackupPic.findViewById(R.id.calProgressBar);

        frameLayout = (FrameLayout) layoutBackupPic.findViewById(R.id.frameLayout);
        imageViewComp = (ImageView) layoutBackupPic.findViewById(R.id.imageViewComp);

        imgAnimShouGuang = (ImageView) layoutCalSpaceComp.findViewById(R.id.imgAnimShouGuang);
        imgSmallGuang = (ImageView) layoutCalSpaceComp.findViewById(R.id.imgSmallGuang);
        txtViewBetterSize = (TextView) layoutCalSpaceComp.findViewById(R.id.txtViewBetterSize);
        layoutCalSpaceFangdaBtn = (LinearLayout) layoutCalSpaceComp.findViewById(R.id.layoutCalSpaceFangdaBtn);
        btnShiFangSpace = (Button) layoutCalSpaceComp.findViewById(R.id.btnShiFangSpace);

        txtViewStopNum = (TextView) layoutBackupStop.findViewById(R.id.txtViewStopNum);

        animationScanRotate = AnimationUtils.loadAnimation(this, R.anim.rotate_animation);
        animationShouGuang = AnimationUtils.loadAnimation(this, R.anim.photo_rotate_scale_anim);
        // setFillAfter keeps the final transformed state after the animation ends, so the image
        // does not jump back to its start state.
        animationShouGuang.setFillAfter(true);
        animationFangda = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationFangda.setDuration(1000);
        animationFangda.setFillAfter(true);
        animationFaGuang = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationFaGuang.setDuration(1000); // animation duration
        animationFaGuang.setFillAfter(true);
        animationFaGuang.setStartOffset(100);
        // imgAnimFaGuang is set invisible whenever the progress panel is prepared. This listener
        // makes it visible only once the delayed glow actually starts.
        animationFaGuang.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                imgAnimFaGuang.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        btnLocal = (Button) findViewById(R.id.btnLocal);
        btnCloud = (Button) findViewById(R.id.btnCloud);

        // Sizes in dp are converted to pixels using the current activity.
        int width = (int) ScreenUtils.dp2px(global.getCurActivity(), 64);
        int height = (int) ScreenUtils.dp2px(global.getCurActivity(), 43);
        int w = (int) ScreenUtils.dp2px(global.getCurActivity(), 240);
        int h = (int) ScreenUtils.dp2px(global.getCurActivity(), 239);
        // This first instance is only a placeholder, because BackComp creates a fresh one each
        // time it plays the completion animation.
        view = new ImageAnimView(global.getCurActivity(), R.mipmap.round_anim_complete);
        lp = new FrameLayout.LayoutParams(width, height);
        // Centres the completion image in a 240 by 239 dp area. At a density where 1 dp equals 1
        // px, the left margin is 120 - 32 = 88 and the top margin is 119 - 21 = 98.
        lp.leftMargin = (w/2) - (width/2); //当前控件距父布局左侧多少px
        lp.topMargin = (h/2) - (height/2); //当前控件距父布局上侧多少px
    }

    private void initViewEvent() {
        btnSetStorage.setOnClickListener(this);
        btnShiFangSpace.setOnClickListener(this);
        btnLocal.setOnClickListener(this);
        btnCloud.setOnClickListener(this);

        // The toolbar's right image opens the backup settings screen.
        setToolbarRightImgEvent(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PhotoBackupOperaActivity.this, PhotoBackupSetActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The switch picks an intent, and it is started once at the end. Branches that only show a
        // toast or run asynchronously leave it null.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btnSetStorage:
                // Setting the storage and re-reading the status are router calls, so they run on a
                // new thread. On status 0, the refreshed pic_status updates isStorageNormal and
                // initData is re-run on the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        PhotoMtdInforResponse response = UBusAPI.setPicMtd();
                        if (response.getStatus() == 0) {
                            XToast.showToast(R.string.phone_detail_set_success, 3000);

                            photoMtdInforResponse = UBusAPI.getPicMtd();
                            if (photoMtdInforResponse.getPic_status() != 0) {
                                isStorageNormal = false;
                            } else {
                                isStorageNormal = true;
                            }

                            global.getCurActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    initData();
                                }
                            });

                        } else {
                            XToast.showToast(R.string.photo_backup_opera_storage_set_fail, 3000);
                        }
                    }
                }).start();

                break;
            case R.id.btnShiFangSpace:
                intent = new Intent(PhotoBackupOperaActivity.this, PhotoBackupReleasePlaceActivity.class);
                break;
            case R.id.btnLocal:
                // btnLocal always opens the album screen with the "type" extra set to 0.
                intent = new Intent(PhotoBackupOperaActivity.this, PhotoBackupAlbumActivity.class);
                intent.putExtra("type", 0);
                break;
            case R.id.btnCloud:
                // btnCloud opens the album screen with "type" 1 only for a logged-in LAN device.
                // Otherwise it shows the matching toast and starts nothing.
                Device device = global.getCurLoginDevice();
                if (device == null) {
                    XToast.showToast(R.string.setting_need_connect_device_try_again, 3000);
                } else if (!device.isLanDevice()) {
                    XToast.showToast(R.string.photo_backup_opera_wan, 3000);
                } else {
                    intent = new Intent(PhotoBackupOperaActivity.this, PhotoBackupAlbumActivity.class);
                    intent.putExtra("type", 1);
                }

                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onBackPercentChanging(final int compNum, final int totalNum) {
        global.getCurActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (totalNum > 0) {
                    // The progress panel is rebuilt only if another panel is showing. Later calls
                    // just refresh the numbers.
                    if(layoutBackupPic.getVisibility() != View.VISIBLE){
                        hidAllUI();
                        layoutBackupPic.setVisibility(View.VISIBLE);
                        imgAnimFaGuang.setVisibility(View.INVISIBLE);
                        imgAnimFaGuang.clearAnimation();
                        calProgressBar.clearAnimation();
                        calProgressBar.setVisibility(View.INVISIBLE);
                        txtViewBackStatusNotice.setText(R.string.photo_backup_opera_backing);
                        txtBackPercentNotice.setText(R.string.photo_backup_opera_back_percent);
                        txtViewNumPer.setVisibility(View.VISIBLE);
                        lyPecent.setVisibility(View.VISIBLE);
                        imageViewComp.setVisibility(View.GONE);
                    }

                    int per = compNum * 100 / totalNum;
                    backProgressBar.setProgress(per);
                    txtBackPercent.setText(per + "");
                    txtViewNumPer.setText(compNum + "/" + totalNum);
                }
            }
        });
    }

    //备份完成
    private void BackComp(boolean isOpenCompAnim) {
        boolean calAnim = false;
        if (!iscompIng) {
            iscompIng = true;

            // The animated path resets the progress panel into calculating mode, adds a fresh
            // ImageAnimView at lp, and shows the panel only if it is not already visible.
            if (isOpenCompAnim) {
                imageViewComp.setVisibility(View.GONE);
                imgAnimFaGuang.startAnimation(animationFaGuang);
                view = new ImageAnimView(global.getCurActivity(), R.mipmap.round_anim_complete);
                frameLayout.addView(view, lp);

                lyPecent.setVisibility(View.INVISIBLE);
                txtViewBackStatusNotice.setText(R.string.photo_backup_opera_calculating);
                backProgressBar.setProgress(0);
                calProgressBar.setVisibility(View.VISIBLE);
                calProgressBar.startAnimation(animationScanRotate);
                txtBackPercentNotice.setText(R.string.photo_backup_opera_back_comp);
                txtViewNumPer.setVisibility(View.INVISIBLE);

                if (layoutBackupPic.getVisibility() != View.VISIBLE) {
                    hidAllUI();
                    layoutBackupPic.setVisibility(View.VISIBLE);
                }

                calAnim = true;
            } else {
                // When the size panel is already showing, no layout changes are made and calAnim
                // stays false, so the thread below refreshes the size text without any animation
                // or delay.
                if (layoutCalSpaceComp.getVisibility() != View.VISIBLE) {
                    imgAnimFaGuang.setVisibility(View.VISIBLE);
                    imageViewComp.setVisibility(View.VISIBLE);
                    lyPecent.setVisibility(View.GONE);
                    txtViewBackStatusNotice.setText(R.string.photo_backup_opera_calculating);
                    backProgressBar.setProgress(0);
                    calProgressBar.setVisibility(View.VISIBLE);
                    calProgressBar.startAnimation(animationScanRotate);
                    txtBackPercentNotice.setText(R.string.photo_backup_opera_back_comp);
                    txtViewNumPer.setVisibility(View.INVISIBLE);

                    hidAllUI();
                    layoutBackupPic.setVisibility(View.VISIBLE);

                    calAnim = true;
                }
            }

            // The flag is copied into a final local so that the worker thread and the UI runnable
            // can capture it.
            final boolean calAnimf = calAnim;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // calCanOptimizedSpace runs off the UI thread. The one-second sleep happens
                    // only when an animation was started, so that the animation can play before
                    // the result replaces it.
                    final String spaceStr = photoBackManager.calCanOptimizedSpace();
                    if(calAnimf) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    final String fspaceStr = spaceStr;
                    global.getCurActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A result equal to "0.0B" leads to the better-space panel. Any other
                            // string is shown as a size.
                            if (fspaceStr.equals("0.0B")) {
                                layoutCalSpaceComp.setVisibility(View.GONE);
                                layoutBackupPic.setVisibility(View.GONE);
                                if (layoutBetterSpaceComp.getVisibility() != View.VISIBLE) {
                                    hidAllUI();
                                    layoutBetterSpaceComp.setVisibility(View.VISIBLE);
                                }
                            } else {
                                SpannableStringBuilder sp = new SpannableStringBuilder(fspaceStr);
                                // All characters but the last are drawn at 40 dp and the last
                                // character at 20 dp. For a five-character result, indices 0 to 3
                                // get 40 dp and index 4 gets 20 dp.
                                sp.setSpan(new AbsoluteSizeSpan(40, true), 0, fspaceStr.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                sp.setSpan(new AbsoluteSizeSpan(20, true), fspaceStr.length()-1, fspaceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                txtViewBetterSize.setText(sp);

                                if (layoutCalSpaceComp.getVisibility() != View.VISIBLE) {
                                    // After an animated completion, the glow and the grow-in on
                                    // the button area are played. A static completion hides the
                                    // animated glow and shows the small glow image instead.
                                    if (calAnimf) {
                                        imgAnimShouGuang.startAnimation(animationShouGuang);
                                        layoutCalSpaceFangdaBtn.startAnimation(animationFangda);
                                        imgSmallGuang.setVisibility(View.GONE);
                                    } else {
                                        imgAnimShouGuang.setVisibility(View.GONE);
                                        imgSmallGuang.setVisibility(View.VISIBLE);
                                    }

                                    hidAllUI();
                                    layoutCalSpaceComp.setVisibility(View.VISIBLE);
                                }
                            }
                            // The guard is cleared here on the UI thread, after the result is on
                            // screen, which allows the next completion to run.
                            iscompIng = false;

                            // indexOfChild is checked because only the animated path adds the view
                            // to frameLayout.
                            if(frameLayout.indexOfChild(view)>=0){
                                frameLayout.removeView(view);
                            }

                        }
                    });
                }
            }).start();
        }
    }

    @Override
    public void onBackComp() {
        global.getCurActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BackComp(true);
            }
        });
    }

    @Override
    public void onBackStop() {
        global.getCurActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uploadQueueManager.getUploadedNum() >= uploadQueueManager.getNeedUploadedNum()) {
                    initData();
                } else {
                    String numStr = getResources().getString(R.string.photo_backup_opera_back_stop);

                    int needback = uploadQueueManager.getNeedUploadedNum() - uploadQueueManager.getUploadedNum();
                    numStr = String.format(numStr, uploadQueueManager.getUploadedNum(), needback);

                    SpannableStringBuilder sp = new SpannableStringBuilder(numStr);
                    // Both colour spans are placed at fixed offsets around the first "/" in the
                    // formatted resource text, so changing that string's wording shifts the
                    // coloured ranges.
                    int index = numStr.indexOf("/");
                    sp.setSpan(new ForegroundColorSpan(global.getCurActivity().getResources().getColor(R.color.photoback_blue)), 3, index-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sp.setSpan(new ForegroundColorSpan(global.getCurActivity().getResources().getColor(R.color.tips_txt_orange_color)), index+4, numStr.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    txtViewStopNum.setText(sp);

                    if (layoutBackupStop.getVisibility() != View.VISIBLE) {
                        hidAllUI();
                        layoutBackupStop.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void storageInfoChanged(List<TFCard> tfCards) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                photoMtdInforResponse = UBusAPI.getPicMtd();
                global.getCurActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A non-zero status marks storage abnormal and re-runs initData. Statuses
                        // 4 and 2 also stop the upload task first. A return to 0 re-runs initData
                        // only if storage was previously abnormal.
                        if (photoMtdInforResponse.getPic_status() != 0) {
                            isStorageNormal = false;

                            if (photoMtdInforResponse.getPic_status() == 4 || photoMtdInforResponse.getPic_status() == 2) {
                                uploadQueueManager.stopUploadTask();
                            }

                            initData();
                        } else if (!isStorageNormal) {
                            isStorageNormal = true;
                            initData();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void deviceConnetionBreak() {
    }

    @Override
    public void onDeviceConnected() {
        global.getCurActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (layoutCheckNoDevice.getVisibility() == View.VISIBLE) {
                    initData();
                }
            }
        });
    }

    @Override
    public void onBatteryIsCharging(boolean isCharging) {
        if (isCharging) {
            if (layoutCheckBattery.getVisibility() == View.VISIBLE) {
                initData();
            }
        }
    }

    @Override
    public void onDeviceOpenCharging(boolean isOpenCharging) {
        if (isOpenCharging) {
            if (layoutCheckBattery.getVisibility() == View.VISIBLE) {
                initData();
            }
        }
    }

    @Override
    public void onBatteryLevelChange(int batteryLevel) {
    }
}
