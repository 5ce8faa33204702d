/*
 * Lets an activity be closed by dragging its screen off to the right. onPostCreate wraps the
 * window's content in a SwipeBackLayout. Its ViewDragHelper captures the content only on a
 * left-edge drag, keeps the offset in contentLeft and moves a shadow beside it. Once the content
 * reaches the full width, the layout finishes the activity with no exit animation. The enabled
 * flag lives in the activity so it can be set before the layout exists, and onLayout reapplies the
 * offset so a relayout during a drag doesn't snap the content back.
 */
package com.zennonex.memento.base.activity.swipe;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zennonex.memento.base.activity.ShadowView;

/**
 * Activity base with swipe-to-go-back: a drag from the left edge moves the whole screen to the
 * right, and letting go past a third of the width (or flinging right) slides it out and finishes.
 */
public abstract class SwipeBackActivity extends AppCompatActivity {
    /**
     * Null until onPostCreate runs, which is why setSwipeBackEnabled checks it before use.
     */
    private SwipeBackLayout swipeBackLayout;
    /**
     * On by default and copied into the layout when it is attached.
     */
    private boolean swipeBackEnabled = true;

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Attached only after onCreate, when the content view is already in the decor view.
        swipeBackLayout = new SwipeBackLayout(this);
        swipeBackLayout.attachTo(this);
        swipeBackLayout.setEnabled(swipeBackEnabled);
    }

    /**
     * May be called before the layout is attached (BaseActivity does it in onCreate); the flag is
     * kept and applied on attach.
     */
    public void setSwipeBackEnabled(boolean enabled) {
        swipeBackEnabled = enabled;
        if (swipeBackLayout != null) {
            swipeBackLayout.setEnabled(enabled);
        }
    }

    /**
     * Sits between the decor view and its original child. The shadow is added first and the
     * content second, so FrameLayout draws the content on top of the shadow.
     */
    static class SwipeBackLayout extends FrameLayout {
        private final ViewDragHelper dragHelper;
        private final ShadowView shadowView;
        private Activity activity;
        private View contentView;
        /**
         * Horizontal offset of the content in pixels, from 0 at rest to getWidth() when fully out.
         * onViewPositionChanged writes it and onLayout reads it.
         */
        private int contentLeft;

        SwipeBackLayout(Context context) {
            super(context);
            shadowView = new ShadowView(context);
            addView(shadowView);
            dragHelper = ViewDragHelper.create(this, new DragCallback());
            // Only touches that begin at the left edge can start a drag; tryCaptureView refuses
            // every other capture.
            dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        }

        /**
         * Moves the decor view's child into this layout. The child takes the window background,
         * so the screen stays opaque while it slides.
         */
        void attachTo(Activity activity) {
            this.activity = activity;
            // getResourceId returns the default 0 when the theme's windowBackground is not a
            // resource, and then the child keeps its own background.
            TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            int background = a.getResourceId(0, 0);
            a.recycle();
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            View decorChild = decor.getChildAt(0);
            if (background != 0) {
                decorChild.setBackgroundResource(background);
            }
            // A view can have only one parent, so the child must leave the decor before this
            // layout can add it.
            decor.removeView(decorChild);
            addView(decorChild);
            contentView = decorChild;
            // This layout now fills the decor in the child's place and sees its touches first.
            decor.addView(this);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // When disabled, touches go straight to the content. Otherwise the helper returns true
            // only once a drag has begun, so taps and scrolls inside the content still reach it.
            if (!isEnabled()) {
                return false;
            }
            return dragHelper.shouldInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!isEnabled()) {
                return false;
            }
            dragHelper.processTouchEvent(event);
            // Consuming every event while enabled keeps the rest of the gesture flowing to the
            // helper.
            return true;
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // A new layout pass puts the content back at 0; the dragged offset is restored.
            if (contentView != null) {
                // The layout pass has just put the content at 0, and offsetLeftAndRight moves it
                // relative to that. For example, 300 px into a drag, a relayout resets the content
                // to 0 and this shifts it back to 300.
                contentView.offsetLeftAndRight(contentLeft);
            }
            // Keeps the shadow just left of the content. With a shadow 40 px wide and contentLeft
            // at 300, the translation is 260, so the shadow's right edge meets the content at 300.
            shadowView.setTranslationX(contentLeft - shadowView.getWidth());
        }

        @Override
        public void computeScroll() {
            // Runs the release animation started by settleCapturedViewAt. Each frame moves the
            // content, which triggers onViewPositionChanged, and requests the next frame until the
            // target is reached.
            if (dragHelper.continueSettling(true)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }

        private class DragCallback extends ViewDragHelper.Callback {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only a drag that starts at the left edge moves the content (onEdgeDragStarted).
                return false;
            }

            @Override
            public void onEdgeDragStarted(int edgeFlags, int pointerId) {
                // Captures the content whatever edge flags arrive; only EDGE_LEFT is tracked, so
                // the drag began at the left edge.
                dragHelper.captureChildView(contentView, pointerId);
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // The helper's touch-slop check needs a non-zero range to start a horizontal drag
                // over the content.
                return child == contentView ? getWidth() : 0;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Dragging left of the rest position stops at 0, and dragging right stops at fully
                // off-screen.
                return Math.min(Math.max(left, 0), getWidth());
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                contentLeft = left;
                // The shadow's right edge follows the content's left edge and fades out with it.
                shadowView.setTranslationX(left - shadowView.getWidth());
                // Alpha falls from 1 at rest to 0 when fully out. At a width of 1080 and left at
                // 540, it is 0.5.
                shadowView.setAlpha(1.0F - (float) left / getWidth());
                // Later settling frames report the same full-width position again, and isFinishing
                // keeps finish from being called twice.
                if (left >= getWidth() && !activity.isFinishing()) {
                    activity.finish();
                    // The screen has already slid away, so no exit transition is played.
                    activity.overridePendingTransition(0, 0);
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // Any rightward fling finishes and any leftward fling returns to 0. With zero
                // velocity the position decides: at a width of 1080 the threshold is 360, so a
                // release at 400 slides out and one at 300 springs back.
                int finalLeft = xvel > 0 || (xvel == 0 && releasedChild.getLeft() > getWidth() / 3) ? getWidth() : 0;
                dragHelper.settleCapturedViewAt(finalLeft, 0);
                // Starts the frame loop that computeScroll continues.
                invalidate();
            }
        }
    }
}
