/*
 * Runs a web login in a WebView and turns the code it returns into stored tokens. onCreate loads
 * the login page URL given by RemoteDownloadAPI. XWebViewClient checks every navigation, and when
 * one points at the fixed callback host it stops the page from loading and passes the URL to a
 * worker thread. That thread reads the "code" parameter, exchanges it for tokens, saves them in
 * global and sends them to the router through UBusAPI, then checkXunLeiBindInfor returns RESULT_OK
 * and closes the screen. The tvReg link opens XunleiRegActivity.
 */
package com.priviren.xcloud.app.widget.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.thirdsrc.bridgewebview.jsbridge.BridgeWebView;
import com.priviren.xcloud.app.thirdsrc.xunlei_lib.api.RemoteDownloadAPI;
import com.priviren.xcloud.app.thirdsrc.xunlei_lib.domain.AccessTokenResponseModel;
import com.priviren.xcloud.app.thirdsrc.xunlei_lib.tools.HttpHelper;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.widget.view.PullToRefreshWebView;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.datebases.ThunderInfoHelper;
import com.priviren.xcloud.model.ThunderInfo;
import com.priviren.xcloud.tools.XLog;

public class XunleiLoginActivity extends BaseActivity implements View.OnClickListener {
	private BridgeWebView loginWebView;
	private XProgressDialog loadingDialog;
	private String mAccess_token;
	/**
	 * Set once in onCreate; if building or loading it throws, the exception is only printed and
	 * the WebView stays blank.
	 */
	private String url_xunleiLogin;
	private ThunderInfoHelper helper;

	private TextView tvReg;
	private LinearLayout errorMessageImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xunlei_login);
		tvReg = ((TextView) findViewById(R.id.tvReg));
		tvReg.setOnClickListener(this);
		errorMessageImageView = ((LinearLayout) findViewById(R.id.errorMessageImageView));
		errorMessageImageView.setVisibility(View.GONE);
		setToolbarTitle(R.string.xunlei_login);
		if (helper == null) {
			helper = new ThunderInfoHelper(this);
		}

		PullToRefreshWebView refreshViewLayout = (PullToRefreshWebView) findViewById(R.id.webRefreshHead);
		loginWebView = refreshViewLayout.getRefreshableView();
		loginWebView.setVisibility(View.VISIBLE);
		loginWebView.setVerticalScrollBarEnabled(false);
		loginWebView.setHorizontalScrollBarEnabled(false);
		loginWebView.getSettings().setJavaScriptEnabled(true);
		loginWebView.getSettings().setSaveFormData(true);
		// LOAD_NO_CACHE makes every visit fetch the login page fresh rather than from the WebView
		// cache.
		loginWebView.getSettings().setCacheMode(
				WebSettings.LOAD_NO_CACHE);
		// This client is what catches the callback navigation; without it the code would never be
		// exchanged.
		loginWebView.setWebViewClient(new XWebViewClient());
		try {
			url_xunleiLogin = RemoteDownloadAPI.Get_Xunlei_Auth_Login_Url();
			loginWebView.loadUrl(url_xunleiLogin);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class XWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final String url) {
			// Returning true tells the WebView the app has handled the URL, so the callback page
			// itself is never loaded; false lets normal navigation go on.
			boolean overrideUrl = false;
			if (isAuthCallbackUrl(url)) {
				XLog.d("迅雷登录shouldOverrideUrlLoading的进入获取token逻辑,url:"
						+ url);
				overrideUrl = true;
				// Shown on the UI thread before the worker starts; the finally block closes it
				// after success, a refused exchange or an exception.
				showLoading();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// 取code获取accessToken
							String code = HttpHelper
									.GetUrlParaValue(url, "code");
							AccessTokenResponseModel responseModel = RemoteDownloadAPI
									.Get_AccessToken(code);
							// A null model or getResult() false counts as a failed exchange: a
							// toast is shown and the user stays on the login page.
							if (responseModel != null
									&& responseModel.getResult()) {
								ThunderInfo thunderInfo = new ThunderInfo();
								// The tokens are tied to the app user currently in
								// global.getUser().
								thunderInfo.setUserId(global.getUser()
										.getUserId());
								thunderInfo.setAccess_token(responseModel.getAccess_token());
								thunderInfo.setAccess_expires(responseModel.getAccess_expires());
								thunderInfo.setRefresh_token(responseModel.getRefresh_token());
								thunderInfo.setRefresh_expires(responseModel.getRefresh_expires());
								global.setThunderInfo(thunderInfo);
								mAccess_token = thunderInfo.getAccess_token();
								Log.d("xunlei", "accesstoken received");
								// The router receives uid, access token, refresh token and scope,
								// then switch-server value 1, the same value XunleiUnbindActivity
								// sends after clearing the account.
								UBusAPI.setQuickBirdXunLeiAccount(responseModel
										.getUid(), responseModel
										.getAccess_token(), responseModel
										.getRefresh_token(), responseModel
										.getScope());
								UBusAPI.setQuickBirdSwitchServer(1);
								// Called on this worker thread; it closes the dialog itself, so
								// the later closeLoading in finally finds it gone and does
								// nothing.
								checkXunLeiBindInfor();
							} else
								XToast.showToast(
										R.string.xunlei_bind_fail_token, 3000);
						} catch (Exception e) {
							XLog.d("迅雷登录Exception" + e.getMessage());
							e.printStackTrace();
						} finally {
							closeLoading();
						}
					}
				}).start();
			} else {
				overrideUrl = false;
				XLog.d("迅雷登录shouldOverrideUrlLoading的url：" + url);
			}
			return overrideUrl;
		}

		/**
		 * Only scheme and host are compared, ignoring case; path and query are not checked, so any
		 * http URL on that host matches, while https, another host or null does not.
		 */
		private boolean isAuthCallbackUrl(String url) {
			if (url == null) {
				return false;
			}
			Uri uri = Uri.parse(url);
			return "http".equalsIgnoreCase(uri.getScheme())
					&& "api.portal.swjsq.vip.xunlei.com".equalsIgnoreCase(uri.getHost());
		}
	}

	private void showLoading() {
		// A dialog already showing is reused, so repeated calls don't stack dialogs. Size is 33%
		// by 18% of the screen, e.g. 1080x1920 gives 356x345 after the int casts.
		if (loadingDialog == null || !loadingDialog.isShowing()) {
			loadingDialog = new XProgressDialog(this);
			loadingDialog.setTimeout(120 * 1000);
			loadingDialog.setWindowSize((int) (ScreenUtils
					.getScreenWidth(global.getCurActivity()) * 0.33f),
					(int) (ScreenUtils.getScreenHeigth(global.getCurActivity()) * 0.18f));
			loadingDialog.setCancelable(false);
			loadingDialog.show();
		}
	}

	private void closeLoading() {
		// Posted to the UI thread because the token worker thread also calls this.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (loadingDialog != null && loadingDialog.isShowing())
					loadingDialog.dismiss();
			}
		});
	}

	/**
	 * Ends the flow: RESULT_OK lets the starting activity know the login went through.
	 */
	public void checkXunLeiBindInfor() {
		try {
			closeLoading();
			setResult(RESULT_OK);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Destroyed before super.onDestroy so the WebView releases its resources with the screen.
		if (loginWebView != null) {
			loginWebView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvReg:
			Intent intent = new Intent(this, XunleiRegActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
