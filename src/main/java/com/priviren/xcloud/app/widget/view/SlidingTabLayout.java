/*
 * Tab bar for a ViewPager. setViewPager builds one tab per adapter page inside an inner TabStrip
 * and subscribes to page changes. Those changes then move the indicator, recolour the titles and
 * scroll the bar. The styling setters either repaint the strip or recolour the current titles.
 * setCustomTabView and setDistributeEvenly affect only tabs built later, so they must be called
 * before setViewPager. fillViewport stretches the strip to the visible width, so evenly weighted
 * tabs share that width.
 */
package com.priviren.xcloud.app.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 与 ViewPager 联动的标签栏：标题取自 PagerAdapter.getPageTitle，选中标签下方画指示线，
 * 整个标签栏底部画一条底线；点击标签切换页面。
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * The only child of this scroll view. It holds the tab views and the paints for both lines.
     */
    private final TabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * 0 means no custom layout. Plain TextViews are built instead, and the title lookups then
     * treat the tab itself as its title.
     */
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private boolean distributeEvenly;
    private int titleColor = 0xFF555555;
    private int selectedColor = 0xFF3B8EEA;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /** 选中标签指示线的颜色，也是选中标题的颜色 */
    public void setSelectedIndicatorColors(int color) {
        selectedColor = color;
        tabStrip.indicatorPaint.setColor(color);
        updateTitleColors();
        tabStrip.invalidate();
    }

    /** 标签栏底线的颜色 */
    public void setUnderLineDefaultColor(int color) {
        tabStrip.underLinePaint.setColor(color);
        tabStrip.invalidate();
    }

    /** 未选中标题的颜色 */
    public void setTitleColor(int color) {
        titleColor = color;
        updateTitleColors();
    }

    /** 标签的布局及其中显示标题的 TextView id */
    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    /** true 时各标签平分宽度 */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs are cleared first, so a repeat call rebuilds them; passing null leaves the bar
        // empty.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new InternalPageChangeListener());
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        // Tabs come from the adapter's count at this moment. Pages added later get no tab unless
        // setViewPager runs again.
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            TextView titleView;
            if (tabViewLayoutId != 0) {
                // Inflated against the strip but not attached, so the tab gets LinearLayout params
                // from its layout file. If tabViewTextViewId is not found, titleView is null and
                // the tab gets no text.
                tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
                titleView = (TextView) tabView.findViewById(tabViewTextViewId);
            } else {
                titleView = new TextView(getContext());
                titleView.setGravity(Gravity.CENTER);
                int padding = Converter.dpTopx(getContext(), 12);
                titleView.setPadding(padding, padding, padding, padding);
                tabView = titleView;
            }
            if (distributeEvenly) {
                // A plain TextView has no params yet, so new ones are made. Width 0 with weight 1
                // gives every tab an equal share of the strip.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                if (lp == null) {
                    lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
                }
                lp.width = 0;
                lp.weight = 1;
                tabView.setLayoutParams(lp);
            }
            if (titleView != null) {
                titleView.setText(adapter.getPageTitle(i));
            }
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tabView);
        }
        // The indicator and title colours start at the pager's current page rather than at tab 0.
        tabStrip.onPageScrolled(viewPager.getCurrentItem(), 0f);
        updateTitleColors();
    }

    private void updateTitleColors() {
        int selected = viewPager == null ? 0 : viewPager.getCurrentItem();
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tab = tabStrip.getChildAt(i);
            TextView title = tabViewLayoutId != 0 ? (TextView) tab.findViewById(tabViewTextViewId)
                    : (TextView) tab;
            if (title != null) {
                title.setTextColor(i == selected ? selectedColor : titleColor);
            }
        }
    }

    private void scrollToTab(int tabIndex, float offset) {
        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            // The target follows the swipe. Example: offset 0.5 on a 200 px tab at left 400 gives
            // 500, and removing 100 for the half tab scrolls to 400. Negative targets are clamped
            // to 0.
            int target = selectedChild.getLeft() + (int) (offset * selectedChild.getWidth());
            // 选中的标签尽量靠左显示，前面留出半个标签
            target -= selectedChild.getWidth() / 2;
            scrollTo(Math.max(0, target), 0);
        }
    }

    private class InternalPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Each swipe frame updates the indicator's blend between this tab and the next and
            // scrolls the bar along with it.
            tabStrip.onPageScrolled(position, positionOffset);
            scrollToTab(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            // Selection snaps the indicator and the scroll to the new tab with no offset, so the
            // bar ends aligned even without swipe frames.
            updateTitleColors();
            tabStrip.onPageScrolled(position, 0f);
            scrollToTab(position, 0f);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * 放标签的横向布局，负责画底线和指示线
     */
    private static class TabStrip extends LinearLayout {
        final Paint underLinePaint = new Paint();
        final Paint indicatorPaint = new Paint();
        private final int underLineHeight;
        private final int indicatorHeight;
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // A LinearLayout with no background skips onDraw by default. This turns drawing on so
            // the lines appear.
            setWillNotDraw(false);
            setOrientation(HORIZONTAL);
            // Half of 1 dp by integer division, but at least 1 px. For example, if 1 dp is 3 px, 3
            // / 2 = 1.
            underLineHeight = Math.max(1, Converter.dpTopx(context, 1) / 2);
            indicatorHeight = Converter.dpTopx(context, 2);
            underLinePaint.setColor(0xFFE5E5E5);
            indicatorPaint.setColor(0xFF3B8EEA);
        }

        void onPageScrolled(int position, float positionOffset) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int height = getHeight();
            canvas.drawRect(0, height - underLineHeight, getWidth(), height, underLinePaint);
            if (getChildCount() == 0) {
                return;
            }
            // The position is clamped to the last tab in case the pager reports a page beyond the
            // tabs built.
            View selected = getChildAt(Math.min(selectedPosition, getChildCount() - 1));
            int left = selected.getLeft();
            int right = selected.getRight();
            if (selectionOffset > 0f && selectedPosition < getChildCount() - 1) {
                View next = getChildAt(selectedPosition + 1);
                // The indicator edges move linearly toward the next tab. Example: offset 0.25
                // between left 0 and left 200 gives left 50.
                left = (int) (selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
                right = (int) (selectionOffset * next.getRight() + (1f - selectionOffset) * right);
            }
            canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
        }
    }
}
