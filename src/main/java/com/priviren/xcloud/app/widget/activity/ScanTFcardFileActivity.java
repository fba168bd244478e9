/*
 * Builds mount-point request strings for a fixed set of subdirectories on the TF card, then asks
 * RequestRemoteFilesPresenter for remote video files under them while a rotating indicator runs. A
 * scan starts only when the phone has a network, checked on every resume and on the retry button.
 * A network listener registered with Global in onCreate and removed in onDestroy can interrupt the
 * scan by switching to the no-network layout. Results come back through the OnCompletedListener
 * callbacks: a non-empty list is handed to CleanVideoActivity and this screen finishes, while an
 * empty list or a failure shows the no-video layout. The four state layouts are shown one at a
 * time, because hideLayout always runs before one is made visible.
 */
package com.priviren.xcloud.app.widget.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.animator.CircleAnimation;
import com.priviren.xcloud.app.interfaces.OnCompletedListener;
import com.priviren.xcloud.app.interfaces.OnNetWorkChangeListener;
import com.priviren.xcloud.app.presenter.watch_video.RequestRemoteFilesPresenter;
import com.priviren.xcloud.app.tools.CheckDiskFormat;
import com.priviren.xcloud.app.tools.DownloadUtil;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.constant.ConnectionConstant;
import com.priviren.xcloud.model.enumType.CommonCode;
import com.priviren.xcloud.model.routerubus.TFCard;
import com.priviren.xcloud.model.xcloud.RemoteFilesDetails;
import com.priviren.xcloud.tools.NetWorkUtil;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ScanTFcardFileActivity extends BaseActivity implements View.OnClickListener, OnNetWorkChangeListener, OnCompletedListener {

    // 页面控件
    private LinearLayout mSearchLayout;
    private LinearLayout mNoNetworkLayout;
    private LinearLayout mNoVideoLayout;
    private LinearLayout mFailLayout;

    private ImageView mSearchImg;
    private Global global;

    /**
     * One request string per entry of ConnectionConstant.SPECIALLIST, built once in getIntentData;
     * checkNetwork shows the failure layout instead of scanning when it is empty.
     */
    private List<String> scanPaths;

    /**
     * The completion callbacks read this and skip their UI work when it returns null.
     */
    private WeakReference<ScanTFcardFileActivity> activityWeakReference = null;

    RequestRemoteFilesPresenter requestRemoteFilesPresenter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityWeakReference = new WeakReference<>(this);
        // Created before any scan; scanDisk sends no request if it is null.
        requestRemoteFilesPresenter = new RequestRemoteFilesPresenter(this, null);

        setContentView(R.layout.activity_scan_tfcard_file);

        global = Global.getInstance();
        // 注册网络监听
        global.registerNetworkListener(this);

        // Fills scanPaths before onResume calls checkNetwork, which reads its size.
        getIntentData();

        initViews();
    }

    private void getIntentData() {
        scanPaths = new ArrayList<>();

        TFCard card = CheckDiskFormat.getXcloudTFCard();
        // Prefers the card reported by CheckDiskFormat and falls back to the download card only
        // when that returns null.
        if (card == null) {
            card = DownloadUtil.getDownloadCard();
        }
        String disk = card.getMountDir();
        for (String item: ConnectionConstant.SPECIALLIST) {
            String path;
            // Avoids a doubled separator: mount dir "/mnt/sd/" or "/mnt/sd" with item "x" both
            // give "/mnt/sd/x".
            if (disk.endsWith(File.separator)) {
                path = disk + item;
            } else {
                path = disk + File.separator + item;
            }
            // Plain concatenation with no escaping, e.g. {"MountPoint":"/mnt/sd/x"}.
            scanPaths.add("{\"MountPoint\":\"" + path + "\"}");
        }
    }

    private void initViews() {
        // 设置标题
        setToolbarTitle(R.string.scan_tfcard_title);
        mSearchLayout = (LinearLayout) this.findViewById(R.id.mSearchLayout);
        mSearchImg = (ImageView) this.findViewById(R.id.mSearchImg);
        mNoNetworkLayout = (LinearLayout) this.findViewById(R.id.mNoNetworkLayout);
        mFailLayout = (LinearLayout) this.findViewById(R.id.mFailLayout);
        mNoVideoLayout = (LinearLayout) this.findViewById(R.id.mNoVideoLayout);

        this.findViewById(R.id.mNoNetworkBtn).setOnClickListener(this);
        this.findViewById(R.id.mNoVideoBtn).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen starts a new scan when the network
        // is up.
        checkNetwork();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        global.unRegisterNetworkListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 没有网络 重新检查
            case R.id.mNoNetworkBtn:
                checkNetwork();
                break;
            // 没有需要清理的视频 关闭页面
            case R.id.mNoVideoBtn:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 检查网络连接情况并处理相应操作
     */
    private void checkNetwork() {
        CommonCode.NetworkType networkType = NetWorkUtil.getNetStatus(this);
        // NetworkType NONE shows the no-network layout; any other type scans, or shows the failure
        // layout if there are no paths.
        if (networkType == CommonCode.NetworkType.NONE)
			/* 无网络 */ {
            hideLayout();
            mNoNetworkLayout.setVisibility(View.VISIBLE);
        } else {
            hideLayout();
            if (scanPaths.size() != 0) {
                mSearchLayout.setVisibility(View.VISIBLE);
                startAnimation();
                scanDisk();
            } else {
                mFailLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 开始旋转的动画
     */
    private void startAnimation() {
        // The constructor gets 15dp converted to pixels for the current screen.
        CircleAnimation circleAnimation = new CircleAnimation(
                (int) ScreenUtils.dp2px(Global.getInstance().getApplicationContext(), 15));
        // 持续时间
        circleAnimation.setDuration(1000);
        // 线性插值器，匀速旋转
        circleAnimation.setInterpolator(new LinearInterpolator());
        // 无限重复
        circleAnimation.setRepeatCount(-1);
        // 开始执行动画
        mSearchImg.startAnimation(circleAnimation);
    }

    /**
     * 停止动画
     */
    private void stopAnimation() {
        mSearchImg.clearAnimation();
    }

    /**
     * 隐藏所有显示层
     */
    private void hideLayout() {
        mSearchLayout.setVisibility(View.GONE);
        mNoNetworkLayout.setVisibility(View.GONE);
        mFailLayout.setVisibility(View.GONE);
        mNoVideoLayout.setVisibility(View.GONE);
    }

    private void scanDisk() {
        if (requestRemoteFilesPresenter != null) {
            requestRemoteFilesPresenter.getRemoteVideo(scanPaths);
        }
    }

    /**
     * 网络更改监听事件
     */
    @Override
    public void onNetWorkChange(final CommonCode.NetworkType curType) {
        ScanTFcardFileActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only loss of network is handled; regaining it does not restart the scan until
                // the user taps retry or the activity resumes.
                if (curType == CommonCode.NetworkType.NONE) {
                    stopAnimation();
                    hideLayout();
                    mNoNetworkLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onCompletedSucceed(final List<RemoteFilesDetails> videoInfos, int surplusVideo) {
        // These callbacks may arrive off the UI thread, so all view changes are posted with
        // runOnUiThread.
        final Activity activity = activityWeakReference.get();
        if (videoInfos.size() > 0) {
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 跳转清理视频
                        Intent intent = new Intent(ScanTFcardFileActivity.this, CleanVideoActivity.class);
                        // The cast throws ClassCastException if the list implementation is not
                        // Serializable.
                        intent.putExtra("videosInfo", (Serializable) videoInfos);
                        ScanTFcardFileActivity.this.startActivity(intent);

                        // Closing here means pressing back in CleanVideoActivity does not return
                        // to the scan screen.
                        finish();
                    }
                });
            }
        } else {
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopAnimation();
                        hideLayout();
                        mNoVideoLayout.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    @Override
    public void onCompletedFailed() {
        // A failure shows the same no-video layout as an empty result, not mFailLayout.
        final Activity activity = activityWeakReference.get();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopAnimation();
                    hideLayout();
                    mNoVideoLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onScanDisk() {

    }
}
