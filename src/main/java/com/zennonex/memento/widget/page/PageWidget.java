/*
 * Keeps one view from its PageAdapter on screen and replaces it with a neighbour through a
 * ValueAnimator that slides one of the two views sideways. currentPosition and currentView change
 * only when a turn finishes, and the turning flag blocks a second turn until then. The down point
 * is recorded in both onInterceptTouchEvent and onTouchEvent, so a swipe that starts over a child
 * still has a baseline when the up event arrives here.
 */
package com.zennonex.memento.widget.page;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Shows one page of a PageAdapter at a time and turns to the page before or after it with a
 * sliding animation. In touch mode a horizontal swipe asks the listener to turn (onTurnPage), and
 * the listener decides; in button mode swipes are ignored and the screen's own previous/next
 * buttons turn the pages.
 */
public class PageWidget extends FrameLayout {
    private PageAdapter<?> adapter;
    private OnPageTurnListener onPageTurnListener;
    private int currentPosition;
    private View currentView;
    private boolean buttonMode;
    /**
     * Set from the start of a turn's animation to its end; turnNext, turnPrevious and swipes do
     * nothing while it is true.
     */
    private boolean turning;
    private float downX;
    private float downY;
    /**
     * Distance in px a finger must travel before a move counts as a swipe.
     */
    private final int touchSlop;

    public PageWidget(Context context) {
        this(context, null);
    }

    public PageWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnPageTurnListener(OnPageTurnListener listener) {
        onPageTurnListener = listener;
    }

    public void setAdapter(PageAdapter<?> adapter) {
        this.adapter = adapter;
        // A new adapter always starts on its first page.
        currentPosition = 0;
        refresh();
    }

    /**
     * Shows the page at position at once, without animation. The listener hears the change even
     * when the position stays the same, since the items may have been replaced.
     */
    public void setCurrentItem(int position) {
        int oldPosition = currentPosition;
        currentPosition = position;
        refresh();
        // Only in-range positions reach the listener: with 3 pages, setCurrentItem(3) rebuilds the
        // view but reports nothing.
        if (onPageTurnListener != null && adapter != null && position >= 0 && position < adapter.getCount()) {
            onPageTurnListener.onPageChanged(oldPosition, position);
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public View getCurrentView() {
        return currentView;
    }

    /**
     * Builds the current page again from the adapter.
     */
    public void refresh() {
        removeAllViews();
        // With no adapter the widget is left empty and currentView is null.
        currentView = adapter == null ? null : adapter.getView(this, currentPosition);
        if (currentView != null) {
            addView(currentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Swipes no longer turn pages; the screen's buttons do.
     */
    public void enableButtonMode() {
        buttonMode = true;
    }

    /**
     * A horizontal swipe asks the listener to turn the page.
     */
    public void enableTouchMode() {
        buttonMode = false;
    }

    public void turnNext(int duration) {
        if (adapter == null || turning) {
            return;
        }
        // With 5 pages and position 4, no animation runs and the listener hears onPageEdge(false).
        if (currentPosition >= adapter.getCount() - 1) {
            if (onPageTurnListener != null) {
                onPageTurnListener.onPageEdge(false);
            }
            return;
        }
        turnTo(currentPosition + 1, duration, true);
    }

    public void turnPrevious(int duration) {
        if (adapter == null || turning) {
            return;
        }
        if (currentPosition <= 0) {
            if (onPageTurnListener != null) {
                onPageTurnListener.onPageEdge(true);
            }
            return;
        }
        turnTo(currentPosition - 1, duration, false);
    }

    /**
     * The new page is laid under the old one. Turning forward slides the old page off to the left;
     * turning back slides the new page in from the left over the old one.
     */
    private void turnTo(final int position, int duration, final boolean forward) {
        // Captured first, because currentView is only replaced when the animation ends.
        final View oldView = currentView;
        final View newView = adapter.getView(this, position);
        // The turn is dropped before turning is set, so nothing stays locked.
        if (newView == null) {
            return;
        }
        turning = true;
        // Read once; with width 0 (not laid out yet) the pages swap without visible movement.
        final int width = getWidth();
        if (forward) {
            // Index 0 puts the new page below the old one in drawing order, so it shows as the old
            // page slides away.
            addView(newView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            // Starts one full width to the left, off screen, and is added last so it draws above
            // the old page.
            newView.setTranslationX(-width);
            addView(newView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                if (forward) {
                    if (oldView != null) {
                        // With width 1080 and fraction 0.5 the old page sits at -540, half gone.
                        oldView.setTranslationX(-width * fraction);
                    }
                } else {
                    // Goes from -width at fraction 0 to 0 at fraction 1, ending exactly over the
                    // old page.
                    newView.setTranslationX(-width * (1 - fraction));
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (oldView != null) {
                    removeView(oldView);
                }
                // The new page rests at 0 so later turns start from a view at rest.
                newView.setTranslationX(0);
                int oldPosition = currentPosition;
                currentPosition = position;
                currentView = newView;
                // State is updated before the listener runs, so onPageChanged may start the next
                // turn.
                turning = false;
                if (onPageTurnListener != null) {
                    onPageTurnListener.onPageChanged(oldPosition, position);
                }
            }
        });
        animator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (buttonMode) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // Only a mostly horizontal move is taken from the page; vertical ones scroll it.
                if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    // Returning true takes the rest of the gesture from the child and sends it to
                    // onTouchEvent, which uses the downX recorded above.
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (buttonMode) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Claiming the down event is what brings the matching up event here.
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                // With a touch slop of 16 px, a lift 40 px right of the down point asks for the
                // previous page, while a 10 px move is ignored.
                if (Math.abs(dx) > touchSlop && !turning) {
                    // A swipe to the right asks for the previous page.
                    boolean previous = dx > 0;
                    if (onPageTurnListener != null) {
                        // With a listener the widget does not turn by itself; the listener must
                        // call turnPrevious or turnNext.
                        onPageTurnListener.onTurnPage(previous);
                    } else if (previous) {
                        turnPrevious(1000);
                    } else {
                        turnNext(1000);
                    }
                }
                return true;
        }
        // Every other action is consumed too, so none reach the parent's onTouchEvent.
        return true;
    }

    public interface OnPageTurnListener {
        /**
         * The page at newPosition is now showing.
         */
        void onPageChanged(int oldPosition, int newPosition);

        /**
         * A turn was asked for past the first (isStart) or the last page.
         */
        void onPageEdge(boolean isStart);

        /**
         * The user swiped to turn the page, toward the previous page when previous is true.
         */
        void onTurnPage(boolean previous);
    }
}
