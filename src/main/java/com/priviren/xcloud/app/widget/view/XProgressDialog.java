/*
 * A progress dialog that shows either a default layout (spinner image plus optional message) or a
 * caller-supplied view, and cancels itself after a timeout. show builds the content from settings
 * made beforehand, shows the dialog only while the Activity is not finishing, and schedules a
 * one-shot timer on a single-thread executor. When the timer fires, it cancels the dialog and
 * reports onTimeOut(true). A dismiss or cancel while the executor is live reports onTimeOut(false)
 * and shuts the executor down. The constructors cast the context to Activity, so any other context
 * throws.
 */
package com.priviren.xcloud.app.widget.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.interfaces.ProgressDialogTimeOutListener;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 自定义进度条<br>
 * 
 */
public class XProgressDialog extends Dialog {
	private String strMessage;

	private Activity context;
	
	private AnimationDrawable progressDialogAnim;
	private View rootView;
	
	/**
	 * -1 means unset. It equals MATCH_PARENT, so in show an unset size makes the root view fill
	 * the window.
	 */
	private int width = -1;
	private int heigth = -1;
	private boolean isCircle = true;
	private boolean isDefault = true;
    /**
     * Seconds. It is read when show schedules the timer, so set it before show.
     */
    public int timeout = 30;
    private Animation anim;
    private ScheduledExecutorService executors;
    private ScheduledFuture future;
    private ProgressDialogTimeOutListener listener;
	
	public XProgressDialog(Context context) {
		this(context, R.style.progressDialogCustom);
		this.context = (Activity) context;
    	init(context);
	}
	
	public XProgressDialog(Context context, int theme) {
		super(context, theme);
		this.context = (Activity) context;
		init(context);
	}
	
	private void init(Context context){
		anim = AnimationUtils.loadAnimation(context, R.anim.public_rotate_anim);
	}
	
	public void setOnProgressDialogTimeOutListener(ProgressDialogTimeOutListener listener){
		this.listener = listener;
	}
	
	@Override
	public void setCancelable(boolean flag) {
		super.setCancelable(flag);
	}
	
	@Override
	public void setCanceledOnTouchOutside(boolean cancel) {
		super.setCanceledOnTouchOutside(cancel);
	}
	
	private void showDialog(){
		if(context != null && !context.isFinishing()){
			super.show();
		}
	}
		
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
	/**
	 * 是否启用圆圈
	 */
	public void setIsCircle(boolean _isCircle){
		isCircle = _isCircle;
	}
	
	/**
	 * 设置显示的view
	 */
	public void setView(View _rootView){
		rootView = _rootView;
		isDefault = false;
	}
	
	/**
	 * 设置显示视图大小</br>
	 * 不设置时，装载进度框为充满Activity，背景称透明<br>
	 * 设置后为按默认大小显示
	 * @param width
	 * @param heigth
	 */
	public void setWindowSize(int width, int heigth){
		this.width = width;
		this.heigth = heigth;
	}
	
	@Override
	public void show() {
		if(context != null){
			show(context);
		}
	}
	
	@SuppressLint("InflateParams")
	private void show(Context context){
		Window window = this.getWindow();
		setCanceledOnTouchOutside(false);
		window.getAttributes().gravity = Gravity.CENTER;
		// The default layout is inflated once and reused on later shows.
		if(rootView == null){
			rootView = LayoutInflater.from(context).inflate(R.layout.progress_dialog_view, null);
		}
		setContentView(rootView);
		
		// A custom view from setView must contain progressDialogImg if setIsCircle(false) is used,
		// or the next step throws.
		ImageView progressDialogImg = (ImageView)findViewById(R.id.progressDialogImg);
		RelativeLayout mProgressDialogRL = (RelativeLayout)findViewById(R.id.mProgressDialogRL);
		
		if(!isCircle){
			progressDialogImg.setVisibility(View.GONE);
		}
		
		if(isDefault){//默认
			// Only when both sizes are set does the default layout get a shaped background with no
			// dimming; otherwise its background is transparent.
			if(width != -1 && heigth != -1){
				mProgressDialogRL.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.item_delete_dialog_shape));
		        window.setDimAmount((float)0);//模糊度 
			}else{
				mProgressDialogRL.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
			}
			TextView tvMsg = (TextView)findViewById(R.id.msgTxv);
			if(!TextUtils.isEmpty(strMessage)){
				tvMsg.setVisibility(View.VISIBLE);
				tvMsg.setText(strMessage.toString());
			}else{
				tvMsg.setVisibility(View.GONE);
			}
		}else{
			window.setDimAmount(0);
		}
		
		// The root view has layout params here because setContentView has attached it.
		rootView.getLayoutParams().width = width;//不设置时，装载进度框为充满Activity
		rootView.getLayoutParams().height = heigth;

		if(!(context instanceof Activity) || !((Activity)context).isFinishing()){
			try {
				showDialog();
				startTimer(XProgressDialog.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**设置超时时间*/
	public void setTimeout(int timeout){
		this.timeout = timeout;
	}
	
	private void startTimer(final XProgressDialog dialog){
		// The executor is created lazily and again after stopTimer clears it. Any pending timeout
		// is cancelled first, so only one is ever scheduled.
		if (executors == null) {
			executors = Executors.newSingleThreadScheduledExecutor();
		}
		if (future != null) {
			future.cancel(false);
		}
		future = executors.schedule(new Runnable() {
			public void run() {
				// The listener is detached during cancel so that stopTimer skips the false report,
				// and then only onTimeOut(true) is delivered.
				ProgressDialogTimeOutListener timeOutListener = listener;
				listener = null;
				dialog.cancel();
				listener = timeOutListener;
				if(listener !=null){
					listener.onTimeOut(true);
				}
			}
		}, timeout, TimeUnit.SECONDS);
	}
	
	private void stopTimer(final XProgressDialog dialog){
		// A false report happens only while an executor is live, so dismissing a dialog that was
		// never shown, or was already stopped, reports nothing.
		if (executors != null && !executors.isShutdown()) {
			if (!executors.isTerminated()) {
				/* 取消倒计时线程 */
				if (executors != null && !executors.isShutdown()) {
					if (future != null) {
						future.cancel(true);
					}
					if(listener !=null){
						listener.onTimeOut(false);
					}
					executors.shutdown();
					executors = null;
				}
			}
		}
	}
	
	@Override
	public void onAttachedToWindow() {
		// The image background must be an AnimationDrawable, or this cast throws.
		ImageView img = (ImageView)findViewById(R.id.progressDialogImg);
		if(img != null){
			progressDialogAnim = (AnimationDrawable)img.getBackground();
			progressDialogAnim.start();
		}
		super.onAttachedToWindow();
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		ImageView img = (ImageView)findViewById(R.id.progressDialogImg);
		if(img != null){
			progressDialogAnim = (AnimationDrawable)img.getBackground();
			progressDialogAnim.stop();
		}
		// Detaching also dismisses, which stops the timer.
		dismiss();
	}
	
	public void setMessage(CharSequence strMessage) {
		// A null argument throws NullPointerException.
		this.strMessage = strMessage.toString();
	}

	public void setMessage(int strMessage) {
		this.strMessage = "" + context.getString(strMessage);
	}
	
	@Override
	public void dismiss() {
		stopTimer(XProgressDialog.this);
		// The timer is stopped even when the Activity is finishing and the window dismissal is
		// skipped.
		if(context != null && !context.isFinishing()){
			super.dismiss();
		}
	}
	
	@Override
	public void cancel() {
		stopTimer(XProgressDialog.this);
		if(context != null && !context.isFinishing()){
			super.cancel();
		}
	}
}
