package com.zennonex.memento.widget.sticker;

import android.view.MotionEvent;

/**
 * Callbacks for touch down, move and up on a StickerView.
 */
public interface StickerTouchListener {
    void onTouchDown(StickerView stickerView, MotionEvent e);

    void onTouchUp(StickerView stickerView, MotionEvent e);

    void onTouchMove(StickerView stickerView, MotionEvent e);
}
