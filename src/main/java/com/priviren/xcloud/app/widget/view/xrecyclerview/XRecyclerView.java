/*
 * Places a pull-to-refresh header and caller-added header views ahead of any adapter by wrapping
 * it in WrapAdapter, which shifts every position by the header count in both directions. The
 * refresh header is one LoadingLayout at position 0, and its layout height is how far it is pulled
 * open. onTouchEvent changes that height as the finger moves, and a 250 ms animation settles it on
 * release or refreshComplete. The grid span rule is installed when the wrapper attaches, so set a
 * GridLayoutManager before setAdapter.
 */
package com.priviren.xcloud.app.widget.view.xrecyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.priviren.xcloud.app.widget.view.internal.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 可下拉刷新、可加头部视图的 RecyclerView。
 * 列表在顶端时继续下拉露出刷新头，拉过其高度松手进入刷新并通知 LoadingListener.onRefresh，
 * 调用 refreshComplete 后收回。网格布局中头部占满一行。
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();
    }

    // 头部条目的 viewType，从这里往下递减，不与适配器自己的类型冲突
    private static final int TYPE_REFRESH_HEADER = -10000;
    /**
     * Header view i of headerViews gets type TYPE_HEADER_BASE - i: the first is -10001, the second
     * -10002, so the wrapped adapter must not use these negative values.
     */
    private static final int TYPE_HEADER_BASE = -10001;
    /**
     * Finger travel is divided by this: a 100 px drag changes the header height by 50 px.
     */
    private static final float DRAG_RATE = 2f;

    /**
     * One shared instance, always the item at position 0; its layout-param height is how far it is
     * pulled open, and 0 when it is hidden.
     */
    private final LoadingLayout refreshHeader;
    private final List<View> headerViews = new ArrayList<View>();
    private WrapAdapter wrapAdapter;
    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private float lastY = -1;
    private ValueAnimator heightAnimator;
    /**
     * Wrapper lookup this view installed, remembered together with originSpanLookup so a later
     * attach can tell its own wrapper from a caller's lookup.
     */
    private GridLayoutManager.SpanSizeLookup headerSpanLookup;
    private GridLayoutManager.SpanSizeLookup originSpanLookup;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeader = new LoadingLayout(context, true);
        refreshHeader.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    /** 在列表最前面（刷新头之后）加一个头部视图 */
    public void addHeadView(View view) {
        headerViews.add(view);
        // Adding a view shifts every later position by one, so the whole list is rebound; without
        // an adapter the new view just waits in headerViews.
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void setLoadingListener(LoadingListener listener) {
        this.loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        this.pullRefreshEnabled = enabled;
    }

    /** 刷新结束，收回刷新头 */
    public void refreshComplete() {
        refreshHeader.setState(LoadingLayout.STATE_RESET);
        smoothSetHeaderHeight(0);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Every call builds a new wrapper that registers another observer on the given adapter;
        // null removes the adapter.
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Covers gestures whose ACTION_DOWN never reached this method, so the first delta is 0
        // instead of being measured from -1.
        if (lastY == -1) {
            lastY = e.getRawY();
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE: {
                float deltaY = e.getRawY() - lastY;
                lastY = e.getRawY();
                // Pulling acts only while the refresh header is attached with its top at or below
                // the list top, and never during a refresh.
                if (pullRefreshEnabled && isOnTop() && refreshHeader.getState() != LoadingLayout.STATE_REFRESHING) {
                    int visible = getHeaderHeight();
                    // The header changes when pulling down, or when pushing back a header that is
                    // already open; example: open 60 px, finger up 40 px gives max(0, 60 - 20) =
                    // 40.
                    if (deltaY > 0 || visible > 0) {
                        setHeaderHeight(Math.max(0, visible + (int) (deltaY / DRAG_RATE)));
                        // The state becomes RELEASE once the open height reaches the content
                        // height: with a content height of 120 px that takes 240 px of finger
                        // travel.
                        refreshHeader.setState(getHeaderHeight() >= refreshHeader.getContentHeight()
                                ? LoadingLayout.STATE_RELEASE : LoadingLayout.STATE_PULL);
                        if (getHeaderHeight() > 0) {
                            // Skips super while the header is open so the list does not scroll as
                            // well; at height 0 the event falls through to super and normal
                            // scrolling resumes.
                            return false;
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (pullRefreshEnabled && isOnTop() && refreshHeader.getState() != LoadingLayout.STATE_REFRESHING) {
                    if (refreshHeader.getState() == LoadingLayout.STATE_RELEASE) {
                        // Released past the threshold: the header settles at exactly its content
                        // height, however far it was pulled, and the listener is told.
                        refreshHeader.setState(LoadingLayout.STATE_REFRESHING);
                        smoothSetHeaderHeight(refreshHeader.getContentHeight());
                        if (loadingListener != null) {
                            loadingListener.onRefresh();
                        }
                    } else {
                        // Released short of the threshold: the header closes without refreshing.
                        refreshHeader.setState(LoadingLayout.STATE_RESET);
                        smoothSetHeaderHeight(0);
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    // 刷新头在屏幕上（已滚到顶）
    private boolean isOnTop() {
        // The header has no parent once it is scrolled away and detached; a negative top means it
        // is partly scrolled above the list.
        return refreshHeader.getParent() != null && refreshHeader.getTop() >= 0;
    }

    private int getHeaderHeight() {
        return refreshHeader.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = refreshHeader.getLayoutParams();
        lp.height = height;
        refreshHeader.setLayoutParams(lp);
    }

    private void smoothSetHeaderHeight(int height) {
        // Cancelling first stops two animations, such as a release and a refreshComplete, from
        // writing the height in turn.
        if (heightAnimator != null) {
            heightAnimator.cancel();
        }
        heightAnimator = ValueAnimator.ofInt(getHeaderHeight(), height);
        heightAnimator.setDuration(250);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        heightAnimator.start();
    }

    /**
     * 在使用者的适配器前面加上刷新头和头部视图，位置变化时转发并加上偏移
     */
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
            // Inner notifications are re-sent with the header offset: with one added header view
            // the offset is 2, so an insert at inner position 0 becomes an insert at 2.
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + getHeadersCount(), itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart + getHeadersCount(), itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + getHeadersCount(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + getHeadersCount(), itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    int h = getHeadersCount();
                    for (int i = 0; i < itemCount; i++) {
                        notifyItemMoved(fromPosition + h + i, toPosition + h + i);
                    }
                }
            });
        }

        // 刷新头 + 头部视图
        int getHeadersCount() {
            return headerViews.size() + 1;
        }

        boolean isHeader(int position) {
            return position < getHeadersCount();
        }

        @Override
        public int getItemCount() {
            return getHeadersCount() + adapter.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (isHeader(position)) {
                // Position p among the added headers maps to type -10001 - (p - 1): with two
                // header views, position 2 gives -10002, which decodes back to index 1.
                return TYPE_HEADER_BASE - (position - 1);
            }
            return adapter.getItemViewType(position - getHeadersCount());
        }

        @Override
        public long getItemId(int position) {
            if (isHeader(position)) {
                return NO_ID;
            }
            return adapter.getItemId(position - getHeadersCount());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new SimpleViewHolder(refreshHeader);
            }
            // Decodes the index as TYPE_HEADER_BASE - viewType and checks it against headerViews;
            // any other type belongs to the inner adapter.
            if (viewType <= TYPE_HEADER_BASE && TYPE_HEADER_BASE - viewType < headerViews.size()) {
                View header = headerViews.get(TYPE_HEADER_BASE - viewType);
                // A view can have only one parent, and adding one that still has a parent throws,
                // so the view is taken from any earlier holder first.
                if (header.getParent() != null) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                if (header.getLayoutParams() == null) {
                    header.setLayoutParams(new RecyclerView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                return new SimpleViewHolder(header);
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (!isHeader(position)) {
                adapter.onBindViewHolder(holder, position - getHeadersCount());
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (!isHeader(position)) {
                adapter.onBindViewHolder(holder, position - getHeadersCount(), payloads);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                final GridLayoutManager gridManager = (GridLayoutManager) manager;
                final GridLayoutManager.SpanSizeLookup current = gridManager.getSpanSizeLookup();
                // If the current lookup is the wrapper from an earlier attach, the stored original
                // is used, so a second setAdapter does not subtract the header count twice.
                final GridLayoutManager.SpanSizeLookup origin =
                        current == headerSpanLookup ? originSpanLookup : current;
                originSpanLookup = origin;
                headerSpanLookup = new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (isHeader(position)) {
                            // A header takes the full span count, for example 3 cells in a 3-span
                            // grid.
                            return gridManager.getSpanCount();
                        }
                        return origin.getSpanSize(position - getHeadersCount());
                    }
                };
                gridManager.setSpanSizeLookup(headerSpanLookup);
            }
            adapter.onAttachedToRecyclerView(recyclerView);
        }
    }

    private static class SimpleViewHolder extends ViewHolder {
        SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }
}
