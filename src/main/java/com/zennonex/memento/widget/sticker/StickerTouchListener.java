/*
 * Callbacks for down, up and move touches, each given the sticker view and its motion event.
 */
package com.zennonex.memento.widget.sticker;

import android.view.MotionEvent;

public interface StickerTouchListener {
    void onActionDown(StickerView stickerView, MotionEvent e);

    void onActionUp(StickerView stickerView, MotionEvent e);

    void onActionMove(StickerView stickerView, MotionEvent e);
}
