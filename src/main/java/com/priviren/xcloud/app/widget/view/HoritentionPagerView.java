/*
 * Lays its children side by side, one screen width each, and turns pages by shifting the whole
 * view's translation. onMeasure makes the view screenW times childCount wide and forces every
 * child to one screen width and the measured height. onLayout places child i at i screen widths.
 * setCurPager moves translationX one screen for each page of difference, with curPager starting at
 * 1. childCount is read only in onFinishInflate, and measure and layout handle only that many
 * children.
 */
package com.priviren.xcloud.app.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.nineoldandroids.view.ViewHelper;

public class HoritentionPagerView extends FrameLayout
{
    private int childCount = 1;
    private Context context;
    private int curPager = 1;
    private int screenW;
    private int viewH;
    private int viewW;

    public HoritentionPagerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        this.screenW = context.getResources().getDisplayMetrics().widthPixels;
    }

    // 向右平移一屏，显示前一页
    private void smoonToBeforePager()
    {
        // The offset adds to the current translation and takes effect at once, with no animation.
        ViewHelper.setTranslationX(this, ViewHelper.getTranslationX(this) + this.screenW);
    }

    // 向左平移一屏，显示后一页
    private void smoonToNextPager()
    {
        ViewHelper.setTranslationX(this, ViewHelper.getTranslationX(this) - this.screenW);
    }

    protected void onFinishInflate()
    {
        super.onFinishInflate();
        this.childCount = getChildCount();
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        for (int currentIndex = 0; ; currentIndex++)
        {
            if (currentIndex >= this.childCount)
                return;
            View child = getChildAt(currentIndex);
            // With a 1080-pixel screen, child 1 spans x 1080 to 2160 at the full view height.
            child.layout(currentIndex * this.screenW, 0, (1 + currentIndex) * this.screenW, this.viewH);
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.viewH = getMeasuredHeight();
        this.viewW = (this.screenW * this.childCount);
        for (int currentIndex = 0; currentIndex < this.childCount; ++currentIndex)
        {
            View child = getChildAt(currentIndex);
            // The spec mode fixes each child at exactly one screen width and the view's measured
            // height.
            int childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(this.screenW, 1073741824);
            int childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(this.viewH, 1073741824);
            measureChild(child, childWidthMeasureSpec, childHeightMeasureSpec);
        }
        setMeasuredDimension(this.viewW, this.viewH);
    }

    public void setCurPager(int pager)
    {
        if (this.curPager != pager)
        {
            if (pager > this.curPager)
            {
                // Going from page 1 to page 3 calls smoonToNextPager twice, which leaves
                // translationX at minus two screen widths; curPager changes only after every step
                // has run.
                for (int i = 0; ; i++)
                {
                    if (i >= pager - this.curPager)
                    {
                        this.curPager = pager;
                        return;
                    }
                    smoonToNextPager();
                }
            }
            else
            {
                for (int i = 0; i < this.curPager - pager; ++i)
                    smoonToBeforePager();
                this.curPager = pager;
            }
        }
    }
}
