package com.lenovo.lsf.lenovoid.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.data.TokenStore;
import com.lenovo.lsf.lenovoid.utility.EnvironmentUtil;
import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.LenovoSettingUtils;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.RegionHelper;
import com.lenovo.lsf.lenovoid.utility.ResourceHelper;
import com.lenovo.lsf.lenovoid.utility.SystemInfoUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class BindThirdActivity extends BaseActivity 
{
    /**
     * Raw bindType extra. getTitleText compares it, ignoring case, against qqsns_binded,
     * qqsns_tobind, sina_binded and sina_tobind.
     */
    private String bindType;
    /**
     * Account whose stored TgtData ticket is looked up in openSsoStatusPage and unbindThird.
     */
    String username;
    
    /**
     * These three views are looked up only in setupBindState, so they stay null until getTitleText
     * has matched a known bindType.
     */
    private TextView tipsView;
    private ImageView imageView;
    private Button actionButton;
    private RelativeLayout titleLayout;
    
    private String clientId;
    /**
     * Taken from the tid extra and sent as the second parameter of the unbind request.
     */
    private String transactionId;
    /**
     * Base of the SSO status page URL. It ends with a slash so the page path can be appended
     * directly.
     */
    String serverUrl = "https://uss.accounts.example/";
    
    ProgressDialog progressDialog;
    Handler handler = null;
    
    /**
     * 打开单点登录状态页面
     * @param singleAuth 单点授权参数
     */
    void openSsoStatusPage(String singleAuth)
    {
        // The returned instance is discarded; the ticket is read through the static getUserData,
        // keyed by TgtData and username.
        TokenStore.getInstance();
        String tgt = TokenStore.getUserData(this, "TgtData", this.username);
        // Uses the LSF version from the context when EnvironmentUtil reports one, otherwise the
        // default version.
        String version = EnvironmentUtil.hasContextVersion(this) ? SystemInfoUtils.getLsfVersion(this)
                : SystemInfoUtils.getDefaultLsfVersion();
        String lang = SystemInfoUtils.getLanguage(this);
        // Example: with ticket T, version V and language zh-CN, the URL is serverUrl +
        // wsdk/ssostatussingle.jhtml?ticket=T&lsf_version=V&lang=zh-CN&singleAuth=S. The values
        // are appended exactly as they are.
        String url = serverUrl + "wsdk/ssostatussingle.jhtml?ticket=" + tgt + "&lsf_version=" + version + "&lang=" + lang
                + "&singleAuth=" + singleAuth;
        // the ticket is left out of the log
        LogUtil.debug("BindThirdActivity", url.substring(0, url.indexOf("?ticket=")));
        Intent intent = new Intent(this, ThirdLoginWebView.class);
        intent.putExtra("url", url);
        // Request code 1 is the only one onActivityResult handles, so the page's openapp result
        // comes back there.
        startActivityForResult(intent, 1);
    }
    
    /**
     * Picks the title and, along the way, configures the views for the matching state 1 to 4. A
     * null or unrecognised bindType sets up no views and returns an empty title.
     */
    @Override
    public final String getTitleText() 
    {
        String titleText = "";
        
        if ("qqsns_binded".equalsIgnoreCase(bindType))
        {
            setupBindState(1);
            titleText = getResources().getString(getStringResId("string_qq"));
        }
        else if ("qqsns_tobind".equalsIgnoreCase(bindType)) 
        {
            setupBindState(2);
            titleText = getResources().getString(getStringResId("title_bindthird_qq"));
        } 
        else if ("sina_binded".equalsIgnoreCase(bindType)) 
        {
            setupBindState(3);
            titleText = getResources().getString(getStringResId("string_sina_webo"));
        }
        else if ("sina_tobind".equalsIgnoreCase(bindType)) 
        {
            setupBindState(4);
            titleText = getResources().getString(getStringResId("title_bindthird_sina"));
        }
        return titleText;
    }

    /**
     * bindType, username and tid come from the launching intent and can be null. A null bindType
     * later gives an empty title.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        this.bindType = intent.getStringExtra("bindType");
        this.username = intent.getStringExtra("username");
        this.clientId = RegionHelper.getInstance().getClientId();
        this.transactionId = intent.getStringExtra("tid");
        setContentView(getLayoutResId("com_lenovo_lsf_activity_bind_third"));
        titleLayout      = (RelativeLayout) findViewById(getViewResId("title_layout"));
        // Theme settings are optional; with none loaded, the layout's own colours stay. A null
        // actionbar_color falls back to default_color for both the title bar and the status bar. A
        // null select_button_drawable falls back to default_button_drawable.
        LenovoSetBean bean = LenovoSettingUtils.loadLenovoSetBean(this);
        if (bean != null)
        {
            if (bean.actionbar_color == null) 
            {
                LenovoSettingUtils.setViewBackgroundColor(titleLayout, bean.default_color);
                LenovoSettingUtils.setStatusBarColor(this, bean.default_color);
            }
            else
            {
                LenovoSettingUtils.setStatusBarColor(this, bean.actionbar_color);
                LenovoSettingUtils.setViewBackgroundColor(titleLayout, bean.actionbar_color);
            }
            if (bean.select_button_drawable == null)
                LenovoSettingUtils.setButtonBackground(actionButton, this, "drawable", bean.default_button_drawable);
            else 
                LenovoSettingUtils.setButtonBackground(actionButton, this, "drawable", bean.select_button_drawable);
        }
        handler = new ActivityHandler(this);
    }

    /**
     * 设置绑定第三方的信息
     * @param bindtype 绑定的第三方类型
     */
    private void setupBindState(int bindtype) 
    {
        // Looks the views up on every call, so setContentView must have run first. States 1 and 3
        // offer unbind, states 2 and 4 offer a next-step bind, and any other value only performs
        // the lookups.
        this.tipsView = ((TextView)findViewById(getViewResId("bindedthird_tips")));
        this.imageView = ((ImageView)findViewById(getViewResId("bindedthird_img")));
        this.actionButton = ((Button)findViewById(getViewResId("bindedthird_btn")));
        
        switch (bindtype) 
        {
            // The QQ states keep the layout's default image; only the Sina states replace it with
            // the Sina drawable.
            case 1:
            {
                this.tipsView.setText(getResources().getString(getStringResId("unbindtips_qq")));
                this.actionButton.setText(getResources().getString(getStringResId("unbind")));
                this.actionButton.setOnClickListener(new ThirdClickListener(this, "qqsns", "unbind"));
                break;
            }
            case 2:
            {
                this.tipsView.setText(getResources().getString(getStringResId("tobindtips_qq")));
                this.actionButton.setText(getResources().getString(getStringResId("string_next_step")));
                this.actionButton.setOnClickListener(new ThirdClickListener(this, "qqsns", "tobind"));
                break;
            }
            case 3:
            {
                this.imageView.setImageResource(ResourceHelper.getResourceId(this, "drawable", "com_lenovo_lsf_bind_sina"));
                this.tipsView.setText(getResources().getString(getStringResId("unbindtips_sina")));
                this.actionButton.setText(getResources().getString(getStringResId("unbind")));
                this.actionButton.setOnClickListener(new ThirdClickListener(this, "sina", "unbind"));
                break;
            }
            case 4:
            {
                this.imageView.setImageResource(ResourceHelper.getResourceId(this, "drawable", "com_lenovo_lsf_bind_sina"));
                this.tipsView.setText(getResources().getString(getStringResId("tobindtips_sina")));
                this.actionButton.setText(getResources().getString(getStringResId("string_next_step")));
                this.actionButton.setOnClickListener(new ThirdClickListener(this, "sina", "tobind"));
                break;
            }
            default:
            {
                break;
            }
        }
    }
    
    /**
     * 发送解绑请求
     * @param accountType 第三方账号类型
     */
    final void unbindThird(String accountType) 
    {
    	TokenStore.getInstance();
    	String tgt = TokenStore.getUserData(this, "TgtData", this.username);
        ThirdUnbindTask thirdUnbindTask = new ThirdUnbindTask(this);
        // The parameter order is fixed: ticket, transaction id, then the account type as received
        // by handleThirdAction.
        String[] parms = new String[3];
        parms[0] = tgt;
        parms[1] = transactionId;
        parms[2] = accountType;
        thirdUnbindTask.execute(parms);
    }
    
    private void showOpenAppMessage(String str) 
    {
        String content = str.substring(str.indexOf("openapp.lenovoid://") + getSchemePrefix().length());
        try 
        {
            Toast.makeText(this, URLDecoder.decode(content, "UTF-8"), Toast.LENGTH_SHORT).show();
        }
        catch (UnsupportedEncodingException e) 
        {
            e.printStackTrace();
        }
        finish();
    }
    
    final void startThirdBind(String accountType) 
    {
        // Each call creates and starts a separate thread for the given account type.
        ThirdBindThread thirdBindThread = new ThirdBindThread(this, accountType);
        thirdBindThread.start();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the SSO web page (request 1) are handled, and data is assumed to be
        // non-null when the result is OK.
        if (resultCode == RESULT_OK && 1 == requestCode)
        {
            String dataString = data.getDataString();
            if ((dataString != null) && (dataString.startsWith(getSchemePrefix())))
                showOpenAppMessage(dataString);
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) 
    {
        // A deep link delivered to the running activity is handled before the superclass call, and
        // a matching link finishes the activity.
        String dataString = intent.getDataString();
        if ((dataString != null) && (dataString.startsWith(getSchemePrefix())))
            showOpenAppMessage(dataString);
        
        super.onNewIntent(intent);
    }
    
    /**
     * Filled lazily by getSchemePrefix and shared by all instances.
     */
    private static String schemePrefix = null;

    private static String getSchemePrefix()
    {
        if (schemePrefix == null) 
        {
            schemePrefix = "openapp.lenovoid://";
        }
        return schemePrefix;
    }
    
    /**
     * 处理第三方账号的绑定或解绑操作
     * @param accountType 第三方账号类型
     * @param action 操作类型
     */
    void handleThirdAction(String accountType, String action)
    {
        // Any accountType other than qqsns, ignoring case, is treated as Sina. The support check
        // does not change the outcome. In both branches, unbind calls unbindThird with the given
        // type, and any other action starts a bind with the fixed literal qqsns or sina.
        if ("qqsns".equalsIgnoreCase(accountType))
        {
            if (SystemInfoUtils.isQqSupported(this))
            {
                if ("unbind".equalsIgnoreCase(action))
                    unbindThird(accountType);
                else
                    startThirdBind("qqsns");
            }
            else if ("unbind".equalsIgnoreCase(action))
                unbindThird(accountType);
            else
                startThirdBind("qqsns");
        }
        else
        {
            if (SystemInfoUtils.isSinaSupported(this))
            {
                if ("unbind".equalsIgnoreCase(action))
                    unbindThird(accountType);
                else
                    startThirdBind("sina");
            }
            else if ("unbind".equalsIgnoreCase(action))
                unbindThird(accountType);
            else
                startThirdBind("sina");
        }
    }
}
