/*
 * Draws a rounded speed bar: a translucent outer track, a white inner track inset by space, and a
 * gradient fill whose length is the progress/max share of the inner width, capped at full. The
 * fill is green below 80% and yellow from 80% up. The speed label from FileUtil.getTransUnit is
 * drawn inside the fill near its end when the fill is long enough, and otherwise just past it in
 * grey. onSizeChanged records the sizes and corner radius, calLength turns progress into fill
 * coordinates and a label position on each draw, and setProgress updates the value, max and label,
 * then redraws.
 */
package com.priviren.xcloud.app.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.tools.FileUtil;

public class SpeedProgressBar extends View{
    
        
    //进度条的坐标位置及长宽度（包括空隙）
    private int  viewW;
    private int  viewH;
    /**
     * Inner track size: the whole view minus space on each side.
     */
    private int  progressW;
    private int  progressH;
    //绘制矩形绘制直角长宽
    private int  x0,x1,y0,y1;
    //绘制圆弧角度
    private float  angle;
    
    //进度值文本位置
    private int  textX,textY;
    
    
    //进度条最大值
    private long  max = 100;
    //进度条目前值
    private long  progress; 
    //绘图类
    private Paint  mPaint;
    private Paint  tPaint;
    //上下留空的尺寸
    private int  space;
    //圆角半径
    private int  r;
    
    private final int tColor = 0xff7b7171;
    
    //渐变色
    private int[] colors;
    private float density;
    
    private String  text="0B/s";
    
    private final int bgColor = 0x70ffffff;
    
    private final int pbgColor = 0xffffffff;
    
    public SpeedProgressBar(Context context , AttributeSet attrs){
            super(context, attrs);
            TypedArray  ta=context.obtainStyledAttributes(attrs, R.styleable.SpeedProgressBar);
            // When built from XML, max comes from the styleable, falling back to the field default.
            // Division by a zero max makes the ratio NaN or infinite, so callers need setProgress
            // with a positive max.
            max= ta.getInt(0, (int) max);
            progress= ta.getInt(1, 0);
            ta.recycle();
            
            init(context);
    }
        
    public SpeedProgressBar(Context context){
            super(context);
            
            init(context);
    }
    
    private void init(Context context){
            tPaint=new Paint();
            tPaint.setAntiAlias(true);
            tPaint.setColor(tColor);
            DisplayMetrics  dm=new DisplayMetrics();
            density=getResources().getDisplayMetrics().density;
            // Example: density 2 gives a 6px gap and 20px label text.
            space= (int)(3*density);
            tPaint.setTextSize((int)(10*density));
    }
        
    protected void  onDraw(Canvas canvas){
            calLength();
           mPaint=new Paint();
           mPaint.setAntiAlias(true);
           mPaint.setColor(bgColor);
           RectF  RectBg=new RectF(0,0,viewW,viewH);
           // A corner radius of half the view height makes the outer track a pill shape.
           canvas.drawRoundRect(RectBg, viewH/2, viewH/2, mPaint);
           
           mPaint.setColor(pbgColor);
           RectF  RectInBg=new RectF(space,space,viewW-space,viewH-space);
           canvas.drawRoundRect(RectInBg,r,r, mPaint);
           
           Shader  mShader;
           // Example: progress 85 with max 100 gives 0.85 and the yellow pair; progress 50 gives
           // the green pair.
           if(1.0f*progress/max<0.8){
               colors=new int[]{0xff97cf00,0xff2dcb6f};
           mShader=new LinearGradient(x0,y0,x1,y1,colors,null,Shader.TileMode.MIRROR);
        }else{
                colors=new int[]{0xfffff001,0xffffd201};
                mShader=new LinearGradient(x0,y0,x1,y1,colors,null,Shader.TileMode.MIRROR);
        }
           mPaint.setShader(mShader);
           
           // A fill shorter than space + r is drawn as part of the left end-cap circle, so even a
           // tiny fill keeps the rounded end shape.
           if(x1<(space+r)){
                   RectF   RectIn=new RectF(space,space,space+r*2,space+r*2);
                   mPaint.setStrokeWidth(2);
                   mPaint.setStyle(Paint.Style.FILL);
                   // The arc starts at 90 + angle degrees, measured clockwise from the right, and
                   // sweeps 180 − 2·angle; with angle 60 it covers 150° to 210°, a thin slice on
                   // the left.
                   canvas.drawArc(RectIn, 90+angle, 180-angle*2, false, mPaint);
           }else{
                   RectF   RectIn=new RectF(x0,y0,x1,y1);
                   canvas.drawRoundRect(RectIn,r,r, mPaint);
           }
           canvas.drawText(text, textX, textY, tPaint);
    }
        
    //计算进度条长度，此处为简易计算
    private void calLength(){
      // k is the fill ratio capped at 1, e.g. progress 250 with max 100 gives 1.
      float k=1;
      if((1.0f*progress/max)<1){
            k=(progress*1.0f/max);
      }else{
            k=1.0f;
      }
      float  l=progressW*k;
      x0=space;
      x1=(int) (space+l);
      if(l<r){
              if(k>0&&k<0.01){
                      angle=60;
              }else{
                      // n is half the chord height at depth l into the cap: r = 10 and l = 4 give
                      // n = √(100 − 36) = 8 and angle = acos(0.8) ≈ 36.87°, so the arc sweeps
                      // about 106°. Ratios under 1% use a fixed 60° instead.
                      double  n=Math.sqrt(r*r-(r-l)*(r-l));
                      angle=(float) (Math.acos(n/r)*180/Math.PI);
              }
              
        }else{
                // The fill spans the full inner track height.
                y0=space;
                y1=viewH-space;
        }
      
      //决定进度值的字体画在进度条内还是外
      Rect  rectTextBound=new Rect();
      tPaint.getTextBounds(text, 0, text.length(), rectTextBound);
      int tW=rectTextBound.right-rectTextBound.left;
      int tH=rectTextBound.bottom-rectTextBound.top;
      
      // The label goes inside the fill only when the fill is at least 1.5 times the text width: a
      // 40px label needs a 60px fill. Otherwise it is grey and starts 10px past the fill's end.
      if((x1-space)<1.5*tW){
              tPaint.setColor(0xff7b7171);
               textX=x1+10;
               // Centres the text vertically: the baseline is at (viewH − tH)/2 + tH.
               textY=(viewH-tH)/2+tH;
       }else{
               tPaint.setColor(pbgColor);
               textX=x1-10-tW;
               textY=(viewH-tH)/2+tH;
       }
      
    }
        
    //设置进度
    public void setProgress(long progress,long max){
            this.progress=progress;
            this.max=max;
    	    String[] trans= FileUtil.getTransUnit(progress);
            text=trans[0]+trans[1];
            invalidate();    
    }
    
    //设置最大值
    public void setMax(int max){
            this.max=max;
    }
    
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec); 
    }

    /**
     * space was already set by init in the constructor, so r and the inner sizes can be derived
     * here from the new measured size.
     */
    protected void onSizeChanged(int w, int h, int wOld, int hOld) {
            super.onSizeChanged(w, h, wOld, hOld);
            viewW=getMeasuredWidth();
            viewH=getMeasuredHeight();
            progressW=viewW-2*space;
            progressH=viewH-2*space;
            r=progressH/2;
    }
}
