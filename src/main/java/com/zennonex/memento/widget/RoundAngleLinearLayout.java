/*
 * A LinearLayout with independently rounded corners and optional ratio-based sizing. During
 * dispatchDraw the children are painted into a saved layer, and four corner paths are filled with
 * a DST_OUT paint that clears the pixels outside each quarter circle. restore then composites the
 * layer onto the parent. A corner whose radius is not positive is left square. Mode 0, the
 * default, measures as a plain LinearLayout; mode 2 derives width from height, and other modes
 * derive height from width.
 */
package com.zennonex.memento.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zennonex.memento.R;

public class RoundAngleLinearLayout extends LinearLayout {

    /**
     * Ratio applies only outside mode 0; ratioHeight keeps the most recent derived height.
     */
    private float ratio = 1;
    private int mode, ratioHeight;

    /**
     * 左上角圆角半径
     */
    private float topLeftRadius;
    /**
     * 右上角圆角半径
     */
    private float topRightRadius;
    /**
     * 左下角圆角半径
     */
    private float bottomLeftRadius;
    /**
     * 右下角圆角半径
     */
    private float bottomRightRadius;
    /**
     * 圆角区域画笔
     */
    private Paint cornerPaint;
    /**
     * 绘制子View层画笔
     */
    private Paint layerPaint;

    public RoundAngleLinearLayout(Context context) {
        this(context, null);
    }

    public RoundAngleLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundAngleLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleLinearLayout);
        // A shared radius at index 0 becomes the fallback for the four per-corner radii at indices
        // 1 to 4. Indices 5 and 6 supply the ratio and the mode.
        float radius = typedArray.getDimension(0, 0);
        topLeftRadius = typedArray.getDimension(1, radius);
        topRightRadius = typedArray.getDimension(2, radius);
        bottomLeftRadius = typedArray.getDimension(3, radius);
        bottomRightRadius = typedArray.getDimension(4, radius);
        ratio = typedArray.getFloat(5, 1f);
        mode = typedArray.getInt(6, 0);
        typedArray.recycle();

        cornerPaint = new Paint();
        // DST_OUT keeps destination times one minus source alpha, so this fully opaque fill clears
        // whatever it covers; only the alpha of the colour has any effect.
        cornerPaint.setColor(0xffffffff);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setStyle(Paint.Style.FILL);
        /*
         * PorterDuff.Mode.DST_OUT
         * 显示下层绘制的上层非相交部分
         *
         * 重叠部分原有内容的alpha变为0，达到挖空的效果（圆角弧形之外的背景变成透明）
         * */
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        layerPaint = new Paint();
        // A plain paint, so the layer is drawn back over the parent with normal source-over
        // blending.
        layerPaint.setXfermode(null);
    }

    /**
     * 绘制圆角（在目标区域绘制）
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        /*
         * 首先新建一个图层，将所有子view在该图层上绘制
         * */
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), layerPaint, Canvas
                .ALL_SAVE_FLAG);
        // The erase has to follow the children's drawing in the same layer; reversing the order
        // would leave their corners unclipped.
        super.dispatchDraw(canvas);

        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);
        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);

        /*
         * 将新建的图层绘制到原有画布上
         * */
        canvas.restore();
    }

    private void drawTopLeftCorner(Canvas canvas) {

        if (topLeftRadius > 0) {

            Path path = new Path();
            path.moveTo(0, topLeftRadius);
            path.lineTo(0, 0);
            path.lineTo(topLeftRadius, 0);
            // From (r, 0) the arc turns counter-clockwise 90 degrees to (0, r), closing the area
            // between both edges and the curve; r = 16 gives a 16px corner cut.
            path.arcTo(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2), -90, -90);
            path.close();
            /*
             * 路径覆盖处原有画布内容的alpha变为0，达到挖空的效果
             * （圆角弧形之外的背景变成透明）
             * */
            canvas.drawPath(path, cornerPaint);
        }
    }

    private void drawTopRightCorner(Canvas canvas) {

        if (topRightRadius > 0) {

            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - topRightRadius, 0);
            path.lineTo(width, 0);
            path.lineTo(width, topRightRadius);
            // The oval occupies the top-right square of side 2r, and sweeping from 0 to -90
            // degrees runs from (width, r) to (width - r, 0).
            path.arcTo(new RectF(width - topRightRadius * 2, 0, width, topRightRadius * 2), 0, -90);
            path.close();
            /*
             * 路径覆盖处原有画布内容的alpha变为0，达到挖空的效果
             * （圆角弧形之外的背景变成透明）
             * */
            canvas.drawPath(path, cornerPaint);
        }
    }

    private void drawBottomLeftCorner(Canvas canvas) {

        if (bottomLeftRadius > 0) {
            int height = getHeight();
            Path path = new Path();
            path.moveTo(0, height - bottomLeftRadius);
            path.lineTo(0, height);
            path.lineTo(bottomLeftRadius, height);
            // Begins at the oval's bottom point (r, height) and turns to its left point (0, height
            // - r).
            path.arcTo(new RectF(0, height - 2 * bottomLeftRadius, 2 * bottomLeftRadius, height), 90,
                    90);
            path.close();
            /*
             * 路径覆盖处原有画布内容的alpha变为0，达到挖空的效果
             * （圆角弧形之外的背景变成透明）
             * */
            canvas.drawPath(path, cornerPaint);
        }
    }

    private void drawBottomRightCorner(Canvas canvas) {

        if (bottomRightRadius > 0) {
            int height = getHeight();
            int width = getWidth();

            Path path = new Path();
            path.moveTo(width - bottomRightRadius, height);
            path.lineTo(width, height);
            path.lineTo(width, height - bottomRightRadius);
            // The arc starts at (width, height - r), where the path already stands, and ends at
            // (width - r, height) before close.
            path.arcTo(new RectF(width - 2 * bottomRightRadius, height - 2 * bottomRightRadius,
                    width, height), 0, 90);
            path.close();
            /*
             * 路径覆盖处原有画布内容的alpha变为0，达到挖空的效果
             * （圆角弧形之外的背景变成透明）
             * */
            canvas.drawPath(path, cornerPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Outside mode 0 the forced side becomes EXACTLY. With ratio 2, width 400 yields height
        // 200, or in mode 2 height 200 yields width 400.
        if (mode == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            if (mode == 2) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(heightMeasureSpec) * ratio), MeasureSpec.EXACTLY);
            } else {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (ratioHeight = (int) (MeasureSpec.getSize(widthMeasureSpec) / ratio)), MeasureSpec.EXACTLY);
            }

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Zero unless a height-deriving pass has run, since modes 0 and 2 never write it.
     */
    public int getRatioHeight() {
        return ratioHeight;
    }
}
