/*
 * Lays out one to three children in a single row. The row spans the full screen width minus this
 * view's own horizontal margins, whatever width the parent offers. A base cell is a third of that
 * width after two gaps, and its height is 4/3 of its width plus a text band. One child fills the
 * row with an extra text band; two children get a wide left item and one cell on the right; three
 * children get one cell each. onMeasure stores the sizes that onLayout reads, so layout depends on
 * measure having run.
 */
package com.priviren.xcloud.app.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.priviren.xcloud.app.tools.ScreenUtils;

public class WeightHorizontalLinearLayout extends FrameLayout {
	//数字：dp
	private int marginW=4;
	private int textH = 20;//文字所占高度
	
	private int viewW;
	private int childItemBasicW;
	private int childItemBasicH;
	

	public WeightHorizontalLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}
	
	private void init(Context context , AttributeSet attrs){  
		marginW = (int) ScreenUtils.dp2px(context, marginW);
		textH = (int) ScreenUtils.dp2px(context, textH);
   }  
    
    @SuppressLint("NewApi")
	@Override  
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getResources().getDisplayMetrics().widthPixels;
        // The parent must supply MarginLayoutParams, or this cast throws ClassCastException.
        MarginLayoutParams marginLayoutParams= (MarginLayoutParams)this.getLayoutParams();  
        viewW = w - (marginLayoutParams.leftMargin+marginLayoutParams.rightMargin);
        
        // With viewW 1000 px, marginW 12 px and textH 60 px, the cell is (1000-24)/3 = 325 wide
        // and 325*4/3+60 = 493 tall.
        childItemBasicW = (viewW-2*marginW)/3;
        childItemBasicH = childItemBasicW*4/3+textH;
        int childCount = getChildCount();
        if(childCount == 1){
        	// A single child gets a second text band; in the example the view is 553 px tall.
        	setMeasuredDimension(viewW, childItemBasicH+textH);
        }else{
        	setMeasuredDimension(viewW, childItemBasicH);
        }
        if(childCount == 1){
        	View  child= getChildAt(0);
        	int _widthMeasureSpec = MeasureSpec.makeMeasureSpec(viewW,MeasureSpec.EXACTLY);
    		int _heightMeasureSpec = MeasureSpec.makeMeasureSpec(childItemBasicH+textH,MeasureSpec.EXACTLY);
        	measureChild(child, _widthMeasureSpec, _heightMeasureSpec);
        }else if(childCount==2){
        	View  child= getChildAt(0);
        	// The left child takes what the right cell and one gap leave: 1000-325-12 = 663 px in
        	// the example.
        	int _widthMeasureSpec = MeasureSpec.makeMeasureSpec(viewW-childItemBasicW-marginW,MeasureSpec.EXACTLY);
    		int _heightMeasureSpec = MeasureSpec.makeMeasureSpec(childItemBasicH,MeasureSpec.EXACTLY);
        	measureChild(child, _widthMeasureSpec, _heightMeasureSpec);
        	
        	child= getChildAt(1);
        	 _widthMeasureSpec = MeasureSpec.makeMeasureSpec(childItemBasicW,MeasureSpec.EXACTLY);
    		 _heightMeasureSpec = MeasureSpec.makeMeasureSpec(childItemBasicH,MeasureSpec.EXACTLY);
        	measureChild(child, _widthMeasureSpec, _heightMeasureSpec);
        }else if(childCount==3){
        	for(int i=0;i<3;i++){
        		View  child= getChildAt(i); 
            	int _widthMeasureSpec = MeasureSpec.makeMeasureSpec(childItemBasicW,MeasureSpec.EXACTLY);
        		int _heightMeasureSpec = MeasureSpec.makeMeasureSpec(childItemBasicH,MeasureSpec.EXACTLY);
            	measureChild(child, _widthMeasureSpec, _heightMeasureSpec);
        	}
        }
    }  
   
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	super.onSizeChanged(w, h, oldw, oldh);
    }
      
    @Override  
    protected void onLayout(boolean changed, int l, int t, int r, int b) {  
        // The FrameLayout pass runs first, and the explicit layout calls below then override child
        // positions when there are one to three children.
        super.onLayout(changed, l, t, r, b);
        int childCount = getChildCount();
        if(childCount == 1){
        	View  child= getChildAt(0);
        	child.layout(0, 0, viewW, childItemBasicH+textH);
        }else if(childCount==2){
        	View  child= getChildAt(0);
        	child.layout(0, 0, viewW-childItemBasicW-marginW, childItemBasicH);
        	
        	child= getChildAt(1);
        	// The right cell sits flush with the right edge, spanning 675 to 1000 in the example.
        	child.layout(viewW-childItemBasicW, 0, viewW, childItemBasicH);
        }else if(childCount==3){
        	for(int i=0;i<3;i++){
        		View  child= getChildAt(i);
        		// Child i starts at i*(cell+gap). In the example the children span 0–325, 337–662
        		// and 674–999.
        		child.layout(childItemBasicW*i+marginW*i, 0,(i+1)*childItemBasicW+marginW*i , childItemBasicH);
        	}
        }
    }  
}
