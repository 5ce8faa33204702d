/*
 * Draws its picture through an image matrix that fits the drawable into currentRect, centred with
 * its aspect ratio kept, then scales it by zoom around that box's centre. The enter and exit
 * transforms animate currentRect between the thumbnail's place and the full view, and a double tap
 * animates zoom; size changes and new drawables also refit through updateMatrix. A single tap goes
 * to the OnTapListener, and each move tells a PreviewerViewPager parent whether it may take the
 * swipe.
 */
package com.zennonex.memento.widget.media;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * One page of the previewer. The picture is fitted into the view; it can grow out of its
 * thumbnail's place on screen and shrink back into it, and a double tap zooms it to twice the size
 * and back.
 */
public class ImagePreviewView extends AppCompatImageView {
    private static final float MAX_ZOOM = 2f;
    private final Matrix drawMatrix = new Matrix();
    /**
     * fromRect and toRect are the two ends of a transform and currentRect the box drawn now, all
     * in this view's own coordinates.
     */
    private final RectF fromRect = new RectF();
    private final RectF toRect = new RectF();
    private final RectF currentRect = new RectF();
    private final GestureDetector gestureDetector;
    /**
     * 1 for the fitted picture, up to MAX_ZOOM after a double tap.
     */
    private float zoom = 1f;
    /**
     * True while a transform runs, so a size change does not reset currentRect in the middle of
     * the animation.
     */
    private boolean transforming;
    private OnTapListener onTapListener;

    public ImagePreviewView(Context context) {
        this(context, null);
    }

    public ImagePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onTapListener != null) {
                    onTapListener.onTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1 animates back to 1, otherwise it goes to MAX_ZOOM: from 1 it
                // runs 1 to 2, and from 2 it runs 2 to 1.
                ValueAnimator animator = ValueAnimator.ofFloat(zoom, zoom > 1f ? 1f : MAX_ZOOM);
                animator.addUpdateListener(ZoomAnimatorUpdateListener.create(ImagePreviewView.this));
                animator.setDuration(200);
                animator.start();
                return true;
            }
        });
    }

    void setOnTapListener(OnTapListener listener) {
        onTapListener = listener;
    }

    /**
     * The pager may take a sideways move to the next page only while the picture is not zoomed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && getParent() instanceof PreviewerViewPager) {
            ((PreviewerViewPager) getParent()).setInterceptAllowed(zoom <= 1f);
        }
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!transforming) {
            currentRect.set(0, 0, w, h);
            updateMatrix();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    /**
     * Grows the picture from the thumbnail's place on screen (null: no animation) to the view.
     */
    void transformIn(Rect thumbBounds) {
        // Before layout the width is 0 and there is no full-view box to grow into, so nothing
        // animates.
        if (thumbBounds == null || getWidth() == 0) {
            return;
        }
        setRectOnScreen(fromRect, thumbBounds);
        toRect.set(0, 0, getWidth(), getHeight());
        startTransform(null);
    }

    /**
     * Shrinks the picture back into the thumbnail's place; endAction runs when it is there.
     */
    void transformOut(Rect thumbBounds, final Runnable endAction) {
        // endAction still runs when there is nothing to animate, so the caller's next step is
        // never lost.
        if (thumbBounds == null || getWidth() == 0) {
            if (endAction != null) {
                endAction.run();
            }
            return;
        }
        fromRect.set(0, 0, getWidth(), getHeight());
        setRectOnScreen(toRect, thumbBounds);
        // Zoom is reset first so the shrinking picture fits its box exactly.
        zoom = 1f;
        startTransform(endAction);
    }

    private void setRectOnScreen(RectF out, Rect screenBounds) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        // Screen to view coordinates: with the view at (0, 100) on screen, thumbnail bounds (20,
        // 300, 220, 500) become (20, 200, 220, 400).
        out.set(screenBounds.left - location[0], screenBounds.top - location[1],
                screenBounds.right - location[0], screenBounds.bottom - location[1]);
    }

    private void startTransform(final Runnable endAction) {
        transforming = true;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(PreviewAnimatorUpdateListener.create(this));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                transforming = false;
                if (endAction != null) {
                    endAction.run();
                }
            }
        });
        animator.setDuration(300);
        animator.start();
    }

    /**
     * One frame of growing or shrinking: the picture is fitted into a box between the two places.
     */
    final void onPreviewAnimationUpdate(ValueAnimator animator) {
        float fraction = (float) animator.getAnimatedValue();
        // Each edge moves linearly; at fraction 0.5 from (20, 200, 220, 400) to (0, 0, 1080, 1920)
        // the box is (10, 100, 650, 1160).
        currentRect.set(fromRect.left + (toRect.left - fromRect.left) * fraction,
                fromRect.top + (toRect.top - fromRect.top) * fraction,
                fromRect.right + (toRect.right - fromRect.right) * fraction,
                fromRect.bottom + (toRect.bottom - fromRect.bottom) * fraction);
        updateMatrix();
    }

    /**
     * One frame of a double-tap zoom.
     */
    final void onZoomAnimationUpdate(ValueAnimator animator) {
        zoom = (float) animator.getAnimatedValue();
        updateMatrix();
    }

    private void updateMatrix() {
        Drawable drawable = getDrawable();
        // Without a drawable, a positive intrinsic size or a non-empty box there is nothing to
        // fit, so the last matrix stays in place.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || currentRect.isEmpty()) {
            return;
        }
        RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // CENTER keeps the aspect ratio: a 2000 by 1000 picture in a 1000 by 1000 box scales by
        // 0.5 to 1000 by 500, offset 250 from the top.
        drawMatrix.setRectToRect(source, currentRect, Matrix.ScaleToFit.CENTER);
        // Zoom is applied after fitting, around the box centre, so the picture grows outward from
        // its middle.
        drawMatrix.postScale(zoom, zoom, currentRect.centerX(), currentRect.centerY());
        setImageMatrix(drawMatrix);
    }

    interface OnTapListener {
        void onTap();
    }
}
