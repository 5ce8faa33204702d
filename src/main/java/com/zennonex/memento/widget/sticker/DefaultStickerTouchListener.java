package com.zennonex.memento.widget.sticker;

import android.view.MotionEvent;

/**
 * Default touch behavior: on touch down the operation listener is told about the current
 * sticker, on touch up the event is handed back to the {@link StickerView}
 */
public class DefaultStickerTouchListener implements StickerTouchListener {

  @Override
  public void onActionMove(StickerView stickerView, MotionEvent event) {

  }

  @Override
  public void onActionUp(StickerView stickerView, MotionEvent event) {
    // stickerView must not be null here, unlike in onTouchDown.
    stickerView.handleTouchUp(event);
  }

  @Override
  public void onActionDown(StickerView stickerView, MotionEvent event) {
    // Notifies only when a sticker is current and a listener is set.
    if (stickerView != null && stickerView.getCurrentSticker() != null) {
      if (stickerView.getOnStickerOperationListener() != null) {
        stickerView.getOnStickerOperationListener().onStickerTouchedDown(
            stickerView.getCurrentSticker());
      }
    }
  }
}
