/*
 * First step of changing the account name. It shows a confirm text chosen by whether the
 * "current_account" extra contains "@" (email text) or not (phone text), and applies LenovoSetBean
 * colours and the button drawable. The next button opens UpdateAccountNameActivityStepSecond with
 * the same account. The extra must be present, since contains is called on it directly.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.utility.LenovoSettingUtils;
import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.ResourceHelper;

public class UpdateAccountNameActivity extends BaseActivity implements View.OnClickListener{

	private Button nextButton;
	private String currentAccount;
	 private TextView confirmTextView;
	 private RelativeLayout titleLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId("com_lenovo_lsf_activity_update_account_name_step0"));
		
		currentAccount = getIntent().getStringExtra("current_account");
		
		nextButton = (Button) findViewById(getViewId("next_btn"));
		nextButton.setOnClickListener(this);
		confirmTextView=(TextView) findViewById(getViewId("tv_modify_account_confirm_text"));
		titleLayout=(RelativeLayout) findViewById(getViewId("title_layout"));
		
		LenovoSetBean lenovoSetBean = LenovoSettingUtils.loadLenovoSetBean(this);
		
		// A null LenovoSetBean leaves the layout defaults; a null actionbar_color or
		// select_button_drawable falls back to default_color or default_button_drawable.
		if(null!=lenovoSetBean){
			
			if(null==lenovoSetBean.actionbar_color){
	        		LenovoSettingUtils.setViewBackgroundColor(titleLayout, lenovoSetBean.default_color);
	        		 LenovoSettingUtils.setStatusBarColor(this, lenovoSetBean.default_color);
	        	}else{
	        		LenovoSettingUtils.setStatusBarColor(this, lenovoSetBean.actionbar_color);
	        		LenovoSettingUtils.setViewBackgroundColor(titleLayout, lenovoSetBean.actionbar_color);
	        	}
			
				if(null==lenovoSetBean.select_button_drawable){
				LenovoSettingUtils.setButtonBackground(nextButton, this, "drawable", lenovoSetBean.default_button_drawable);
				}else {
					LenovoSettingUtils.setButtonBackground(nextButton, this, "drawable", lenovoSetBean.select_button_drawable);
				}
		}
		
		 if (currentAccount.contains("@")) {
         	
	            confirmTextView.setText(ResourceHelper
	                    .getResourceId(UpdateAccountNameActivity.this,
	                            "string",
	                            "com_lenovo_lsf_newemail_confirm_text"));
	        } else {
	            
	            confirmTextView.setText(ResourceHelper
	            		.getResourceId(UpdateAccountNameActivity.this,
	            				"string",
	            				"com_lenovo_lsf_newphone_confirm_text"));
	        }
		
		
	}
	
	@Override
	public void onClick(View v) {
		 int res = v.getId();
	     // SINGLE_TOP keeps a second step-two screen from being stacked when one is already on
	     // top; the account is passed on under the same "current_account" key.
	     if (res == getViewId("next_btn")) {
	    	 Intent it = new Intent(UpdateAccountNameActivity.this,  UpdateAccountNameActivityStepSecond.class);
	    	 it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			 it.putExtra("current_account", currentAccount);
	    	 startActivity(it);
	     }
	}

	 @Override
	    public final String getActivityTitle() {
		 return getString(getStringId("title_update_account_name"));
	 }

}
