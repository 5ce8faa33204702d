/*
 * An image span built with a null bitmap through a protected constructor, plus an enum naming
 * video origins.
 */
package com.zennonex.memento.widget.editor.span;

import android.graphics.Bitmap;
import android.text.style.ImageSpan;

/**
 * 视频
 */
public class AreVideoSpan extends ImageSpan {

  protected AreVideoSpan() {
    super((Bitmap) null);
  }

  public enum VideoType {
    LOCAL,  // 本地视频
    SERVER, // 远程视频
    UNKNOWN
  }

}
