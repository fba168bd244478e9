/*
 * Stacks a header, the refreshable view and a footer, with the header laid out above the top edge
 * and the footer below the bottom, and reveals either one by changing scrollY: negative values
 * show the header and positive values the footer. checkStartDrag decides whether a vertical move
 * starts a pull, pullEvent turns finger travel into scroll and a state, and release either starts
 * refreshing or animates back to 0. While refreshing, touches pass through and the header or
 * footer stays open until onRefreshComplete resets both and scrolls back. Subclasses supply the
 * view and report when it sits at its top or bottom edge.
 */
package com.priviren.xcloud.app.widget.view.internal;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新/上拉加载的容器：中间是可刷新的视图，上方藏着刷新头部，下方藏着加载底部。
 * 视图滚到顶（或底）后继续拉动即露出头部（或底部），拉过其高度松手进入刷新状态并通知
 * OnRefreshListener2；调用 onRefreshComplete 后收回。
 */
public abstract class PullToRefreshBase<T extends View> extends ViewGroup {

    /** 可拉动的方向 */
    public enum Mode {
        /** 不能拉动 */
        DISABLED,
        /** 只能下拉（刷新） */
        PULL_FROM_START,
        /** 只能上拉（加载更多） */
        PULL_FROM_END
    }

    /**
     * Each completed pull calls exactly one method, chosen by the pull direction.
     */
    public interface OnRefreshListener2<V extends View> {
        /** 下拉刷新 */
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /** 上拉加载 */
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    // 手指移动距离与视图移动距离之比
    private static final float FRICTION = 2.0f;

    /**
     * Created through the abstract method while this class's constructor runs, before any field
     * initializers of the subclass have run.
     */
    private final T refreshableView;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private final int touchSlop;

    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> onRefreshListener;
    private boolean isBeingDragged = false;
    /**
     * Direction of the current or last pull; pullEvent and the release handler use it to pick the
     * header or the footer.
     */
    private boolean pullingFromStart = true;
    /**
     * True from a release past the threshold until onRefreshComplete; while it is set, both touch
     * methods return false.
     */
    private boolean refreshing = false;
    private float initialX;
    private float initialY;
    /**
     * initialY is the pull's zero point, moved to where dragging began; lastY is the latest finger
     * y.
     */
    private float lastY;
    /**
     * Kept so that a new scroll can cancel the running one.
     */
    private ValueAnimator scrollAnimator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerLayout = new LoadingLayout(context, true);
        footerLayout = new LoadingLayout(context, false);
        refreshableView = createRefreshableView(context, attrs);
        addView(headerLayout);
        addView(refreshableView);
        addView(footerLayout);
    }

    /** 创建中间可刷新的视图 */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 可刷新视图是否已到顶，可以开始下拉 */
    protected abstract boolean isReadyForPullStart();

    /** 可刷新视图是否已到底，可以开始上拉 */
    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        if (mode != this.mode) {
            this.mode = mode;
            // While refreshing, the open header or footer stays until onRefreshComplete scrolls it
            // back.
            if (!refreshing) {
                smoothScrollTo(0);
            }
        }
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.onRefreshListener = listener;
    }

    /**
     * 刷新结束，收回头部/底部；可在任意线程调用
     */
    public void onRefreshComplete() {
        // View state is changed only on the main thread; calls from other threads repost
        // themselves with View.post and return.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    onRefreshComplete();
                }
            });
            return;
        }
        refreshing = false;
        isBeingDragged = false;
        headerLayout.setState(LoadingLayout.STATE_RESET);
        footerLayout.setState(LoadingLayout.STATE_RESET);
        smoothScrollTo(0);
    }

    /**
     * 取头部和/或底部的文字图标设置
     */
    public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        // Builds a new proxy on each call; with both flags false, its setters change nothing.
        LoadingLayoutProxy proxy = new LoadingLayoutProxy();
        if (includeStart) {
            proxy.layouts.add(headerLayout);
        }
        if (includeEnd) {
            proxy.layouts.add(footerLayout);
        }
        return proxy;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // With an unspecified height, such as inside a scrolling parent, the container takes the
        // refreshable view's own height instead of the spec's size.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            refreshableView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            height = refreshableView.getMeasuredHeight();
        }
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // The refreshable view always fills the container exactly; the header and footer are
        // measured at full width and their natural height.
        refreshableView.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        headerLayout.measure(widthSpec, unspecified);
        footerLayout.measure(widthSpec, unspecified);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int headerHeight = headerLayout.getMeasuredHeight();
        // The header spans -headerHeight..0 and the footer starts at height, so both stay outside
        // the visible area until scrollY moves them in.
        headerLayout.layout(0, -headerHeight, width, 0);
        refreshableView.layout(0, 0, width, height);
        footerLayout.layout(0, height, width, height + footerLayout.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled or refreshing, touches go straight to the children.
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialX = ev.getX();
                initialY = lastY = ev.getY();
                isBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isBeingDragged = false;
                break;
            default:
                break;
        }
        // Intercepts only once checkStartDrag has started a pull, which takes the remaining moves
        // away from the child.
        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialX = ev.getX();
                initialY = lastY = ev.getY();
                // Returning true on down keeps later moves coming here when no child took the
                // down.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!isBeingDragged) {
                    checkStartDrag(ev);
                }
                if (isBeingDragged) {
                    lastY = ev.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isBeingDragged) {
                    isBeingDragged = false;
                    LoadingLayout layout = pullingFromStart ? headerLayout : footerLayout;
                    // pullEvent has already set the state: RELEASE starts refreshing, and any
                    // other state resets and scrolls back to 0.
                    if (layout.getState() == LoadingLayout.STATE_RELEASE) {
                        startRefreshing();
                    } else {
                        layout.setState(LoadingLayout.STATE_RESET);
                        smoothScrollTo(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    // 纵向移动超过 touchSlop 且视图已到顶（底）时开始拉动
    private void checkStartDrag(MotionEvent ev) {
        float dy = ev.getY() - initialY;
        float dx = ev.getX() - initialX;
        // Vertical travel must pass the slop and exceed horizontal travel. A pull starts only in
        // the direction mode allows, and only when the subclass reports the view at that edge.
        if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
            if (dy > 0 && mode == Mode.PULL_FROM_START && isReadyForPullStart()) {
                isBeingDragged = true;
                pullingFromStart = true;
            } else if (dy < 0 && mode == Mode.PULL_FROM_END && isReadyForPullEnd()) {
                isBeingDragged = true;
                pullingFromStart = false;
            }
            if (isBeingDragged) {
                // The zero point moves to the current finger position so the slop distance is not
                // counted and the header starts appearing from 0.
                initialY = lastY = ev.getY();
            }
        }
    }

    // 按手指位置移动视图并更新头部/底部状态
    private void pullEvent() {
        int value;
        int size;
        LoadingLayout layout;
        if (pullingFromStart) {
            // Pulling down makes initialY - lastY negative, and min with 0 keeps the view from
            // crossing to the footer side when the finger goes back above the start. Example: a
            // finger 180 px down gives -90, and with a header 80 px high, 90 >= 80 sets RELEASE.
            value = Math.round(Math.min(initialY - lastY, 0) / FRICTION);
            layout = headerLayout;
            size = headerLayout.getMeasuredHeight();
        } else {
            // Mirror case: a finger 100 px up gives scrollY 50 on the footer side.
            value = Math.round(Math.max(initialY - lastY, 0) / FRICTION);
            layout = footerLayout;
            size = footerLayout.getMeasuredHeight();
        }
        scrollTo(0, value);
        // At value 0 the state is left as it was.
        if (value != 0) {
            layout.setState(Math.abs(value) >= size ? LoadingLayout.STATE_RELEASE : LoadingLayout.STATE_PULL);
        }
    }

    private void startRefreshing() {
        refreshing = true;
        if (pullingFromStart) {
            headerLayout.setState(LoadingLayout.STATE_REFRESHING);
            // Scrolls to show the whole header during the refresh, then calls the listener; the
            // listener runs as the animation starts, not after it ends.
            smoothScrollTo(-headerLayout.getMeasuredHeight());
            if (onRefreshListener != null) {
                onRefreshListener.onPullDownToRefresh(this);
            }
        } else {
            footerLayout.setState(LoadingLayout.STATE_REFRESHING);
            smoothScrollTo(footerLayout.getMeasuredHeight());
            if (onRefreshListener != null) {
                onRefreshListener.onPullUpToRefresh(this);
            }
        }
    }

    private void smoothScrollTo(int y) {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        // The running animation is cancelled before this check, so even an early return leaves
        // nothing else moving the view.
        if (getScrollY() == y) {
            return;
        }
        scrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        // Each frame of the 200 ms animation writes the animated value to scrollY.
        scrollAnimator.setDuration(200);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        scrollAnimator.start();
    }

    /**
     * 把文字图标设置同时转给多个头部/底部
     */
    private static class LoadingLayoutProxy implements ILoadingLayout {
        /**
         * Filled by getLoadingLayoutProxy with the header, the footer or both.
         */
        final List<LoadingLayout> layouts = new ArrayList<LoadingLayout>();

        @Override
        public void setPullLabel(CharSequence pullLabel) {
            for (LoadingLayout layout : layouts) {
                layout.setPullLabel(pullLabel);
            }
        }

        @Override
        public void setRefreshingLabel(CharSequence refreshingLabel) {
            for (LoadingLayout layout : layouts) {
                layout.setRefreshingLabel(refreshingLabel);
            }
        }

        @Override
        public void setReleaseLabel(CharSequence releaseLabel) {
            for (LoadingLayout layout : layouts) {
                layout.setReleaseLabel(releaseLabel);
            }
        }

        @Override
        public void setLoadingDrawable(Drawable drawable) {
            for (LoadingLayout layout : layouts) {
                layout.setLoadingDrawable(drawable);
            }
        }
    }
}
