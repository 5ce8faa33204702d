/*
 * ImageScrollListener, attached to a RecyclerView, measures each visible row's centre against the
 * list's centre and passes that distance divided by ratio to the row's ScrollingImageView.
 * setScrollOffset clamps the value and redraws, and onDraw enlarges the picture about its centre
 * and shifts it by the stored offset. The offset is the only state the two share, and it changes
 * only while the list scrolls.
 */
package com.zennonex.memento.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Cover image of a list row that moves a little against the list while it scrolls, so the picture
 * seems to lie behind the row. The picture is drawn slightly larger than the view to leave room.
 */
public class ScrollingImageView extends AppCompatImageView {
    /**
     * Extra size of the picture, as a share of the view, that it can move through.
     */
    private static final float EXTRA = 0.2f;
    private float scrollOffset;

    public ScrollingImageView(Context context) {
        super(context);
    }

    public ScrollingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Moves the picture up by offset px (down when negative), at most as far as its extra size
     * allows.
     */
    public void setScrollOffset(float offset) {
        // Room is half of the extra size: a view 300 px tall gets 30, so an offset of 45 is kept
        // as 30 and -45 as -30.
        float room = getHeight() * EXTRA / 2;
        scrollOffset = Math.max(-room, Math.min(room, offset));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Save and restore keep the scale and shift on the picture only, not on anything drawn
        // after it.
        canvas.save();
        // Scaling by 1.2 about the centre lets a tenth of the height hang past each edge, out of
        // view.
        canvas.scale(1 + EXTRA, 1 + EXTRA, width / 2f, height / 2f);
        // Applied after the scale, so the shift is measured in the enlarged picture's units.
        canvas.translate(0, -scrollOffset);
        super.onDraw(canvas);
        canvas.restore();
    }

    /**
     * Moves the ScrollingImageView with the given id in every row on screen as the list scrolls.
     */
    public static class ImageScrollListener extends RecyclerView.OnScrollListener {
        private final RecyclerView.LayoutManager layoutManager;
        private final int imageViewId;
        /**
         * A row this many px from the list's centre moves its picture 1 px.
         */
        private final int ratio;

        public ImageScrollListener(RecyclerView.LayoutManager layoutManager, int imageViewId, int ratio) {
            this.layoutManager = layoutManager;
            this.imageViewId = imageViewId;
            this.ratio = ratio;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // A null layout manager is treated as a vertical list.
            boolean vertical = layoutManager == null || layoutManager.canScrollVertically();
            float listCenter = (vertical ? recyclerView.getHeight() : recyclerView.getWidth()) / 2f;
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View child = recyclerView.getChildAt(i);
                View image = child.findViewById(imageViewId);
                if (image instanceof ScrollingImageView) {
                    // Example: list 1000 tall (centre 500), row from 700 to 900 (centre 800),
                    // ratio 10 gives an offset of 30, so a row below the centre shows its picture
                    // shifted up. Rows off screen keep their last offset until they are shown and
                    // the list scrolls.
                    float childCenter = vertical ? (child.getTop() + child.getBottom()) / 2f : (child.getLeft() + child.getRight()) / 2f;
                    ((ScrollingImageView) image).setScrollOffset((childCenter - listCenter) / ratio);
                }
            }
        }
    }
}
