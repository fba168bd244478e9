/*
 * Shows the result of a withdrawal, whose amount arrives as the "money" int extra, and lets the
 * user open the history list or share the result through ShareSDK to Wechat, WechatMoments, SMS or
 * the clipboard. initData picks the tip and text by amount, builds the share title from the
 * amount, and initialises ShareSDK, which onDestroy stops. The first Wechat or WechatMoments click
 * reports the share to MiningAPI; that report's callback sets isSharedSuccess, which the share
 * listener reads to choose its completion toast. SMS and clipboard reuse the same title, content
 * and link but report nothing.
 */
package com.priviren.xcloud.app.widget.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatHelper;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.widget.view.RotateTextView;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.correspondence.router.MiningAPI;
import com.priviren.xcloud.interfaces.HttpCallback;
import com.priviren.xcloud.model.HttpBaseModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

@ContentView(R.layout.activity_jewel_field_withdraw_success)
public class JewelFieldWithdrawSuccessActivity extends BaseActivity{
	@ViewInject(R.id.withdrawSuccessText)
	private TextView withdrawSuccessText;
	@ViewInject(R.id.withdrawSuccessTip)
	private TextView withdrawSuccessTip;
	@ViewInject(R.id.withdrawSuccessAmount)
	private RotateTextView withdrawSuccessAmount;
	
	private String title;
	private String content;
	/**
	 * Set on the first Wechat or WechatMoments click so the share report is sent at most once per
	 * activity instance.
	 */
	private boolean isShared = false;
	/**
	 * Set only by the report callback when the server answers errorcode "0"; the completion toast
	 * reads it and resets it.
	 */
	private boolean isSharedSuccess = false;
	/**
	 * Appended to the SMS and clipboard text and used as the web page target for Wechat shares.
	 */
	private static final String url = "https://shop.example/?shop=welcome";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		setToolbarTitle(R.string.jewel_field_withdraw_success_title);
		setToolbarRightTxt(R.string.finish);
		showLeftAndRightTv();
		setToolbarRightTxtEvent(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initData();
	}
	
	private void initData(){
		// A missing extra yields 0, which takes the below-1000 branch.
		int getWithdrawAmount = getIntent().getIntExtra("money", 0);
		withdrawSuccessAmount.setText(getWithdrawAmount+"");
		// The amount is drawn tilted by -14 degrees.
		withdrawSuccessAmount.setDegrees(-14);
		// Example: 500 shows the first tip and fixed text; 1500 shows the second tip and the
		// second text formatted with 1500.
		if(getWithdrawAmount < 1000){
			withdrawSuccessTip.setText(getString(R.string.jewel_field_withdraw_success_tip));
			withdrawSuccessText.setText(getString(R.string.jewel_field_withdraw_success_text));
		}
		else{
			withdrawSuccessTip.setText(getString(R.string.jewel_field_withdraw_success_tip2));
			String tmp = getString(R.string.jewel_field_withdraw_success_text2);
			withdrawSuccessText.setText(String.format(tmp,getWithdrawAmount));
		}
		
		String tmp = getString(R.string.withdraw_share_title);
		title = String.format(tmp, getWithdrawAmount);
		content = getString(R.string.withdraw_share_content);
		// Must run before any ShareSDK.getPlatform call made from the click handlers.
		ShareSDK.initSDK(this);
	}
	
	@OnClick({ R.id.withdrawSuccessLookDetail,R.id.withdrawShareWeixin,R.id.withdrawShareMoments,R.id.withdrawShareMessage,R.id.withdrawShareCopy})
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.withdrawSuccessLookDetail:
			Intent intent = new Intent(this, JewelFieldWithdrawHistoryActivity.class);
			startActivity(intent);
			break;
		case R.id.withdrawShareWeixin:
			// The report is sent before the share starts, so it goes out whether or not the share
			// later completes.
			if(!isShared){
				isShared = true;
				reportShareSucess();
			}
			shareWeixin(Wechat.NAME);
			break;
		case R.id.withdrawShareMoments:
			if(!isShared){
				isShared = true;
				reportShareSucess();
			}
			shareWeixin(WechatMoments.NAME);
			break;
		case R.id.withdrawShareMessage:
			shareShortMessage();
			break;
		case R.id.withdrawShareCopy:
			copyToClipboard();
			break;
		default:
			break;
		}
	}
	
	public void copyToClipboard(){
		ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);  
		// Same text as the SMS share: title, "!", a newline, then content with the link joined
		// directly after it.
		cm.setText(title + "!\n" + content + url);
		XToast.showToast(getString(R.string.withdraw_share_copy), Toast.LENGTH_SHORT);
	}
	
	public void shareWeixin(String plf){
		WechatHelper.ShareParams sp;
		Platform platform;
		// Any name other than Wechat.NAME is treated as WechatMoments.
		if(plf.equals(Wechat.NAME)){
			sp = new Wechat.ShareParams();
			platform = ShareSDK.getPlatform(Wechat.NAME);
		}
		else{
			sp = new WechatMoments.ShareParams();
			platform = ShareSDK.getPlatform(WechatMoments.NAME);
		}
		
		sp.title = title;
		sp.text = content;
		sp.url = url;
		
		// The share image is decoded from resources on every call and sent as the thumbnail of a
		// web page share.
		Bitmap imageData = BitmapFactory.decodeResource(getResources(), R.mipmap.jewel_field_withdraw_share_drawble);
		sp.imageData = imageData;
		sp.setShareType(Platform.SHARE_WEBPAGE);
		
		platform.setPlatformActionListener(platformActionListener);
		platform.share(sp);
	}
	
	public void shareShortMessage(){
		// No action listener is attached here, so SMS results show none of
		// platformActionListener's toasts.
		Platform platform = ShareSDK.getPlatform(ShortMessage.NAME);
		ShortMessage.ShareParams sp = new ShortMessage.ShareParams();
		sp.text = title + "!\n" + content + url;
		platform.share(sp);
	}
	
	private PlatformActionListener platformActionListener = new PlatformActionListener(){
		public void onComplete(Platform plat, int action,
				HashMap<String, Object> res) {
			// The reported-success toast is shown once; the flag is reset so later completions
			// show the generic message.
			if(isSharedSuccess){
				isSharedSuccess = false;
				XToast.showToast(getString(R.string.withdraw_share_success_weixin), Toast.LENGTH_SHORT);
			}
			else{
				XToast.showToast(getString(R.string.withdraw_share_success), Toast.LENGTH_SHORT);
			}
		}
		public void onError(Platform plat, int action, Throwable t) {
			// Errors from either Wechat platform get their own message; any other platform gets
			// the generic one.
			if (plat.getName().equals(Wechat.NAME) || plat.getName().equals(WechatMoments.NAME)) {
				XToast.showToast(getString(R.string.withdraw_share_fail_weixin), Toast.LENGTH_SHORT);
            }
			else{
				XToast.showToast(getString(R.string.withdraw_share_fail), Toast.LENGTH_SHORT);
			}
		}
		public void onCancel(Platform plat, int action) {
			// The cancel message depends on whether a share report has already been triggered.
			if(!isShared){
				XToast.showToast(getString(R.string.withdraw_share_cancel_first), Toast.LENGTH_SHORT);
			}
			else{
				XToast.showToast(getString(R.string.withdraw_share_cancel), Toast.LENGTH_SHORT);
			}
		}
	};
	
	private void reportShareSucess(){
		try{
			Global global = Global.getInstance();
			// The report is keyed by user name; errorcode "0" marks success, any other code or a
			// failure leaves isSharedSuccess false.
			MiningAPI.reportShareSuccess(global.getUser().getUserName(), new HttpCallback<HttpBaseModel>(){
				@Override
				public void onSuccess(HttpBaseModel httpBaseModel) {
					if(httpBaseModel.getErrorcode().equals("0")){
						isSharedSuccess = true;
					}
					else{
						isSharedSuccess = false;
					}
				}
				public void onFailure(Exception ex, String strMsg) {
					isSharedSuccess = false;
				}
			});
		}catch(Exception e){
			// If the request cannot be sent, isSharedSuccess keeps its previous value.
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the ShareSDK.initSDK call made in initData.
		super.onDestroy();
		//结束时，停止
		ShareSDK.stopSDK(this);
	}
	
}
