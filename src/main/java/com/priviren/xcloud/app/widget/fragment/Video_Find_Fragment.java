/*
 * Shows a web-based video discovery page inside a pull-to-refresh bridge web view, gated by
 * whether a setup guide has been completed. initView configures the web view and loads the start
 * page only when GuideSharePreferUtils reports the guide status as set; otherwise onResume shows a
 * panel whose button launches the guide activity. Global notifies the fragment through the guide
 * listener registered in onResume and removed in onDestroy: onGuideOverChanger loads the page and
 * onGuidNotOverSkip brings the panel back. The web view callbacks end refreshes, hide the loading
 * overlay and hand URLs containing "title" to a separate activity.
 */
package com.priviren.xcloud.app.widget.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.interfaces.OnRunOverGuideChangeLintenter;
import com.priviren.xcloud.app.thirdsrc.bridgewebview.jsbridge.BridgeWebView;
import com.priviren.xcloud.app.tools.GuideSharePreferUtils;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.widget.activity.MainActivity;
import com.priviren.xcloud.app.widget.activity.VideoFindViewActivity;
import com.priviren.xcloud.app.widget.activity.VideoGuideOneActivity;
import com.priviren.xcloud.app.widget.activity.VideoSearchActivity;
import com.priviren.xcloud.app.widget.view.PullToRefreshWebView;
import com.priviren.xcloud.app.widget.view.RotateImageView;
import com.priviren.xcloud.app.widget.view.XProgressDialog;

import java.net.URLDecoder;

/**
 * Besides its view role, the fragment is the click listener for the guide button, a focus listener
 * that opens search, and the guide-state listener Global calls back.
 */
public class Video_Find_Fragment extends BaseFragment implements View.OnFocusChangeListener, View.OnClickListener, OnRunOverGuideChangeLintenter {
    private XProgressDialog mProgressDialog;
    private BridgeWebView videoWv = null;
    private RelativeLayout mNotNetWorkRL;
    private RelativeLayout mNotSettingGuide;
    private Context mContext;
    private ImageView mVideoFindDefault;
    private XProgressDialog mwebLoadingDlg;
    private PullToRefreshWebView pullRefreshView;
    private LinearLayout errorMessageImageView;
    private View rootView;
    private LinearLayout loadingDialogLayout;
    private Button mRunSettingBtn;
    /**
     * Starts true so the first initView shows the loading overlay; the finish callback clears it
     * after a page completes loading.
     */
    private boolean isAnimTimeout = true;
    private RotateImageView loadingDialogImg;
    private AnimationDrawable progressDialogAnim;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated tree and its loaded web view are cached and reused when the view is
        // recreated. A reused view must first be detached from its old parent, since a View can
        // have only one parent and adding it to a new container would throw IllegalStateException.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_video_find, container, false);
            mContext = inflater.getContext();
            initView(rootView);
            setOnClick();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens on every resume but removal only in onDestroy, so guide callbacks
        // still arrive while the fragment is paused.
        Global.getInstance().registerRunOverGuideLintenter(this);
        String gsDeletePtcMark = GuideSharePreferUtils.getValue("guideIsRunActivity");
        // The panel appears only when the "guideIsRunActivity" value is non-empty and the guide
        // status is not set; the overlay is then hidden so it does not sit over the panel.
        if (!TextUtils.isEmpty(gsDeletePtcMark)) {
            if (!GuideSharePreferUtils.isSettingGuideStatus()) {
                mNotSettingGuide.setVisibility(View.VISIBLE);
                stopLoadingAnim();
            }
        }
    }

    @Override
    public void onDestroy() {
        Global.getInstance().unRegisterRunOverGuideLintenter(this);
        // Child views are removed and the web view destroyed to release its resources; videoWv
        // must not be used after this.
        if (videoWv != null) {
            videoWv.removeAllViews();
            videoWv.destroy();
        }
        super.onDestroy();
    }

    private void setOnClick() {
        mRunSettingBtn.setOnClickListener(this);
    }


    private void initView(View view) {
        errorMessageImageView = (LinearLayout) view.findViewById(R.id.errorMessageImageView);
        errorMessageImageView.setVisibility(View.GONE);
        // Configured here as non-cancelable and 100x100 dp but not shown by this class; the chrome
        // client only dismisses it once progress passes 90.
        mProgressDialog = new XProgressDialog(getActivity());
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setWindowSize((int) ScreenUtils.dp2px(Global.getInstance().getCurActivity(), 100), (int) ScreenUtils.dp2px(Global.getInstance().getCurActivity(), 100));
        mProgressDialog.setMessage(getResources().getString(R.string.global_loading));
        pullRefreshView = (PullToRefreshWebView) view.findViewById(R.id.video_reFresh_head);
        // The bridge web view is the pull view's refreshable child, and linking it back lets the
        // web view work with its container.
        videoWv = pullRefreshView.getRefreshableView();
        videoWv.setPullRefreshView(pullRefreshView);
        mNotNetWorkRL = (RelativeLayout) view.findViewById(R.id.mNotNetWorkRL);
        mNotSettingGuide = (RelativeLayout) view.findViewById(R.id.mNotSettingGuide);
        mRunSettingBtn = (Button) view.findViewById(R.id.mRunSettingBtn);
        loadingDialogLayout = (LinearLayout) view.findViewById(R.id.loadingDialogLayout);
        loadingDialogImg = (RotateImageView) view.findViewById(R.id.loadingDialogImg);
        String gsDeletePtcMark = GuideSharePreferUtils.getValue("guideIsRunActivity");
        // Same preference check as in onResume, so the overlay is started only when that value is
        // non-empty.
        if (!TextUtils.isEmpty(gsDeletePtcMark)) {
            if (isAnimTimeout) startLoadingAnim();
        }
        videoWv.getSettings().setJavaScriptEnabled(true);
        videoWv.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_CACHE_ELSE_NETWORK serves cached resources even when stale and goes to the network
        // only for missing ones.
        videoWv.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        videoWv.getSettings().setDomStorageEnabled(true);
        videoWv.getSettings().setDatabaseEnabled(true);
        // One directory under internal app storage holds both the web database and the app cache.
        String dir = getActivity().getFilesDir().getAbsolutePath() + "/webcache";
        videoWv.getSettings().setDatabasePath(dir);
        videoWv.getSettings().setAppCachePath(dir);
        videoWv.getSettings().setAppCacheEnabled(true);
        videoWv.setVerticalScrollBarEnabled(false);
        videoWv.setHorizontalScrollBarEnabled(false);
        videoWv.getSettings().setSaveFormData(true);
        videoWv.getSettings().setAllowFileAccess(true);
        videoWv.setVisibility(View.VISIBLE);
        // A bundled asset page used for errors; both callbacks compare against it so the error
        // page is never recorded as the destination URL.
        videoWv.strErrUrl = "file:///android_asset/http/404.html";
        // Runs when a page finishes: records the URL unless it is the error page, ends any pull
        // refresh, hides the overlay and clears isAnimTimeout.
        videoWv.setFinishCallBack(new BridgeWebView.webViewClientCallBack() {
            @Override
            public boolean callBack(String strUrl) {
                if (!strUrl.equals(videoWv.strErrUrl)) {
                    videoWv.setM_DestUrl(strUrl);
                }
                pullRefreshView.onRefreshComplete();
                stopLoadingAnim();
                isAnimTimeout = false;
                return false;
            }
        });

        // Returning true tells the web view the URL was handled here by launching
        // VideoFindViewActivity; false lets it load normally after the URL is recorded.
        videoWv.setWebViewClientCallBack(new BridgeWebView.webViewClientCallBack() {
            @Override
            public boolean callBack(String strUrl) {
                String strTitle = "";
                boolean res = false;
                // "title" is matched anywhere in the URL, not only as a query parameter name.
                int titleIndex = strUrl.indexOf("title");
                if (titleIndex == -1) {
                    if (!strUrl.equals(videoWv.strErrUrl)) {
                        videoWv.setM_DestUrl(strUrl);
                    }
                } else {
                    String strSub = strUrl.substring(titleIndex);
                    if (strSub.contains("=")) {
                        // Example: "h/v?title=My%20Show&device=x" gives "My%20Show&device=x",
                        // which decodes to "My Show&device=x" and is cut at '&' to "My Show". With
                        // no '=' after "title" the title stays empty.
                        strTitle = strSub.substring((strSub.indexOf("=") + 1));
                        try {
                            strTitle = URLDecoder.decode(strTitle, "UTF-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (strTitle.contains("&")) {
                        strTitle = strTitle.split("&")[0];
                    }
                    // If the URL lacks "device=" plus the current router type name, the first
                    // '&'-separated segment that starts with "device=" is replaced. Example with
                    // router "R": "a?x=1&device=old&t=T" becomes "a?x=1&device=R&t=T". A device
                    // parameter right after '?' sits in the first segment, does not start with
                    // "device=" and is left as is.
                    String mRouterName = "device=" + Global.getInstance().getmRouterTypeName();
                    if (!strUrl.contains(mRouterName)) {
                        String[] strSplit = strUrl.split("&");
                        if (strSplit != null) {
                            for (int i = 0; i < strSplit.length; i++) {
                                if (strSplit[i].contains("device=")) {
                                    if (strSplit[i].indexOf("device=") == 0) {
                                        strSplit[i] = mRouterName;
                                        break;
                                    }
                                }
                            }
                            // Rejoins the segments with '&'; if nothing was replaced the URL comes
                            // back as it was split.
                            StringBuffer buffer = new StringBuffer();
                            for (int i = 0; i < strSplit.length; i++) {
                                if (i == 0) {
                                    buffer.append(strSplit[i]);
                                } else {
                                    buffer.append("&");
                                    buffer.append(strSplit[i]);
                                }
                            }
                            strUrl = buffer.toString();
                        }
                    }
                    Intent intent = new Intent(getActivity(), VideoFindViewActivity.class);
                    intent.putExtra("url", strUrl);
                    intent.putExtra("title", strTitle);
                    intent.putExtra("from", 1);
                    getActivity().startActivity(intent);
                    res = true;
                }
                return res;
            }
        });
        // At 100 percent the pull refresh ends; above 90 the progress dialog is dismissed if
        // showing.
        videoWv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    pullRefreshView.onRefreshComplete();
                }
                if (newProgress > 90) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }
            }
        });
        // The start page loads only once the guide is done; the template goes through
        // Global.initUrl and loading is skipped if that returns null.
        if (GuideSharePreferUtils.isSettingGuideStatus()) {
            videoWv.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 5.0; SM-G19009W Build/LRX21T; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.121 Mobile Safari/537.36");
            String strUrl = Global.getInstance().initUrl("https://www.videoportal.example/[*version*]/index.html?userid=[*userid*]&device=[*device*]");
            if (strUrl != null) {
                videoWv.loadUrl(strUrl);
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mRunSettingBtn:
                // The host activity must be MainActivity or these casts throw ClassCastException.
                mNotSettingGuide.setVisibility(View.GONE);
                ((MainActivity) getActivity()).startHideMenuAnimation();
                ((MainActivity) getActivity()).goneMenuSplit();
                Intent mRunSettingIntent = new Intent(Global.getInstance().getApplicationContext(), VideoGuideOneActivity.class);
                startActivity(mRunSettingIntent);
                break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // Acts only when focus is gained, opening the search screen and then toggling the soft
        // keyboard.
        if (b) {
            Intent intent = new Intent(Global.getInstance().getApplicationContext(), VideoSearchActivity.class);
            startActivity(intent);
            setInputMethodManager();
        }
    }

    /**
     * 获取焦点时，弹出键盘
     */
    private void setInputMethodManager() {
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard if hidden and hides it if shown, so the result
        // depends on its current state.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onGuideOverChanger() {
        // Repeats initView's load path with the same user agent and template, and starts the
        // overlay while the page loads.
        mNotSettingGuide.setVisibility(View.GONE);
        startLoadingAnim();
        videoWv.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 5.0; SM-G19009W Build/LRX21T; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.121 Mobile Safari/537.36");
        String strUrl = Global.getInstance().initUrl("https://www.videoportal.example/[*version*]/index.html?userid=[*userid*]&device=[*device*]");
        if (strUrl != null) {
            videoWv.loadUrl(strUrl);
        }
    }

    @Override
    public void onGuidNotOverSkip() {
        // Guide skipped before finishing: panel shown, overlay stopped, and MainActivity's menu
        // and split restored.
        mNotSettingGuide.setVisibility(View.VISIBLE);
        stopLoadingAnim();
        ((MainActivity) getActivity()).restoreHideMenuAnimation();
        ((MainActivity) getActivity()).visibleMenuSplit();
    }

    private void startLoadingAnim() {
        if (loadingDialogImg != null) {
            // Posted to Global's current activity UI thread so callers off the UI thread can use
            // it. The overlay is sized to 31% of screen width and 17% of height, e.g. 1080x1920
            // gives 334x326 after truncation; the image background must be an AnimationDrawable or
            // the cast fails.
            Global.getInstance().getCurActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialogLayout.getLayoutParams().width = (int) (ScreenUtils.getScreenWidth(getActivity()) * 0.31f);
                    loadingDialogLayout.getLayoutParams().height = (int) (ScreenUtils.getScreenHeigth(getActivity()) * 0.17f);
                    loadingDialogLayout.setVisibility(View.VISIBLE);
                    progressDialogAnim = (AnimationDrawable) loadingDialogImg.getBackground();
                    if (loadingDialogImg != null) {
                        progressDialogAnim.start();
                    }
                }
            });

        }
    }

    private void stopLoadingAnim() {
        if (loadingDialogImg != null) {
            // Mirrors startLoadingAnim on the UI thread: hides the overlay and stops the same
            // background animation.
            Global.getInstance().getCurActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialogLayout.setVisibility(View.GONE);
                    progressDialogAnim = (AnimationDrawable) loadingDialogImg.getBackground();
                    if (loadingDialogImg != null) {
                        progressDialogAnim.stop();
                    }
                }
            });
        }
    }
}
