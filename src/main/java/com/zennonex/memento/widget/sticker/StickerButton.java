/*
 * A small control icon attached to a sticker. It draws a filled circle at its center and then its
 * drawable, and passes each touch phase to an optional StickerTouchListener. Its center is set
 * from outside, while actionType is an integer fixed at construction that callers read back.
 */
package com.zennonex.memento.widget.sticker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

/*
* 可以交互的小图标按钮
* */
public class StickerButton extends DrawableSticker implements StickerTouchListener{

    private float centerX = 0, centerY = 0;
    private float radius = 30;
    //可触摸的半径
    private float touchPadding = 10;
    private int actionType;
    private StickerTouchListener listener;

    public StickerButton(StickerView stickerView, Drawable drawable, int actionType) {
        super(stickerView, drawable);
        this.actionType = actionType;
    }

    /*
    * 绘制自身
    * */
    public void drawButton(Canvas canvas, Paint paint){
        // The circle uses the caller's Paint; the icon itself is then drawn by
        // DrawableSticker.draw.
        canvas.drawCircle(centerX, centerY, radius, paint);
        super.draw(canvas);
    }

    public float getCenterX() {
        return centerX;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public float getRadius() {
        return radius;
    }

    /**
     * Each touch callback forwards only when a listener is set; without one, the event is dropped.
     */
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
        if (listener != null) {
            listener.onActionDown(stickerView, event);
        }
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        if (listener != null) {
            listener.onActionMove(stickerView, event);
        }
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        if (listener != null) {
            listener.onActionUp(stickerView, event);
        }
    }

    public void setTouchListener(StickerTouchListener listener) {
        this.listener = listener;
    }

    public int getActionType() {
        return actionType;
    }
}
