/*
 * Lays the first child across the full width and the other visible children in a row to its right,
 * then reveals them by scrolling horizontally, with scrollX kept between 0 (closed) and menuWidth
 * (fully open). onMeasure computes menuWidth, the touch methods move scrollX while the finger
 * drags, and a Scroller animates to open or closed on release, advanced frame by frame through
 * computeScroll. onInterceptTouchEvent and onTouchEvent share the down, last-position and dragging
 * fields, so whichever sees an event first must update them.
 */
package com.priviren.xcloud.app.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 左滑显示菜单的条目布局：第一个子控件为内容（占满宽度），其余子控件为菜单按钮，依次排在内容右侧。
 * 左滑超过菜单宽度一半时展开，否则收起；展开时点内容区收起。
 */
public class SwipeMenuLayout extends ViewGroup {

    /**
     * Drives the open and close animations; computeScroll copies its position into scrollX.
     */
    private final Scroller scroller;
    private final int touchSlop;
    private boolean swipeEnable = true;
    /**
     * Sum of the measured widths of visible menu children, recomputed on every measure; it is the
     * largest scrollX a drag or smoothOpen can reach.
     */
    private int menuWidth;
    private float downX;
    private float downY;
    /**
     * Finger x from the previous event; each move shifts the menu only by the distance since then,
     * not since downX.
     */
    private float lastX;
    private boolean isDragging;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 是否允许左滑，关闭时立即收起菜单
     */
    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
        if (!swipeEnable) {
            quickClose();
        }
    }

    /** 动画收起菜单 */
    public void smoothClose() {
        // Animates scrollX from its current value back to 0 over 250 ms; invalidate triggers a
        // draw, which calls computeScroll to advance the animation.
        scroller.startScroll(getScrollX(), 0, -getScrollX(), 0, 250);
        invalidate();
    }

    /** 立即收起菜单 */
    public void quickClose() {
        // A running animation is stopped first, otherwise computeScroll would keep moving the view
        // after the jump to 0.
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        scrollTo(0, 0);
    }

    private void smoothOpen() {
        scroller.startScroll(getScrollX(), 0, menuWidth - getScrollX(), 0, 250);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns true while the animation runs; postInvalidate schedules the
        // next frame, so this method runs again until the animation finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        if (count == 0) {
            setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
            return;
        }
        View content = getChildAt(0);
        // The content is measured with the parent's specs to find the row size, then measured
        // again at exactly that size so it fills the row.
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int width = resolveSize(content.getMeasuredWidth(), widthMeasureSpec);
        int height = resolveSize(content.getMeasuredHeight(), heightMeasureSpec);
        content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        menuWidth = 0;
        for (int i = 1; i < count; i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = menu.getLayoutParams();
            // A menu with a fixed layout width gets exactly that width, and match_parent or
            // wrap_content menus may be at most the row width; every menu gets the content's
            // height.
            int widthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            menu.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            menuWidth += menu.getMeasuredWidth();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Left edges accumulate from 0, so the content covers 0..width and the menus start at
            // width, outside the visible area until scrollX brings them in.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return false;
        }
        switch (ev.getAction()) {
            // On down, the check below intercepts only a touch on the part of the content still
            // visible: with width 1000 and scrollX 300, a touch at x 650 is intercepted, while one
            // at 750 lands on a menu button and goes to it.
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                isDragging = false;
                // Stops a running open or close animation where it is, so the new gesture starts
                // from the current position.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                // 菜单展开时点在内容区：拦截下来用于收起
                return getScrollX() > 0 && ev.getX() < getWidth() - getScrollX();
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // A move counts as a swipe only when it passes the touch slop and is more
                // horizontal than vertical, so vertical moves stay with the parent. Once it
                // counts, the parent is told not to intercept the rest of the gesture.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    isDragging = true;
                    lastX = ev.getX();
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                // Returning true on down keeps the following moves and the up coming to this view.
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getX() - downX;
                // Starts dragging here when the gesture reached onTouchEvent without being
                // intercepted first, for example when no child took the down.
                if (!isDragging && Math.abs(dx) > touchSlop) {
                    isDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (isDragging) {
                    // A finger moving left makes lastX - x positive and opens the menu further,
                    // clamped to 0..menuWidth. Example: scrollX 100, lastX 500 and x 470 give
                    // target 130.
                    int target = getScrollX() + (int) (lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(menuWidth, target)), 0);
                }
                lastX = ev.getX();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    // Release snaps at half the menu width: with menuWidth 300 the threshold is
                    // 150 (integer division), so scrollX 151 opens and 150 closes.
                    if (getScrollX() > menuWidth / 2) {
                        smoothOpen();
                    } else {
                        smoothClose();
                    }
                } else if (getScrollX() > 0) {
                    smoothClose();
                }
                isDragging = false;
                return true;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
