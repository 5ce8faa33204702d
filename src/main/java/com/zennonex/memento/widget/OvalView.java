/*
 * Draws a filled pill shape, two end circles joined by a rectangle, in a color from XML attribute
 * index 0 (opaque red by default) or from setColor.
 */
package com.zennonex.memento.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.zennonex.memento.R;

public class OvalView extends View {
    private Paint paint=new Paint();

    public OvalView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray a=context.obtainStyledAttributes(attrs,R.styleable.OvalView);
        paint.setAntiAlias(true);
        paint.setColor(a.getColor(0, 0xffff0000));
        paint.setStyle(Paint.Style.FILL);
        a.recycle();
    }

    public OvalView(Context context) {
        this(context,null);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int width=getWidth();
        int height=getHeight();



        // Left padding is applied on all sides, e.g. height 40 and padding 4 give radius 16, the
        // left circle centered at x 20 and the rectangle from 20 to width-20.
        int padding=getPaddingLeft();
        int radius=(height-2*padding)/2;
        canvas.drawCircle(radius+padding,height/2,radius,paint);
        canvas.drawRect(radius+padding,padding,width-radius-padding,height-padding,paint);
        canvas.drawCircle(width-radius-padding,height/2,radius,paint);
    }

    public void setColor(int color) {
        paint.setColor(color);
        // Redraws so the new color shows.
        invalidate();
    }


}
