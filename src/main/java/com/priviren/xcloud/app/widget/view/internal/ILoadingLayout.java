package com.priviren.xcloud.app.widget.view.internal;

import android.graphics.drawable.Drawable;

/**
 * 下拉/上拉刷新头部（或底部）的文字与图标设置
 */
public interface ILoadingLayout {

    /** 拉动中（未到释放距离）显示的文字 */
    void setPullLabel(CharSequence pullLabel);

    /** 刷新中显示的文字 */
    void setRefreshingLabel(CharSequence refreshingLabel);

    /** 已到释放距离时显示的文字 */
    void setReleaseLabel(CharSequence releaseLabel);

    /** 文字左侧的图标，null 为不显示 */
    void setLoadingDrawable(Drawable drawable);
}
