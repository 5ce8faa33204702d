/*
 * Frame layout the user drags with one finger and scales and rotates with two, by setting its own
 * translation, scale and rotation. onTouchEvent keeps a touch mode (0 idle, 1 drag, 2 pinch)
 * chosen by the down events, and each move applies the change since the previous event. The view
 * claims the gesture from its parent and stays clickable so it keeps receiving move events.
 */
package com.zennonex.memento.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zennonex.memento.R;

/**
 * 可缩放的拖拽控件
 */

public class ZoomView extends FrameLayout {

    private int touchMode;   //触摸模式
    private float lastTouchX;    //最后触摸的点坐标
    private float lastTouchY;
    private float initialDistance;   //初始距离
    private float scale = 1;   //缩放比例
    private float translationX;    //平移
    private float translationY;
    private float rotation;      //旋转角度
    private float lastAngle;  //最后的角度
    private ImageView settingIcon;  //设置图标

    public ZoomView(Context context) {
        this(context, null);
    }

    public ZoomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Clickable makes View.onTouchEvent return true, so the view receives the rest of each
        // gesture after the down event.
        this.setClickable(true);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.zoom_layout, this, true);
        settingIcon = (ImageView) findViewById(R.id.iv_setting);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Stops scrolling parents from intercepting, so drags and pinches are not taken over by
        // them.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:     //按下
                touchMode = 1;
                // Raw screen coordinates are used because local ones shift as the view itself
                // moves.
                lastTouchX = event.getRawX();
                lastTouchY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:   //多点按下
                // Distance and angle taken here are the baseline for the first pinch move.
                touchMode = 2;

                //计算两根手指之间的距离,和旋转的角度
                initialDistance = spacing(event);
                lastAngle = rotationAngle(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {
                    // Adds the finger movement since the last event to the stored offset; e.g. raw
                    // x going from 100 to 130 moves the view 30 pixels right.
                    translationX = translationX + event.getRawX() - lastTouchX;
                    translationY = translationY + event.getRawY() - lastTouchY;

                    setTranslationX(translationX);  //View的实例方法
                    setTranslationY(translationY);

                    lastTouchX = event.getRawX();
                    lastTouchY = event.getRawY();
                } else if (touchMode == 2) {
                    //缩放
                    float newDistance = spacing(event);
                    // Scale is multiplied by the ratio of new to previous spacing, then the
                    // baseline moves on; e.g. scale 1 with spacing growing from 100 to 120 gives
                    // 1.2.
                    scale = (scale * newDistance) / initialDistance;
                    initialDistance = newDistance;
                    setScaleX(scale);
                    setScaleY(scale);

                    //旋转
                    float angle = rotationAngle(event);
                    // Rotation grows by the angle change since the last move; the wrap keeps it
                    // near the range -360 to 360, e.g. 370 becomes 10.
                    rotation = rotation + angle - lastAngle;
                    lastAngle = angle;
                    if (rotation > 360) {
                        rotation -= 360;
                    }
                    if (rotation < -360) {
                        rotation += 360;
                    }
                    setRotation(rotation);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // Lifting any finger ends the gesture, so after a pinch the remaining finger does
                // not drag until a new down.
                touchMode = 0;
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 计算两根手指之间的距离
     *
     * @param event
     * @return
     */
    private float spacing(MotionEvent event) {
        // Needs at least two pointers since it reads indices 0 and 1; it is only called while two
        // fingers are down.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 计算两根手指之间的角度
     *
     * @param event
     * @return
     */
    private float rotationAngle(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        // Touch coordinates are in the view's rotated frame, so adding the current rotation gives
        // the angle of the finger line relative to the parent.
        return (float) Math.toDegrees(radians) + getRotation();
    }
}
