/*
 * Draws a rotating arc spinner whose only state is the animator and the current start angle. start
 * lazily builds one repeating 0 to 360 animator whose frames store the angle and invalidate, and
 * onDraw reads that angle. stop and detaching from the window cancel the animator. Every other
 * public show and hide method funnels into this one start and stop pair, so behaviour changes
 * belong there.
 */
package com.zennonex.memento.widget.loading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Spinner: a three-quarter arc turning once a second. It is visible only while loading; start
 * shows it and starts turning, stop cancels the turn and hides it.
 */
public class LoadingView extends View {

    private Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private RectF arcBounds = new RectF();

    /**
     * Created on the first start and reused afterwards; null means start was never called.
     */
    private ValueAnimator animator;

    /**
     * Written by each animation frame and read by onDraw, so the gap in the arc moves round as it
     * changes.
     */
    private float startAngle;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setColor(-6710887);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        // 3 dp, so the ring looks the same on every density.
        arcPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void start() {
        setVisibility(VISIBLE);
        if (animator == null) {
            // One turn of 360 degrees per second, linear so the speed never varies, repeated until
            // cancelled.
            animator = ValueAnimator.ofFloat(0, 360);
            animator.setDuration(1000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    startAngle = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        // A second start while turning does not restart the turn.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
        }
        setVisibility(GONE);
    }

    public boolean isLoading() {
        // False before the first start and after stop or detaching, because a cancelled animator
        // is no longer started; true while the turn runs.
        return animator != null && animator.isStarted();
    }

    // The screens call the same pair under these names as well.
    public void show() {
        start();
    }

    public void showLoading() {
        start();
    }

    public void startLoading() {
        start();
    }

    public void I1I() {
        start();
    }

    public void hide() {
        stop();
    }

    public void hideLoading() {
        stop();
    }

    public void stopLoading() {
        stop();
    }

    public void IL1Iii() {
        stop();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A view that leaves the window while turning would otherwise keep its animator running.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content gets a 36 dp square; an exact size from the layout is kept.
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        // resolveSize keeps an exact spec, caps the wanted size at the limit under AT_MOST, and
        // takes it as is when unspecified; at density 3 the wanted size is 108 px plus padding.
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the stroke width is taken off each side so the stroke, centred on the arc's edge,
        // stays inside the square.
        float inset = arcPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        // The arc's square is the largest that fits inside the padding, centred along the longer
        // side; with a 120 by 80 view, no padding and a 6 px stroke, size is 80, left 20, top 0,
        // and the bounds become 23, 3, 97, 77.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        arcBounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawArc(arcBounds, startAngle, 270, false, arcPaint);
    }
}
