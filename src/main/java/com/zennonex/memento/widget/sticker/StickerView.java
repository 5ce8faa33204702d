package com.zennonex.memento.widget.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Canvas of the past-file page: holds stickers, draws them in order, and lets the finger move the
 * touched one. The current sticker shows its border and its buttons; a button gets the touches
 * that start on it. The view may be taller than the screen, inside a ScrollView.
 */
public class StickerView extends FrameLayout {
    /**
     * Position flags for placeSticker; CENTER is the middle of the visible part of the view.
     */
    public static final int CENTER = 1;
    public static final int TOP = 1 << 1;
    public static final int LEFT = 1 << 2;
    public static final int RIGHT = 1 << 3;
    public static final int BOTTOM = 1 << 4;

    private final List<Sticker> stickers = new ArrayList<>();
    private final StickerTouchListener touchListener = new DefaultStickerTouchListener();
    private final StickerDataLoader dataLoader;
    private final float[] corners = new float[8];
    private final float[] mappedCorners = new float[8];
    private final float[] point = new float[2];
    private final float[] tmp = new float[2];
    private final Matrix downMatrix = new Matrix();
    private final Matrix moveMatrix = new Matrix();
    private final PointF midPoint = new PointF();
    private Sticker currentSticker;
    private StickerButton currentButton;
    private OnStickerOperationListener onStickerOperationListener;
    private ScrollView scrollView;
    private boolean locked;
    private float downX;
    private float downY;
    private float oldDistance;
    private float oldRotation;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        dataLoader = new StickerDataLoader(this);
    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    /**
     * A locked view takes no touches and draws no border or buttons.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    /**
     * The stickers in their saved form, for keeping and for restore.
     */
    public List<ArtSticker> getArtStickers() {
        return dataLoader.toArtStickers();
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    public OnStickerOperationListener getOnStickerOperationListener() {
        return onStickerOperationListener;
    }

    public void addSticker(Sticker sticker) {
        if (isLaidOut()) {
            placeSticker(sticker, CENTER);
        } else {
            post(StickerDeferredUpdate.create(this, sticker, CENTER));
        }
    }

    /**
     * A saved sticker; its image loads first and the sticker is added when it is ready.
     */
    public void addSticker(ArtSticker artSticker) {
        dataLoader.applySticker(artSticker);
    }

    /**
     * Stickers that already carry their place, as restored ones do, are added as they are.
     */
    public void addStickers(List<Sticker> stickers) {
        this.stickers.addAll(stickers);
    }

    public void refreshStickers() {
        invalidate();
    }

    /**
     * Puts the sticker at position (the flags above) and makes it the current one.
     */
    void placeSticker(Sticker sticker, int position) {
        float left = (getWidth() - sticker.getWidth()) / 2f;
        float top;
        if (scrollView != null) {
            top = scrollView.getScrollY() + (scrollView.getHeight() - sticker.getHeight()) / 2f;
        } else {
            top = (getHeight() - sticker.getHeight()) / 2f;
        }
        if ((position & TOP) != 0) {
            top = scrollView != null ? scrollView.getScrollY() : 0;
        } else if ((position & BOTTOM) != 0) {
            top = (scrollView != null ? scrollView.getScrollY() + scrollView.getHeight() : getHeight()) - sticker.getHeight();
        }
        if ((position & LEFT) != 0) {
            left = 0;
        } else if ((position & RIGHT) != 0) {
            left = getWidth() - sticker.getWidth();
        }
        sticker.getMatrix().postTranslate(left, top);
        stickers.add(sticker);
        currentSticker = sticker;
        invalidate();
    }

    /**
     * Takes back the sticker added last.
     */
    public void undo() {
        if (!stickers.isEmpty()) {
            Sticker removed = stickers.remove(stickers.size() - 1);
            if (removed == currentSticker) {
                currentSticker = null;
            }
            removed.release();
            invalidate();
        }
    }

    /**
     * Replaces the stickers by the saved ones; null leaves the view as it is.
     */
    public void restore(List<ArtSticker> artStickers) {
        if (artStickers == null) {
            return;
        }
        stickers.clear();
        currentSticker = null;
        dataLoader.applyArtStickers(artStickers);
        // The restored stickers hold only their paths: release loads their images.
        dataLoader.releaseStickers();
        invalidate();
    }

    public void removeCurrentSticker() {
        if (currentSticker != null) {
            stickers.remove(currentSticker);
            currentSticker.release();
            currentSticker = null;
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (currentSticker != null && !locked) {
            currentSticker.getCorners(corners);
            currentSticker.mapPoints(mappedCorners, corners);
            currentSticker.drawBorder(canvas, mappedCorners);
            currentSticker.drawIcons(canvas, mappedCorners, currentSticker.getIcons());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (locked) {
            return super.onInterceptTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return findButton(ev.getX(), ev.getY()) != null || findSticker(ev.getX(), ev.getY()) != null;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                currentButton = findButton(downX, downY);
                if (currentButton == null) {
                    currentSticker = findSticker(downX, downY);
                }
                if (currentSticker == null) {
                    invalidate();
                    return false;
                }
                // A sticker or button under the finger keeps the scroll view from scrolling.
                if (scrollView != null) {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
                downMatrix.set(currentSticker.getMatrix());
                currentSticker.getMappedCenter(midPoint, point, tmp);
                oldDistance = distance(midPoint.x, midPoint.y, downX, downY);
                oldRotation = rotation(midPoint.x, midPoint.y, downX, downY);
                if (currentButton != null) {
                    currentButton.onActionDown(this, event);
                } else {
                    touchListener.onActionDown(this, event);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentButton != null) {
                    currentButton.onActionMove(this, event);
                } else if (currentSticker != null) {
                    moveMatrix.set(downMatrix);
                    moveMatrix.postTranslate(event.getX() - downX, event.getY() - downY);
                    currentSticker.setMatrix(moveMatrix);
                    touchListener.onActionMove(this, event);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (currentButton != null) {
                    StickerButton button = currentButton;
                    currentButton = null;
                    button.onActionUp(this, event);
                } else {
                    touchListener.onActionUp(this, event);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * End of a touch on a sticker's body: the scroll view may scroll again.
     */
    public void handleTouchUp(MotionEvent event) {
        if (scrollView != null) {
            scrollView.requestDisallowInterceptTouchEvent(false);
        }
        invalidate();
    }

    /**
     * Scales and turns the current sticker about its centre, following the finger from where it
     * went down.
     */
    void zoomAndRotateCurrentSticker(MotionEvent event) {
        if (currentSticker == null || oldDistance == 0) {
            return;
        }
        float scale = distance(midPoint.x, midPoint.y, event.getX(), event.getY()) / oldDistance;
        float degrees = rotation(midPoint.x, midPoint.y, event.getX(), event.getY()) - oldRotation;
        moveMatrix.set(downMatrix);
        moveMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
        moveMatrix.postRotate(degrees, midPoint.x, midPoint.y);
        currentSticker.setMatrix(moveMatrix);
        invalidate();
    }

    private StickerButton findButton(float x, float y) {
        if (currentSticker == null) {
            return null;
        }
        for (StickerButton button : currentSticker.getIcons()) {
            float radius = button.getRadius();
            if (distance(button.getCenterX(), button.getCenterY(), x, y) <= radius) {
                return button;
            }
        }
        return null;
    }

    /**
     * The top-most sticker under the point: the last drawn one wins.
     */
    private Sticker findSticker(float x, float y) {
        float[] touch = new float[]{x, y};
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).containsPoint(touch)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    private static float rotation(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }

    public interface OnStickerOperationListener {
        void onStickerTouchedDown(Sticker sticker);
    }
}
