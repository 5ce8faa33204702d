/*
 * Draws a two-handle range selector over a video timeline and turns the handle positions into clip
 * start and end times. setDuration must run first, because it sets the seconds-to-pixels scale,
 * the maximum window and the starting edges that onDraw paints and the time getters read. On
 * ACTION_DOWN, onTouchEvent picks the handle under the finger. It then moves leftEdge or rightEdge
 * by each pointer delta, clamping to the view bounds, the window length and a minimum gap,
 * repaints, and reports whole seconds to the listener. The bound checks write clamped edges back,
 * so even the time getters can change leftEdge.
 */
package com.zennonex.memento.widget.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zennonex.memento.R;
import com.zennonex.memento.util.DeviceUtils;

public class SeekView extends View {


    private int minSpanSeconds = 3;
    /**
     * Minimum pixel distance kept between leftEdge and rightEdge while dragging; setDuration
     * replaces this default with 44dp.
     */
    private int minSpan = 3;
    /**
     * Pixels per second of video, which every time getter divides by; it stays zero until
     * setDuration runs, so that call must come before any getter or drag.
     */
    private float pixelsPerSecond;
    // 总时间
    private int totalSeconds;
    /**
     * Maximum selection length in whole seconds, truncated from the millisecond window given to
     * setDuration.
     */
    private int windowSeconds;

    private int handleWidth = 32;

    /**
     * Pixel x where the left handle starts; rightEdge is the pixel x where the right handle ends.
     */
    private int leftEdge;
    private int rightEdge;
    /**
     * Last x a drag accepted; a refused move leaves it unchanged, so the next delta is measured
     * from the last accepted point.
     */
    private int lastX;

    // 是否正在被拖动
    private boolean isDraggingLeft;
    private boolean isDraggingRight;
    private int indicatorWidth = 6;
    private int indicatorGap = 6;
    private int indicatorHeight = 18;
    private int frameWidth = 6;
    /**
     * Corner radius, used only when useRoundHandles is set.
     */
    private int cornerRadius;

    private Paint maskPaint = new Paint();
    private Paint handlePaint = new Paint();
    private Paint indexPaint = new Paint(); //控制柄两侧的指示符
    private Paint framePaint =new Paint();
    private boolean useRoundHandles;
    private OnSeekChangeListener listener;

    /**
     * Start of the selection in milliseconds, taken from leftEdge less half the frame stroke. When
     * the left bound check holds for a clip at least one window long, the start becomes the capped
     * right time minus windowSeconds. For example, with pixelsPerSecond 16.67, leftEdge 100,
     * rightEdge 350 and a window of 15, the span is 15 s, so the start is 21 - 15 = 6 s and the
     * method returns 6000.
     */
    int getVideoSeekStartTime() {
        // 裁剪开始时间
        float startTime = (leftEdge - frameWidth / 2) / pixelsPerSecond;
        if (startTime <= 0) startTime = 0;
        //已经到屏幕左边端点,并且总时长大于最大裁剪时长
        if (isLeftBoundReached() && totalSeconds >= windowSeconds) {
            //裁剪时间得边界
            float videoCutBoundary = rightEdge / pixelsPerSecond;
            if (videoCutBoundary >= totalSeconds) {
                videoCutBoundary = totalSeconds;
            }
            startTime = videoCutBoundary - windowSeconds;
            if (startTime <= 0) startTime = 0;
        }
        return (int) (startTime * 1000);
    }
    /**
     * Same computation as getVideoSeekStartTime, truncated to whole seconds instead of
     * milliseconds.
     */
    int getVideoSeekStartTimeSecond() {
        // 裁剪开始时间
        float startTime = (leftEdge - frameWidth / 2) / pixelsPerSecond;
        if (startTime <= 0) startTime = 0;
        //已经到屏幕左边端点,并且总时长大于最大裁剪时长
        if (isLeftBoundReached() && totalSeconds >= windowSeconds) {
            //裁剪时间得边界
            float videoCutBoundary = rightEdge / pixelsPerSecond;
            if (videoCutBoundary >= totalSeconds) {
                videoCutBoundary = totalSeconds;
            }
            startTime = videoCutBoundary - windowSeconds;
            if (startTime <= 0) startTime = 0;
        }
        return (int) startTime;
    }

    /**
     * Right edge in whole seconds, capped at totalSeconds so pixel rounding cannot report more
     * than the clip length.
     */
    int getVideoSeekEndTimeSecond() {
        float endTime = rightEdge / pixelsPerSecond;
        if (endTime >= totalSeconds) endTime = totalSeconds;
        return (int) (endTime);
    }

    /**
     * 毫秒转成像素
     */
    int durationToPixels(long time) {
        // Divides the time by how many 44dp frames fit in the screen width less two 22dp borders;
        // both the count and the quotient are truncated integers.
        int frameW = VideoUtils.dp2px(getContext(), 44);
        int videoW = (int) ((VideoUtils.getScreenWidth(getContext()) - DeviceUtils.dp2px(getContext(), 22) * 2) / frameW);
        int result = (int) (time / videoW);
        return result;
    }

    /**
     * Millisecond version of getVideoSeekEndTimeSecond, with the same cap.
     */
    int getVideoSeekEndTime() {

        float endTime = rightEdge / pixelsPerSecond;
        if (endTime >= totalSeconds) endTime = totalSeconds;
        return (int) (endTime * 1000);
    }

    /**
     * Left edge that makes the selection exactly one window wide ending at rightEdge, floored at
     * 0; short clips get 0 because their whole width may be selected. For example, rightEdge 350,
     * pixelsPerSecond 16.67 and a window of 15 give 100.
     */
    private int getLeftEdgeIndex() {
        int leftEdgeIndex = 0;
        if (totalSeconds >= windowSeconds) {
            leftEdgeIndex = (int) (rightEdge - windowSeconds * pixelsPerSecond);
            if (leftEdgeIndex < 0) {
                leftEdgeIndex = 0;
            }
        }
        return leftEdgeIndex;
    }

    /**
     * Mirror of getLeftEdgeIndex: one window past leftEdge, capped at the view width; short clips
     * get the full width.
     */
    private int getRightEdgeIndex() {
        int rightEdgeIndex = getWidth();
        if (totalSeconds >= windowSeconds) {
            rightEdgeIndex = (int) (leftEdge + windowSeconds * pixelsPerSecond);
            if (rightEdgeIndex > getWidth()) {
                rightEdgeIndex = getWidth();
            }
        }
        return rightEdgeIndex;
    }

    // 左边是否到达左边界
    private boolean isLeftBoundReached() {
        // True when the left handle has reached x 0, which also pins leftEdge to 0, or, for clips
        // at least one window long, when the selection already spans windowSeconds.
        boolean isLeftBoundReached = false;
        if (leftEdge <= 0) {
            isLeftBoundReached = true;
            leftEdge = 0;
        } else if (totalSeconds >= windowSeconds) {
            //裁剪区间达到最大裁剪区间
            if ((rightEdge - leftEdge) / pixelsPerSecond >= windowSeconds) {
                isLeftBoundReached = true;
            }
        }
        return isLeftBoundReached;
    }

    /**
     * Same check against the view width; rightEdge is pinned to getWidth() when it passes it.
     */
    private boolean isRightBoundReached() {
        boolean isRightBoundReached = false;
        int maxSeek = getWidth();
        if (rightEdge >= maxSeek) {
            rightEdge = maxSeek;
            isRightBoundReached = true;
        } else if (totalSeconds >= windowSeconds) {
            if ((rightEdge - leftEdge) / pixelsPerSecond >= windowSeconds) {
                isRightBoundReached = true;
            }
        }
        return isRightBoundReached;
    }

    /**
     * Refuses a leftward move at x 0, pinning leftEdge there, and, for long clips, once the span
     * reaches windowSeconds, since moving left widens it. Rightward or zero moves always pass
     * because they narrow the selection.
     */
    private boolean isLeftDragBlocked(int moveX) {
        boolean isLeftDragBlocked = true;
        int maxSeek = getWidth();
        if (totalSeconds >= windowSeconds) {
            // 左边已经达到边界 并且向左滑动 不允许滑动
            if (leftEdge <= 0 && moveX < 0) {
                leftEdge = 0;
            } else if (!((rightEdge - leftEdge) / pixelsPerSecond >= windowSeconds) || moveX >= 0) {
                isLeftDragBlocked = false;
            }
        } else { //视频总时长小于最大裁剪时长
            if (leftEdge <= 0 && moveX < 0) {
                leftEdge = 0;
            } else {
                isLeftDragBlocked = false;
            }
        }
        return isLeftDragBlocked;
    }

    /**
     * A rightward move is refused at the view's right side or, for long clips, once the span
     * reaches windowSeconds; leftward moves always pass. Only the short-clip branch pins rightEdge
     * to the width.
     */
    private boolean isRightDragBlocked(int moveX) {
        boolean isRightDragBlocked = false;
        int maxSeek = getWidth();
        if (totalSeconds >= windowSeconds) {
            if ((rightEdge >= maxSeek && moveX > 0) || ((rightEdge - leftEdge) / pixelsPerSecond >= windowSeconds && moveX > 0)) {
                isRightDragBlocked = true;
            }
        } else if (rightEdge >= maxSeek && moveX > 0) {
            rightEdge = maxSeek;
            isRightDragBlocked = true;
        }
        return isRightDragBlocked;
    }

    /**
     * The hit zone reaches half a handle width past each side of the handle, so handleWidth 32 and
     * leftEdge 100 cover x 84 to 148. ACTION_DOWN tests the left handle first, so where the two
     * zones overlap, the left handle wins.
     */
    private boolean isOnLeftHandle(int x) {
        return (x >= leftEdge - handleWidth / 2)//选择控制柄要左右超出50%
                && (x <= leftEdge + handleWidth + handleWidth / 2);
    }

    private boolean isOnRightHandle(int x) {
        return (x >= rightEdge - handleWidth - handleWidth / 2)
                && (x <= rightEdge + handleWidth / 2);
    }

    public void setDuration(long duration, int windowSize) {
        int border = VideoUtils.dp2px(getContext(),22);
        int frameW = VideoUtils.dp2px(getContext(), 44);
        // Each call restarts the selection at the left side.
        leftEdge = 0;
        // Both values are truncated to whole seconds, and a sub-second clip counts as 1 second.
        windowSeconds = windowSize / 1000; //windowSize 是毫秒
        totalSeconds = (int) duration / 1000;
        if (totalSeconds == 0) {
            totalSeconds = 1;
        }
        // A clip no longer than the window spans the whole usable width. A longer clip is scaled
        // to the screen and the selection starts at windowSeconds wide. For example, 1000 usable
        // px and a 60000 ms clip give about 16.7 px per second; a 15000 ms window then makes
        // rightEdge 250.
        if (duration <= windowSize) { //视频时长不超过最大裁剪时长
            rightEdge = VideoUtils.getScreenWidth(getContext()) - border * 2;
            // pixelsPerSecond keeps its fraction here, and seconds mapped back from pixels can
            // still drift slightly from the clip length because edges are whole pixels.
            pixelsPerSecond = (float) (rightEdge - leftEdge) / Math.max(duration / 1000, 1L);
        } else {
            pixelsPerSecond = (float) (VideoUtils.getScreenWidth(getContext()) - border - leftEdge) / Math.max(duration / 1000, 1L);
            rightEdge = (int) (pixelsPerSecond * windowSeconds);
        }
        // Handles stop one 44dp frame apart from here on.
        minSpan = frameW;
    }

    public SeekView(Context context) {
        this(context, null);
    }

    public SeekView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read by their position in the SeekView styleable, so reordering that
        // declaration changes which value each index picks up; each read supplies its own default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.SeekView);
        maskPaint.setColor(typedArray.getColor(7, Integer.MIN_VALUE));
        useRoundHandles = typedArray.getBoolean(4,false);
        cornerRadius = (int)typedArray.getDimension(5,
                VideoUtils.dp2px(context,20));
        framePaint.setColor(typedArray.getColor(2, Color.RED));
        frameWidth = (int)typedArray.getDimension(3,
                VideoUtils.dp2px(context,3));
        framePaint.setStrokeWidth(frameWidth);
        handlePaint.setColor(typedArray.getColor(9, Color.RED));
        handlePaint.setStrokeWidth(DeviceUtils.dp2px(context,1));
        handlePaint.setStyle(Paint.Style.FILL);
        handleWidth = (int)typedArray.getDimension(8,
                VideoUtils.dp2px(context,12));
        indexPaint.setColor(typedArray.getColor(11, Color.WHITE));
        indicatorWidth = (int)typedArray.getDimension(10,
                VideoUtils.dp2px(context,1));
        indicatorGap = (int)typedArray.getDimension(13,
                VideoUtils.dp2px(context,2));
        indicatorHeight = (int)typedArray.getDimension(12,
                VideoUtils.dp2px(context,10));
        // The TypedArray goes back to the pool here, so no read may follow.
        typedArray.recycle();

        maskPaint.setAntiAlias(true);
        framePaint.setAntiAlias(true);
        // The frame is stroked rather than filled, so only its outline is painted, frameWidth
        // thick.
        framePaint.setStyle(Paint.Style.STROKE);
        handlePaint.setAntiAlias(true);
        indexPaint.setAntiAlias(true);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
       // Round mode extends each mask to the handle's centre so the mask fills behind the rounded
       // outer corners. Each handle is a rounded rect plus a plain rect over its inner half, which
       // squares the side facing the selection. In both modes the frame is inset by frameWidth
       // from each edge.
       if(useRoundHandles){
           canvas.drawRect(0, 0, leftEdge + handleWidth / 2, height, maskPaint);
           canvas.drawRect(rightEdge - handleWidth / 2, 0, width, height, maskPaint);
           canvas.drawRoundRect(leftEdge + frameWidth, 0, rightEdge - frameWidth, height,
                   cornerRadius,cornerRadius, framePaint);
           canvas.drawRoundRect(leftEdge, 0, leftEdge + handleWidth, height, cornerRadius, cornerRadius, handlePaint);
           canvas.drawRect(leftEdge + handleWidth / 2, 0, leftEdge + handleWidth, height, handlePaint);

           canvas.drawRoundRect(rightEdge - handleWidth, 0, rightEdge, height, cornerRadius, cornerRadius, handlePaint);
           canvas.drawRect(rightEdge - handleWidth, 0, rightEdge - handleWidth / 2, height, handlePaint);
       }else {
           //绘制遮罩
           canvas.drawRect(0, 0, leftEdge, height, maskPaint); //左边遮罩
           canvas.drawRect(rightEdge, 0, width, height, maskPaint); //右边遮罩

           //绘制选框
           canvas.drawRect(leftEdge + frameWidth, 0, rightEdge - frameWidth, height, framePaint); //画选框

           //绘制控制柄
           canvas.drawRect(leftEdge, 0, leftEdge + handleWidth, height, handlePaint); //画左控制柄
           canvas.drawRect(rightEdge - handleWidth, 0, rightEdge, height, handlePaint); //画右控制柄
       }
        //绘制左边指示符
        int leftIndexLeftEnd = leftEdge + handleWidth / 2 - (2 * indicatorWidth + indicatorGap) / 2;
        // Two bars, indicatorWidth wide with indicatorGap between them, are centred on the
        // handle's middle and vertically centred. With handleWidth 32, indicatorWidth 6, a gap of
        // 6 and leftEdge 0, they span 7–13 and 19–25 around the centre at 16.
        int leftIndexRightEnd = leftEdge + handleWidth / 2 + indicatorGap / 2;
        canvas.drawRect(leftIndexLeftEnd, (height - indicatorHeight) / 2,
                leftIndexLeftEnd + indicatorWidth, (height + indicatorHeight) / 2, indexPaint);
        canvas.drawRect(leftIndexRightEnd, (height - indicatorHeight) / 2,
                leftIndexRightEnd + indicatorWidth, (height + indicatorHeight) / 2, indexPaint);

        //绘制右边指示符
        int rightIndexLeftEnd = rightEdge - handleWidth / 2 - (2 * indicatorWidth + indicatorGap) / 2;
        // Same layout, centred at rightEdge minus half a handle.
        int rightIndexRightEnd = rightEdge - handleWidth / 2 + indicatorGap / 2;
        canvas.drawRect(rightIndexLeftEnd, (height - indicatorHeight) / 2,
                rightIndexLeftEnd + indicatorWidth, (height + indicatorHeight) / 2, indexPaint);
        canvas.drawRect(rightIndexRightEnd, (height - indicatorHeight) / 2,
                rightIndexRightEnd + indicatorWidth, (height + indicatorHeight) / 2, indexPaint);
    }

    /**
     * Takes effect on the next draw; no redraw is requested here.
     */
    void setIndexColor(int color) {
        indexPaint.setColor(color);
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Gestures with more than one pointer go to default View handling, so only single-finger
        // drags move the handles.
        if(event.getPointerCount() > 1) return super.onTouchEvent(event);
        if (!isEnabled()) {
            return false;
        }
        int action = event.getAction();
        int eventX = (int) event.getX();

        switch (action) {

            case MotionEvent.ACTION_DOWN:
                if(listener != null){
                    // State 1 is sent on every press, even one that lands on neither handle.
                    listener.onSeekStateChanged(1);
                }
                eventX = (int) event.getX();
                lastX = eventX; //点击的位置
                //判断是不是在控制把手范围内
                if (isOnLeftHandle(eventX)) {
                    isDraggingLeft = true; //左侧把手被拖拽
                    isDraggingRight = false;
                } else if (isOnRightHandle(eventX)) {
                    isDraggingLeft = false;
                    isDraggingRight = true;
                } else {
                    isDraggingLeft = false;
                    isDraggingRight = false;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                isDraggingLeft = false;
                isDraggingRight = false;
                if(listener != null){
                    listener.onSeekStateChanged(3);
                }
                return true;
            // Unlike ACTION_UP, no end state is reported to the listener.
            case MotionEvent.ACTION_CANCEL:
                isDraggingLeft = false;
                isDraggingRight = false;
                return true;
            default:
                return true;
        }

        // 按下和移动都走拖动处理, 按下时 dx 为 0
        int dx = eventX - lastX;
        // After adding dx, the edge snaps to a one-window span when a bound is hit, then is held
        // at least minSpan left of rightEdge. The gap clamp runs last, so it overrides the window
        // snap.
        if (isDraggingLeft && !isLeftDragBlocked(dx)) {
            leftEdge += dx;
            if (isLeftBoundReached()) {
                leftEdge = getLeftEdgeIndex();
            }
            if ((leftEdge + minSpan >= rightEdge)) { //挤到边了不让挤了
                leftEdge = rightEdge - minSpan;
            }
            if (listener != null) {
                listener.onSeekStateChanged(2);
                // Direction is 2 for a rightward move and 1 otherwise, including the zero delta of
                // ACTION_DOWN; the seconds come from getLeftSeekSecond and getRightSeekSecond, not
                // from the millisecond getters.
                listener.onSeekChanged(dx > 0 ? 2 : 1, isDraggingLeft,
                        getLeftSeekSecond(), getRightSeekSecond());
            }
            invalidate();
        } else {
            // Also reached when a left drag is refused. Returning false leaves lastX as it was,
            // and on ACTION_DOWN away from both handles it declines the gesture, so later moves
            // are not delivered.
            if (!isDraggingRight || isRightDragBlocked(dx)) {
                return false;
            }
            // Mirrors the left branch: snap to the window or the view width, then keep rightEdge
            // at least minSpan beyond leftEdge.
            rightEdge += dx;
            if (isRightBoundReached()) {
                rightEdge = getRightEdgeIndex();
            }
            if (rightEdge - minSpan <= leftEdge) {
                rightEdge = leftEdge + minSpan;
            }
            if (listener != null) {
                listener.onSeekStateChanged(2);
                listener.onSeekChanged(dx > 0 ? 2 : 1,
                        isDraggingLeft, getLeftSeekSecond(),
                        getRightSeekSecond());
            }
            invalidate();
        }
        lastX = eventX;

        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only in the layout editor, the right edge takes the measured width so the preview shows
        // a full selection.
        if(isInEditMode()){
            rightEdge = MeasureSpec.getSize(widthMeasureSpec);
        }
    }

    /**
     * Start second sent to the listener: leftEdge minus a full handle width, floored at 0 and
     * truncated. getVideoSeekStartTime instead subtracts half the frame stroke and snaps to the
     * window, so the two can differ.
     */
    private int getLeftSeekSecond() {
        float arDisplayStartTime = (leftEdge - handleWidth) / pixelsPerSecond;
        if (arDisplayStartTime <= 0) arDisplayStartTime = 0;
        return (int) (arDisplayStartTime);
    }

    /**
     * End second sent to the listener, computed the same way as getVideoSeekEndTimeSecond.
     */
    private int getRightSeekSecond() {
        float arDisplayEndTime = rightEdge / pixelsPerSecond;
        if (arDisplayEndTime >= totalSeconds) arDisplayEndTime = totalSeconds;
        return (int) (arDisplayEndTime);
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener){
        this.listener =listener;
    }

    /**
     * State is 1 on press, 2 while a handle moves and 3 on release. onSeekChanged receives
     * direction 2 for rightward and 1 otherwise, whether the left handle is dragged, and both
     * edges in whole seconds.
     */
    public interface OnSeekChangeListener{
        void onSeekStateChanged(int state);
        void onSeekChanged(int direction, boolean onLeft, int seekLeft, int seekRight);
    }
}
