/*
 * Inflates one header layout and shows text and an icon according to the pull state. setState
 * switches between the pull, release and refreshing labels and between the icon and the progress
 * spinner. The constructor picks the header or footer strings, and the label setters replace them,
 * updating the text only when the current state shows that label. getContentHeight reports the
 * natural height of the content.
 */
package com.priviren.xcloud.app.widget.view.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.priviren.xcloud.app.R;

/**
 * 刷新头部/底部：一个图标、一个转圈进度和一行文字，按拉动状态切换文字
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

    public static final int STATE_RESET = 0;
    /**
     * Has no branch of its own in setState, so it looks the same as STATE_RESET.
     */
    public static final int STATE_PULL = 1;
    public static final int STATE_RELEASE = 2;
    public static final int STATE_REFRESHING = 3;

    private final View contentView;
    private final ImageView imageView;
    private final ProgressBar progressBar;
    private final TextView textView;

    private CharSequence pullLabel;
    private CharSequence releaseLabel;
    private CharSequence refreshingLabel;
    private int state = STATE_RESET;

    /**
     * @param isHeader true 为顶部下拉刷新，false 为底部上拉加载
     */
    public LoadingLayout(Context context, boolean isHeader) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this);
        // Inflating with this view as root makes the layout's root the first child;
        // getContentHeight measures that child.
        contentView = getChildAt(0);
        imageView = (ImageView) findViewById(R.id.pullToRefreshImage);
        progressBar = (ProgressBar) findViewById(R.id.pullToRefreshProgress);
        textView = (TextView) findViewById(R.id.pullToRefreshText);
        if (isHeader) {
            pullLabel = context.getString(R.string.pull_to_refresh_pull_label);
            releaseLabel = context.getString(R.string.pull_to_refresh_release_label);
            refreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
        } else {
            pullLabel = context.getString(R.string.pull_to_refresh_footer_pull_label);
            releaseLabel = context.getString(R.string.pull_to_refresh_footer_release_label);
            refreshingLabel = context.getString(R.string.pull_to_refresh_footer_refreshing_label);
        }
        setState(STATE_RESET);
    }

    /** 内容的完整高度，即触发刷新所需的拉动距离 */
    public int getContentHeight() {
        // Before the first layout pass the measured height is 0, so the content is measured here
        // without size limits to get its natural height. A view whose real height is 0 is measured
        // again on every call.
        if (contentView.getMeasuredHeight() == 0) {
            contentView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        return contentView.getMeasuredHeight();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        switch (state) {
            // Refreshing replaces the icon with the spinner.
            case STATE_REFRESHING:
                textView.setText(refreshingLabel);
                progressBar.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                break;
            case STATE_RELEASE:
                textView.setText(releaseLabel);
                progressBar.setVisibility(View.GONE);
                // The icon is shown only when a drawable is set, so a layout without one shows
                // text only.
                imageView.setVisibility(imageView.getDrawable() != null ? View.VISIBLE : View.GONE);
                break;
            default:
                textView.setText(pullLabel);
                progressBar.setVisibility(View.GONE);
                imageView.setVisibility(imageView.getDrawable() != null ? View.VISIBLE : View.GONE);
                break;
        }
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        this.pullLabel = pullLabel;
        // The pull label is also the text shown in the reset state, so both states update at once.
        if (state == STATE_RESET || state == STATE_PULL) {
            textView.setText(pullLabel);
        }
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        this.refreshingLabel = refreshingLabel;
        if (state == STATE_REFRESHING) {
            textView.setText(refreshingLabel);
        }
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        this.releaseLabel = releaseLabel;
        if (state == STATE_RELEASE) {
            textView.setText(releaseLabel);
        }
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
        // Reapplies the current state so the icon's visibility follows the new drawable; while
        // refreshing, the icon stays hidden.
        setState(state);
    }
}
