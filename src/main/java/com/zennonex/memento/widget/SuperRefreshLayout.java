/*
 * A SwipeRefreshLayout that also asks for more data when its first child, a RecyclerView, is
 * scrolled to its last item by an upward finger drag of at least the touch slop. Raw finger
 * positions are recorded in dispatchTouchEvent and compared on each scroll callback. Refresh and
 * load-more both go through LoadListener, and the loadingMore flag stops one from starting while a
 * load-more is running. The caller ends a load with setOnLoading(false) and gates further loads
 * with setHasMore and setCanLoadMore.
 */
package com.zennonex.memento.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 自定义SwipeRefreshLayout
 */
public class SuperRefreshLayout extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    /**
     * Raw screen y of the last down and move events. Both are reset to 0 when a load-more
     * finishes.
     */
    private int downY;
    private int moveY;
    private boolean loadingMore = false;
    private LoadListener loadListener;
    /**
     * This is set only in the two-argument constructor. The one-argument constructor leaves it at
     * 0 and registers no refresh listener.
     */
    private int touchSlop;

    private boolean canLoadMore = true;

    private boolean hasMore = true;

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public interface LoadListener {
        void onRefreshRequested();

        void onLoadMore();
    }

    public void setSuperRefreshLayoutListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public SuperRefreshLayout(Context context) {
        super(context);
    }

    public SuperRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // With no listener, or while a load-more is running, the pull is rejected by stopping the
        // spinner at once. Otherwise the listener is left to stop it.
        if (loadListener != null && !loadingMore) {
            loadListener.onRefreshRequested();
        } else {
            this.setRefreshing(false);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Children are not attached at construction, so the RecyclerView is looked up at layout
        // time. Once found it is not looked up again, and the scroll listener is added only once.
        if (recyclerView == null) {
            getRecycleView();
        }
    }


    private void getRecycleView() {
        if (getChildCount() > 0) {
            View childView = getChildAt(0);
            if (childView instanceof RecyclerView) {
                recyclerView = (RecyclerView) childView;
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // This check runs on every scroll callback, so loadingMore is what
                        // prevents repeated loads during one drag.
                        if (shouldLoadMore() && canLoadMore) {
                            loadMore();
                        }
                    }
                });
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Positions are recorded before the event reaches super, so onScrolled sees the latest
        // finger position.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 获取手指按下的坐标
                downY = (int) ev.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                // 获取手指移动的坐标
                moveY = (int) ev.getRawY();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * 是否应该加载更多
     */
    private boolean shouldLoadMore() {
        return isAtBottom() &&      // 滑到RecyclerView的最底部
                !loadingMore &&       // 没有在更新中
                isPullDistanceEnough() &&    // 滑动的距离足够
                hasMore;
    }

    private void loadMore() {
        if (loadListener != null) {
            // The flag is set before calling the listener, so scroll callbacks during the load do
            // not fire it again.
            setOnLoading(true);
            loadListener.onLoadMore();
        }
    }

    /**
     * 根据上下滑动的距离判断是否滑动距离足够
     */
    private boolean isPullDistanceEnough() {
        // The finger must have moved upward. With down at 900, move at 850 and slop 24, the
        // distance is 50, which is at least 24, so this is true.
        return (downY - moveY) >= touchSlop;
    }

    public void setOnLoading(boolean isLoading) {
        this.loadingMore = isLoading;
        if (!loadingMore) {
            // Zeroing both makes the distance 0, which fails any positive slop until a new touch
            // arrives.
            downY = 0;
            moveY = 0;
        }
    }

    private boolean isAtBottom() {
        // True only when the last visible adapter position equals the final index, itemCount - 1.
        return recyclerView != null
                && recyclerView.getAdapter() != null
                && getLastVisiblePosition() == recyclerView.getAdapter().getItemCount() - 1;
    }

    public int getLastVisiblePosition() {
        int position;
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        } else if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            position = ((GridLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        } else if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            // A staggered grid reports one last visible position per span, and the largest one is
            // used.
            int[] lastPositions = new int[layoutManager.getSpanCount()];
            layoutManager.findLastVisibleItemPositions(lastPositions);
            position = findMax(lastPositions);
        } else {
            // Other layout managers report the last index directly, so they always count as at the
            // bottom.
            position = recyclerView.getLayoutManager().getItemCount() - 1;
        }
        return position;
    }

    private int findMax(int[] lastPositions) {
        // Starting from MIN_VALUE, the largest entry is kept: [7, 9, 4] yields 9.
        int max = Integer.MIN_VALUE;
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }
}
