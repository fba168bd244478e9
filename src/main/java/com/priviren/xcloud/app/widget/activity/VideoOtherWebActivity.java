/*
 * Shows the page given by the "otherUrl" intent extra in a BridgeWebView inside a pull-to-refresh
 * container, and uses "otherMovieName" as the toolbar title. Pull-to-refresh stays disabled and a
 * loading dialog stays on screen until the first page finishes loading. After that, pulling from
 * the top is enabled.
 */
package com.priviren.xcloud.app.widget.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.thirdsrc.bridgewebview.jsbridge.BridgeWebView;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.widget.view.PullToRefreshWebView;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.app.widget.view.internal.PullToRefreshBase;

public class VideoOtherWebActivity extends BaseActivity {

	private PullToRefreshWebView otherWebRefreshHead;
	
	private XProgressDialog dialog;

	private WebView otherFindVideoWebView;

	private String otherUrl = "";
	
	private String otherMovieName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_web_layout);
		initView();
		Intent intent = getIntent();
		if(intent != null){
			// getStringExtra returns null for a missing key, so the "" defaults survive only when
			// there is no intent at all.
			otherUrl = intent.getStringExtra("otherUrl");
			otherMovieName = intent.getStringExtra("otherMovieName");

		}
		
		setToolbarTitle(otherMovieName);
		initWebView();

	}

	private void initView(){
		otherWebRefreshHead = (PullToRefreshWebView) findViewById(R.id.otherWebRefreshHead);
		otherFindVideoWebView = (BridgeWebView) otherWebRefreshHead.getRefreshableView();
		
		// Pulling is disabled until onPageFinished switches the mode to PULL_FROM_START.
		otherWebRefreshHead.setMode(PullToRefreshBase.Mode.DISABLED);
		
	}
	
	private void initWebView(){
		
		otherFindVideoWebView = (BridgeWebView) otherWebRefreshHead.getRefreshableView();
		otherFindVideoWebView.setVisibility(View.VISIBLE);
		otherFindVideoWebView.getSettings().setSupportZoom(false);
		otherFindVideoWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		otherFindVideoWebView.getSettings().setJavaScriptEnabled(true);
		otherFindVideoWebView.getSettings().setDomStorageEnabled(true);
		otherFindVideoWebView.getSettings().setAllowContentAccess(true);
		// setMixedContentMode exists only from API 21, hence the version check.
		if(Build.VERSION.SDK_INT >= 21){
			otherFindVideoWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		
		otherFindVideoWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// This runs after every page finish, including later refreshes and navigations. It
				// ends any running refresh, re-enables pulling, and dismisses the dialog only
				// while it is still showing.
				otherWebRefreshHead.onRefreshComplete();
				otherWebRefreshHead.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				if(dialog.isShowing()){
					dialog.dismiss();
				}
			}
		});
		
		// The dialog is created and shown before loadUrl, so it is non-null when onPageFinished
		// checks it.
		if(dialog == null){
			dialog = new XProgressDialog(this);
			dialog.setCancelable(true);
			dialog.setTimeout(30);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setWindowSize((int) ScreenUtils.dp2px(global.getCurActivity(), 100), (int) ScreenUtils.dp2px(global.getCurActivity(), 100));
			dialog.setMessage(R.string.global_loading);
			dialog.show();
		}
		otherFindVideoWebView.loadUrl(otherUrl);
		
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed with the activity to release its resources.
		if(otherFindVideoWebView != null){
			otherFindVideoWebView.destroy();
		}
	}
	
	
	
}
