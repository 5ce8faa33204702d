/*
 * StickerView hands this handler a button's events, and only move events act: each one goes to
 * zoomAndRotateCurrentSticker, which works from the matrix, centre, distance and angle saved on
 * the down event.
 */
package com.zennonex.memento.widget.sticker;

import android.view.MotionEvent;

/**
 * Scale button of a text sticker: dragging it scales and turns the sticker about its centre, so
 * the text can be seen at the new size.
 */
public class PreviewFontListener implements StickerTouchListener {

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.zoomAndRotateCurrentSticker(event);
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
    }
}
