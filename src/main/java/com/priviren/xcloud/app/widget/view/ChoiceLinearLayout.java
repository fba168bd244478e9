/*
 * A grid item layout sized from the screen width. It fits three items per row with four 10 dp
 * gaps, and its height is 4/3 of its width.
 */
package com.priviren.xcloud.app.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.priviren.xcloud.app.tools.ScreenUtils;

/**
 * 选择图片或视频GridView的item自定义布局
 */
public class ChoiceLinearLayout extends LinearLayout {

    public ChoiceLinearLayout(Context context) {
        this(context, null);
    }

    public ChoiceLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChoiceLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 根据屏幕宽度计算，每行显示3项，边距10dp，高度为宽度的4/3

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int margin = (int) ScreenUtils.dp2px(getContext(), 10f);
        // For example, on a 1080 px wide screen where dp2px gives 30 px, the width is (1080 - 120)
        // / 3 = 320 px and the height is 320 * 4 / 3 = 426 px after integer division.
        int imageViewWidth = (screenWidth - margin * 4) / 3;
        int imageViewHeight = imageViewWidth * 4 / 3;

        // The params are replaced after super.onMeasure has already fixed this pass's size.
        // setLayoutParams asks for a new layout, so the computed size applies on the next pass.
        setLayoutParams(new LinearLayout.LayoutParams(imageViewWidth, imageViewHeight));
    }
}
