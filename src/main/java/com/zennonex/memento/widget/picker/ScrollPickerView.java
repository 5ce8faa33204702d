/*
 * Draws a window of visibleItemCount rows around selectedPosition, shifted by moveLength, and
 * leaves each row's look to drawItem. Touch moves feed moveBy, which turns every full row of
 * travel into a change of selectedPosition and keeps the leftover offset under one row. On
 * release, settle animates the leftover to 0 or to a full row. Only an animation that ends without
 * being cancelled calls the listener.
 */
package com.zennonex.memento.widget.picker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/*
* 滚动选择器: a vertical wheel of items. The row at centerPosition is the selected one; dragging
* moves the rows and on release the wheel settles on the nearest row and tells the listener.
* Subclasses draw each row in drawItem.
* */
public abstract class ScrollPickerView<T> extends View {

    /**
     * Filled by subclasses; wrap and the modulo in onDraw divide by its size, so they must not run
     * on an empty list.
     */
    protected final List<T> items = new ArrayList<>();
    private int visibleItemCount = 3;
    /**
     * Row, counted from the top, where the selected item is drawn; with 3 rows, 1 is the middle.
     */
    private int centerPosition = 1;
    /**
     * 0 means no highlight band is drawn.
     */
    private int centerItemBackground = 0;
    private boolean isCirculation = true;
    private boolean disallowInterceptTouch = false;
    /**
     * h / visibleItemCount, and 0 until the first size change; drawing and moveBy's row steps do
     * nothing while it is 0.
     */
    private int itemHeight;
    private int selectedPosition;
    /**
     * How far the rows are moved from rest, in px; positive moves them down.
     */
    private float moveLength;
    private float lastY;
    private ValueAnimator settleAnimator;
    private OnScrollSelectedListener listener;
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ScrollPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Draws the item at index; position is the row's place from the centre row (-1 above it, 1
     * below), offset how far the rows are moved and itemTop the row's top.
     */
    public abstract void drawItem(Canvas canvas, List<T> items, int index, int position, float offset, float itemTop);

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division: a 301 px view with 3 rows gets 100 px rows and 1 px unused.
        itemHeight = h / visibleItemCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Without an exact height the wheel is given 48dp per visible row.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // With density 2.0 a row is 96 px, so 3 rows measure 288 px.
            int rowHeight = (int) (48 * getResources().getDisplayMetrics().density);
            setMeasuredDimension(getMeasuredWidth(), rowHeight * visibleItemCount);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty() || itemHeight == 0) {
            return;
        }
        if (centerItemBackground != 0) {
            centerPaint.setColor(centerItemBackground);
            canvas.drawRect(0, centerPosition * itemHeight, getWidth(), (centerPosition + 1) * itemHeight, centerPaint);
        }
        // One extra row above and below is drawn so rows slide in while dragging.
        for (int position = -centerPosition - 1; position <= visibleItemCount - centerPosition; position++) {
            int index = selectedPosition + position;
            if (isCirculation) {
                // The double modulo keeps negatives in range: index -1 over 12 items becomes 11.
                index = ((index % items.size()) + items.size()) % items.size();
            } else if (index < 0 || index >= items.size()) {
                continue;
            }
            // With itemHeight 100, centerPosition 1, position -1 and moveLength 30, the row's top
            // is 30.
            float itemTop = (centerPosition + position) * itemHeight + moveLength;
            drawItem(canvas, items, index, position, moveLength, itemTop);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (disallowInterceptTouch && getParent() != null) {
                    // Keeps a scrolling parent from taking the drag once the wheel has the down
                    // event.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (settleAnimator != null) {
                    // A cancelled settle leaves moveLength where it stopped and skips the
                    // listener, so the new drag continues from that offset.
                    settleAnimator.cancel();
                }
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                moveBy(event.getY() - lastY);
                // lastY moves with each event, so moveBy gets only the change since the previous
                // event.
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Moves the rows by dy; each whole row passed changes the selected item by one.
     */
    private void moveBy(float dy) {
        moveLength += dy;
        // With itemHeight 100, a moveLength of 250 selects two items earlier and leaves 50.
        while (moveLength >= itemHeight && itemHeight > 0) {
            // Without wrapping, the first item cannot be pulled further down, so the offset is
            // dropped.
            if (!isCirculation && selectedPosition == 0) {
                moveLength = 0;
                break;
            }
            moveLength -= itemHeight;
            selectedPosition = wrap(selectedPosition - 1);
        }
        while (moveLength <= -itemHeight && itemHeight > 0) {
            if (!isCirculation && selectedPosition == items.size() - 1) {
                moveLength = 0;
                break;
            }
            moveLength += itemHeight;
            selectedPosition = wrap(selectedPosition + 1);
        }
        // Also clears a partial drag past either end, so no gap ever shows beyond the first or
        // last item.
        if (!isCirculation && (selectedPosition == 0 && moveLength > 0 || selectedPosition == items.size() - 1 && moveLength < 0)) {
            moveLength = 0;
        }
    }

    private int wrap(int position) {
        return ((position % items.size()) + items.size()) % items.size();
    }

    /**
     * Slides to the nearest row; past half a row the next one is taken.
     */
    private void settle() {
        float target = 0;
        // With itemHeight 100, a moveLength of 60 targets 100, one row on; 40 targets 0 and
        // springs back.
        if (moveLength > itemHeight / 2f) {
            target = itemHeight;
        } else if (moveLength < -itemHeight / 2f) {
            target = -itemHeight;
        }
        settleAnimator = ValueAnimator.ofFloat(moveLength, target);
        settleAnimator.setDuration(150);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame sets the offset to the animated value instead of adding to it, so
                // reaching the full-row target ends in moveBy's row change with 0 left.
                moveLength = 0;
                moveBy((float) animation.getAnimatedValue());
                invalidate();
            }
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            // ValueAnimator calls onAnimationEnd after a cancel too; this per-animator flag tells
            // the two cases apart.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                moveLength = 0;
                invalidate();
                if (listener != null) {
                    // The only place the listener is called, so setSelectedPosition never notifies
                    // it.
                    listener.onSelected(ScrollPickerView.this, selectedPosition);
                }
            }
        });
        settleAnimator.start();
    }

    public void setOnSelectedListener(OnScrollSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Selects the item at position without telling the listener; a position outside the items is
     * ignored.
     */
    public void setSelectedPosition(int position) {
        // With 12 items, a position of 12 or -1 leaves the selection as it was.
        if (position < 0 || position >= items.size()) {
            return;
        }
        selectedPosition = position;
        moveLength = 0;
        invalidate();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public T getSelectedItem() {
        // Throws when items is empty, since index 0 does not exist.
        return items.get(selectedPosition);
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public int getCenterItemBackground() {
        return centerItemBackground;
    }

    public void setCenterItemBackground(int color) {
        centerItemBackground = color;
        invalidate();
    }

    public int getVisibleItemCount() {
        return visibleItemCount;
    }

    public void setVisibleItemCount(int count) {
        visibleItemCount = count;
        // Layout is requested because onMeasure derives an inexact height from this count.
        requestLayout();
    }

    public int getCenterPosition() {
        return centerPosition;
    }

    public void setCenterPosition(int position) {
        centerPosition = position;
        invalidate();
    }

    public boolean isCirculation() {
        return isCirculation;
    }

    public void setIsCirculation(boolean circulation) {
        // No redraw is requested; the change shows on the next draw.
        isCirculation = circulation;
    }

    public boolean isDisallowInterceptTouch() {
        return disallowInterceptTouch;
    }

    public void setDisallowInterceptTouch(boolean disallow) {
        disallowInterceptTouch = disallow;
    }

    public interface OnScrollSelectedListener {
        void onSelected(ScrollPickerView scrollPickerView, int position);
    }
}
