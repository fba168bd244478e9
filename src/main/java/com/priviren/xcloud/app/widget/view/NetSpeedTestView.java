/*
 * Draws a dial bitmap at a fixed size, rotated by curDegree, with centred text, and animates a
 * network speed test. start runs a 60 s animator that speeds up the rotation, holds it steady,
 * then slows it down. stop or setResultText cut that short with a 3 s slow-down from the current
 * speed. Either path ends in showResult, which grows and fades in the result text over 1 s and
 * then calls the timeout listener. The animators share curDegree, speed, step and the two distance
 * fields: the first writes them and the slow-down reads them.
 */
package com.priviren.xcloud.app.widget.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.tools.ScreenUtils;

import java.lang.reflect.Method;

public class NetSpeedTestView extends View {
    /**
     * 第一段动画的持续时间
     */
    public static final int FIRST_DURATION = 60 * 1000;

    /**
     * Durations in milliseconds: 3 s for the stop slow-down and 1 s for the result reveal.
     */
    public static final int SECD_DURATION = 3 * 1000;

    public static final int THIRD_DURATION = 1 * 1000;

    private TestTimeOutListener timeOutListener;

    /**
     * 加速运动阶段
     */
    public static final int ACCELERATE = 0x0001;

    /**
     * 匀速运动阶段
     */
    public static final int LINEAR = 0x0002;

    /**
     * 减速运动阶段
     */
    public static final int DECELERAT = 0x0003;

    private Paint paintText, paintTip, paintNum;
    private Paint circlePaint;
    private Matrix matrix;
    /**
     * Rotation in degrees. The animators let it grow past 360, and onDraw wraps it.
     */
    private float curDegree = 0;
    private ValueAnimator firstAnimator, secdAnimator,
            thirdAnimator;

    TextView showResult = null;

    private String[] tips = new String[]{"测速中.", "测速中..", "测速中"};

    private String[] testResult = new String[]{"当前网络带宽是", "0 Mbps"};

    private Bitmap netTestCircle;

    private float viewW;

    private float viewH;

    /**
     * 对应每次显示文本的长度
     */
    private int textBounds[][] = new int[3][2];

    /**
     * 第一阶段加速运动的距离
     */
    private float accelDistance;

    /**
     * 第一阶段匀速运动的距离
     */
    private float cruiseDistance;

    /**
     * 加速运动当前所处速度
     */
    private float speed;

    /**
     * 匀速运动阶段当前所处速度
     */
    private float cruiseSpeed;

    /**
     * 当前处于第几个阶段
     */
    private int step = 0;

    /**
     * True until showResult runs, and chooses whether onDraw draws the tip or the result.
     */
    private boolean isTesting = true;

    public NetSpeedTestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        paintText = new Paint();
        paintText.setAntiAlias(true);
        paintText.setDither(true);
        paintText.setColor(0xff3f3f3f);
        paintText.setTextSize(ScreenUtils.sp2px(getContext(), 18f));

        paintTip = new Paint();
        paintTip.setAntiAlias(true);
        paintTip.setDither(true);
        paintTip.setColor(0xff3f3f3f);
        paintTip.setTextSize(ScreenUtils.sp2px(getContext(), 15f));

        paintNum = new Paint();
        paintNum.setAntiAlias(true);
        paintNum.setDither(true);
        paintNum.setColor(0xff3f3f3f);
        paintNum.setTypeface(Typeface.DEFAULT_BOLD);
        paintNum.setTextSize(ScreenUtils.sp2px(getContext(), 18f));

        circlePaint = new Paint();
        circlePaint.setFilterBitmap(true);

        matrix = new Matrix();

        // Calls setLayerType(1, null) through reflection; 1 is View.LAYER_TYPE_SOFTWARE. Any
        // exception is only logged and drawing goes on.
        try {
            Method method = View.class.getMethod("setLayerType", int.class,
                    Paint.class);
            if (method != null) {
                method.invoke(this, 1, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Indices 2, 1 and 0 select the drawable, width and height attributes by their order in
        // R.styleable.netTest. A custom drawable must be a BitmapDrawable because it is cast.
        TypedArray tArray = context.obtainStyledAttributes(attrs,
                R.styleable.netTest);

        Drawable netTest = tArray.getDrawable(2);
        if (netTest == null) {
            netTestCircle = BitmapFactory.decodeResource(getResources(), R.mipmap.router_net_test_pointer_and_bg);
        } else {
            netTestCircle = ((BitmapDrawable) netTest).getBitmap();
        }

        // -99 marks an unset dimension, and the bitmap's own width or height is used instead; a
        // dimension of exactly -99 would be treated the same way.
        float w = tArray.getDimension(1, -99f);
        if (w == -99f)
            viewW = netTestCircle.getWidth();
        else
            viewW = w;
        float h = tArray.getDimension(0, -99f);
        if (h == -99f)
            viewH = netTestCircle.getHeight();
        else
            viewH = h;

        tArray.recycle();
        showResult = new TextView(getContext());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measures the tip strings here, once paintText is set up, so onDraw can centre them.
        for (int i = 0; i < tips.length; i++) {
            Rect bounds = new Rect();
            paintText.getTextBounds(tips[i], 0, tips[i].length(), bounds);
            textBounds[i][0] = bounds.width();
            textBounds[i][1] = bounds.height();
        }
        // Ignores the parent's measure specs and always reports the fixed viewW by viewH size.
        setMeasuredDimension((int) viewW, (int) viewH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        curDegree %= 360;
        // Scales the bitmap to the view, then rotates about the centre. A 200x200 bitmap in a
        // 300x300 view is scaled by 1.5 and turned about (150, 150).
        matrix.setScale(viewW / netTestCircle.getWidth(), viewH / netTestCircle.getHeight());
        matrix.postRotate(curDegree, viewW / 2, viewH / 2);
        canvas.drawBitmap(netTestCircle, matrix, circlePaint);
        if (this.isTesting) {
            // The subtraction and halving are integer operations before the result becomes float;
            // y adds half the text height so the baseline puts the text about mid-height.
            float x = (getMeasuredWidth() - textBounds[2][0]) / 2;
            float y = (getMeasuredHeight() + textBounds[2][1]) / 2;
            canvas.drawText(tips[2], 0, tips[2].length(), x, y, paintText);
        } else {
            Rect tipBounds = new Rect();
            paintTip.getTextBounds(testResult[0], 0, testResult[0].length(),
                    tipBounds);

            Rect bounds = new Rect();
            paintNum.getTextBounds(testResult[1], 0, testResult[1].length(),
                    bounds);
            // Stacks the two result lines as one block centred vertically, with a 20 px gap. With
            // a height of 300, a tip height of 20 and a number height of 30, half the block is 35,
            // so tip_y is 20-35+150=135 and num_y is 35+150=185.
            int tip_x = (getMeasuredWidth() - tipBounds.width()) / 2;
            int tip_y = tipBounds.height() - (tipBounds.height()+bounds.height() + 20) / 2 + getMeasuredHeight()/ 2;
            int num_x = (getMeasuredWidth() - bounds.width()) / 2;
            int num_y = (tipBounds.height() + bounds.height() + 20) / 2
                    + getMeasuredHeight() / 2;
            canvas.drawText(testResult[0], 0, testResult[0].length(), tip_x,
                    tip_y, paintTip);
            canvas.drawText(testResult[1], 0, testResult[1].length(), num_x,
                    num_y, paintNum);
        }
    }

    public void start() {
        firstAnimator();
    }

    private boolean isBufferAnimator = false;

    /**
     * Acts only while the first animator runs outside its slow-down phase. isBufferAnimator stops
     * the first animator's end callback, which cancel also fires, from showing the result; the 3 s
     * slow-down shows it instead. During the slow-down phase stop does nothing and the first
     * animator runs to its end.
     */
    public void stop() {
        if (firstAnimator != null && firstAnimator.isRunning()) {
            if (step != DECELERAT) {
                isBufferAnimator = true;
                firstAnimator.cancel();
                secdAnimator();
            }
        }
    }

    public void setResultText(String text) {
        // Concatenating with "" turns a null text into "null". The result is then revealed through
        // stop.
        testResult[1] = "" + text;
        stop();
    }

    private void firstAnimator() {
        if (firstAnimator == null || !firstAnimator.isRunning()) {
            firstAnimator = ValueAnimator.ofFloat(0f, 1.0f);
            firstAnimator.setInterpolator(new LinearInterpolator());
            firstAnimator.setDuration(FIRST_DURATION);
            firstAnimator
                    .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Turns the fraction into seconds, 0 to 60. Speeds are in degrees per
                            // second, starting at 50 with an acceleration of 50.
                            float time = (animation.getAnimatedFraction() * FIRST_DURATION) / 1000;
                            int acceleration = 50;
                            float initialSpeed = 50;
                            if (time <= 3) {
                                // At t=3 the speed reaches 50+50*3=200 and the angle is
                                // 50*3+0.5*50*9=375.
                                step = ACCELERATE;
                                speed = initialSpeed + acceleration * time;
                                curDegree = initialSpeed * time + 0.5f * acceleration
                                        * time * time;
                                accelDistance = curDegree;
                            } else if (time <= 57) {
                                step = LINEAR;
                                // speed keeps the last value set in the acceleration phase, about
                                // 200, so by t=57 the angle is 375+54*200=11175.
                                curDegree = accelDistance + (time - 3) * speed;
                                cruiseSpeed = speed;
                                cruiseDistance = curDegree;
                            } else if (time <= 60) {
                                step = DECELERAT;
                                // Slows down at the same rate: at t=60 the speed is 200-150=50 and
                                // the angle is 11175+600-225=11550.
                                speed = cruiseSpeed - acceleration
                                        * (time - 57);
                                curDegree = cruiseDistance + (float) (cruiseSpeed * (time - 57) - (0.5d
                                        * acceleration * (time - 57) * (time - 57)));
                            }
                            invalidate();
                        }
                    });
            firstAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Clears the field so firstAnimator and stop see no running animator; the
                    // result is shown only when the animator was not cancelled by stop.
                    firstAnimator = null;
                    if (!isBufferAnimator)
                        showResult();
                }
            });
            firstAnimator.start();
        }
    }

    private float degree = 0;

    private void secdAnimator() {
        if (secdAnimator == null || !secdAnimator.isRunning()) {
            secdAnimator = ValueAnimator.ofFloat(0f, 1.0f);
            secdAnimator.setInterpolator(new LinearInterpolator());
            secdAnimator.setDuration(SECD_DURATION);
            secdAnimator
                    .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float time = (animation.getAnimatedFraction() * SECD_DURATION) / 1000;
                            // Picks a deceleration that takes the current speed to zero in exactly
                            // 3 s. From a speed of 200 that is about -66.7, which adds 600-300=300
                            // degrees.
                            float acceleration = -(speed / 3);
                            // Continues from the distance stored for the phase that was
                            // interrupted, so the dial does not jump back.
                            if (step == ACCELERATE) {
                                curDegree = (float) (accelDistance + speed
                                        * time + 0.5 * acceleration * time
                                        * time);
                            } else if (step == LINEAR) {
                                curDegree = (float) (cruiseDistance + speed
                                        * time + 0.5 * acceleration * time
                                        * time);
                            }
                            invalidate();
                        }
                    });
            secdAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    secdAnimator = null;
                    showResult();
                }
            });
            secdAnimator.start();
        }
    }

    private void showResult() {
        // Switches onDraw to the result text before the first frame of the reveal.
        isTesting = false;
        if (thirdAnimator == null || !thirdAnimator.isRunning()) {
            thirdAnimator = ValueAnimator.ofFloat(0f, 1.0f);
            // The overshoot interpolator lets the fraction go past 1, so both text sizes briefly
            // grow larger than their final sp sizes and then settle.
            thirdAnimator.setInterpolator(new OvershootInterpolator(2));
            thirdAnimator.setDuration(THIRD_DURATION);
            thirdAnimator
                    .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float time = animation.getAnimatedFraction();
                            paintTip.setTextSize(ScreenUtils.sp2px(getContext(), 15f)
                                    * time);
                            paintNum.setTextSize(ScreenUtils.sp2px(getContext(), 18f)
                                    * time);
                            // Alpha uses the raw play time instead of the interpolated fraction,
                            // so it rises linearly and stays within 0 to 255 during the overshoot.
                            float raw = Math.min(1f, animation.getCurrentPlayTime() / (float) THIRD_DURATION);
                            int alpha = (int) (255 * raw);
                            paintTip.setAlpha(alpha);
                            paintNum.setAlpha(alpha);
                            invalidate();
                        }
                    });
            thirdAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    thirdAnimator = null;
                    // The listener is called only after the reveal ends and only if one was set.
                    if(timeOutListener!=null)
                        timeOutListener.timeout();
                }
            });
            thirdAnimator.start();
        }
    }


    int time = 0;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Going through stop moves a running test into its slow-down instead of leaving the first
        // animator running.
        stop();
    }

    public void setTestTimeOutListener(TestTimeOutListener timeOutListener) {
        this.timeOutListener = timeOutListener;
    }

    /**
     * Called once the result reveal animation has finished.
     */
    public interface TestTimeOutListener{
        void timeout();
    }
}
