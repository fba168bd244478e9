/*
 * Shows the account registration page in a zoomable WebView inside the shared pull-to-refresh
 * layout. initView sets up a loading dialog and the WebView, then loads the fixed registration
 * URL. The BridgeWebView finish callback dismisses the dialog when a page completes, and the back
 * key steps through the WebView history before it leaves the screen.
 */
package com.priviren.xcloud.app.widget.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.thirdsrc.bridgewebview.jsbridge.BridgeWebView;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.widget.view.PullToRefreshWebView;
import com.priviren.xcloud.app.widget.view.XProgressDialog;

public class XunleiRegActivity extends BaseActivity {

	private Context context;
	private BridgeWebView regWebView;
	private XProgressDialog webLoadingDlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the activity_video_find layout; only its webRefreshHead view is needed here.
		setContentView(R.layout.activity_video_find);
		setToolbarTitle(R.string.xunlei_register_title);
		initView();
	}

	public void initView() {
		context = this;
		webLoadingDlg = new XProgressDialog(context);
		// The back key can cancel the dialog, but a touch outside it cannot.
		webLoadingDlg.setCancelable(true);
		webLoadingDlg.setTimeout(30);
		webLoadingDlg.setCanceledOnTouchOutside(false);
		webLoadingDlg.setWindowSize(
				(int) (ScreenUtils.getScreenWidth(XunleiRegActivity.this) * 0.33f),
				(int) (ScreenUtils.getScreenHeigth(XunleiRegActivity.this) * 0.18f));
		webLoadingDlg.setMessage(R.string.global_loading);
		PullToRefreshWebView refreshViewLayout = (PullToRefreshWebView) findViewById(R.id.webRefreshHead);
		regWebView = refreshViewLayout.getRefreshableView();
		regWebView.setVisibility(View.VISIBLE);
		regWebView.setVerticalScrollBarEnabled(true);
		regWebView.setHorizontalScrollBarEnabled(true);
		regWebView.getSettings().setJavaScriptEnabled(true);
		regWebView.getSettings().setSaveFormData(true);
		regWebView.getSettings().setCacheMode(
				WebSettings.LOAD_NO_CACHE);
		// Wide viewport with overview mode fits a page wider than the screen to the screen width,
		// and the zoom settings let the user enlarge it.
		regWebView.getSettings().setUseWideViewPort(true);
		regWebView.getSettings().setLoadWithOverviewMode(true);
		regWebView.getSettings().setSupportZoom(true);
		regWebView.getSettings().setBuiltInZoomControls(true);
		regWebView.requestFocusFromTouch();
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		regWebView.setWebViewClient(new WebViewClient());
		regWebView.setFinishCallBack(new BridgeWebView.webViewClientCallBack(){

			@Override
			public boolean callBack(String url) {
				// Checking isShowing first makes a finished page with no dialog up a no-op.
				if (webLoadingDlg.isShowing()) {
					webLoadingDlg.dismiss();
				}
				return false;
			}
			
		});
		try {
			regWebView.loadUrl("http://i.xunlei.com/register.html");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void closeProgressDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (webLoadingDlg != null && webLoadingDlg.isShowing()) {
					webLoadingDlg.dismiss();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous page while any history remains; only then does super handle
		// it, which closes the activity by default.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && regWebView.canGoBack()) {
			regWebView.goBack();
			return (true);
		}
		return (super.onKeyDown(keyCode, event));
	}

}
