/*
 * Shows the bound account and its speed-up status, and lets the user unbind, log in again or pay.
 * Every onResume calls checkXunLeiBindInfor, which reads the stored account from the router
 * through UBusAPI. On a worker thread it then fetches profile and speed info from
 * RemoteDownloadAPI and fills the views on the UI thread. The results stay in userInfo and
 * userModel, and Pay reads them, so Pay only acts after a successful check. Unbinding writes a "0"
 * account to the router and closes the screen; imgLogin opens XunleiLoginActivity, and onResume
 * reloads the account on return.
 */
package com.priviren.xcloud.app.widget.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.thirdsrc.xunlei_lib.api.RemoteDownloadAPI;
import com.priviren.xcloud.app.thirdsrc.xunlei_lib.domain.SpeedResponseModel;
import com.priviren.xcloud.app.thirdsrc.xunlei_lib.domain.UserInfoResponseModel;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.widget.view.CircleImageView;
import com.priviren.xcloud.app.widget.view.GlideCircleTransform;
import com.priviren.xcloud.app.widget.view.XAlertDialog;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.model.routerubus.QuickBirdUserInfoResponse;

public class XunleiUnbindActivity extends BaseActivity implements View.OnClickListener
{
	private TextView tvNickName,tvNickNameShort;
	private XProgressDialog loadingDialog;
	/**
	 * Written by the worker thread in checkXunLeiBindInfor and read by Pay; null until the first
	 * check returns.
	 */
	private QuickBirdUserInfoResponse userInfo;
	private SpeedResponseModel speedResponseModel;
	private UserInfoResponseModel userModel;
	private Button bdUnBindXunLeiBtn,bdPay;
	private CircleImageView imgHead;
	private ImageView imgLogin;
	private RelativeLayout rlNoUP,rlUP;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xunlei_unbind);
		setToolbarTitle(R.string.bd_speed_title);
		setToolbarBackTransparent();
		initView();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every return to this screen, so an account bound in XunleiLoginActivity shows up
		// at once.
		checkXunLeiBindInfor();
	}

	private void initView()
	{
		tvNickName = (TextView) findViewById(R.id.tvNickName);
		tvNickNameShort = (TextView) findViewById(R.id.tvNickNameShort);
		bdUnBindXunLeiBtn = (Button) findViewById(R.id.bdUnBindXunLeiBtn);
		imgHead = (CircleImageView) findViewById(R.id.imgHead);
		imgLogin = (ImageView) findViewById(R.id.imgLogin);
		rlNoUP = (RelativeLayout) findViewById(R.id.rlNoUP);
		rlUP = (RelativeLayout) findViewById(R.id.rlUP);
		bdPay = (Button) findViewById(R.id.bdPay);
		bdUnBindXunLeiBtn.setOnClickListener(this);
		imgLogin.setOnClickListener(this);
		bdPay.setOnClickListener(this);
	}

	private void showLoading()
	{
		// Reuses a dialog already showing; sized like the login screen's, 33% by 18% of the
		// screen.
		if (loadingDialog == null || !loadingDialog.isShowing())
		{
			loadingDialog = new XProgressDialog(this);
			loadingDialog.setWindowSize((int) (ScreenUtils.getScreenWidth(global.getCurActivity()) * 0.33f),
					(int) (ScreenUtils.getScreenHeigth(global.getCurActivity()) * 0.18f));
			loadingDialog.setCancelable(false);
			loadingDialog.show();
		}
	}

	private void closeLoading()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (loadingDialog != null && loadingDialog.isShowing())
					loadingDialog.dismiss();
			}
		});
	}

	public void checkXunLeiBindInfor()
	{
		showLoading();
		new Thread(new Runnable()
		{
			public void run()
			{
				boolean isLoginXunLei = false;
                try
                {
                	userInfo = UBusAPI.getQuickBirdUserInfo();
                	// The router counts as bound only when status and result are both 0; any other
                	// pair gives a failure toast and finishes the current activity.
                	if(userInfo.getStatus() == 0 && userInfo.getResult() == 0)
                	{
                		isLoginXunLei = true;
                	}
                	if(isLoginXunLei)
	        		{		
	        			// The profile is fetched with the router's token and the speed info with
	        			// the router's user id, both as network calls on this worker thread.
	        			userModel = RemoteDownloadAPI.GetUserInfo(userInfo.getToken());
	        			speedResponseModel = RemoteDownloadAPI.GetXunLeiSpeedInfo(userInfo.getUserid());
	        			// If the profile is null no view changes, not even the speed section, even
	        			// when speed info arrived.
	        			if(userModel != null)
	        			{
	        				global.getCurActivity().runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									String name = getResources().getString(R.string.bd_speed_xunlei_nickname);
									// The format resource takes the nickname as its only argument.
									name = String.format(name, userModel.getNickname()); 
									tvNickName.setText(name);
									tvNickNameShort.setText(userModel.getNickname());
									// 加载头像
									Glide.with(XunleiUnbindActivity.this.global.getCurActivity()).load(userModel.getFigureurl2()).placeholder(R.mipmap.xunlei_big_icon).error(R.mipmap.xunlei_big_icon)
											.crossFade().transform(new GlideCircleTransform(XunleiUnbindActivity.this.global.getCurActivity())).into(imgHead);
									
									if(speedResponseModel != null)
									{
										// A value of 1 shows the upgraded layout with the
										// "continue pay" label; any other value shows the
										// not-upgraded layout with "open service".
										int isUp = speedResponseModel.getDown_speed();
										if(isUp == 1)
										{
											rlUP.setVisibility(View.VISIBLE);
											rlNoUP.setVisibility(View.GONE);
											bdPay.setText(R.string.bd_speed_continue_pay);
										}
										else
										{
											rlUP.setVisibility(View.GONE);
											rlNoUP.setVisibility(View.VISIBLE);
											bdPay.setText(R.string.bd_speed_open_service);
										}
									}
								}	
							});
	        			}
	        		}
                	else
                	{
                		XToast.showToast(R.string.bd_speed_get_info_fail, Toast.LENGTH_SHORT);
                		global.getCurActivity().finish();
                		return;
                	}
                }
                catch (Exception e)
                {
                	e.printStackTrace();
                }	
				// Reached after success or a caught exception, so the dialog closes in both cases.
				closeLoading();
			}
		}).start();
		
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.bdUnBindXunLeiBtn:
			unbindDlg();
			break;
		case R.id.imgLogin:
			Intent intent = new Intent(global.getCurActivity(),XunleiLoginActivity.class);
			startActivity(intent);
			break;
		case R.id.bdPay:
			Pay();
			break;
		default:
			break;
		}
	}
	
	public void unbindDlg()
	{
		XAlertDialog.Builder mBuilder = new XAlertDialog.Builder(global.getCurActivity());
		mBuilder.setMessage(getResources().getString(R.string.bd_speed_unbind_confirm));
		mBuilder.setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		mBuilder.setPositiveButton(R.string.global_ok, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// The unbind thread starts before this dialog closes and shows its own loading
				// dialog.
				ubindThread();
				dialog.dismiss();
			}
		});
		XAlertDialog mDlg = mBuilder.create();
		mDlg.setCanceledOnTouchOutside(false);
		mDlg.show();
	}
	
	private void ubindThread()
	{
		showLoading();
		new Thread(new Runnable()
		{
			public void run()
			{
                // Four "0" strings fill the places where login sends uid, access token, refresh
                // token and scope. A return of 0 means the router accepted them, and then the same
                // switch-server value 1 is sent.
                int result = UBusAPI.setQuickBirdXunLeiAccount("0","0","0","0");
                if(result == 0)
                {
                	UBusAPI.setQuickBirdSwitchServer(1);
                	XToast.showToast(R.string.global_unbind_success_txt, Toast.LENGTH_SHORT);
                	global.getCurActivity().finish();
                }	
				closeLoading();
			}
		}).start();
		
	}
	
	
	private void Pay() {
		showLoading();
		new Thread(new Runnable() {
			public void run() {
				// Needs a finished, successful bind check; otherwise only the dialog closes. The
				// URL is built from the router's token and user id, the profile nickname and two
				// fixed strings, and passed to VideoFindViewActivity as the "url" extra.
				if (userInfo != null && userModel != null
						&& userInfo.getStatus() == 0 && userInfo.getResult() == 0) {
					Intent intent = new Intent(global.getCurActivity(), VideoFindViewActivity.class);
					String url = RemoteDownloadAPI.getXunLeiPayUrl(userInfo.getToken(), userInfo.getUserid(),
							userModel.getNickname(), "newifi", "k_wap_qtcp_hytq_thirdcoop");
					intent.putExtra("url", url);
					startActivity(intent);
				}
				closeLoading();
			}
		}).start();

	}
}
