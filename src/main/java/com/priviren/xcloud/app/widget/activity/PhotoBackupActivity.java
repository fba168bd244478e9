/*
 * Plays the photo-backup animations. When the screen opens, a background loop advances a round
 * progress bar once a second, and a rotate animation starts on one image. Tapping the button
 * slides the hidden layout out with a translate animation and grows two images. Tapping the image
 * view plays that same translate animation on itself and calls finishSuccess on the result view. A
 * single translate Animation instance is shared by both click handlers, and its end listener hides
 * relHideLayout whichever view ran it.
 */
package com.priviren.xcloud.app.widget.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.widget.view.ResultAnimation;
import com.priviren.xcloud.app.widget.view.RoundProgressBar;

public class PhotoBackupActivity extends BaseActivity {
	private ResultAnimation resultAnimation;
    private ImageView imgViewScal;
    private ImageView imgScalSmall;
    private RoundProgressBar miniStorageUsedRate;
    private ImageView imageViewComp;
    private RelativeLayout relHideLayout;
    private Button btnSubmit;
    private ImageView imageViewRotate;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_backup);
        
        resultAnimation = (ResultAnimation) findViewById(R.id.pro);
        
        imgViewScal = (ImageView) findViewById(R.id.imgScal);
        imgScalSmall = (ImageView) findViewById(R.id.imgScalSmall);
        
        miniStorageUsedRate = (RoundProgressBar) findViewById(R.id.backRoundProgressBar);
        
        // A maximum of 100 matches the scale of the values that clearCache posts.
        miniStorageUsedRate.setMax(100);
        miniStorageUsedRate.setProgress(0);
        // Started before imageViewComp and relHideLayout are bound; it only touches
        // miniStorageUsedRate, which is already assigned above.
        clearCache();
        imageViewComp = (ImageView) findViewById(R.id.imgView);
        
        relHideLayout = (RelativeLayout) findViewById(R.id.relHide);
		
		// Final so both anonymous click listeners can capture this one shared instance.
		final Animation animation = AnimationUtils.loadAnimation(this, R.anim.translate_animation);
		 //动画监听，监听动画播放完毕
		 animation.setAnimationListener(new Animation.AnimationListener(){
			 //动画开始
			 @Override
			 public void onAnimationStart(Animation animation) {
 			 }
 			//动画结束，隐藏布局
			 @Override
			 public void onAnimationEnd(Animation animation) {
				 // Runs at the end of either use of the animation, so tapping imageViewComp also
				 // hides relHideLayout.
				 relHideLayout.setVisibility(View.GONE);
			 }
 			 @Override
			 public void onAnimationRepeat(Animation animation) {
			 }
		 });
		 
		 imageViewComp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts the shared slide on the image and switches the result view to its success
				// state at the same moment.
				imageViewComp.startAnimation(animation);
		    	resultAnimation.finishSuccess();
			}
		});
		 
        btnSubmit = (Button) findViewById(R.id.btn);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The slide-out and the two scale animations start together on the same tap.
				relHideLayout.startAnimation(animation);
				scaleAnim();
				scaleAnimSmall();
			}
		});
        
        imageViewRotate = (ImageView) findViewById(R.id.imgRotate);
        Animation animationRotate = AnimationUtils.loadAnimation(this, R.anim.rotate_animation);
        imageViewRotate.startAnimation(animationRotate);
    }

    /**
     * Grows imgViewScal from half to full size around its own centre over 1000 ms, after a 100 ms
     * offset. fillAfter keeps the final scale once it ends.
     */
    private void scaleAnim() {
    	/**
    	 * 0.5f  --->  动画缩放的起始大小
    	 * 1.0f  --->  动画缩放的最终大小
    	 * Animation.RELATIVE_TO_SELF --->表明是相对于自己的尺寸进行缩放
    	 * 0.5f  --->  Y轴的两点中心值，
    	 * Animation.RELATIVE_TO_SELF --->表明是相对于自己的尺寸进行缩放
    	 */
    	ScaleAnimation scaleAction = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    	scaleAction.setDuration(1000);  //设置动画持续时间
    	scaleAction.setFillAfter(true);
    	scaleAction.setStartOffset(100);
    	scaleAction.setAnimationListener(new Animation.AnimationListener() {
    		
    	  @Override
    	  public void onAnimationStart(Animation animation) {
    	   // The image is made visible from the animation's start callback.
    	   imgViewScal.setVisibility(View.VISIBLE);
    	  }
    	  
    	  @Override
    	  public void onAnimationRepeat(Animation animation) {
    	   
    	  }
    	  
    	  @Override
    	  public void onAnimationEnd(Animation animation) {
    	   
    	  }
    	 });
    	 imgViewScal.startAnimation(scaleAction);
   }
    /**
     * Plays the photo_rotate_scale_anim resource on the small image and, through fillAfter, keeps
     * its end state.
     */
    private void scaleAnimSmall() {
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.photo_rotate_scale_anim);
			animation.setFillAfter(true);
			imgScalSmall.startAnimation(animation);
	}
    
    private void clearCache() {
		ThreadManager.getInstance().excuteTask(new Runnable() {
			
			@Override
			public void run() {
				// i is incremented before each post, so the values posted run 1, 2, up to 101, one
				// about every second, over roughly 101 seconds.
				int i=0;
				while (i<=100) {
					i++;
					final int icount = i;
					// View updates are posted to the UI thread, and icount is a final copy of i
					// for the Runnable to capture.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							miniStorageUsedRate.setProgress(icount);
						}
					});
					// An interrupt only prints its stack trace; the loop carries on with the next
					// value.
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
}
