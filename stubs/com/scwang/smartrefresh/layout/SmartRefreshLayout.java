package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for com.scwang.smartrefresh.layout.SmartRefreshLayout (SmartRefreshLayout 1.x, not on
 * Maven Central). Wraps one content view (its first child). Pulling down while the content is at
 * its top shows the header over the gap; let go past the header's height and it refreshes: the
 * refresh listener is called and the header stays until finishRefresh(). Pulling up at the end
 * of the content does the same for loading more, ended by finishLoadMore().
 */
@SuppressWarnings("all")
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int NONE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private View content;
    private View header;
    private int[] primaryColors;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;
    private int state = NONE;
    /** Pixels the content is moved: down for a refresh, up (negative) for loading more. */
    private int offset;
    private float downY;
    private boolean dragging;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The content is the first child that is not the header.
     */
    private View content() {
        if (content == null || content.getParent() != this) {
            content = null;
            for (int i = 0; i < getChildCount() && content == null; i++) {
                if (getChildAt(i) != header) {
                    content = getChildAt(i);
                }
            }
        }
        return content;
    }

    /**
     * The first colour is the header's background.
     */
    public void setPrimaryColors(int... colors) {
        primaryColors = colors;
        if (header != null && colors != null && colors.length > 0) {
            header.setBackgroundColor(colors[0]);
        }
    }

    public void setRefreshHeader(View header) {
        if (this.header != null) {
            removeView(this.header);
        }
        this.header = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setPrimaryColors(primaryColors);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * Setting one turns loading more on, as the library does.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
        // The library remembers a manual setEnableLoadMore(false) and then leaves loading more
        // off. This stub has no such memory, so any non-null listener turns loading more on.
        enableLoadMore = enableLoadMore || listener != null;
    }

    public void setEnableRefresh(boolean enabled) {
        this.enableRefresh = enabled;
    }

    public void setEnableLoadMore(boolean enabled) {
        this.enableLoadMore = enabled;
    }

    public void finishRefresh() {
        if (state == REFRESHING) {
            state = NONE;
            // The header snaps shut at once here, while the library animates it closed, by default
            // after a short delay.
            moveTo(0);
        }
    }

    public void finishLoadMore() {
        if (state == LOADING) {
            state = NONE;
            moveTo(0);
        }
    }

    /**
     * Opens the header and refreshes as if pulled; the listener is called from the message queue.
     */
    public boolean autoRefresh() {
        if (!enableRefresh || state != NONE) {
            return false;
        }
        state = REFRESHING;
        moveTo(headerHeight());
        post(new Runnable() {
            @Override
            public void run() {
                if (state == REFRESHING && refreshListener != null) {
                    refreshListener.onRefresh(SmartRefreshLayout.this);
                }
            }
        });
        return true;
    }

    private int headerHeight() {
        if (header != null && header.getMeasuredHeight() > 0) {
            return header.getMeasuredHeight();
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
    }

    private void moveTo(int offset) {
        this.offset = offset;
        requestLayout();
        invalidate();
        if (header != null) {
            header.invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        View content = content();
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                            ? heightMeasureSpec : MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                height = content.getMeasuredHeight();
            }
        }
        if (header != null) {
            header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        View content = content();
        if (content != null) {
            content.layout(0, offset, width, offset + content.getMeasuredHeight());
        }
        if (header != null) {
            int top = Math.max(offset, 0);
            header.layout(0, top - header.getMeasuredHeight(), width, top);
        }
    }

    /**
     * Whether a move of dy from the touch-down starts a pull: down at the content's top, up at
     * its end.
     */
    private boolean startsPull(float dy) {
        View content = content();
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        return content != null && state == NONE
                && ((dy > slop && enableRefresh && !content.canScrollVertically(-1))
                || (dy < -slop && enableLoadMore && !content.canScrollVertically(1)));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                dragging = startsPull(event.getY() - downY);
                return dragging;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int max = headerHeight() * 2;
        int pulled = (int) ((event.getY() - downY) / 2);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                dragging = dragging || startsPull(event.getY() - downY);
                if (dragging) {
                    moveTo(Math.max(-max, Math.min(max, pulled)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    break;
                }
                dragging = false;
                if (pulled >= headerHeight() && enableRefresh) {
                    state = REFRESHING;
                    moveTo(headerHeight());
                    if (refreshListener != null) {
                        refreshListener.onRefresh(this);
                    }
                } else if (pulled <= -headerHeight() / 2 && enableLoadMore) {
                    state = LOADING;
                    // The library shows its footer in this gap. This stub has no footer, so the
                    // gap is left empty.
                    moveTo(-headerHeight() / 2);
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore(this);
                    }
                } else {
                    moveTo(0);
                }
                break;
        }
        return true;
    }
}
