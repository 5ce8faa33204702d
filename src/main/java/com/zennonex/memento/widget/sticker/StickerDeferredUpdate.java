/*
 * Wraps a call to StickerView.placeSticker for one sticker and position in a Runnable, so the
 * placement can be run later, for example by posting it to the view.
 */
package com.zennonex.memento.widget.sticker;

final class StickerDeferredUpdate implements Runnable {

  private final StickerView stickerView;
  private final Sticker sticker;
  private final int position;

  private StickerDeferredUpdate(StickerView stickerView, Sticker sticker, int position) {
    this.stickerView = stickerView;
    this.sticker = sticker;
    this.position = position;
  }

  public static Runnable create(
      StickerView stickerView, Sticker sticker, int position) {
    return new StickerDeferredUpdate(stickerView, sticker, position);
  }

  @Override public void run() {
    stickerView.placeSticker(sticker, position);
  }
}
