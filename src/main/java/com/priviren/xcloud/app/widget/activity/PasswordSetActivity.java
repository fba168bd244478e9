/*
 * Collects a new router password twice, lets the user show or mask each field, and highlights the
 * frame of whichever field has focus. The toolbar's right-hand "finish" text triggers validation
 * and then sends the password to the router on a worker thread. onCreate must call initView before
 * setEvent, because the listeners set up in setEvent dereference the view fields that initView
 * assigns. While the request runs, a progress dialog is shown, and the worker's result decides
 * between finishing the screen and staying on it.
 */
package com.priviren.xcloud.app.widget.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.interfaces.ProgressDialogTimeOutListener;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.widget.view.MyEditText;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.model.enumType.CommonCode;
import com.priviren.xcloud.tools.NetWorkUtil;

/*******************************************************************************
 * @说明 设置路由器密码
 *******************************************************************************/
public class PasswordSetActivity extends BaseActivity {
	/**输入新密码的父布局*/
	private LinearLayout password_set_pwd_layout;
	/**重复新密码的父布局*/
	private LinearLayout password_set_repwd_layout;
	/**新密码*/
	private MyEditText password_set_pwd;
	/**新重复密码*/
	private MyEditText password_set_repwd;
	/**新密码可见性*/
	private CheckBox password_set_pwd_laws;
	/**新重复密码可见性*/
	private CheckBox password_set_repwd_laws;

	/**
	 * Created anew on every submit that passes validation, and read by the worker's UI-thread
	 * callback to dismiss it.
	 */
	private XProgressDialog progressDialog;




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_set);

		// Must come after initView, since every listener attached here uses a field that initView
		// fills.
		initView();
		setEvent();
	}

	
	/**
	 * @说明 初始化
	 */
	private void initView(){
		password_set_pwd_layout = (LinearLayout) findViewById(R.id.password_set_pwd_layout);
		password_set_repwd_layout = (LinearLayout) findViewById(R.id.password_set_repwd_layout);
		password_set_pwd = (MyEditText) findViewById(R.id.password_set_pwd);
		password_set_repwd = (MyEditText) findViewById(R.id.password_set_repwd);
		password_set_pwd_laws = (CheckBox) findViewById(R.id.password_set_pwd_laws);
		password_set_repwd_laws = (CheckBox) findViewById(R.id.password_set_repwd_laws);


		setToolbarTitle(R.string.password_set_title);
		setToolbarRightTxt(R.string.finish);
	}
	
	
	/**
	 * @说明 设置事件
	 */
	private void setEvent(){
		password_set_pwd_laws.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked selects the visible-password variation and unchecked the masked one;
				// both keep TYPE_CLASS_TEXT.
				if(isChecked){
					password_set_pwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}else{
					password_set_pwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				/**让光标移动到最后面*/
				Editable etable = password_set_pwd.getText();  
				Selection.setSelection(etable, etable.length()); 
			}
		});
		
		// Same show/mask toggle as above, applied to the repeat field.
		password_set_repwd_laws.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					password_set_repwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}else{
					password_set_repwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				/**让光标移动到最后面*/
				Editable etable = password_set_repwd.getText();  
				Selection.setSelection(etable, etable.length()); 
			}
		});
		
		// Focus changes repaint the parent LinearLayout, not the edit text, so the whole input row
		// gets the blue frame.
		password_set_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					password_set_pwd_layout.setBackgroundResource(R.drawable.input_blue_bg);
				}else{
					password_set_pwd_layout.setBackgroundResource(R.drawable.edittext_stroke_drawable);
				}
			}
		});
		
		password_set_repwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					password_set_repwd_layout.setBackgroundResource(R.drawable.input_blue_bg);
				}else{
					password_set_repwd_layout.setBackgroundResource(R.drawable.edittext_stroke_drawable);
				}
			}
		});
		
		// The toolbar's right text, set to "finish" in initView, is the only trigger for submit.
		setToolbarRightTxtEvent(finshClick);
	}


	private View.OnClickListener finshClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The soft keyboard is hidden for both fields first, so it is out of the way of any
			// toast or dialog that submit shows.
			colseKey(password_set_pwd);
			colseKey(password_set_repwd);
			submit();
		}
	};
	
	
	/***
	 * 提交命令去设置路由器密码
	 */
	private void submit(){
		// Declared final because the worker Runnable below captures it for the router call.
		final String pwd = password_set_pwd.getText().toString();
		String repwd = password_set_repwd.getText().toString();
		
		// The checks run in this order: empty new password, empty repeat, mismatch, length, then
		// characters. The first one that fails shows a toast and returns, and nothing is sent.
		if(TextUtils.isEmpty(pwd)){
			XToast.showToast(R.string.new_pwd_empty, Toast.LENGTH_SHORT);
			return;
		}
		if(TextUtils.isEmpty(repwd)){
			XToast.showToast(R.string.repwd_empty, Toast.LENGTH_SHORT);
			return;
		}
		if(!pwd.equals(repwd)){
			XToast.showToast(R.string.pwd_is_inconsistent, Toast.LENGTH_SHORT);
			return;
		}

		// The bounds are inclusive, so 7 characters are rejected, 8 and 64 are accepted, and 65
		// are rejected; 8 and 64 are also passed as format arguments to the message.
		if(pwd.length()<8||pwd.length()>64){
			XToast.showToast(String.format(getString(R.string.login_password_invalid, 8,64)), Toast.LENGTH_SHORT);
			return;
		}else{
			// 判断密码是否符合规则
			String regex = "^[0-9a-zA-Z_]+$";
			// Only ASCII letters, digits and underscore are allowed; for example "abc_12345"
			// passes and "abc-1234" fails on the hyphen.
			if(!pwd.matches(regex)){
				XToast.showToast(R.string.wifi_alter_format, Toast.LENGTH_SHORT);
				return;
			}else{
				if (NetWorkUtil.getNetStatus(this) == CommonCode.NetworkType.NONE) {
					XToast.showToast(R.string.global_no_net, Toast.LENGTH_SHORT);
				}
				progressDialog = new XProgressDialog(this);
				progressDialog.setMessage(R.string.alert_loading);
				progressDialog.setCancelable(true);
				// The dialog is sized to 33% of the screen width and 18% of its height, truncated
				// to int; a 1080x1920 screen gives 356 x 345.
				progressDialog.setWindowSize((int)(0.33f*ScreenUtils.getScreenWidth(this)),(int)(0.18f*ScreenUtils.getScreenHeigth(this)));
				// The listener only reacts to a real timeout (isTimeOut true) by showing a network
				// error toast.
				progressDialog.setOnProgressDialogTimeOutListener(new ProgressDialogTimeOutListener() {
					
					@Override
					public void onTimeOut(boolean isTimeOut) {
						if(isTimeOut)
							XToast.showToast(R.string.global_network_error_tip, Toast.LENGTH_SHORT);
					}
				});
				progressDialog.show();
				

				// UBusAPI.routerSetPassword runs off the UI thread. The dialog dismissal is posted
				// back to it, and the isShowing check skips a dialog that is already gone, for
				// example after the user cancelled it.
				ThreadManager.getInstance().excuteTask(new Runnable() {
					@Override
					public void run() {
						final boolean flag = UBusAPI.routerSetPassword(pwd);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(progressDialog.isShowing()){
									progressDialog.dismiss();
								}
							}
						});
						// On true, the user sees a success toast and the activity finishes; on
						// false, a failure toast appears and the fields stay for another attempt.
						if(flag){
							XToast.showToast(R.string.alter_success, Toast.LENGTH_SHORT);
							finish();
						}else{
							XToast.showToast(R.string.alter_fail, Toast.LENGTH_SHORT);
						}
					}
				});
			}
		}
	}

	/**
	 * Hides the soft input using the given field's window token, with no extra flags (0).
	 */
	private void colseKey(EditText editText) {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
