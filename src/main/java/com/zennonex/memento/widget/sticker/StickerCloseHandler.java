/*
 * Touch handler for a close button: down and move do nothing, and lifting the finger removes the
 * view's current sticker.
 */
package com.zennonex.memento.widget.sticker;

import android.view.MotionEvent;

public class StickerCloseHandler implements StickerTouchListener {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {

    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {

    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.removeCurrentSticker();
    }
}
