/*
 * A string ScrollPickerView that fills its items with hour or minute values, as a layout attribute
 * chooses, and paints each visible item itself. The constructor sets up one shared Paint and then
 * reads the attributes. onSizeChanged caches the width that drawItem uses to center text. For each
 * item, drawItem sets the text size from the item's position and scroll offset, and
 * updateItemColor then picks its color from the same inputs.
 */
package com.zennonex.memento.widget.picker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.zennonex.memento.R;
import com.zennonex.memento.util.DateUtils;

import java.util.List;

/*
* 自定义的滚动选择器
* */
public class TimeScrollPicker extends ScrollPickerView<String> {

    /**
     * Cached in onSizeChanged; both stay 0 until the first size change, and screenWidth centers
     * each item's text.
     */
    private int screenWidth,screenHeight;
    private int minTextSize=24, maxTextSize =32;
    private int startColor = Color.parseColor("#333333");
    private int endColor = Color.parseColor("#999999");

    /**
     * One Paint shared by every item; drawItem overwrites its size and color before each drawText,
     * so nothing carries over between items.
     */
    private Paint paint;

    public TimeScrollPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setFakeBoldText(true);
        paint.setColor(Color.BLACK);
        initAttributes(attrs);
    }

    public TimeScrollPicker(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    /**
     * Appends 24 entries, 0 through 23, each formatted by DateUtils.padTwoDigits, to the inherited
     * items list.
     */
    private void addHours(){
        for(int i=0;i<=23;i++){
            items.add(String.valueOf(DateUtils.padTwoDigits(i)));
        }
    }

    private void addMinutes(){
        for(int i=0;i<=59;i++){
            items.add(String.valueOf(DateUtils.padTwoDigits(i)));
        }
    }

    @SuppressLint("CustomViewStyleable")
    private void initAttributes(AttributeSet attrs) {
        // With no AttributeSet nothing is read and no items are added, so the field defaults and
        // the superclass settings stay as they are.
        if (attrs != null) {
            // Values are read by index 0 to 9 of the TimeScrollPicker styleable; each index falls
            // back to the current value when it is absent.
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.TimeScrollPicker);
            minTextSize = array.getDimensionPixelSize(0, minTextSize);
            maxTextSize = array.getDimensionPixelSize(1, maxTextSize);
            startColor = array.getColor(2, startColor);
            endColor = array.getColor(3, endColor);

            setCenterItemBackground(array.getColor(4, getCenterItemBackground()));
            setVisibleItemCount(array.getInt(5, getVisibleItemCount()));
            setCenterPosition(array.getInt(6, getCenterPosition()));
            setIsCirculation(array.getBoolean(7, isCirculation()));
            setDisallowInterceptTouch(array.getBoolean(8, isDisallowInterceptTouch()));

            // Index 9 picks the data set: 0 or an absent attribute gives hours, and any other
            // integer gives minutes.
            int data = array.getInteger(9, 0);
            if(data == 0){
                addHours();
            }else{
                addMinutes();
            }

            array.recycle();
        }
    }

    public void setTextColors(int startColor, int endColor){
        this.startColor = startColor;
        this.endColor = endColor;
        invalidate();
    }

    public void setMinTestSize(int minTextSize){
        this.minTextSize = minTextSize;
        invalidate();
    }

    public void setMaxTestSize(int maxTextSize){
        this.maxTextSize = maxTextSize;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        screenWidth = getMeasuredWidth();
        screenHeight = getMeasuredHeight();
    }

    @Override
    public void drawItem(Canvas canvas, List<String> items, int index, int position, float offset, float itemTop) {
        String text = items.get(index);

        int height = getItemHeight();

        // Position -1 grows only while offset is positive; with min 24, max 32, height 100 and
        // offset 50 the size is 24 + 8 * 50 / 100 = 28.
        if(position == -1){
            if(offset < 0){
                paint.setTextSize(minTextSize);
            }else {
                paint.setTextSize(minTextSize + (maxTextSize - minTextSize) * offset / height);
            }
        }
        else if(position == 0){
            // Position 0 is largest at offset 0 and shrinks linearly as the offset moves either
            // way; with the same numbers, offset 25 gives 24 + 8 * 75 / 100 = 30.
            paint.setTextSize(minTextSize + (maxTextSize - minTextSize) * (height - Math.abs(offset)) / height);
        }
        else if(position == 1){
            if(offset > 0){
                paint.setTextSize(minTextSize);
            }else {
                paint.setTextSize(minTextSize + (maxTextSize - minTextSize) * (-offset) / height);
            }
        }else{
            paint.setTextSize(minTextSize);
        }
        float startX = (screenWidth - paint.measureText(text)) / 2;
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // height / 2 and the font-metrics half height are both integer divisions; together they
        // place the baseline near the middle of the item slot.
        float baseline = itemTop + height / 2 - fontMetrics.descent;
        float y = baseline + (fontMetrics.bottom - fontMetrics.top) / 2;

        // 设置字体颜色
        updateItemColor(position, height, offset);
        canvas.drawText(text, startX, y, paint);
    }

    /**
     * Uses the same position cases as the size. At position 0 the color blends toward endColor as
     * |offset| grows. At -1 and 1 the ratio is (height - |offset|) / height, which reaches
     * startColor when |offset| equals height. Every other case keeps endColor.
     */
    private void updateItemColor (int position, int height, float offset) {
        int color = endColor;
        switch (position) {
            case 0:
                float scale = Math.abs(offset) / height;
                color = blendColor(startColor, endColor, scale);
                break;
            case -1:
                if (offset < 0) {
                    color = endColor;
                } else {
                    scale = (height - Math.abs(offset)) / height;
                    color = blendColor(startColor, endColor, scale);
                }
                break;
            case 1:
                if (offset > 0) {
                    color = endColor;
                } else {
                    scale = (height - Math.abs(offset)) / height;
                    color = blendColor(startColor, endColor, scale);
                }
                break;
            default:
                break;
        }
        paint.setColor(color);
    }

    /**
     * Interpolates each channel linearly, alpha included, with the ratio clamped to 0..1; a red
     * channel going from 40 to 140 at ratio 0.25 gives round(40 + 0.25 * 100) = 65.
     */
    private static int blendColor(int from, int to, float ratio) {
        final float r = ratio < 0 ? 0 : (ratio > 1 ? 1 : ratio);
        final float a = Color.alpha(to) - Color.alpha(from);
        final float r2 = Color.red(to) - Color.red(from);
        final float g = Color.green(to) - Color.green(from);
        final float b = Color.blue(to) - Color.blue(from);
        return Color.argb(
                Math.round(Color.alpha(from) + r * a),
                Math.round(Color.red(from) + r * r2),
                Math.round(Color.green(from) + r * g),
                Math.round(Color.blue(from) + r * b)
        );
    }
}
