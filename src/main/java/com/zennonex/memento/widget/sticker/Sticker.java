/*
 * Defines the base for stickers drawn on a StickerView: each sticker owns a transform matrix that
 * maps its local width-by-height rectangle onto the view, and subclasses supply the size and the
 * drawing. The four local corners from getCorners are mapped through that matrix to place the
 * dashed border and the corner buttons, and to hit-test touches in containsPoint. saveTo and
 * restoreFrom move the bounds and the nine matrix values into and out of an ArtSticker in the same
 * order, so a saved sticker can be rebuilt. Several scratch arrays and the bounds rectangle are
 * reused across calls, so each call overwrites what the previous one left there.
 */
package com.zennonex.memento.widget.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Sticker抽象类
 */

public abstract class Sticker implements Cloneable {
    /**
     * Corner buttons; drawIcons places each one by its action type (0 to 3) on one of the four
     * corners.
     */
    protected final List<StickerButton> icons = new ArrayList<>();
    protected final float[] matrixValues = new float[9];
    protected final float[] rotatedCorners = new float[8];
    protected final float[] mappedTouchPoint = new float[2];
    protected final float[] corners = new float[8];
    protected final float[] transformedCorners = new float[8];
    /**
     * Rewritten by each containsPoint call with the axis-aligned box of the de-rotated corners,
     * and this is the box saveTo stores.
     */
    protected final RectF bounds = new RectF();
    protected final Paint iconPaint;
    protected final Paint borderPaint;
    protected StickerView stickerView;
    protected Context context;

    /**
     * Maps local coordinates (0..getWidth, 0..getHeight) to view coordinates; getMatrix hands out
     * this live instance.
     */
    private Matrix matrix = new Matrix();
    private float[] dstPoints = new float[8];
    private float[] srcPoints = new float[8];
    private RectF rectBuffer = new RectF();
    private RectF mappedRect = new RectF();
    private PointF centerPoint = new PointF();
    private Matrix tempMatrix = new Matrix();
    private boolean flippedHorizontally;
    private boolean flippedVertically;

    /**
     * Takes its Context from the view, so the view must not be null. Border is a 6px dashed
     * stroke, 30 on and 30 off, starting 20 into the pattern; buttons use black at alpha 200 of
     * 255.
     */
    public Sticker(final StickerView stickerView) {
        this.context = stickerView.getContext();
        this.stickerView = stickerView;
        iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        iconPaint.setAntiAlias(true);
        iconPaint.setColor(Color.BLACK);
        iconPaint.setAlpha(200);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(0xFFE6E6E6);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(6);
        borderPaint.setPathEffect(new DashPathEffect(new float[]{30, 30}, 20));
    }

    /**
     * Writes left, top, right, bottom into the first four trap slots and the nine matrix values in
     * Matrix.getValues order; restoreFrom reads them back in that same order.
     */
    public void saveTo(final ArtSticker artSticker) {
        artSticker.getTrap()[0] = bounds.left;
        artSticker.getTrap()[1] = bounds.top;
        artSticker.getTrap()[2] = bounds.right;
        artSticker.getTrap()[3] = bounds.bottom;
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        artSticker.setMatrix(matrixValues);
    }

    /**
     * A null input leaves the sticker unchanged; otherwise the trap needs at least four entries
     * and the matrix array nine.
     */
    public void restoreFrom(ArtSticker artSticker) {
        if (artSticker == null) {
            return;
        }

        bounds.left = artSticker.getTrap()[0];
        bounds.top = artSticker.getTrap()[1];
        bounds.right = artSticker.getTrap()[2];
        bounds.bottom = artSticker.getTrap()[3];
        matrix.setValues(artSticker.getMatrix());
    }

    public abstract void draw(@NonNull Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    public void release() {
    }

    /**
     * Get the Sticker's drawing matrix
     */
    @NonNull
    public Matrix getMatrix() {
        return matrix;
    }

    /**
     * Set the Sticker's drawing matrix
     *
     * @param matrix matrix will set to this sticker
     * @return this sticker
     */
    public Sticker setMatrix(@Nullable Matrix matrix) {
        // Copies the values into this sticker's own matrix, so later changes to the argument do
        // not move the sticker.
        this.matrix.set(matrix);
        return this;
    }

    /**
     * Expects mapped corners in getCorners order (0 top-left, 1 top-right, 2 bottom-left, 3
     * bottom-right when unflipped), so the four lines trace the outline 1-2, 1-3, 2-4, 4-3 and
     * draw no diagonal.
     */
    protected void drawBorder(@NonNull Canvas canvas, @NonNull float[] point) {
        float x1 = point[0];
        float y1 = point[1];
        float x2 = point[2];
        float y2 = point[3];
        float x3 = point[4];
        float y3 = point[5];
        float x4 = point[6];
        float y4 = point[7];

        canvas.drawLine(x1, y1, x2, y2, borderPaint);
        canvas.drawLine(x1, y1, x3, y3, borderPaint);
        canvas.drawLine(x2, y2, x4, y4, borderPaint);
        canvas.drawLine(x4, y4, x3, y3, borderPaint);
    }

    protected void drawIcons(@NonNull Canvas canvas, @NonNull float[] point, List<StickerButton> stickerButtons) {
        if (stickerButtons == null || stickerButtons.size() == 0) {
            return;
        }
        float x1 = point[0];
        float y1 = point[1];
        float x2 = point[2];
        float y2 = point[3];
        float x3 = point[4];
        float y3 = point[5];
        float x4 = point[6];
        float y4 = point[7];

        // Buttons take the angle of the bottom edge, from corner 3 to corner 4, so they turn with
        // the sticker.
        float rotation = calcAngle(x4, y4, x3, y3);

        for (int i = 0; i < stickerButtons.size(); i++) {
            StickerButton stickerButton = stickerButtons.get(i);
            // Action types 0 to 3 choose a corner in getCorners order; a button with any other
            // type keeps its last position but is still drawn.
            switch (stickerButton.getActionType()) {
                case 0:
                    positionIcon(stickerButton, x1, y1, rotation);
                    break;
                case 1:
                    positionIcon(stickerButton, x2, y2, rotation);
                    break;
                case 2:
                    positionIcon(stickerButton, x3, y3, rotation);
                    break;
                case 3:
                    positionIcon(stickerButton, x4, y4, rotation);
                    break;
            }
            stickerButton.drawButton(canvas, iconPaint);
        }
    }

    /**
     * Rotating about the icon's own centre first and translating after keeps the rotation from
     * moving the icon; with the steps reversed it would swing about the view origin. For a 40x40
     * icon placed at (100,100), the translation is (80,80), so its centre lands on the corner.
     */
    protected void positionIcon(@NonNull StickerButton icon, float x, float y, float rotation) {
        icon.setCenterX(x);
        icon.setCenterY(y);
        icon.getMatrix().reset();

        icon.getMatrix().postRotate(rotation, icon.getWidth() / 2, icon.getHeight() / 2);
        icon.getMatrix().postTranslate(x - (icon.getWidth() / 2), y - (icon.getHeight() / 2));
    }

    /**
     * Angle of the vector from (x3,y3) to (x4,y4) in degrees; for (0,10) to (10,20) it is
     * atan2(10,10) = 45.
     */
    protected float calcAngle(float x4, float y4, float x3, float y3) {
        final double c = (double) ((x4 - x3));
        final double b = (double) ((y4 - y3));
        return (float) Math.toDegrees(Math.atan2(b, c));
    }

    /**
     * Get 4 corner points in object's coordinate.
     * The result is adjusted by {@link #getWidth()} and {@link #getHeight()}
     */
    public void getCorners(@NonNull float[] dst) {
        // A flip swaps the local corner coordinates, so the mapped corner 0 lands on the mirrored
        // side while the border and the buttons still follow the same index order.
        if (!flippedHorizontally) {
            if (!flippedVertically) {
                dst[0] = 0;
                dst[1] = 0;
                dst[2] = getWidth();
                dst[3] = 0;
                dst[4] = 0;
                dst[5] = getHeight();
                dst[6] = getWidth();
                dst[7] = getHeight();
            } else {
                dst[0] = 0;
                dst[1] = getHeight();
                dst[2] = getWidth();
                dst[3] = getHeight();
                dst[4] = 0;
                dst[5] = 0;
                dst[6] = getWidth();
                dst[7] = 0;
            }
        } else {
            if (!flippedVertically) {
                dst[0] = getWidth();
                dst[1] = 0;
                dst[2] = 0;
                dst[3] = 0;
                dst[4] = getWidth();
                dst[5] = getHeight();
                dst[6] = 0;
                dst[7] = getHeight();
            } else {
                dst[0] = getWidth();
                dst[1] = getHeight();
                dst[2] = 0;
                dst[3] = getHeight();
                dst[4] = getWidth();
                dst[5] = 0;
                dst[6] = 0;
                dst[7] = 0;
            }
        }
    }

    /**
     * Map points with sticker's inner matrix
     *
     * @param dst dst points result
     * @param src source coordinate point
     */
    public void mapPoints(@NonNull float[] dst, @NonNull float[] src) {
        // Both arrays hold x,y pairs; the matrix turns local points into view points.
        matrix.mapPoints(dst, src);
    }

    /**
     * Get sticker's center point in object's coordinate.
     */
    public void getCenter(@NonNull PointF center) {
        center.set(getWidth() * 1.0F / 2, getHeight() * 1.0F / 2);
    }

    /**
     * Get sticker's center point that mapped by sticker's inner matrix
     */
    public void getMappedCenter(@NonNull PointF dst, @NonNull float[] mappedPoints, @NonNull float[] tmp) {
        // Reuses dst for the local centre before overwriting it with the mapped one; tmp and
        // mappedPoints each need at least two slots.
        getCenter(dst);
        tmp[0] = dst.x;
        tmp[1] = dst.y;
        mapPoints(mappedPoints, tmp);
        dst.set(mappedPoints[0], mappedPoints[1]);
    }

    public float getRotation() {
        return calcRotation(matrix);
    }

    public float calcRotation(@NonNull Matrix matrix) {
        // For a pure rotation by t the matrix has MSCALE_X = cos t and MSKEW_X = -sin t, so
        // negating atan2 gives t back; at 90 degrees atan2(-1, 0) = -90 turns into 90.
        return (float) Math.toDegrees(-Math.atan2(getMatrixValue(matrix, Matrix.MSKEW_X), getMatrixValue(matrix, Matrix.MSCALE_X)));
    }

    public float getMatrixValue(@NonNull Matrix matrix, @IntRange(from = 0, to = 9) int valueIndex) {
        // Fills the shared matrixValues buffer, so a later call overwrites it.
        matrix.getValues(matrixValues);
        return matrixValues[valueIndex];
    }

    /**
     * Indicate whether the given point is located in sticker's bounds, measured with the
     * sticker's rotation undone
     */
    public boolean containsPoint(@NonNull float[] point) {
        // Rotating the mapped corners and the touch point by minus the sticker's rotation makes
        // the sticker box axis-aligned, so a plain rectangle test works even for a tilted sticker.
        tempMatrix.reset();
        tempMatrix.setRotate(-getRotation());
        getCorners(corners);
        mapPoints(transformedCorners, corners);
        tempMatrix.mapPoints(rotatedCorners, transformedCorners);
        tempMatrix.mapPoints(mappedTouchPoint, point);
        // Also overwrites the bounds field, which saveTo later stores.
        PointsBoundsHelper.computeBounds(bounds, rotatedCorners);
        return bounds.contains(mappedTouchPoint[0], mappedTouchPoint[1]);
    }

    protected boolean isEditable() {
        return false;
    }

    protected List<StickerButton> getIcons() {
        return icons;
    }

    protected Sticker newInstance() {
        return null;
    }

    @Override
    public Object clone() {
        Sticker sticker = newInstance();

        sticker.icons.clear();
        sticker.icons.addAll(icons);

        System.arraycopy(sticker.matrixValues, 0, matrixValues, 0, 9);
        System.arraycopy(sticker.rotatedCorners, 0, rotatedCorners, 0, 8);
        System.arraycopy(sticker.mappedTouchPoint, 0, mappedTouchPoint, 0, 2);
        System.arraycopy(sticker.corners, 0, corners, 0, 8);
        System.arraycopy(sticker.transformedCorners, 0, transformedCorners, 0, 8);

        sticker.bounds.left = bounds.left;
        sticker.bounds.right = bounds.right;
        sticker.bounds.top = bounds.top;
        sticker.bounds.bottom = bounds.bottom;

        // Gives the copy a new matrix filled from this one's values, so moving the copy does not
        // move the original.
        sticker.matrix = new Matrix();
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        sticker.matrix.setValues(matrixValues);
        return sticker;
    }
}
