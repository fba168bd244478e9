/*
 * Opens the URL from the "url" intent extra in a WebView with JavaScript on, zoom and file access
 * off and a fixed mobile user-agent string; page events go to ThirdLoginWebViewClient. The title
 * bar and status bar take LenovoSetBean colours, and one menu item reloads the page.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lenovo.lsf.lenovoid.utility.LenovoSettingUtils;
import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.ResourceHelper;

public class ThirdLoginWebView extends BaseActivity {
	
	WebView webView;
	LinearLayout progressBarLayout;
    private RelativeLayout titleLayout;
	/**
	 * The client is built at field initialization, before onCreate runs, and holds this activity.
	 */
	private final WebViewClient webViewClient = new ThirdLoginWebViewClient(
			this);

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getIdentifier(this, "layout",
				"webview_title"));
		webView = (WebView) findViewById(ResourceHelper.getIdentifier(this,
				"id", "webview"));
		titleLayout=(RelativeLayout) findViewById(ResourceHelper.getIdentifier(this,
				"id", "title_layout"));
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(false);
		settings.setSupportZoom(false);
		settings.setAllowFileAccess(false);
		// setDisplayZoomControls exists only from API 11, hence the version check.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			settings.setDisplayZoomControls(false);
		}
		// Every request reports this fixed user-agent instead of the WebView default.
		settings.setUserAgentString("Mozilla/5.0 (Linux; Android 4.1.1; Galaxy Nexus Build/JRO03C) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Mobile Safari/535.19");
		webView.requestFocus();
		
		webView.setWebViewClient(webViewClient);
		
		// The URL is taken straight from the intent, and loading starts before the theme colours
		// are applied.
		String url = getIntent().getStringExtra("url");

		 progressBarLayout=(LinearLayout)findViewById(ResourceHelper.getIdentifier(this,
	                "id", "progressBar_layout"));
         webView.loadUrl(url);

		
		//修改设置
		LenovoSetBean lenovoSetBean = LenovoSettingUtils.loadLenovoSetBean(this);
		if(null!=lenovoSetBean){
        	if(null==lenovoSetBean.actionbar_color){
        		LenovoSettingUtils.setStatusBarColor(this, lenovoSetBean.default_color);
        		LenovoSettingUtils.setViewBackgroundColor(titleLayout, lenovoSetBean.default_color);
        		
        	}else{
        		LenovoSettingUtils.setStatusBarColor(this, lenovoSetBean.actionbar_color);
        		LenovoSettingUtils.setViewBackgroundColor(titleLayout, lenovoSetBean.actionbar_color);
        	}
		}
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.FIRST, Menu.FIRST, Menu.NONE,
				ResourceHelper.getIdentifier(this,
				"string", "webview_refresh"));
		return true;
	}

	/**
	 * Reloads for whichever item is chosen; onCreateOptionsMenu adds only the refresh item.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// 点击menu选项中的刷新时，执行如下代码
		webView.reload();
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onDestroy() {
		// The WebView is hidden and then destroyed; exceptions are ignored so super.onDestroy
		// still runs.
		try {
			webView.setVisibility(View.INVISIBLE);
			webView.destroy();
		} catch (Exception e) {
		}
		super.onDestroy();
	}
	
	@Override
	public final String getActivityTitle() {
	    return getResources().getString(
	            ResourceHelper.getIdentifier(this, "string",
	                    "lenovouser_app_name"));
	}
}
