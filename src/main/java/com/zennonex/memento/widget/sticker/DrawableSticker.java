/*
 * Draws one drawable under the sticker's matrix, with its bounds fixed once from the drawable's
 * intrinsic size.
 */
package com.zennonex.memento.widget.sticker;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

public class DrawableSticker extends Sticker {
    private Drawable drawable;//底下图片的Drawable
    private Rect bounds2;

    public DrawableSticker(StickerView stickerView, Drawable drawable) {
        super(stickerView);
        this.drawable = drawable;
        // Bounds are taken once here, so the drawable must already be non-null, and later changes
        // to its intrinsic size are not picked up.
        bounds2 = new Rect(0,0, getWidth(), getHeight());
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.save();
        canvas.concat(getMatrix());
        drawable.setBounds(bounds2);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

}
