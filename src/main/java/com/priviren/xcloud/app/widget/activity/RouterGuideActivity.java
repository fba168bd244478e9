/*
 * Hosts a bridge WebView that loads the router setup page from StringUtils.getInitRouterUrl and
 * waits for the page's script to call the Java handler registered under handlerName. The handler
 * parses the JSON it receives into XcloudWifiInfo with Gson. A parsed object opens
 * RouterBindMessage with that info, and a null result opens LoginRegisterActivity. Either way this
 * screen finishes, and onDestroy destroys the WebView.
 */
package com.priviren.xcloud.app.widget.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.domain.MessageInfo;
import com.priviren.xcloud.app.domain.XcloudWifiInfo;
import com.priviren.xcloud.app.thirdsrc.bridgewebview.jsbridge.BridgeHandler;
import com.priviren.xcloud.app.thirdsrc.bridgewebview.jsbridge.CallBackFunction;
import com.priviren.xcloud.app.thirdsrc.bridgewebview.jsbridge.DefaultHandler;
import com.priviren.xcloud.app.thirdsrc.bridgewebview.jsbridge.XBridgeWebView;
import com.priviren.xcloud.tools.StringUtils;
import com.google.gson.Gson;

public class RouterGuideActivity extends BaseActivity {
	private XBridgeWebView mRouterGuildWV;
    /**
     * The page's JavaScript must call this exact name to reach parseWifiInfo.
     */
    private String handlerName = "CallBackSSIDAndPwd";
    
    private WebChromeClient webChromeClient = new WebChromeClient();
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

    };
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_router_guide);
        
        initView();
    }
    
    private void initView() {
        mRouterGuildWV = (XBridgeWebView)findViewById(R.id.mRouterGuildWV);
        mRouterGuildWV.setWebChromeClient(webChromeClient);
        mRouterGuildWV.getSettings().setJavaScriptEnabled(true);
        mRouterGuildWV.setVerticalScrollBarEnabled(false);
        mRouterGuildWV.setHorizontalScrollBarEnabled(false);
        mRouterGuildWV.setDefaultHandler(new DefaultHandler());
        // A fixed user agent is sent in place of the WebView's default one.
        mRouterGuildWV.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 5.0; SM-G19009W Build/LRX21T; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.121 Mobile Safari/537.36");
        String initRouterUrl = StringUtils.getInitRouterUrl(this);
        mRouterGuildWV.loadUrl(initRouterUrl);
        // The handler never invokes function, so the page gets no reply to its call.
        mRouterGuildWV.registerHandler(handlerName, new BridgeHandler() {  
            
            @Override  
            public void handler(String data, CallBackFunction function) {
                parseWifiInfo(data);
            }  
            
        }); 
    }
    
    /**
     * JS注册的方法的java中的解析
     * @param data
     */
    private void parseWifiInfo(String data) {
        Gson gson = new Gson();
        // Gson returns null for null or empty input, which leads to the login path instead of
        // binding.
        XcloudWifiInfo wifiInfo = gson.fromJson(data, XcloudWifiInfo.class);
        if (wifiInfo != null) {
            startBindMessage(wifiInfo);
        } else {
            startLoginRegister();
        }
    }
    
    
    /**
     * 初始化调用相应Activity
     * @param wifiInfo
     */
    private void startBindMessage(final XcloudWifiInfo wifiInfo) {
        // Posted to the UI thread so the screen switch and finish happen there, whatever thread
        // the bridge callback arrives on.
        runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                Intent intent = new Intent(RouterGuideActivity.this, RouterBindMessage.class);
                // RouterBindMessage reads these two keys: the message type and the parsed WiFi
                // info.
                intent.putExtra("message_info", MessageInfo.ROUTER_INIT_SUCESS);
                intent.putExtra("xcloud_wifi_info", wifiInfo);
                startActivity(intent);
                finish();
            }
        });
    }
    
    /**
     * 转至LoginRegisterActivity界面
     */
    private void startLoginRegister() {
        runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                Intent intent = new Intent(RouterGuideActivity.this, LoginRegisterActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mRouterGuildWV != null) {
            mRouterGuildWV.destroy();
        }
    }
}
