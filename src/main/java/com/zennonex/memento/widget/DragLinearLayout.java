/*
 * Touch events pass from onInterceptTouchEvent, which picks a candidate by its handle and takes
 * the gesture past the slop, to onTouchEvent, which moves the child and ends the drag on release.
 * dragView, downY, lastY, dragStartTop and dragHeight are shared drag state: onDragMove,
 * refreshDrag and both edge-scroll steps rebuild the child's drawn top from them. Swaps reorder
 * the real children, and edge scrolling shifts lastY so the child stays under the finger. Nothing
 * happens unless swipeEnable is on.
 */
package com.zennonex.memento.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.HashMap;
import java.util.Map;

/**
 * Vertical LinearLayout whose children can be dragged into a new order while swipe mode is on.
 * A child attached with attachChild follows the finger once it moves past the touch slop; when its
 * centre passes the centre of a neighbour the two swap places. On release the child settles back
 * into its slot and the listener hears onDrop.
 */
public class DragLinearLayout extends LinearLayout {
    /**
     * Distance from the container's top or bottom edge, in px, inside which a drag scrolls it.
     */
    private static final int EDGE_SCROLL_STEP = 24;
    /**
     * Maps each child to its drag handle; only children in this map can be dragged.
     */
    private final Map<View, View> dragHandles = new HashMap<>();
    /**
     * Vertical travel in px needed before a press becomes a drag, so taps still reach the
     * children.
     */
    private final int touchSlop;
    private boolean swipeEnable;
    private ScrollView containerScrollView;
    private OnViewSwapListener swapListener;
    /**
     * Child whose handle was under the finger at ACTION_DOWN; it becomes dragView only once the
     * finger passes the slop.
     */
    private View candidateView;
    /**
     * Stays set through the drop animation and is cleared only in finishDrag or restoreDrag.
     */
    private View dragView;
    /**
     * downY and lastY are in this layout's coordinates: the press point, and the latest finger
     * point, which edge scrolling also moves.
     */
    private float downY;
    private float lastY;
    // Top of the dragged child when the drag began, plus the finger's travel; the child is drawn here.
    private int dragStartTop;
    private int dragHeight;
    private ValueAnimator settleAnimator;
    /**
     * True from posting an edge-scroll step until a step method clears it, so a burst of moves
     * posts at most one step.
     */
    private boolean edgeScrollPosted;

    public DragLinearLayout(Context context) {
        this(context, null);
    }

    public DragLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnViewSwapListener(OnViewSwapListener swapListener) {
        this.swapListener = swapListener;
    }

    public void setContainerScrollView(ScrollView scrollView) {
        containerScrollView = scrollView;
    }

    public boolean isSwipeEnable() {
        return swipeEnable;
    }

    /**
     * Turning swipe mode off while a child is still being dragged puts every child back in place.
     */
    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
        if (!swipeEnable) {
            post(DragLayoutRestoreRunnable.create(this));
        }
    }

    /**
     * Makes child draggable by touches that start on dragHandle (the child itself or a view inside
     * it). Attaching a child again only replaces its handle.
     */
    public void attachChild(View child, View dragHandle) {
        dragHandles.put(child, dragHandle);
    }

    @Override
    public void removeView(View view) {
        dragHandles.remove(view);
        super.removeView(view);
    }

    @Override
    public void removeAllViews() {
        dragHandles.clear();
        super.removeAllViews();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Handles may sit deep inside a child, so the hit test compares raw screen
                // coordinates with each handle's screen box, while downY stays local for measuring
                // travel.
                candidateView = findDraggableChild(ev.getRawX(), ev.getRawY());
                downY = ev.getY();
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once dragging, keep intercepting so every later event of the gesture goes to
                // onTouchEvent.
                if (dragView != null) {
                    return true;
                }
                // Only vertical travel counts: with a slop of 16 and a press at y 100, a move to
                // 117 starts the drag but 116 does not. Returning true takes the gesture from the
                // child, which then gets ACTION_CANCEL.
                if (candidateView != null && Math.abs(ev.getY() - downY) > touchSlop) {
                    startDrag(candidateView);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release before the slop is a plain tap, so the candidate is dropped and the
                // next gesture starts fresh.
                candidateView = null;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnable || dragView == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                lastY = event.getY();
                onDragMove();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                break;
        }
        // Consumes every event of the drag so no other view reacts to it.
        return true;
    }

    private View findDraggableChild(float rawX, float rawY) {
        int[] location = new int[2];
        for (Map.Entry<View, View> entry : dragHandles.entrySet()) {
            View handle = entry.getValue();
            // Entries whose child is no longer a direct child of this layout are skipped.
            if (entry.getKey().getParent() != this) {
                continue;
            }
            handle.getLocationOnScreen(location);
            // Bounds are half-open, and HashMap order is unspecified, so when handles overlap,
            // which child wins is not fixed.
            if (rawX >= location[0] && rawX < location[0] + handle.getWidth()
                    && rawY >= location[1] && rawY < location[1] + handle.getHeight()) {
                return entry.getKey();
            }
        }
        return null;
    }

    private void startDrag(View view) {
        // A new drag stops the previous drop animation so it no longer moves a child.
        if (settleAnimator != null) {
            settleAnimator.cancel();
        }
        dragView = view;
        // Must come after dragView is set, since measureItem reads it; the top it records is the
        // slot before any swap.
        measureItem();
        if (swapListener != null) {
            swapListener.onDrag(view);
        }
    }

    /**
     * Records where the dragged child started and how tall it is.
     */
    final void measureItem() {
        if (dragView != null) {
            dragStartTop = dragView.getTop();
            dragHeight = dragView.getHeight();
        }
    }

    private void onDragMove() {
        // dragStartTop is never updated by swaps; finger travel is added to it and the child's
        // current top subtracted. Example: start top 200, downY 50, lastY 130 gives visualTop 280,
        // so translation is 80 while the slot is still at 200.
        int visualTop = (int) (dragStartTop + lastY - downY);
        dragView.setTranslationY(visualTop - dragView.getTop());
        int index = indexOfChild(dragView);
        int center = visualTop + dragHeight / 2;
        View previous = index > 0 ? getChildAt(index - 1) : null;
        View next = index < getChildCount() - 1 ? getChildAt(index + 1) : null;
        // Swap when the drawn centre passes a neighbour's centre. With visualTop 310 and height
        // 100 the centre is 360; a next child at top 300, height 100 has centre 350, so they swap.
        // At most one swap happens per move.
        if (next != null && center > next.getTop() + next.getHeight() / 2) {
            move(index, index + 1);
        } else if (previous != null && center < previous.getTop() + previous.getHeight() / 2) {
            move(index, index - 1);
        }
        // The edge check needs the updated translation, so it runs last.
        handleContainerScroll();
    }

    /**
     * Moves the child at from to the slot to; the child that was there takes the other slot. The
     * dragged child keeps its place under the finger once the new layout is done.
     */
    final void move(int from, int to) {
        View view = getChildAt(from);
        View target = getChildAt(to);
        // Guards an index outside the children, such as 0 minus 1 or the count.
        if (view == null || target == null) {
            return;
        }
        // Detach and attach reorder without going through removeView, so the child keeps its
        // dragHandles entry. For adjacent slots this is a swap: [A,B,C] with move(0,1) becomes
        // [B,A,C].
        detachViewFromParent(view);
        attachViewToParent(view, to, view.getLayoutParams());
        // Attaching alone does not position the child, so a layout pass is requested to give it
        // its new top.
        requestLayout();
        if (swapListener != null) {
            // Positions are indexes before the move: after move(0,1), firstView sits at 1 and
            // secondView at 0.
            swapListener.onSwap(view, from, target, to);
        }
        post(DragLayoutRunnable.create(this));
    }

    /**
     * Re-reads the dragged child's new top after a swap, so it stays drawn under the finger.
     */
    final void refreshDrag() {
        if (dragView != null) {
            int visualTop = (int) (dragStartTop + lastY - downY);
            dragView.setTranslationY(visualTop - dragView.getTop());
        }
    }

    private void handleContainerScroll() {
        // containerScrollView is optional; without it there is no edge scrolling.
        if (containerScrollView == null || edgeScrollPosted) {
            return;
        }
        int[] location = new int[2];
        int[] containerLocation = new int[2];
        dragView.getLocationOnScreen(location);
        containerScrollView.getLocationOnScreen(containerLocation);
        // Both positions are on screen, so the child's translation is included; its top above the
        // container's top scrolls up.
        if (location[1] < containerLocation[1]) {
            edgeScrollPosted = true;
            post(DragLayoutTask.create(this));
        } else if (location[1] + dragHeight > containerLocation[1] + containerScrollView.getHeight()) {
            edgeScrollPosted = true;
            post(DragLayoutTask2.create(this));
        }
    }

    /**
     * Scrolls the container one step toward its top while a child is dragged past its top edge.
     */
    final void measureTopTabWith() {
        edgeScrollPosted = false;
        if (dragView != null && containerScrollView != null && containerScrollView.getScrollY() > 0) {
            int scrollBefore = containerScrollView.getScrollY();
            containerScrollView.scrollBy(0, -EDGE_SCROLL_STEP);
            // The layout moves by the real scroll change, which ScrollView clamps at its ends, so
            // the finger's position inside the layout moves by that amount too. Scrolling up 24
            // lowers lastY by 24, keeping the child under a finger that has not moved.
            lastY += containerScrollView.getScrollY() - scrollBefore;
            // Recomputing also lets handleContainerScroll check the edge again and post another
            // step.
            onDragMove();
        }
    }

    /**
     * Scrolls the container one step toward its bottom while a child is dragged past its bottom
     * edge.
     */
    final void measureBottomTabWith() {
        edgeScrollPosted = false;
        if (dragView != null && containerScrollView != null
                && containerScrollView.getScrollY() + containerScrollView.getHeight() < getHeight()) {
            int scrollBefore = containerScrollView.getScrollY();
            containerScrollView.scrollBy(0, EDGE_SCROLL_STEP);
            lastY += containerScrollView.getScrollY() - scrollBefore;
            onDragMove();
        }
    }

    private void stopDrag() {
        View view = dragView;
        candidateView = null;
        // Slides from the current translation back to 0; dragView stays set until finishDrag runs.
        settleAnimator = ValueAnimator.ofFloat(view.getTranslationY(), 0);
        settleAnimator.addUpdateListener(DragAnimatorUpdater.create(this));
        settleAnimator.addListener(new DragEndTask(view));
        settleAnimator.setDuration(150);
        settleAnimator.start();
    }

    /**
     * One frame of the drop animation: the dragged child slides back into its slot.
     */
    final void onDragAnim(ValueAnimator animator) {
        if (dragView != null) {
            dragView.setTranslationY((float) animator.getAnimatedValue());
        }
    }

    /**
     * Ends any drag at once and puts every child back in its slot.
     */
    final void restoreDrag() {
        if (settleAnimator != null) {
            // Nulled so a later startDrag finds no animator to cancel.
            settleAnimator.cancel();
            settleAnimator = null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is reset, since any child may be left translated.
            getChildAt(i).setTranslationY(0);
        }
        dragView = null;
        candidateView = null;
    }

    /**
     * Listens to the drop animation of one child and finishes that drag when it ends.
     */
    public class DragEndTask extends AnimatorListenerAdapter {
        private final View view;

        DragEndTask(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            onEnd();
        }

        /**
         * The drag is finished on the next pass of the message queue, after the last frame.
         */
        public void onEnd() {
            post(DragPendingTask.create(this));
        }

        public void finishDrag() {
            view.setTranslationY(0);
            // Clears only if no other child's drag has started since this drop began.
            if (dragView == view) {
                dragView = null;
            }
            if (swapListener != null) {
                swapListener.onDrop(view);
            }
        }
    }

    public interface OnViewSwapListener {
        /**
         * firstPosition and secondPosition are indexes before the move; the two views have just
         * traded slots.
         */
        void onSwap(View firstView, int firstPosition, View secondView, int secondPosition);

        void onDrag(View view);

        void onDrop(View view);
    }
}
